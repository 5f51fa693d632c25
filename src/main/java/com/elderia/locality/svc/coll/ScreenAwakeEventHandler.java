package com.elderia.locality.svc.coll;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;
import android.os.PowerManager;

import com.elderia.mobility.client.SharedApplication;
import com.elderia.mobility.client.configuration.PushedSetting;
import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.logging.Log;
import com.elderia.mobility.client.util.BaseEventBusHandler;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * If screen awake mode is set to always on, keep the screen awake using a wakelock; otherwise,
 * release the wakelock.
 */
public class ScreenAwakeEventHandler extends BaseEventBusHandler {

    private static final String WAKELOCK_TAG = ScreenAwakeEventHandler.class.getName() + ":wakelock";

    /**
     * Shared by all handler instances and created once at class load, so the shared application
     * context must already exist when this class is first used.
     */
    private static final PowerManager.WakeLock mWakeLock;

    static {
        Context ctx;
        ctx = SharedApplication.getSharedApplicationContext();
        PowerManager pm = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, WAKELOCK_TAG);
        // Not reference counted, so repeated acquire() calls from each run do not stack and one
        // release() frees the lock. release() is also called when the lock is not held, which a
        // counted lock would reject.
        mWakeLock.setReferenceCounted(false);
    }

    /**
     * Empty run event.
     */
    public static class RunEvent {
    }

    /**
     * Handles RunEvent
     * @param runEvent the run event
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void handleRun(RunEvent runEvent) {
        handleInvocation();
    }

    /**
     * Get the run event
     * @return Event
     */
    public static Object getAction() {
        return new RunEvent();
    }

    @Override
    public void stop() {
        super.stop();
        mWakeLock.release();
    }

    /**
     * Acquires or releases the wakelock according to the screen setting, responding to a RunEvent
     */
    private void handleInvocation() {

        Log.t(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_TEST_INVOCATION_RUNNING, "ScreenAwake");
        ScreenAwake.ScreenMode mode = ScreenAwake.ScreenMode.fromServerVal(PushedSetting.getScreenSetting());
        if (mode == ScreenAwake.ScreenMode.ALWAYS_ON) {
            // Held only while the mode is ALWAYS_ON and the device is locked. Each run checks
            // again, so after unlocking the next run releases it.
            if (isDeviceLocked()) {
                mWakeLock.acquire();
            }
            else {
                mWakeLock.release();
            }
        }
        else {
            mWakeLock.release();
        }

        WwanCollector wwanCollector = CollectionServices.getWwanCollector();
        if (wwanCollector != null) {
            // Rescheduled on every run, whatever the screen mode.
            wwanCollector.getScreenAwake().getForcefulScreenAwakeControl().schedule();
        }
    }

    /**
     * Uses KeyguardManager to check if device is locked
     * @return true if device is locked
     */
    private static boolean isDeviceLocked() {
        KeyguardManager km = (KeyguardManager) SharedApplication.getSharedApplicationContext().getSystemService(Context.KEYGUARD_SERVICE);

        if (km != null) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                return km.isDeviceLocked();
            } else {
                return km.inKeyguardRestrictedInputMode();
            }
        }

        // With no keyguard service the device counts as unlocked, so ALWAYS_ON releases the lock.
        return false;
    }

}
