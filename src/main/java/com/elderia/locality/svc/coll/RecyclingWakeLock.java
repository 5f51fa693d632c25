/*
 * Holds a PowerManager wake lock and periodically releases and re-acquires it while it is held.
 * acquire takes the main lock and starts a timer that fires every 30 minutes. Each tick briefly
 * holds a second "recycler" lock of the same level, so the release and re-acquire gap stays
 * covered. release stops the timer before letting go of the main lock, and one monitor object
 * serializes the ticks against acquire and release.
 */
package com.elderia.locality.svc.coll;

import android.content.Context;
import android.os.PowerManager;

import com.elderia.locality.util.NMTimer;
import com.elderia.mobility.client.SharedApplication;
import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.logging.Log;

import java.util.concurrent.TimeUnit;

public class RecyclingWakeLock {
    private final Object lock = new Object();

    /**
     * 30 * 60 = 1800 seconds, used as both the first delay and the repeat period.
     */
    private static final long RECYCLE_PERIOD_SECONDS = 30 * 60;

    private final PowerManager.WakeLock wakeLock;
    private final PowerManager.WakeLock recycler;
    private final NMTimer recycleTimer;
    private final String tag;

    private final Runnable recycleRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_RECYCLING_WAKE_LOCK);
            synchronized (lock) {
                // Order matters: the recycler is taken first and dropped last, so at every moment
                // at least one of the two locks is held.
                recycler.acquire();
                wakeLock.release();
                wakeLock.acquire();
                recycler.release();
            }
        };
    };

    /**
     * @param levelAndFlags PowerManager wake lock flags
     * @param tag tag for the wake lock
     */
    public RecyclingWakeLock(int levelAndFlags, String tag) {
        Context sharedApplicationContext = SharedApplication.getSharedApplicationContext();
        this.tag = tag;
        // For a tag "X" the timer and the second lock are named "XRecycler".
        String recyclerTag = tag + "Recycler";
        recycleTimer = new NMTimer(recyclerTag);

        PowerManager pm = (PowerManager) sharedApplicationContext.getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(levelAndFlags, tag);
        recycler = pm.newWakeLock(levelAndFlags, recyclerTag);
    }

    void acquire() {
        Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_ACQUIRING_WAKE_LOCK);
        synchronized (lock) {
            wakeLock.acquire();
        }
        // With an initial delay equal to the period, the first recycle happens 1800 seconds after
        // acquire.
        recycleTimer.start(recycleRunnable, RECYCLE_PERIOD_SECONDS, RECYCLE_PERIOD_SECONDS, TimeUnit.SECONDS);
    }

    public void release() {
        Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_RELEASING_WAKE_LOCK);
        // The timer is stopped before the final release so that recycling ends ahead of it.
        recycleTimer.stop(5, TimeUnit.SECONDS);
        synchronized (lock) {
            wakeLock.release();
        }
    }
}
