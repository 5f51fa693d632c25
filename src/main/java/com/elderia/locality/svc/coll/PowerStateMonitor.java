package com.elderia.locality.svc.coll;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.BatteryManager;

import com.elderia.locality.util.EnumUtil;
import com.elderia.mobility.client.SharedApplication;
import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.logging.Log;

import java.util.HashSet;
import java.util.Set;

/**
 * Collects battery events and maintains the system power state.
 */

public class PowerStateMonitor {

    /**
     * Resource name looked up in the "android" package for the OS low-battery warning level, as an
     * integer percentage.
     */
    public static final String LOW_BATTERY_RESOURCE_NAME = "config_lowBatteryWarningLevel";
    /**
     * Fallback percentage used when the OS resource is missing or outside 1..99.
     */
    public static final int DEFAULT_LOW_BATTERY = 15;

    /**
     * Represents the current power connection state and battery level.
     */
    public enum PowerState { POWERSTATE_CONNECTED_OK, POWERSTATE_CONNECTED_LOW,
        POWERSTATE_DISCONNECTED_OK, POWERSTATE_DISCONNECTED_LOW }

    /**
     * Interface to receive updates on power states from a PowerStateMonitor.
     */
    public interface Listener {
        void onPowerStateChanged(PowerState state);
    }

    private final BatteryPowerStateReceiver batteryStateReceiver;
    /**
     * Null until the first setPowerState() call. Listeners registered before start() are handed
     * null.
     */
    private PowerState powerState;
    private boolean isPlugged = false;
    private boolean usbCharge = false;
    private boolean acCharge = false;
    private boolean batteryLow = false;
    private final int batteryLowLevel;
    private final Set<Listener> listeners;
    private final Object listenersLock;

    /**
     * Static, so every instance shares one lock. Receiver callbacks, start() and stop() all hold
     * it while they change the charge fields and recompute powerState.
     */
    private static final Object lock = new Object();

    /**
     * Receives battery and power connection broadcasts and updates the power state.
     */
    private class BatteryPowerStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.t(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_POWER_BATTERY_ACTION, action);
            synchronized (lock) {
                if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                    // Each ACTION_BATTERY_CHANGED overwrites isPlugged, usbCharge and acCharge
                    // with values derived from the charging status. This can replace what a
                    // POWER_CONNECTED or POWER_DISCONNECTED broadcast set earlier.
                    getBatteryStatusFromIntent(intent);
                } else if (Intent.ACTION_BATTERY_OKAY.equals(action)) {
                    batteryLow = false;
                } else if (Intent.ACTION_BATTERY_LOW.equals(action)) {
                    batteryLow = true;
                } else if (Intent.ACTION_POWER_CONNECTED.equals(action)) {
                    isPlugged = true;

                    int pluggedInt = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
                    // Device is connected to USB?
                    usbCharge = (pluggedInt == BatteryManager.BATTERY_PLUGGED_USB);
                    // Device is connected to power outlet?
                    acCharge = (pluggedInt == BatteryManager.BATTERY_PLUGGED_AC);
                    Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_POWER_USB_CHARGE, usbCharge);
                    Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_POWER_AC_CHARGE, acCharge);
                } else if (Intent.ACTION_POWER_DISCONNECTED.equals(action)) {
                    synchronized (lock) {
                        isPlugged = false;
                    }
                }
                // Runs after every received action, including ones that change nothing.
                // setPowerState() notifies listeners only when the derived state differs.
                setPowerState();
            }
        }
    }


    /**
     * Create a new PowerStateMonitor
     */
    public PowerStateMonitor() {

        listeners = new HashSet<PowerStateMonitor.Listener>();
        listenersLock = new Object();

        batteryStateReceiver = new BatteryPowerStateReceiver();

        // Read the low battery threshold from the OS resource.
        Resources sys = Resources.getSystem();
         int resourceId = sys.getIdentifier(LOW_BATTERY_RESOURCE_NAME, "integer", "android");
         if ( resourceId == 0) {
             Log.w(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_POWER_RESOURCE_NOT_FOUND, LOW_BATTERY_RESOURCE_NAME, DEFAULT_LOW_BATTERY);
             batteryLowLevel = DEFAULT_LOW_BATTERY;
         } else {
             int value;
             String stringValue = sys.getString(resourceId);
             value = Integer.parseInt(stringValue);
             // If we have a valid value from OS then use it otherwise we'll use the default.
             if ( value > 0 && value < 100 ) {
               batteryLowLevel = value;
               Log.t(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_POWER_USING_LOW_FROM_OS_RESOURCES, value);
             } else {
               batteryLowLevel = DEFAULT_LOW_BATTERY;
               Log.w(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_POWER_INVALID_LOW_VALUE, value, resourceId);
               Log.w(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_POWER_USING_DEFAULT_LOW, DEFAULT_LOW_BATTERY);
             } 
         }
    }

    /**
     * Register a listener for power state events
     * @param listener the interface to receive the power state change indications
     */
    public void registerListener( Listener listener ) {
        synchronized (listenersLock) {
            listeners.add(listener);
            // The new listener gets the current state immediately, while listenersLock is held.
            listener.onPowerStateChanged(powerState);
        }
    }
    /**
     * Unregister the previously registered listener
     * @param listener the listener to unregister
     */
    public void unregisterListener( Listener listener ) {
        synchronized (listenersLock) {
            listeners.remove(listener);
        }
    }

    /**
     * Notify any listeners on the internal power state change.
     */
    private void notifyListeners() {
        // Listeners are called while both listenersLock and the static lock are held.
        // setPowerState() runs under the static lock.
        synchronized (listenersLock) {
            for (Listener l : new HashSet<Listener>(listeners)) {
                try {
                    l.onPowerStateChanged(powerState);
                } catch (RuntimeException e) {
                    // A RuntimeException from one listener is logged, and the remaining listeners
                    // are still notified.
                    Log.w(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_POWER_RUNTIME_EXCEPTION_ON_POWER_CHANGED, e, new Object[] { l });
                }
            }
        }
    }

    /**
     * Start this component.
     * The method establishes a receiver for broadcasts
     * relevant to power events.
     * The power state is then initialized from the last
     * broadcast.
     */
    public void start() {
        Log.t(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_SERVICE_STARTING, this.getClass().getName());

        synchronized (lock) {
            // Register the broadcast receivers
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_BATTERY_CHANGED);
            filter.addAction(Intent.ACTION_BATTERY_LOW);
            filter.addAction(Intent.ACTION_BATTERY_OKAY);
            filter.addAction(Intent.ACTION_POWER_CONNECTED);
            filter.addAction(Intent.ACTION_POWER_DISCONNECTED);

            // Get the sticky broadcast data
            Context context = SharedApplication.getSharedApplicationContext();
            // Registering returns the current sticky ACTION_BATTERY_CHANGED intent, so the state
            // is seeded right away instead of waiting for the next broadcast.
            Intent batteryChangedIntent = context.registerReceiver(batteryStateReceiver, filter);
            getBatteryStatusFromIntent(batteryChangedIntent);
            setPowerState();
        }
    }

    /**
     * Stop the component.
     * This routine performs internal clean up to allow the
     * service to stop.
     */
    public void stop() {
        Log.t(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_SERVICE_STOPPING, this.getClass().getName());
        synchronized (lock) {
            Context context = SharedApplication.getSharedApplicationContext();
            // Must follow a matching start(). The receiver is registered only there.
            context.unregisterReceiver(batteryStateReceiver);
        }
    }

    /**
     * This routine updates internal charging and battery status
     * based on the data from a broadcast intent.
     * @param batteryChangedIntent intent from notification from the system
     */
    void getBatteryStatusFromIntent(Intent batteryChangedIntent) {
        // Is device plugged into power outlet or USB?
        int statusInt = batteryChangedIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // Plugged is taken from the charging status, not the plug type. A charger that is attached
        // but reported as not charging counts as unplugged here.
        isPlugged = ((statusInt == BatteryManager.BATTERY_STATUS_CHARGING) ||
                     (statusInt == BatteryManager.BATTERY_STATUS_FULL));
        Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_POWER_IS_PLUGGED, isPlugged);

        int pluggedInt = batteryChangedIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        // Device is connected to USB?
        usbCharge = (pluggedInt == BatteryManager.BATTERY_PLUGGED_USB);
        // Device is connected to power outlet?
        acCharge = (pluggedInt == BatteryManager.BATTERY_PLUGGED_AC);
        Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_POWER_USB_CHARGE, usbCharge);
        Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_POWER_AC_CHARGE, acCharge);

        // Get the battery level
        int level = batteryChangedIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryChangedIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // Test the battery status
        int batteryPct = (level * 100 / scale);

        // Only test for low battery if we haven't set powerState yet.
        if(powerState == null) {
            // The percentage is compared only while powerState is still null. After the first
            // state is set, batteryLow changes only on ACTION_BATTERY_LOW and ACTION_BATTERY_OKAY,
            // so later ACTION_BATTERY_CHANGED level changes are ignored. The comparison is strict:
            // with a threshold of 15, exactly 15% is not low.
            batteryLow = batteryPct < batteryLowLevel;
        }

        Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_POWER_BATTERY_LEVEL, batteryPct);
    }

    //----------------------------------------------------------------------------------------------
    // Returns the percentage of battery left.
    //----------------------------------------------------------------------------------------------
    int getCurrentBatteryPct() {
        Intent batteryChangedIntent = null;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);

        Context context = SharedApplication.getSharedApplicationContext();

        // Get the sticky broadcast data
        batteryChangedIntent = context.registerReceiver(null, filter);

        int batteryPct = -1;
        if (null != batteryChangedIntent) {
            // Get the battery level
            int level = batteryChangedIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = batteryChangedIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            // Test the battery status
            batteryPct = (level * 100 / scale);
        }
        return batteryPct;
    }

    /**
     * Calculates the power state based on the battery events
     * received and notifies any power state listeners
     */
    void setPowerState() {
        PowerState ps;
        if (isPlugged) {
            if(batteryLow) {
                ps = PowerState.POWERSTATE_CONNECTED_LOW;
            } else {
                ps = PowerState.POWERSTATE_CONNECTED_OK;
            }
        } else {
            if(batteryLow) {
                ps = PowerState.POWERSTATE_DISCONNECTED_LOW;
            } else {
                ps = PowerState.POWERSTATE_DISCONNECTED_OK;
            }
        }
        // equals(null) is false, so the first computed state always sets powerState and notifies
        // listeners.
        if(ps.equals(powerState)) {
            Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_POWER_STATE, EnumUtil.toString(powerState));
        } else {
            powerState = ps;
            notifyListeners();
            Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_POWER_NEW_STATE, EnumUtil.toString(powerState));
        }
    }
}
