/*
 * Carries three argument-less system notifications across Binder to a listener. A sender turns an
 * IBinder into the interface with Stub.asInterface. In the listener's own process it gets the Stub
 * object itself. Elsewhere it gets a Proxy that writes the interface token into a Parcel and sends
 * a one-way transaction. On the receiving side Stub.onTransact matches the transaction code,
 * checks the token and calls the abstract method that the listener's subclass of Stub implements.
 * The transaction codes and DESCRIPTOR form the wire contract, so both sides must be built from
 * the same definition.
 */
package com.britetia.spccservice.aidl;

/**
 * Listener for system events: airplane mode enabled, device shutdown and factory reset.
 */
public interface ISystemEventListener extends android.os.IInterface {
    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends android.os.Binder implements com.britetia.spccservice.aidl.ISystemEventListener {
        /**
         * Interface token: the Proxy writes it at the head of every call and onTransact checks it,
         * so a parcel meant for another interface is rejected. It must be identical on both sides.
         */
        private static final java.lang.String DESCRIPTOR = "com.britetia.spccservice.aidl.ISystemEventListener";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registering the stub under DESCRIPTOR lets queryLocalInterface in asInterface return
            // this object directly to callers in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.britetia.spccservice.aidl.ISystemEventListener interface,
         * generating a proxy if needed.
         */
        public static com.britetia.spccservice.aidl.ISystemEventListener asInterface(android.os.IBinder obj) {
            // A null binder yields a null listener rather than an exception.
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // Same process: the local Stub is returned, so calls are ordinary Java calls with no
            // parceling and no one-way behaviour.
            if (((iin != null) && (iin instanceof com.britetia.spccservice.aidl.ISystemEventListener))) {
                return ((com.britetia.spccservice.aidl.ISystemEventListener) iin);
            }
            // Remote binder: each asInterface call wraps it in a new Proxy.
            return new com.britetia.spccservice.aidl.ISystemEventListener.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                // Answers a descriptor query with the interface name; no enforceInterface check is
                // done for this code.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                // One-way calls without arguments: no reply is written.
                case TRANSACTION_onAirplaneModeEnabled: {
                    // enforceInterface rejects a parcel whose token is not DESCRIPTOR before the
                    // listener method is reached.
                    data.enforceInterface(DESCRIPTOR);
                    this.onAirplaneModeEnabled();
                    return true;
                }
                case TRANSACTION_onDeviceShutdown: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onDeviceShutdown();
                    return true;
                }
                case TRANSACTION_onFactoryReset: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onFactoryReset();
                    return true;
                }
            }
            // Codes not listed above go to Binder's own handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements com.britetia.spccservice.aidl.ISystemEventListener {
            /**
             * asBinder returns this remote binder, not the Proxy itself.
             */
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
             * Called to notify that airplane mode was enabled
             */
            @Override
            public void onAirplaneModeEnabled() throws android.os.RemoteException {
                // Parcel.obtain takes a parcel from the shared pool; the finally block returns it
                // on every path, including a RemoteException from transact.
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // FLAG_ONEWAY makes transact return without waiting for the listener, so reply
                    // is null and nothing the listener does comes back to the caller.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onAirplaneModeEnabled, _data, null,
                            android.os.IBinder.FLAG_ONEWAY);
                    // Only when transact returns false and setDefaultImpl has stored an
                    // implementation is the call run locally on it; otherwise a false status is
                    // ignored.
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onAirplaneModeEnabled();
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            /**
             * Called to notify that the device is shutting down
             */
            @Override
            public void onDeviceShutdown() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onDeviceShutdown, _data, null,
                            android.os.IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onDeviceShutdown();
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            /**
             * Called to notify that a factory reset is starting
             */
            @Override
            public void onFactoryReset() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onFactoryReset, _data, null,
                            android.os.IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onFactoryReset();
                        return;
                    }
                } finally {
                    _data.recycle();
                }
            }

            /**
             * Shared by every Proxy in the process and set only through Stub.setDefaultImpl.
             */
            public static ISystemEventListener sDefaultImpl;
        }

        /**
         * Each code is FIRST_CALL_TRANSACTION plus the method's position (0, 1, 2). Sender and
         * listener must use the same numbering, or a call reaches the wrong method.
         */
        static final int TRANSACTION_onAirplaneModeEnabled = (android.os.Binder.FIRST_CALL_TRANSACTION + 0);

        static final int TRANSACTION_onDeviceShutdown = (android.os.Binder.FIRST_CALL_TRANSACTION + 1);

        static final int TRANSACTION_onFactoryReset = (android.os.Binder.FIRST_CALL_TRANSACTION + 2);

        /**
         * Returns true when impl is stored. A null impl returns false and leaves the slot empty,
         * so a later call can still set it. Once it is set, any further call throws, even with the
         * same object.
         */
        public static boolean setDefaultImpl(ISystemEventListener impl) {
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

        public static ISystemEventListener getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * Called to notify that airplane mode was enabled
     */
    public void onAirplaneModeEnabled() throws android.os.RemoteException;

    /**
     * Called to notify that the device is shutting down
     */
    public void onDeviceShutdown() throws android.os.RemoteException;

    /**
     * Called to notify that a factory reset is starting
     */
    public void onFactoryReset() throws android.os.RemoteException;
}
