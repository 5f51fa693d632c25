/*
 * Keeps the CDM's battery percentage and power source current. Updates come from two paths: a
 * broadcast receiver for power connect and disconnect, and a watchdog task that runs once a minute
 * on its own thread. Both paths build a fresh snapshot in getBatteryStatus from the sticky
 * ACTION_BATTERY_CHANGED intent and hand it to the base class's writeToCdm, which serializes them.
 * onStart registers the receiver and creates the watchdog executor; onStop undoes both.
 */
package com.elderia.locality.svc.coll;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Looper;

import com.elderia.locality.coredata.CdmWriter;
import com.elderia.locality.coredata.datatypes.BatteryPowerSource;
import com.elderia.locality.coredata.datatypes.DataFieldsBattery;
import com.elderia.mobility.client.SharedApplication;
import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.logging.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class BatteryCollector extends AbstractCollector {

    private static final String BATTERY_COLLECTOR_NAME = "BatteryCollector";

    private final BatteryStatusReceiver batteryStatusReceiver = new BatteryStatusReceiver();
    private final Context applicationContext;
    private ScheduledExecutorService watchdogExecutorService;
    /**
     * Runs on the watchdog thread rather than the main thread, which is why the lock-protected
     * writeToCdm matters.
     */
    private final Runnable batteryUpdateTask = () -> {
        Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_BATTERY_WATCHDOG_CALLED);
        this.writeToCdm(getBatteryStatus());
    };

    /**
     * Used as both initial delay and period, so the first watchdog snapshot arrives one minute
     * after start; onStart itself writes nothing.
     */
    private static final int WATCHDOG_TIMEOUT_MIN = 1;

    public BatteryCollector(final CdmWriter cdmWriter, Looper looper, ExecutorService executor) {
        super(cdmWriter, executor);
        applicationContext = SharedApplication.getSharedApplicationContext();
    }

    @Override
    protected String getCollectorName() {
        return BATTERY_COLLECTOR_NAME;
    }

    @Override
    protected void onStart() {
        Log.t(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_COLLECTOR_STARTING, getCollectorName());
        //get notified when charging starts or stops
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        intentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        applicationContext.registerReceiver(batteryStatusReceiver, intentFilter);
        //schedule watchdog
        watchdogExecutorService = Executors.newSingleThreadScheduledExecutor();
        watchdogExecutorService.scheduleAtFixedRate(batteryUpdateTask, WATCHDOG_TIMEOUT_MIN, WATCHDOG_TIMEOUT_MIN, TimeUnit.MINUTES);
    }

    @Override
    protected void onStop() {
        //stop notifications when charging starts or stops
        applicationContext.unregisterReceiver(batteryStatusReceiver);
        if (watchdogExecutorService != null)
            watchdogExecutorService.shutdown();
    }

    private DataFieldsBattery getBatteryStatus() {
        DataFieldsBattery batteryStatusInfo = new DataFieldsBattery();

        // Registering a null receiver only returns the last sticky battery intent without
        // subscribing; if it is null the returned object has no fields set.
        final Intent batteryStatusIntent = applicationContext.registerReceiver(null,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (batteryStatusIntent != null) {
            //calculate battery percentage
            int currentLevel = batteryStatusIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int totalBatteryCapacity = batteryStatusIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY,
                         Messages.EV_DIAGNOSTIC_BATTERY_STATUS_FROM_STICKY, currentLevel, totalBatteryCapacity);
            // Example: level 45 of scale 100 gives 45; level 2 of scale 3 gives 66 because integer
            // division truncates. A missing extra (-1) leaves the percentage unset.
            if (currentLevel >= 0 && totalBatteryCapacity > 0) {
                batteryStatusInfo.setBatteryPercent(currentLevel * 100 / totalBatteryCapacity);
            }

            //check if charging
            int chargeStatus = batteryStatusIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            // Any other value, including 0 when unplugged or -1 when the extra is missing, is
            // reported as BATTERY.
            boolean isCharging = chargeStatus == BatteryManager.BATTERY_PLUGGED_USB // USB cable
                    || chargeStatus == BatteryManager.BATTERY_PLUGGED_AC // Charger
                    || chargeStatus == BatteryManager.BATTERY_PLUGGED_WIRELESS; // Wireless charging cradle

            batteryStatusInfo.setPowerSource(isCharging ? BatteryPowerSource.EXTERNAL : BatteryPowerSource.BATTERY);
        }
        return batteryStatusInfo;
    }

    /**
     * BroadcastReceiver that handles battery charging status changes
     */
    private class BatteryStatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent batteryIntentFilter) {

            final String intentAction = batteryIntentFilter.getAction();
            Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_CHARGING_STATUS_CALLED, intentAction);

            // On either action the state is re-read from the sticky intent rather than from this
            // broadcast, so both update paths produce the same fields.
            if (Intent.ACTION_POWER_CONNECTED.equals(intentAction)
                    || Intent.ACTION_POWER_DISCONNECTED.equals(intentAction)) {

                //write to CDM
                writeToCdm(getBatteryStatus());
            }
        }
    }
}
