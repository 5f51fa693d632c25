/*
 * Receives fixes from the LocationManager and passes each one through a chain of filters in
 * onLocationChanged, then a provider comparison in reportLocationChange. Fixes that pass go to the
 * collector listener given in the constructor. start builds a location manager and a single-thread
 * scheduler, and stop tears both down and tells the listener that collecting has stopped. Every
 * reported fix reschedules a stale timer. Its first expiry retries, using zero-interval requests
 * on API 30+ or a full restart below that. A second expiry reports the location as unavailable and
 * restarts. Provider registration is always posted to the main looper, and the methods that
 * replace the manager or executor synchronize on the instance.
 */
package com.elderia.locality.svc.coll;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.elderia.locality.util.LocationUtil;
import com.elderia.mobility.client.SharedApplication;
import com.elderia.mobility.client.configuration.PushedSetting;
import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.logging.Log;

import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Listens for GPS fixes, and network fixes too when Wi-Fi location is enabled. It filters each fix
 * and passes accepted ones to the collector's listener. A stale timer first retries and then
 * reports the location as unavailable.
 */
public class GpsController implements LocationListener {

    /**
     * Passed as the component name in the start, stop and trace log messages.
     */
    private static final String NAME = "GpsProvider";

    /**
     * Looper on which the one-shot retry requests of restartAfterStale deliver. Periodic requests
     * are made from a main-looper post and deliver on the main thread.
     */
    private final Looper mLooper;

    /**
     * Receives reported fixes, the unavailable signal and the collecting on/off state.
     */
    private final LocationCollector.LocationListener mLocationListener;

    /**
     * Used to look up the location service on each startLocationUpdates.
     */
    private final Context mContext = SharedApplication.getSharedApplicationContext();

    /**
     * Null before start and after stop. connectLocationProviders and the posted registration both
     * check for null and skip their work in that window.
     */
    private LocationManager mLocationManager;

    /**
     * The last fix that was kept. It is set by the first fix after start and by each reported fix,
     * never by a dropped one, and only start clears it.
     */
    private Location mLastLocation;

    /**
     * True only between connectFrequentLocationProviders and the next connectLocationProviders
     * call. It is read without the lock.
     */
    boolean mFrequentLocationUpdatesInEffect;

    /**
     * Replaced on each startLocationUpdates and shut down by stopLocationUpdates, so it lives for
     * one start-stop cycle.
     */
    private ScheduledExecutorService mStaleLocationExecutor;

    /**
     * At most one stale task is pending, because each schedule cancels the previous future first.
     */
    private ScheduledFuture<?> mStaleLocationFuture;

    private boolean mIsStaleLocation;

    /**
     * Does not register with any provider. start must be called before fixes arrive.
     */
    GpsController(LocationCollector.LocationListener locationListener, Looper looper,
            ExecutorService executor) {
        mLooper = looper;
        mLocationListener = locationListener;
    }

    private long getStaleDataPeriodMs() {
        // The stale period is twice the configured minimum update time plus 1 ms. For example, a
        // min time of 30000 ms gives 60001 ms, and a min time of 0 still gives 1 ms.
        return (PushedSetting.getGpsMinTime() * 2L) + 1L;
    }

    /**
     * Replaces any pending stale task. Nothing is scheduled while the executor is null, as it is
     * after stopLocationUpdates.
     */
    private synchronized void scheduleStaleDataTask() {
        // Cancelling first means a reschedule, such as the one after each reported fix, never
        // leaves two timers running.
        cancelStaleLocationTask();
        if (mStaleLocationExecutor != null && !mStaleLocationExecutor.isTerminated()) {
            // The task runs on the executor's single thread, not on the main looper or mLooper.
            mStaleLocationFuture = mStaleLocationExecutor.schedule(this::processStaleLocation,
                    getStaleDataPeriodMs(), TimeUnit.MILLISECONDS);
        }
    }

    private void cancelStaleLocationTask() {
        if (mStaleLocationFuture != null) {
            // Passing true interrupts the stale task if it is already running.
            mStaleLocationFuture.cancel(true);
        }
        mStaleLocationFuture = null;
    }

    /**
     * Called after every reported fix. It restarts the stale countdown and, when frequent mode is
     * on, goes back to the configured time and distance.
     */
    private void resetStaleDataTask() {
        // Because of this call, the stale period is measured from the last reported fix rather
        // than from start.
        scheduleStaleDataTask();
        // when frequent location updates are in effect, restore the normal provider configuration
        // after the first location after calling a new provider(s)
        if (mFrequentLocationUpdatesInEffect) {
            // Clears mFrequentLocationUpdatesInEffect and re-registers with the values from
            // PushedSetting.
            connectLocationProviders();
        }
        Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_GPS_STALE_LOCATION_RESET);
    }

    /**
     * Runs on the stale executor thread. The first expiry with no reported fix sets
     * mIsStaleLocation and retries. An expiry while the flag is still set marks the location as
     * not current. Only a reported fix or startLocationUpdates clears the flag.
     */
    private void processStaleLocation() {
        Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_PROCESSING_STALE_LOCATION);
        // Reaching the true branch means a full stale period has passed since the first expiry
        // with no reported fix.
        if (mIsStaleLocation) {
            //second location not available - reset current and force new location
            mLocationListener.onLocationAvailable(false);
            Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_GPS_STALE_LOCATION_2ND);
            // The listener is told first, then the providers are rebuilt. startLocationUpdates
            // inside restartAfterStale clears the flag, so the cycle begins again with a
            // first-expiry retry.
            restartAfterStale();
        } else {
            // first time stale - retry with high frequency location updates on API 30+
            mIsStaleLocation = true;
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                //if <= API 29, just stop and restart location updates
                restartAfterStale();
                // keep the flag set so that the next expiry reports the location as unavailable
                mIsStaleLocation = true;
            } else {
                // Frequent mode stays on until the next reported fix, when resetStaleDataTask
                // restores the configured values.
                connectFrequentLocationProviders();
                // Starts the second countdown. If no fix is reported before it ends, the next run
                // takes the branch above.
                scheduleStaleDataTask();
            }
            Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_GPS_STALE_LOCATION_1ST);
        }
    }

    /**
     * Tears down the location manager and executor and builds them again, then adds one-shot
     * requests on top of the periodic ones. mLastLocation is kept, so the next fix goes through
     * the normal filters instead of being dropped as a first fix.
     */
    private void restartAfterStale() {
        // These private calls, unlike stop and start, leave the listener's collecting flag as it
        // was.
        stopLocationUpdates();
        startLocationUpdates();
        // The one-shot requests are made directly on the calling thread, not posted, and deliver
        // on mLooper. A missing permission is only logged.
        try {
            //Restart GPS
            mLocationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, this, mLooper);
            // If using the fused location provider also request a single network update. This
            // makes a better effort for finding a new location before flagging the user location
            // as not available by invoking the LocationListener#onLocationAvailable method
            if (useFusedLocationProvider()) {
                mLocationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER,
                        this, mLooper);
            }
        } catch (SecurityException e) {
            LocationUtil.logMissingLocationPermissions();
        }
    }

    private boolean useFusedLocationProvider() {
        // network updates are requested as well when Wi-Fi location is enabled
        return PushedSetting.getEnableWifiLocation();
    }

    public void start() {
        Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_SERVICE_STARTING, NAME);
        // Clearing this makes onLocationChanged drop the first fix after start, because it may be
        // a cached one.
        mLastLocation = null;
        startLocationUpdates();
        // Tells the listener collecting is active once registration has been posted, even though
        // the post may not have run yet.
        mLocationListener.setNotTryingToCollectLocation(false);
    }

    private synchronized void startLocationUpdates() {
        // A new executor is needed each time because stopLocationUpdates shuts down and nulls the
        // previous one.
        mStaleLocationExecutor = Executors.newSingleThreadScheduledExecutor();
        // The countdown starts before any provider is registered, so a start that never yields a
        // reported fix still reaches processStaleLocation.
        scheduleStaleDataTask();
        mIsStaleLocation = false;

        // Must be assigned before connectLocationProviders, which does nothing while the manager
        // is null.
        mLocationManager = (LocationManager)mContext.getSystemService(Context.LOCATION_SERVICE);
        connectLocationProviders();
    }

    public synchronized void stop() {
        Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_SERVICE_STOPPED, NAME);
        // Updates are removed and the timer cancelled before the listener hears that collecting
        // has stopped.
        stopLocationUpdates();
        mLocationListener.setNotTryingToCollectLocation(true);
    }

    private synchronized void stopLocationUpdates() {
        // removeUpdates runs here directly. A registration post still queued on the main looper
        // then finds the manager null and returns without registering.
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(this);
            mLocationManager = null;
        }
        cancelStaleLocationTask();

        if (mStaleLocationExecutor != null) {
            // After shutdown the executor accepts no new tasks, and nulling the field makes
            // scheduleStaleDataTask skip scheduling.
            mStaleLocationExecutor.shutdown();
            mStaleLocationExecutor = null;
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        if (location == null) {
            return;
        }

        Log.t(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_METHOD_LOG_MESSAGE_KEY,
            NAME, "onLocationChanged", location);
        // The checks run in order and the first one that matches drops the fix. Only a fix that
        // passes all of them reaches reportLocationChange.
        if (mLastLocation == null) {
            // This is the first location received after calling requestLocationUpdates.
            // Ignore this update which could potentially be a cached location and
            // save this location to be compared in subsequent calls. Since this location will
            // be fairly recent, doReportLocationChange is not called to avoid starting the
            // stale location task.
            Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY,
                    Messages.EV_DIAGNOSTIC_LOCATION_INGNORING_FIRST_LOCATION_AFTER_RESTART);
            mLastLocation = location;
        } else if (mLastLocation.getTime() == location.getTime()) {
            // Equal getTime values count as the same fix, even when they come from different
            // providers.
            Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_LOCATION_INGNORING_DUPLICATE_LOCATION);
        } else if (!location.hasAccuracy()) {
            Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_LOCATION_IGNORING_NO_ACCURACY);
        } else if (location.getAccuracy() > PushedSetting.getLocationToleranceMeters()) {
            // Accuracy is an error radius in meters. For example, a fix with an 80 m radius is
            // dropped against a tolerance of 50.
            Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_LOCATION_IGNORING_INACCURATE);
        } else if (location.getAccuracy() < 0) {
            // A negative radius passes the tolerance check above, so it is caught here.
            Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_LOCATION_IGNORING_INVALID);
        } else if (location.getLatitude() == 0 && location.getLongitude() == 0) {
            // A position of exactly 0,0 is dropped even though it lies within range.
            Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_LOCATION_IGNORING_NULL_ISLAND);
        } else if (location.getTime() == 0) {
            Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_LOCATION_IGNORING_TIME_ZERO);
        } else if (Math.abs(new Date().getTime() - location.getTime()) > getStaleDataPeriodMs()) {
            // The absolute value also drops timestamps ahead of the device clock. With a 30000 ms
            // min time the limit is 60001 ms, so a fix 70 s old or 70 s in the future is rejected.
            Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_LOCATION_IGNORING_CACHED);
        } else if (Math.abs(location.getLongitude()) > 180) {
            Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY,
                    Messages.EV_DIAGNOSTIC_LOCATION_IGNORING_INVALID_LONGITUDE, location.getLongitude());
        } else if (Math.abs(location.getLatitude()) > 90) {
            Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY,
                    Messages.EV_DIAGNOSTIC_LOCATION_IGNORING_INVALID_LATITUDE, location.getLatitude());
        } else {
            // Of all the branches, only this one and the first-fix branch change mLastLocation,
            // and only this one touches the listener or the stale timer.
            reportLocationChange(location);
        }
    }

    /**
     * A fix from the same provider as the last accepted one is always reported. A fix from another
     * provider is reported if it is newer and more accurate, if it is newer and the last fix is
     * stale, or if it is older but more accurate and not itself stale.
     */
    private synchronized void reportLocationChange(Location loc) {
        // determine if this update should be reported
        if (mLastLocation == null) {
            doReportLocationChange(loc);
        } else if (loc.getProvider().equals(mLastLocation.getProvider())) {
            doReportLocationChange(loc);
        } else if (isLocNewer(loc, mLastLocation) && isLocMoreAccurate(loc, mLastLocation)) {
            doReportLocationChange(loc);
        } else if (isLocNewer(loc, mLastLocation) && !isLocMoreAccurate(loc, mLastLocation)
                && isStale(mLastLocation)) {
            // For example, if the last GPS fix had a 20 m radius, a newer network fix at 15 m is
            // reported above. At 40 m it is reported here only when the GPS fix is older than the
            // stale period.
            doReportLocationChange(loc);
        } else if (!isLocNewer(loc, mLastLocation) && isLocMoreAccurate(loc, mLastLocation)
                && !isStale(loc)) {
            // The older fix becomes mLastLocation, so the next newer check compares against this
            // older time.
            doReportLocationChange(loc);
        } else {
            // suppress this LocationChange event
            Log.t(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_ON_LOCATION_CHANGED_NOT_REPORTED);
        }
    }

    private boolean isLocMoreAccurate(Location location1, Location location2) {
        // A smaller accuracy value is a smaller error radius, so it means a more accurate fix.
        return (location1.getAccuracy() < location2.getAccuracy());
    }

    private boolean isLocNewer(Location location1, Location location2) {
        // Strictly greater, so equal times count as not newer.
        return (location1.getTime() > location2.getTime());
    }

    private boolean isStale(Location location) {
        // There is no absolute value here, so a timestamp in the future never counts as stale.
        return (new Date().getTime() - location.getTime() > getStaleDataPeriodMs());
    }

    /**
     * mLastLocation is updated before the callback so that the next comparison uses this fix.
     */
    private void doReportLocationChange(Location location) {
        Log.t(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_ON_LOCATION_CHANGED_REPORTED);
        mLastLocation = location;
        // Runs on whichever thread delivered the fix, while holding this object's lock taken by
        // reportLocationChange.
        mLocationListener.onLocationChanged(location);
        resetStaleDataTask();
        // Clearing the flag after rescheduling makes the next expiry a first expiry again.
        mIsStaleLocation = false;
    }

    private void connectLocationProviders() {
        // The settings are read on every call, so a changed min time or distance takes effect at
        // the next re-registration.
        long minTime = PushedSetting.getGpsMinTime();
        float minDistance = PushedSetting.getGpsMinDistance();
        // Cleared before the registration is posted, so resetStaleDataTask stops re-registering
        // after one fix even if the post has not run yet.
        mFrequentLocationUpdatesInEffect = false;
        connectLocationProviders(minTime, minDistance);
    }

    private void connectFrequentLocationProviders() {
        mFrequentLocationUpdatesInEffect = true;
        // A zero time and distance ask the provider for updates as fast as it can deliver them.
        connectLocationProviders(0, 0);
    }

    /**
     * Registration is posted to the main looper and runs later, outside this lock. The lambda
     * reads mLocationManager at the time it runs.
     */
    private synchronized void connectLocationProviders(long minTime, float minDistance) {
        // The log shows minTime in whole seconds, truncated. For example, 1500 ms logs as 1.
        Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_GPS_SWITCHING_ACTIVE,
                TimeUnit.SECONDS.convert(minTime, TimeUnit.MILLISECONDS), minDistance);

        // With no manager, before start or after stop, nothing is posted.
        if (mLocationManager != null) {
            // Re-register on the main looper. Call removeUpdates to ensure our listener is removed.
            Handler handler =
                    new Handler(SharedApplication.getSharedApplicationContext().getMainLooper());
            // Runs on the main thread, so requestLocationUpdates without a Looper argument
            // delivers there.
            handler.post(() -> {
                // Taking the lock means a stop on another thread either finishes first, leaving
                // the manager null, or waits until registration ends.
                synchronized (this) {
                    if (mLocationManager == null) {
                        return;
                    }
                    // Removing first stops the network provider from delivering once Wi-Fi
                    // location has been turned off.
                    mLocationManager.removeUpdates(this);
                    try {
                        // Register for Network and GPS provider updates.
                        mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                                minTime, minDistance, this);
                        // Read when the post runs, so the Wi-Fi setting in force at that moment
                        // decides whether network updates are added.
                        if (useFusedLocationProvider()) {
                            // If using the fused location provider also request updates
                            // from the network location provider for cell and wifi locations
                            mLocationManager.requestLocationUpdates(
                                    LocationManager.NETWORK_PROVIDER, minTime, minDistance, this);
                        }
                    } catch (SecurityException e) {
                        // The user may have revoked the location permission.
                        LocationUtil.logMissingLocationPermissions();
                    }
                }
            });
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        // Ignore
    }

    @Override
    public void onProviderEnabled(String provider) {
        Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_GPS_LOCATION_PROVIDER_ENABLED, provider);
        // Re-registering here uses the configured values and ends frequent mode.
        connectLocationProviders();
    }

    @Override
    public void onProviderDisabled(String provider) {
        // Nothing re-registers here. Only the stale timer notices that fixes have stopped.
        Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_GPS_LOCATION_PROVIDER_DISABLED, provider);
    }
}
