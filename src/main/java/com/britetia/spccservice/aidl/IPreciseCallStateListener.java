package com.britetia.spccservice.aidl;

/**
 * Listener for precise call state changes.
 */
public interface IPreciseCallStateListener extends android.os.IInterface {
    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends android.os.Binder implements com.britetia.spccservice.aidl.IPreciseCallStateListener {
        /**
         * Token checked by enforceInterface on every incoming call; a different string on either
         * side causes SecurityException.
         */
        private static final java.lang.String DESCRIPTOR = "com.britetia.spccservice.aidl.IPreciseCallStateListener";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.britetia.spccservice.aidl.IPreciseCallStateListener interface,
         * generating a proxy if needed.
         */
        public static com.britetia.spccservice.aidl.IPreciseCallStateListener asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A local stub is returned as is, so calls within one process skip the binder.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.britetia.spccservice.aidl.IPreciseCallStateListener))) {
                return ((com.britetia.spccservice.aidl.IPreciseCallStateListener) iin);
            }
            return new com.britetia.spccservice.aidl.IPreciseCallStateListener.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                // No reply parcel is touched because the call is one-way; the state int is the
                // only argument.
                case TRANSACTION_onPreciseCallStateChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    this.onPreciseCallStateChanged(_arg0);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements com.britetia.spccservice.aidl.IPreciseCallStateListener {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /**
             * Called on Start listener to give precise call state when it is changed
             * @param preciseCallState current precise call state
             */
            @Override
            public void onPreciseCallStateChanged(int preciseCallState) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(preciseCallState);
                    // One-way: returns as soon as the transaction is queued, without the
                    // listener's result or exceptions.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onPreciseCallStateChanged, _data, null,
                            android.os.IBinder.FLAG_ONEWAY);
                    // Falls back to the default implementation only when the binder did not handle
                    // the code.
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onPreciseCallStateChanged(preciseCallState);
                        return;
                    }
                } finally {
                    // Recycled in finally so the pooled parcel is returned even on the early
                    // return or an exception.
                    _data.recycle();
                }
            }

            public static IPreciseCallStateListener sDefaultImpl;
        }

        /**
         * Both processes must share this code; the interface has one method, at offset 0.
         */
        static final int TRANSACTION_onPreciseCallStateChanged = (android.os.Binder.FIRST_CALL_TRANSACTION + 0);

        /**
         * Null is rejected with false; a second call after one succeeds throws
         * IllegalStateException.
         */
        public static boolean setDefaultImpl(IPreciseCallStateListener impl) {
            // Only one user of this interface can use this function
            // at a time. This is a heuristic to detect if two different
            // users in the same process use this function.
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static IPreciseCallStateListener getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * Called on Start listener to give precise call state when it is changed
     * @param preciseCallState current precise call state
     */
    public void onPreciseCallStateChanged(int preciseCallState) throws android.os.RemoteException;

    /**
     * Default implementation for IPreciseCallStateListener.
     */
    class Default implements IPreciseCallStateListener {
        /**
         * Called on Start listener to give precise call state when it is changed
         * @param preciseCallState current precise call state
         */
        @Override
        public void onPreciseCallStateChanged(int preciseCallState) throws android.os.RemoteException {
        }

        @Override
        public android.os.IBinder asBinder() {
            // The default has no binder behind it.
            return null;
        }
    }
}
