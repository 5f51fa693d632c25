/*
 * Receives sensor events from the remote service and delivers them to overridable no-op methods on
 * a Handler's thread. Each stub method posts a Message with its own code (fall 1, impact 2, idle
 * 4, tilt 8, double tap 16), and the Handler's switch maps the code back to a method, so both
 * sides must use the same values. The Handler binds to the Looper of the constructing thread. The
 * object also holds a fall height and an impact threshold with range-checked setters, and
 * SPCCSensorManager reads both when it registers the listener.
 */
package com.britetia.spcclib.protect;

import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import com.britetia.spccservice.aidl.ISensorEventListener;

public class SensorEventListener {
    /**
     * Runs on a binder thread and only enqueues messages, so the subclass callbacks never run on
     * that thread.
     */
    public ISensorEventListener callBack = new ISensorEventListener.Stub() {
        public void onFallDetected() throws RemoteException {
            Message msg = Message.obtain(SensorEventListener.this.mHandler, 1, 0, 0, null);
            msg.sendToTarget();
        }

        public void onImpactDetected() throws RemoteException {
            Message msg = Message.obtain(SensorEventListener.this.mHandler, 2, 0, 0, null);
            msg.sendToTarget();
        }

        public void onTiltDetected() throws RemoteException {
            Message msg = Message.obtain(SensorEventListener.this.mHandler, 8, 0, 0, null);
            msg.sendToTarget();
        }

        public void onIdleDetected() throws RemoteException {
            Message msg = Message.obtain(SensorEventListener.this.mHandler, 4, 0, 0, null);
            msg.sendToTarget();
        }

        public void onDoubleTapDetected() throws RemoteException {
            Message msg = Message.obtain(SensorEventListener.this.mHandler, 16, 0, 0, null);
            msg.sendToTarget();
        }
    };
    /**
     * Codes without a matching case fall to default and are dropped.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    SensorEventListener.this.onFallDetected();
                    return;
                case 2:
                    SensorEventListener.this.onImpactDetected();
                    return;
                case 4:
                    SensorEventListener.this.onIdleDetected();
                    return;
                case 8:
                    SensorEventListener.this.onTiltDetected();
                    return;
                case 16:
                    SensorEventListener.this.onDoubleTapDetected();
                    return;
                default:
                    return;
            }
        }
    };
    /**
     * Inclusive limits used by the setters below: height 10 to 128, threshold 0 to 100.
     */
    private final int MIN_FALL_HEIGHT = 10;
    private final int MAX_FALL_HEIGHT = 128;
    private final int MIN_IMPACT_THRESHOLD = 0;
    private final int MAX_IMPACT_THRESHOLD = 100;
    /**
     * Both start at 0, so registering without calling setFallHeight sends a height of 0, which the
     * setter itself would refuse.
     */
    private int mFallHeight = 0;
    private int mImpactThreshold = 0;

    public int getFallHeight() {
        return this.mFallHeight;
    }

    public int getImpactThreshold() {
        return this.mImpactThreshold;
    }

    /**
     * For example, 10 and 128 are stored while 9 or 129 throws and leaves the previous value in
     * place.
     */
    public void setFallHeight(int mFallHeight) throws OutOfRangeException {
        if (mFallHeight >= MIN_FALL_HEIGHT && mFallHeight <= MAX_FALL_HEIGHT) {
            this.mFallHeight = mFallHeight;
            return;
        }
        throw new OutOfRangeException("The requested height is not in range (10-120cm)");
    }

    /**
     * 0 and 100 are both accepted; anything outside throws and the stored threshold stays
     * unchanged.
     */
    public void setImpactThreshold(int mImpactThreshold) throws OutOfRangeException {
        if (mImpactThreshold >= MIN_IMPACT_THRESHOLD && mImpactThreshold <= MAX_IMPACT_THRESHOLD) {
            this.mImpactThreshold = mImpactThreshold;
            return;
        }
        throw new OutOfRangeException("The requested threshold is not in range (30%-100%)");
    }

    /**
     * Each of these callbacks runs on mHandler's thread, once for every event the service reports.
     */
    public void onFallDetected() {
    }

    public void onImpactDetected() {
    }

    public void onIdleDetected() {
    }

    public void onTiltDetected() {
    }

    public void onDoubleTapDetected() {
    }

    /**
     * A checked exception, so callers of the setters must catch or declare it.
     */
    public static class OutOfRangeException extends Exception {
        public OutOfRangeException(String message) {
            super(message);
        }
    }
}
