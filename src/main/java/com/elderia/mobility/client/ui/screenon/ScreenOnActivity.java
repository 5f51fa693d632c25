package com.elderia.mobility.client.ui.screenon;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.elderia.locality.svc.coll.CollectionServices;
import com.elderia.mobility.client.R;
import com.elderia.mobility.client.SharedApplication;
import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.logging.Log;
import com.elderia.mobility.client.ui.MainActivity;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * This Activity is used to keep the screen on over the keyguard. The screen is dimmed after the
 * system screen off timeout, and undimmed on touch or device movement. A screen off event is
 * scheduled when this activity resumes, using the system screen off timeout.
 */
public class ScreenOnActivity extends AppCompatActivity
{
    /**
     * This is the tag for acquire a WakeLock from the PowerManager.
     */
    private static final String WAKE_LOCK_TAG = "ScreenOnActivity:wakelock";

    /**
     * Minimum linear acceleration magnitude that counts as a movement of the device.
     */
    private static final float MOVEMENT_THRESHOLD = 2.0f;

    private KeyguardManager mKeyguardManager;

    /**
     * This is static so NotificationReceiver.allowScreenToDim can release it. acquireWakeLock
     * replaces it, and it is released only while held.
     */
    public static PowerManager.WakeLock mWakeLock;

    /**
     * screenOffFuture is the pending screen off check, cancelled in onPause. mDimScreenFuture is
     * the pending dim, replaced whenever the dim countdown restarts.
     */
    ScheduledFuture<?> screenOffFuture = null;
    ScheduledFuture<?> mDimScreenFuture = null;

    /**
     * Event that asks this activity to dismiss itself.
     */
    public static class DismissScreenOnActivityEvent {}

    /**
     * Create and return the message
     *
     * @return The dismiss ScreenOnActivity event
     */
    public static DismissScreenOnActivityEvent getDismissEvent()
    {
        return new DismissScreenOnActivityEvent();
    }


    ScheduledExecutorService mDimScreenExecutor;

    /**
     * A sensor listener to pick up movements on the device.
     */
    private final MovementListener mMovementListener = new MovementListener();

    /**
     * Private inner class to read movements from the accelerometer.
     */
    class MovementListener implements SensorEventListener
    {
        /**
         * The Manager for the accelerometer (once we grab it)
         */
        private SensorManager mSensorManager = null;

        /**
         * The accelerometer hardware, if we have one.
         */
        private Sensor mAccelerometer = null;

        /**
         * Start reading the linear accelerometer.
         */
        public void start()
        {
            // The sensor service and the linear accelerometer are looked up once and reused on
            // later starts.
            if (mSensorManager == null)
            {
                mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
                if (mSensorManager != null)
                {
                    mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
                }
            }
            if (mSensorManager != null)
            {
                // No handler is given, so events arrive on the main thread and undimScreen can
                // touch views directly.
                mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_FASTEST);
            }
        }

        /**
         * Stop capturing movements.
         */
        public void stop()
        {
            if (mSensorManager != null)
            {
                mSensorManager.unregisterListener(this);
            }
        }

        /**
         * Accuracy is not relevant for the accelerometer.
         *
         * @param sensor       The sensor.
         * @param sensorAccuracy The accuracy.
         */
        @Override
        public void onAccuracyChanged(Sensor sensor, int sensorAccuracy)
        {
        }

        /**
         * Listen to sensor changes.  Only respond to the linear accelerometer
         *
         * @param sensorEvent The new sensor event.
         */
        @Override
        public void onSensorChanged(SensorEvent sensorEvent)
        {
            switch (sensorEvent.sensor.getType())
            {
                case Sensor.TYPE_LINEAR_ACCELERATION:
                    float gX = sensorEvent.values[0];
                    float gY = sensorEvent.values[1];
                    float gZ = sensorEvent.values[2];

                    // Calculate the magnitude of the sensor vector.
                    float sensorMagnitude = (float) Math.sqrt((gX * gX) + (gY * gY) + (gZ * gZ));
                    if (sensorMagnitude > MOVEMENT_THRESHOLD)
                    {
                        undimScreen();
                    }
                    break;

                default:
                    // do nothing yet
                    break;
            }
        }
    }

    private void dimScreen()
    {
        // Move to UI thread to handle dim screen
        runOnUiThread( () ->
        {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LOW_PROFILE |
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_FULLSCREEN);
            // The overlay covers the content while dimmed, and undimScreen hides it again.
            findViewById(R.id.screenOnOverlay).setVisibility(View.VISIBLE);
        });
    }

    private void undimScreen()
    {
        // This is called from the touch listener and the movement listener, both on the main
        // thread. Each call restarts the dim countdown.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        findViewById(R.id.screenOnOverlay).setVisibility(View.INVISIBLE);

        dimScreenAfterDelay();
    }

    private void dimScreenAfterDelay()
    {
        // Only one dim is pending at a time, so each touch or movement pushes the dim back by a
        // full timeout.
        cancelDimScreenEvent();

        int timeout = 15000;
        try
        {
            // SCREEN_OFF_TIMEOUT is in milliseconds. For example, 30000 dims the screen 30 seconds
            // after the last touch or movement. 15000 is used if the setting is missing.
            timeout = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
        } catch (Settings.SettingNotFoundException e)
        {
            // Set timeout to 15 seconds if we can't read the system setting
            timeout = 15000;
        }

        // mDimScreenExecutor must exist before this runs, which is why onCreate creates it first.
        mDimScreenFuture = mDimScreenExecutor.schedule(this::dimScreen, timeout, TimeUnit.MILLISECONDS);
    }

    private void cancelDimScreenEvent()
    {
        if (mDimScreenFuture != null)
        {
            mDimScreenFuture.cancel(true);
            mDimScreenFuture = null;
        }
    }

    /**
     * Create this activity
     *
     * @param savedInstanceState The state of the creating activity
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_on);

        mKeyguardManager = (KeyguardManager) SharedApplication.getSharedApplicationContext().getSystemService(Context.KEYGUARD_SERVICE);

        // This runs in onCreate so the window shows over the keyguard from its first display.
        turnScreenOnAndKeyguardOff(this);
        CollectionServices.getInstance()
                .getScreenOnStatus()
                .init();

        // The executor is created before dimScreenAfterDelay, which schedules on it.
        mDimScreenExecutor = Executors.newSingleThreadScheduledExecutor();
        dimScreenAfterDelay();

        // Unlock button tap will unlock phone
        findViewById(R.id.unlock).setOnClickListener(v -> unlockDevice());
        findViewById(R.id.screenOnOverlay).setOnTouchListener((view, motionEvent) ->
        {
            undimScreen();
            view.performClick();
            // After undimming, the overlay's own touch handling result is returned.
            return view.onTouchEvent(motionEvent);
        });

        Log.t(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTICS_SCREEN_ON_STARTED);
    }

    /**
     * Request that the keyguard be dismissed and move this task to the back.
     */
    private void unlockDevice()
    {
        Log.t(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTICS_SCREEN_ON_UNLOCK_BUTTON_CLICKED);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            KeyguardManager.KeyguardDismissCallback dismissCallback = new MyDismissCallback(ScreenOnActivity.this);
            // requestDismissKeyguard needs API 26+. MyDismissCallback turns the screen off and
            // finishes this activity only if the dismiss succeeds. The task moves to the back either
            // way.
            mKeyguardManager.requestDismissKeyguard(ScreenOnActivity.this, dismissCallback);
        }

        moveTaskToBack(true);
    }

    /**
     * Start this activity and register for events
     */
    @Override
    public void onStart()
    {
        super.onStart();
        // The activity is registered only between onStart and onStop, so a dismiss event posted
        // while it is stopped is not delivered here.
        EventBus.getDefault().register(this);
    }

    /**
     * Resume this activity
     */
    @Override
    public void onResume()
    {
        super.onResume();
        mMovementListener.start();
        // If the device is already unlocked, MainActivity is started. The screen off check is
        // still scheduled below.
        if (! mKeyguardManager.isKeyguardLocked())
        {
            // Device is not locked, so show the main activity
            Intent activityIntent = new Intent(this, MainActivity.class);
            startActivity(activityIntent);
            Log.t(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTICS_SCREEN_ON_RESUME_DEVICE_NOT_LOCKED);
        }
        scheduleScreenOffEvent();
    }

    /**
     * Pause this activity by stopping movement detection and the scheduled screen off event
     */
    @Override
    public void onPause()
    {
        super.onPause();
        mMovementListener.stop();
        if (screenOffFuture != null)
        {
            // Cancels the pending screen off check without interrupting one that is already
            // running.
            screenOffFuture.cancel(false);
        }
    }

    /**
     * Destroy this activity and end the thread of its scheduled screen events
     */
    @Override
    protected void onDestroy()
    {
        mDimScreenExecutor.shutdownNow();
        super.onDestroy();
    }

    /**
     * Schedule an event to keep the screen on for a little while.
     */
    private void scheduleScreenOffEvent()
    {
        // Mimic the system screen off timeout.
        int timeout = 60000; //ms
        try
        {
            timeout = Settings.System.getInt(this.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
        } catch (Settings.SettingNotFoundException e)
        {
        }

        // The task reschedules itself, so it checks once per timeout. The screen is released only
        // when the keyguard is not locked.
        screenOffFuture = mDimScreenExecutor
                .schedule(
                        () ->
                        {
                            if (!mKeyguardManager.isKeyguardLocked())
                            {
                                runOnUiThread(this::turnScreenOffAndKeyguardOn);
                            }
                            scheduleScreenOffEvent();
                        },
                        timeout, TimeUnit.MILLISECONDS
                );

        // The timeout is logged in seconds. For example, 60000 ms logs 60.
        Log.t(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTICS_SCREEN_ON_EVENT_SCHEDULED, timeout/1000);
    }

    /**
     * Stop this activity and unregister from events.
     */
    @Override
    public void onStop()
    {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Event received while we are running, so we don't want to continue running.
     *
     * @param dismissEvent The dismiss event to respond to.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DismissScreenOnActivityEvent dismissEvent)
    {
        // The MAIN thread mode delivers this on the main thread.
        moveTaskToBack(true);
        finish();
        Log.t(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTICS_DISMISSING_SCREEN_ON);
    }

    /**
     * Turn the screen on, show over the keyguard and request that the keyguard be dismissed.
     */
    private static void turnScreenOnAndKeyguardOff(Activity activity)
    {
        // setShowWhenLocked and setTurnScreenOn exist from API 27. Below that, window flags show
        // the window over the keyguard, turn the screen on and keep it on, and no wake lock is taken.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1)
        {
            activity.setShowWhenLocked(true);
            activity.setTurnScreenOn(true);
            acquireWakeLock();
        } else
        {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            KeyguardManager keyguardManager = (KeyguardManager) SharedApplication.getSharedApplicationContext().getSystemService(Context.KEYGUARD_SERVICE);
            keyguardManager.requestDismissKeyguard(activity, null);
        }

        Log.t(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTICS_KEEPING_SCREEN_ON);
    }

    private void turnScreenOffAndKeyguardOn()
    {
        // Reverses turnScreenOnAndKeyguardOff for the same API levels, and releases the wake lock
        // on API 27+.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1)
        {
            setShowWhenLocked(false);
            setTurnScreenOn(false);
            releaseWakeLock();
        } else
        {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        Log.t(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTICS_NOT_KEEPING_SCREEN_ON);
    }

    private static void acquireWakeLock()
    {
        PowerManager pm = (PowerManager) SharedApplication.getSharedApplicationContext().getSystemService(Context.POWER_SERVICE);
        if (pm != null)
        {
            // The previous lock is released first because the static field is overwritten below,
            // and the old lock could not be released afterwards.
            releaseWakeLock();
            mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK,
                    WAKE_LOCK_TAG
            );
            // The lock is acquired without a timeout, so it stays held until releaseWakeLock or
            // allowScreenToDim releases it.
            mWakeLock.acquire();
        }
    }

    private static void releaseWakeLock()
    {
        if (mWakeLock != null && mWakeLock.isHeld())
        {
            mWakeLock.release();
        }
    }

    /**
     * Holds the activity so a successful dismiss can release the screen and finish it. Errors and
     * cancellation leave the activity running.
     */
    private static class MyDismissCallback extends KeyguardManager.KeyguardDismissCallback
    {
        private final ScreenOnActivity mActivityToDismiss;

        public MyDismissCallback(ScreenOnActivity activityToDismiss)
        {
            mActivityToDismiss = activityToDismiss;
        }

        @Override
        public void onDismissError()
        {
            super.onDismissError();
        }

        @Override
        public void onDismissSucceeded()
        {
            super.onDismissSucceeded();

            if (mActivityToDismiss != null)
            {
                mActivityToDismiss.turnScreenOffAndKeyguardOn();
                mActivityToDismiss.finish();
                Log.t(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTICS_KEYGUARD_UNLOCKED);
            }
        }

        @Override
        public void onDismissCancelled()
        {
            super.onDismissCancelled();
        }
    }
}
