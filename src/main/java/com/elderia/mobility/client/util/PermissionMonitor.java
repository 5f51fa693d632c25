/*
 * Polls the granted state of permissions that listeners subscribe to, and calls each listener
 * whose permissions changed since the previous poll. A single lazily created instance, available
 * only on API 23 and above, runs the poll on a single-thread scheduler every minute, then every
 * ten minutes once no watched permission is denied. subscribe, unsubscribe and each poll lock the
 * same instance monitor, so the maps are not read and changed at once.
 */
package com.elderia.mobility.client.util;

import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.elderia.mobility.client.SharedApplication;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class PermissionMonitor {
    public interface ChangeListener {
        void onPermissionChange();
    }

    private static PermissionMonitor instance = null;
    private static final Object instanceLock = new Object();

    private static final int UPDATE_PERIOD_WITHOUT_PERMISSIONS_MIN = 1;
	private static final int UPDATE_PERIOD_WITH_PERMISSIONS_MIN = 10;

    private Map<ChangeListener, String[]> mSubscriberMap;
    private Map<String, Integer> mPermissionState;

    private ScheduledExecutorService mExecutorService;
    private int mPeriod;

    private PermissionMonitor() {
        mSubscriberMap = new HashMap<>();
        mPermissionState = new HashMap<>();

        start();
    }

    /**
     * Returns null below API 23, which makes subscribe and unsubscribe do nothing there.
     */
    public static PermissionMonitor getInstance() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new PermissionMonitor();
                }

                return instance;
            }
        }
        else {
            return null;
        }
    }

    private void start(int period) {
        mPeriod = period;
        mExecutorService = Executors.newSingleThreadScheduledExecutor();
        // The first poll runs one full period after start, not immediately.
        mExecutorService.scheduleAtFixedRate(new PeriodicUpdate(), period, period, TimeUnit.MINUTES);
    }

    public void start() {
        start(UPDATE_PERIOD_WITHOUT_PERMISSIONS_MIN);
    }

    public void stop() {
        if (mExecutorService != null) {
            mExecutorService.shutdown();
        }
    }

    /**
     * Records each permission's current status as the baseline, so the next poll reports only
     * changes made after subscribing. Subscribing the same listener again replaces its permission
     * list.
     */
    public static void subscribe(ChangeListener listener, String... permission) {
        PermissionMonitor instance = getInstance();

        if (instance != null) {
            synchronized (instance) {
                instance.mSubscriberMap.put(listener, permission);

                for (String per : permission) {
                    int status = ContextCompat.checkSelfPermission(SharedApplication.getSharedApplicationContext(), per);
                    instance.mPermissionState.put(per, status);
                }
            }
        }
    }

    public static void unsubscribe(ChangeListener listener) {
        PermissionMonitor instance = getInstance();

        if (instance != null) {
            synchronized (instance) {
                instance.mSubscriberMap.remove(listener);
            }
        }
    }

    private synchronized void updateState() {
        Map<String, Integer> newStatus = new HashMap<>();
        boolean hasDeniedPermission = false;

        for (ChangeListener listener : mSubscriberMap.keySet()) {
            String[] permissions = mSubscriberMap.get(listener);
            boolean sent = false;

            for (String per : permissions) {
                int status = ContextCompat.checkSelfPermission(SharedApplication.getSharedApplicationContext(), per);

                if (status != PackageManager.PERMISSION_GRANTED) {
                    hasDeniedPermission = true;
                }

                // At most one callback per listener per poll, made on the scheduler thread while
                // the monitor is held; the loop still records every permission's status for the
                // next comparison.
                if (mPermissionState.get(per) != status && !sent) {
                    sent = true;
                    listener.onPermissionChange();
                }

                newStatus.put(per, status);
            }
        }

        // Replacing the map drops states of permissions that no remaining listener watches.
        mPermissionState = newStatus;

        // Switches to the slower period once; the mPeriod check keeps this from repeating, and
        // nothing here switches back. With no subscribers nothing is denied, so the switch happens
        // then too.
        if (hasDeniedPermission == false && mPeriod == UPDATE_PERIOD_WITHOUT_PERMISSIONS_MIN) {
            stop();
            start(UPDATE_PERIOD_WITH_PERMISSIONS_MIN);
        }
    }

    private class PeriodicUpdate implements Runnable {
        @Override
        public void run() {
            updateState();
        }
    }
}
