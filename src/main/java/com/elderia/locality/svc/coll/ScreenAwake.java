/*
 * Applies the pushed screen setting by choosing how to keep the display on, and reapplies it
 * whenever that setting changes. start registers a listener for A_DIAG_ScreenSetting and calls
 * updateScreenMode, which maps the server value to a ScreenMode. STAY_AWAKE holds a dim wake lock.
 * ALWAYS_ON on a secure device either uses the Samsung notification path or runs a one-minute
 * periodic ForcefulScreenAwakeControl. ALWAYS_ON on a device without a secure keyguard holds a
 * screen-waking dim lock that is taken again after each screen-off. setCurrentWakeLock owns the
 * single active IWakeLock, and stop unregisters the listener and tears down every mode.
 */
package com.elderia.locality.svc.coll;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;

import com.elderia.locality.serviceapi.BasePeriodicControl;
import com.elderia.mobility.client.SharedApplication;
import com.elderia.mobility.client.configuration.PushedSetting;
import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.gen.Regtypes;
import com.elderia.mobility.client.logging.Log;
import com.elderia.mobility.client.ui.screenon.NotificationReceiver;
import com.elderia.mobility.client.ui.screenon.ScreenOnActivity;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class ScreenAwake {
    private final Context appContext = SharedApplication.getSharedApplicationContext();
    /**
     * Bound to the collector looper; ForcefulStayAwake uses it for screen-off broadcasts and its
     * delayed re-acquire.
     */
    private final Handler mHandler;
    private PushedSetting.ChangeListener mSettingListener;
    private ForcefulScreenAwakeControl forcefulScreenAwakeControl;
    private IWakeLock currentWakeLock = null;

    ScreenAwake(Looper collectorLoop) {
        mHandler = new Handler(collectorLoop);
    }

    /**
     * Stays null until the secure always-on path has run at least once.
     */
    public ForcefulScreenAwakeControl getForcefulScreenAwakeControl() {
        return forcefulScreenAwakeControl;
    }

    void start() {
        // update the screen setting
        mSettingListener = new SettingListener().register();
        // Applies the current setting right away; the listener handles later changes.
        updateScreenMode();
    }

    void stop() {
        // The listener is removed first, so a setting change cannot start a new mode during
        // teardown.
        mSettingListener.unregister();
        setCurrentWakeLock(null);
        stopForcefulScreenAwake();
    }

    /**
     * Null or out-of-range values count as not always-on, because fromServerVal maps them to
     * DO_NOT_KEEP_ON.
     */
    public static boolean isScreenAlwaysOn() {
        ScreenMode screenMode = ScreenMode.fromServerVal(PushedSetting.getScreenSetting());
        return ScreenMode.ALWAYS_ON.equals(screenMode);
    }

    void updateScreenMode() {
        ScreenMode screenMode = ScreenMode.fromServerVal(PushedSetting.getScreenSetting());
        // fromServerVal always returns a constant, so calling equals on screenMode cannot hit
        // null.
        if (screenMode.equals(ScreenMode.STAY_AWAKE)) {
            setCurrentWakeLock(new StayAwake());
            stopForcefulScreenAwake();
        } else if (ScreenMode.ALWAYS_ON.equals(screenMode)) {
            if (isDeviceSecure()) {
                // The Samsung path needs API level O or later, a secure keyguard and a
                // manufacturer starting with "samsung"; the name is lower-cased with Locale.ROOT
                // so the check does not depend on the device locale.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && isDeviceLockable() && Build.MANUFACTURER != null
                        && Build.MANUFACTURER.toLowerCase(Locale.ROOT).startsWith("samsung")) {
                    startSecureScreenOnSamsung();
                } else {
                    startSecureScreenOn();
                }
            } else {
                setCurrentWakeLock(new ForcefulStayAwake(appContext, mHandler));
            }
        } else {
            // DO_NOT_KEEP_ON clears every keep-on mechanism.
            setCurrentWakeLock(null);
            stopForcefulScreenAwake();
        }
    }

    private boolean isDeviceLockable() {
        KeyguardManager keyguardManager = (KeyguardManager) appContext.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager != null && keyguardManager.isDeviceSecure();
    }

    /**
     * Runs on every path that is not always-on, even when neither the periodic control nor the
     * Samsung path was started.
     */
    private void stopForcefulScreenAwake() {
        if (forcefulScreenAwakeControl != null) {
            forcefulScreenAwakeControl.stop();
        }
        stopSecureScreenOnSamsung();
    }

    /**
     * Drops any held wake lock and replaces any running control with a new one, so only one
     * control is active.
     */
    private void startSecureScreenOn() {
        setCurrentWakeLock(null);
        if (forcefulScreenAwakeControl != null) {
            forcefulScreenAwakeControl.stop();
        }
        forcefulScreenAwakeControl = new ForcefulScreenAwakeControl();
        forcefulScreenAwakeControl.start();
    }

    private void startSecureScreenOnSamsung() {
        CollectionServices.getInstance().initScreenOnStatus();
        NotificationReceiver.scheduleNotification(appContext);
    }

    /**
     * Lets the screen dim again and posts ScreenOnActivity's dismiss event on the default
     * EventBus.
     */
    private void stopSecureScreenOnSamsung() {
        NotificationReceiver.allowScreenToDim();
        EventBus.getDefault().post(ScreenOnActivity.getDismissEvent());
    }

    private boolean isDeviceSecure() {
        KeyguardManager keyguardManager = (KeyguardManager)
                SharedApplication.getSharedApplicationContext().getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager != null && keyguardManager.isDeviceSecure();
    }

    private final class SettingListener extends PushedSetting.ChangeListener {
        SettingListener() {
            super(Regtypes.A_DIAG_ScreenSetting);
        }

        @Override
        public void notify(Regtypes change) {
            updateScreenMode();
        }
    }

    /**
     * The old lock is stopped before the new one starts, so two locks never overlap; passing null
     * only clears.
     */
    private void setCurrentWakeLock(IWakeLock newWakeLock) {
        if (currentWakeLock != null) {
            currentWakeLock.stop();
            currentWakeLock = null;
        }
        if (newWakeLock != null) {
            currentWakeLock = newWakeLock;
            currentWakeLock.start();
        }
    }

    static class ForcefulScreenAwakeControl extends BasePeriodicControl {
        public static final String NAME = "ForcefulScreenAwakeControl";
        private ScreenAwakeEventHandler mScreenAwakeEventHandler;
        /**
         * One minute, that is 60,000 ms.
         */
        private static final int PERIOD_MS = (int) TimeUnit.MINUTES.toMillis(1);
        private boolean mRunning = false;

        ForcefulScreenAwakeControl() {
        }

        public void start() {
            // The mRunning guard makes a repeated start a no-op, so a second event handler is
            // never created.
            if (!mRunning) {
                mScreenAwakeEventHandler = new ScreenAwakeEventHandler();
                mScreenAwakeEventHandler.start();
                schedule();
                mRunning = true;
            }
        }

        @Override
        public void stop() {
            if (mRunning) {
                mScreenAwakeEventHandler.stop();
                mRunning = false;
            }
            // The base stop always runs, even when the control was not running.
            super.stop();
        }

        @Override
        public Object getRunEvent() {
            return ScreenAwakeEventHandler.getAction();
        }

        @Override
        protected void updateConfig() {

        }

        @Override
        protected String getName() {
            return NAME;
        }

        @Override
        public void schedule() {
            // Schedules with the one-minute period and 0 as the second argument.
            scheduleInvocation(PERIOD_MS, 0);
        }
    }


    private static class ForcefulStayAwake implements IWakeLock {
        private static final String WAKE_LOCK_TAG = "ForcefulStayAwake";

        /**
         * Two seconds pass between a screen-off broadcast and the re-acquire.
         */
        private static final long REACQUIRE_DELAY_MILLIS = 2000;
        private final RecyclingWakeLock wakeLock;
        private final Context appContext;
        private final BroadcastReceiver screenOffReceiver;
        private final Handler handler;

        public ForcefulStayAwake(Context appContext, Handler handler) {
            this.appContext = appContext;
            this.handler = handler;
            this.screenOffReceiver = new ScreenOffReciever();
            // ACQUIRE_CAUSES_WAKEUP makes each acquire turn the screen on, which is what brings
            // the screen back after it goes off.
            this.wakeLock = new RecyclingWakeLock(
                    PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP,
                    WAKE_LOCK_TAG);
        }

        @Override
        public void start() {
            wakeLock.acquire();

            IntentFilter screenStatusIntentFilter = new IntentFilter();
            screenStatusIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            // Registering with the handler makes onReceive run on the collector looper.
            appContext.registerReceiver(screenOffReceiver, screenStatusIntentFilter, null, handler);
        }

        @Override
        public void stop() {
            appContext.unregisterReceiver(screenOffReceiver);

            // Removes a pending re-acquire, so it cannot take the lock again after release.
            handler.removeCallbacks(reAcquireRunnable);

            wakeLock.release();
        }

        private class ScreenOffReciever extends BroadcastReceiver {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();

                if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                    Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_SCREEN_OFF_DETECTED);
                    handler.postDelayed(reAcquireRunnable, REACQUIRE_DELAY_MILLIS);
                } else {
                    Log.w(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_UNKNOWN_SCREEN_ACTION, action);
                }
            }
        }

        private final Runnable reAcquireRunnable = new Runnable() {
            @Override
            public void run() {
                Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_REACQUIRING_WAKE_LOCK);
                // A release followed by a fresh acquire wakes the screen, because of
                // ACQUIRE_CAUSES_WAKEUP.
                wakeLock.release();
                wakeLock.acquire();
            }
        };
    }

    private static class StayAwake implements IWakeLock {
        private static final String WAKE_LOCK_TAG = "StayAwake";
        private RecyclingWakeLock wakeLock;

        public StayAwake() {
            this.wakeLock = new RecyclingWakeLock(
                    PowerManager.SCREEN_DIM_WAKE_LOCK,
                    WAKE_LOCK_TAG);
        }

        @Override
        public void start() {
            wakeLock.acquire();
        }

        @Override
        public void stop() {
            wakeLock.release();
        }
    }

    /**
     * The declaration order is the server encoding: 0 is DO_NOT_KEEP_ON, 1 is STAY_AWAKE and 2 is
     * ALWAYS_ON.
     */
    enum ScreenMode {
        DO_NOT_KEEP_ON,
        STAY_AWAKE,
        ALWAYS_ON;

        public static ScreenMode fromServerVal(Integer serverVal) {
            if (serverVal == null) {
                return DO_NOT_KEEP_ON;
            }

            // For example, 2 returns ALWAYS_ON, while 3 or -1 logs a warning and returns
            // DO_NOT_KEEP_ON.
            if (serverVal >= 0 && serverVal <= values().length - 1) {
                return ScreenMode.values()[serverVal];
            }

            Log.w(EventCategories.EV_SRC_NOMAD_LOCALITY,
                    Messages.EV_DIAGNOSTIC_INVALID_SCREEN_SETTING_VALUE, serverVal);
            return DO_NOT_KEEP_ON;
        }
    }

    /**
     * Each implementation must be stopped once for every start, and setCurrentWakeLock follows
     * this rule.
     */
    private interface IWakeLock {
        void start();

        void stop();
    }
}
