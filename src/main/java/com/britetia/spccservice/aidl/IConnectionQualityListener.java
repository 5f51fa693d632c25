package com.britetia.spccservice.aidl;

/**
 * Listener for bandwidth state changes of the Internet connection.
 */
public interface IConnectionQualityListener extends android.os.IInterface {
    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends android.os.Binder implements com.britetia.spccservice.aidl.IConnectionQualityListener {
        /**
         * Both processes must use this exact token, because the proxy writes it first and
         * enforceInterface on the receiving side rejects a mismatch with SecurityException.
         */
        private static final java.lang.String DESCRIPTOR = "com.britetia.spccservice.aidl.IConnectionQualityListener";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.britetia.spccservice.aidl.IConnectionQualityListener interface,
         * generating a proxy if needed.
         */
        public static com.britetia.spccservice.aidl.IConnectionQualityListener asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // In the same process the stub itself is returned, so calls run directly without
            // parcelling.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.britetia.spccservice.aidl.IConnectionQualityListener))) {
                return ((com.britetia.spccservice.aidl.IConnectionQualityListener) iin);
            }
            return new com.britetia.spccservice.aidl.IConnectionQualityListener.Stub.Proxy(obj);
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
                // One-way call: no reply is written, and the int is read in the order the proxy
                // wrote it.
                case TRANSACTION_onBandwidthStateChange: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 =data.readInt();
                    this.onBandwidthStateChange(_arg0);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements com.britetia.spccservice.aidl.IConnectionQualityListener {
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
             * Called to notify the current bandwidth state of Internet
             *  connection, based on the poll interval user has set
             * @param bandWidthState current bandwidth state
             */
            @Override
            public void onBandwidthStateChange(int bandWidthState) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(bandWidthState);
                    // FLAG_ONEWAY returns without waiting for the listener, so no reply parcel is
                    // passed and exceptions thrown by the listener do not reach the caller.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onBandwidthStateChange, _data, null,
                            android.os.IBinder.FLAG_ONEWAY);
                    // The default implementation runs only when transact reports that the code was
                    // not handled.
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onBandwidthStateChange(bandWidthState);
                        return;
                    }
                } finally {
                    // The parcel comes from a pool and is recycled on every path, including the
                    // early return.
                    _data.recycle();
                }
            }

            public static IConnectionQualityListener sDefaultImpl;
        }

        /**
         * Both processes must agree on this code; the single method sits at offset 0.
         */
        static final int TRANSACTION_onBandwidthStateChange = (android.os.Binder.FIRST_CALL_TRANSACTION + 0);

        /**
         * Null is refused and stores nothing; once a default is set, a second call throws instead
         * of replacing it.
         */
        public static boolean setDefaultImpl(IConnectionQualityListener impl) {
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

        public static IConnectionQualityListener getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * Called to notify the current bandwidth state of Internet
     *  connection, based on the poll interval user has set
     * @param bandWidthState current bandwidth state
     */
    public void onBandwidthStateChange(int bandWidthState) throws android.os.RemoteException;

    /**
     * Default implementation for IConnectionQualityListener.
     */
    class Default implements IConnectionQualityListener {
        /**
         * Called to notify the current bandwidth state of Internet
         *  connection, based on the poll interval user has set
         * @param bandWidthState current bandwidth state
         */
        @Override
        public void onBandwidthStateChange(int bandWidthState) throws android.os.RemoteException {
        }

        @Override
        public android.os.IBinder asBinder() {
            // Returns null because the default is not backed by a binder.
            return null;
        }
    }
}
