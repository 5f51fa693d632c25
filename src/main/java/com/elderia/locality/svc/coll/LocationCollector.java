/*
 * Collects device location while started. onStart builds a GpsController whose callbacks go to an
 * inner LocationListener, and that listener feeds updateLocation, updateLocationCurrent and the
 * not-trying flag, each writing a DataFieldsLoc record through writeToCdm. mLastLocationTime keeps
 * the time of the last accepted fix, and getLocationDetails reads it together with the pushed
 * setting and granted permissions. onStop tears down the controller, timer and config listener and
 * nulls them, so a later onStart begins fresh.
 */
package com.elderia.locality.svc.coll;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;

import androidx.core.content.ContextCompat;

import com.elderia.locality.coredata.CdmWriter;
import com.elderia.locality.coredata.datatypes.DataFieldsLoc;
import com.elderia.locality.util.LocationUtil;
import com.elderia.mobility.client.SharedApplication;
import com.elderia.mobility.client.configuration.ConfigSettings;
import com.elderia.mobility.client.configuration.PushedSetting;

import java.util.Timer;
import java.util.concurrent.ExecutorService;

public class LocationCollector extends AbstractCollector {

    private static final String LOCATION_COLLECTOR_NAME = "LocationCollector";

    /**
     * Marker for "no fix yet", which LocationDetails turns into a null last-update date.
     */
    private static final long LOCATION_NOT_YET_RECEIVED = -1;

    private GpsController mGpsController;

    /**
     * While non-null, a fix is written only if this value is within the pushed HDOP tolerance, and
     * onStart resets it to null.
     */
    private Float mHdop;

    private long mLastLocationTime;

    private ConfigSettings.ChangeListener mChangeListener;

    private Timer staleLocationTimer;

    private Looper mLooper;

    LocationCollector(CdmWriter writer, Looper looper, ExecutorService executor) {
        super(writer, executor);
        mLooper = looper;
    }

    @Override
    protected void onStart() {
        // With no provider, no controller is created, so onStop has nothing to stop.
        if (!LocationUtil.isLocationProviderAvailable()) {
            return;
        }
        // Reset before the controller starts, so a fix time from an earlier run is not reported.
        mLastLocationTime = LOCATION_NOT_YET_RECEIVED;
        mHdop = null;
        mGpsController = new GpsController(new LocationListener(), mLooper, executor);
        mGpsController.start();
    }

    @Override
    protected void onStop() {
        if (mGpsController != null) {
            mGpsController.stop();
            mGpsController = null;
        }
        if (staleLocationTimer != null) {
            staleLocationTimer.cancel();
            staleLocationTimer = null;
        }
        if (mChangeListener != null) {
            mChangeListener.unregister();
            mChangeListener = null;
        }
    }

    /**
     * Update the location stored on the record with the given location.
     */
    private void updateLocation(Location location) {
        if (mHdop != null) {
            // With HDOP 3.0 and tolerance 2.5, the test 3.0 <= 2.5 fails and the fix is dropped,
            // with nothing written and mLastLocationTime unchanged. Because the test is a negated
            // <=, a NaN HDOP is dropped as well.
            if (!(mHdop <= PushedSetting.getLocationToleranceHdop())) {
                return;
            }
        }
        // This is the fix's UTC wall-clock time, used for the user-facing date, whereas the stored
        // update time below is elapsed time since boot.
        mLastLocationTime = location.getTime();

        writeToCdm(new DataFieldsLoc()
            .setLatitude(location.getLatitude())
            .setLongitude(location.getLongitude())
            .setAccuracyInMeters(location.getAccuracy())
            .setLocationUpdateTime(SystemClock.elapsedRealtime())
            .setCurrent(true)
            );
    }

    /**
     * Update location current field.
     */
    private void updateLocationCurrent(boolean current) {
        // Writes a record that sets only the current flag.
        writeToCdm(new DataFieldsLoc().setCurrent(current));
    }

    /**
     * Get the location status.
     * <p>
     * The location details include a status and last update date.
     */
    public LocationDetails getLocationDetails() {
        final Context context = SharedApplication.getSharedApplicationContext();
        // Checked before permissions, so disabled collection reports DISABLED whatever has been
        // granted.
        if (!PushedSetting.isLocationCollectionEnabled()) {
            return new LocationDetails(LocationDetails.Status.DISABLED);
        }
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            // Background location is a separate permission only from Android Q on, so on older
            // versions fine permission alone yields ENABLED.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                    || ContextCompat.checkSelfPermission(context,
                            Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {
                return new LocationDetails(LocationDetails.Status.ENABLED,
                        mLastLocationTime);
            } else {
                return new LocationDetails(LocationDetails.Status.ENABLED_WHEN_IN_FOREGROUND,
                        mLastLocationTime);
            }
        } else {
            // Only fine permission is checked, so holding just coarse permission also reports
            // NOT_ALLOWED.
            return new LocationDetails(LocationDetails.Status.NOT_ALLOWED);
        }
    }

    /**
     * Clear the location stored on the record.
     */
    void nulllOutLocation() {
        // Marks the location as not current and nulls every stored coordinate, accuracy and
        // update-time field.
        writeToCdm(new DataFieldsLoc()
                .setCurrent(false)
                .setLatitude(null)
                .setLongitude(null)
                .setAccuracyInMeters(null)
                .setLocationUpdateTime(null));
    }

    /**
     * Inner (non-static) class, so its callbacks write through the enclosing collector.
     */
    class LocationListener {

        void onLocationAvailable(boolean isAvailable) {
            updateLocationCurrent(isAvailable);
        }

        void onLocationChanged(Location location) {
            updateLocation(location);
        }

        void setNotTryingToCollectLocation(boolean isNotTrying) {
            DataFieldsLoc datum = new DataFieldsLoc().setNotTryingToCollectLocation(isNotTrying);
            writeToCdm(datum);
            // Stopping collection also clears the stored location, while resuming leaves the
            // fields empty until the next accepted fix.
            if (isNotTrying) {
                nulllOutLocation();
            }
        }
    }

    @Override
    protected String getCollectorName() {
        return LOCATION_COLLECTOR_NAME;
    }
}
