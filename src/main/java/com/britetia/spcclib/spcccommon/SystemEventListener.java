/*
 * Receives system events from a remote service through a binder stub and replays them on a
 * Handler. Subclasses override onAirplaneModeEnabled, onDeviceShutdown or onFactoryReset to react.
 */
package com.britetia.spcclib.spcccommon;

import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import com.britetia.spccservice.aidl.ISystemEventListener;

public class SystemEventListener {

    /**
     * Binder calls arrive on a binder thread, so each one only posts a message whose what code of
     * 1, 2 or 4 selects the callback.
     */
    ISystemEventListener callBack = new ISystemEventListener.Stub() {
        @Override
        public void onAirplaneModeEnabled() throws RemoteException {
            Message.obtain(mHandler, 1, 0, 0, null).sendToTarget();
        }

        @Override
        public void onDeviceShutdown() throws RemoteException {
            Message.obtain(mHandler, 2, 0, 0, null).sendToTarget();
        }

        @Override
        public void onFactoryReset() throws RemoteException {
            Message.obtain(mHandler, 4, 0, 0, null).sendToTarget();
        }
    };

    /**
     * Handler() with no Looper binds to the thread that creates this listener, which must have
     * one; what codes other than 1, 2 and 4 are ignored.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what= msg.what;
            switch(what) {
                case 1:
                    onAirplaneModeEnabled();
                    break;
                case 2:
                    onDeviceShutdown();
                    break;
                case 4:
                    onFactoryReset();
                    break;
            }
        }
    };

    public void onFactoryReset() {
    }

    public void onAirplaneModeEnabled() {
    }

    public void onDeviceShutdown() {
    }
}
