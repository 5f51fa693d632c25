/*
 * Relays precise call-state changes from a remote service to an overridable method that runs on a
 * Handler's thread. The binder stub in callBack only posts each state as a Message whose what
 * field is the state, and the Handler picks the states it forwards. The no-argument Handler binds
 * to the Looper of the thread that builds this object, so construct it on a thread that has one.
 */
package com.britetia.spcclib.protect;

import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import com.britetia.spccservice.aidl.IPreciseCallStateListener;

public class PreciseCallStateListener {
    public static final int LISTEN_NONE = 0;
    public static final int LISTEN_PRECISE_CALL_STATE = 1;
    public static final int PRECISE_CALL_STATE_ACTIVE = 1;
    public static final int PRECISE_CALL_STATE_ALERTING = 4;
    public static final int PRECISE_CALL_STATE_DIALING = 3;
    public static final int PRECISE_CALL_STATE_DISCONNECTED = 7;
    /**
     * Registered with the service through SPCCTelephony.registerPreciseCallStateListener; its
     * method runs on a binder thread, so it hands the work to mHandler instead of calling the
     * subclass directly.
     */
    public IPreciseCallStateListener callBack = new IPreciseCallStateListener.Stub() {
        public void onPreciseCallStateChanged(int state) throws RemoteException {
            // The state travels in what with both args 0, so a reported state of 3 (dialing)
            // arrives in handleMessage as msg.what == 3.
            Message msg = Message.obtain(PreciseCallStateListener.this.mHandler, state, 0, 0, null);
            msg.sendToTarget();
        }
    };
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PRECISE_CALL_STATE_ACTIVE:
                case PRECISE_CALL_STATE_DIALING:
                case PRECISE_CALL_STATE_ALERTING:
                case PRECISE_CALL_STATE_DISCONNECTED:
                    // Only these four states reach the subclass. Any other value is dropped
                    // silently.
                    PreciseCallStateListener.this.onPreciseCallStateChanged(msg.what);
                    return;
                case 2:
                case 5:
                case 6:
                default:
                    return;
            }
        }
    };

    /**
     * Override point with an empty default; it receives only 1, 3, 4 or 7 and runs on mHandler's
     * thread.
     */
    public void onPreciseCallStateChanged(int preciseCallState) {
    }
}
