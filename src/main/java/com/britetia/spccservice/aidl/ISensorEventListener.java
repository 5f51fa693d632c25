package com.britetia.spccservice.aidl;

/**
 * Listener for sensor events such as fall, impact, tilt, idle and double tap.
 */
public interface ISensorEventListener extends android.os.IInterface {
    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends android.os.Binder implements com.britetia.spccservice.aidl.ISensorEventListener {
        /**
         * Token written first by every proxy call and verified by enforceInterface; both processes
         * must use the same string or calls fail with SecurityException.
         */
        private static final java.lang.String DESCRIPTOR = "com.britetia.spccservice.aidl.ISensorEventListener";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.britetia.spccservice.aidl.ISensorEventListener interface,
         * generating a proxy if needed.
         */
        public static com.britetia.spccservice.aidl.ISensorEventListener asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // The stub itself is returned when in the same process, so callbacks then run directly
            // on the caller's thread.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.britetia.spccservice.aidl.ISensorEventListener))) {
                return ((com.britetia.spccservice.aidl.ISensorEventListener) iin);
            }
            return new com.britetia.spccservice.aidl.ISensorEventListener.Stub.Proxy(obj);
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
                // No sensor callback carries arguments; after the token check the parcel is not
                // read further and no reply is written.
                case TRANSACTION_onFallDetected: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onFallDetected();
                    return true;
                }
                case TRANSACTION_onImpactDetected: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onImpactDetected();
                    return true;
                }
                case TRANSACTION_onTiltDetected: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onTiltDetected();
                    return true;
                }
                case TRANSACTION_onIdleDetected: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onIdleDetected();
                    return true;
                }
                case TRANSACTION_onDoubleTapDetected: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onDoubleTapDetected();
                    return true;
                }
            }
            // Any other code falls through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements com.britetia.spccservice.aidl.ISensorEventListener {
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
             * Called to notify on fall detected
             */
            @Override
            public void onFallDetected() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // FLAG_ONEWAY: no reply parcel, and the call returns without waiting for the
                    // listener, so its exceptions are not reported back.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onFallDetected, _data, null,
                            android.os.IBinder.FLAG_ONEWAY);
                    // The default implementation runs only when transact returns false for an
                    // unhandled code.
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onFallDetected();
                        return;
                    }
                } finally {
                    // The pooled parcel is recycled on every path, including the early return.
                    _data.recycle();
                }
            }

            /**
             * Called to notify on impact detected
             */
            @Override
            public void onImpactDetected() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Same one-way pattern as onFallDetected, using its own transaction code.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onImpactDetected, _data, null,
                            android.os.IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onImpactDetected();
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            /**
             * Called to notify on tilt detected
             */
            @Override
            public void onTiltDetected() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // One-way like the others; only the transaction code differs.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onTiltDetected, _data, null,
                            android.os.IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onTiltDetected();
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            /**
             * Called to notify on Idle detected
             */
            @Override
            public void onIdleDetected() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // One-way like the others; only the transaction code differs.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onIdleDetected, _data, null,
                            android.os.IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onIdleDetected();
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            /**
             * Called to notify on double tap detected
             */
            @Override
            public void onDoubleTapDetected() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // One-way like the others; only the transaction code differs.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onDoubleTapDetected, _data, null,
                            android.os.IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onDoubleTapDetected();
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            public static ISensorEventListener sDefaultImpl;
        }

        /**
         * Codes follow the method order at offsets 0 to 4; reordering or inserting a method
         * changes them, and both processes must use the same numbering.
         */
        static final int TRANSACTION_onFallDetected = (android.os.Binder.FIRST_CALL_TRANSACTION + 0);

        static final int TRANSACTION_onImpactDetected = (android.os.Binder.FIRST_CALL_TRANSACTION + 1);

        static final int TRANSACTION_onTiltDetected = (android.os.Binder.FIRST_CALL_TRANSACTION + 2);

        static final int TRANSACTION_onIdleDetected = (android.os.Binder.FIRST_CALL_TRANSACTION + 3);

        static final int TRANSACTION_onDoubleTapDetected = (android.os.Binder.FIRST_CALL_TRANSACTION + 4);

        /**
         * Null is refused and stores nothing; once set, the default cannot be replaced, and a
         * second call throws.
         */
        public static boolean setDefaultImpl(ISensorEventListener impl) {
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

        public static ISensorEventListener getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * Called to notify on fall detected
     */
    public void onFallDetected() throws android.os.RemoteException;

    /**
     * Called to notify on impact detected
     */
    public void onImpactDetected() throws android.os.RemoteException;

    /**
     * Called to notify on tilt detected
     */
    public void onTiltDetected() throws android.os.RemoteException;

    /**
     * Called to notify on Idle detected
     */
    public void onIdleDetected() throws android.os.RemoteException;

    /**
     * Called to notify on double tap detected
     */
    public void onDoubleTapDetected() throws android.os.RemoteException;

    /**
     * Default implementation for ISensorEventListener.
     */
    class Default implements ISensorEventListener {
        /**
         * Called to notify on fall detected
         */
        @Override
        public void onFallDetected() throws android.os.RemoteException {
        }

        /**
         * Called to notify on impact detected
         */
        @Override
        public void onImpactDetected() throws android.os.RemoteException {
        }

        /**
         * Called to notify on tilt detected
         */
        @Override
        public void onTiltDetected() throws android.os.RemoteException {
        }

        /**
         * Called to notify on Idle detected
         */
        @Override
        public void onIdleDetected() throws android.os.RemoteException {
        }

        /**
         * Called to notify on double tap detected
         */
        @Override
        public void onDoubleTapDetected() throws android.os.RemoteException {
        }

        @Override
        public android.os.IBinder asBinder() {
            // Returns null because the default is not backed by a binder.
            return null;
        }
    }
}
