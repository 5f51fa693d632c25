/*
 * Reports whether the device offers a GPS location provider, using the shared application context,
 * and logs which location permissions are denied. The availability check falls back to
 * logMissingLocationPermissions when the provider query throws SecurityException, but that method
 * can also be called on its own.
 */
package com.elderia.locality.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.elderia.mobility.client.SharedApplication;
import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.logging.Log;

public class LocationUtil {

    /**
     * Checks whether the GPS location provider is available.
     * @return true if the GPS provider exists.
     */
    public static boolean isLocationProviderAvailable() {
        LocationManager lm =
                (LocationManager) SharedApplication.getSharedApplicationContext().getSystemService(Context.LOCATION_SERVICE);

        // With no location service to ask, GPS is treated as unavailable.
        if (lm == null) {
            return false;
        }

        try {
            // The API level picks the LocationManager query: getProvider below Android S,
            // getProviderProperties from S on; both give null when no GPS provider exists.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                return lm.getProvider(LocationManager.GPS_PROVIDER) != null;
            } else {
                return lm.getProviderProperties(LocationManager.GPS_PROVIDER) != null;
            }
        } catch (SecurityException e) {
            // If we're missing the proper location permissions, report it and move on
            logMissingLocationPermissions();
            // A permission failure is reported as "not available" instead of propagating.
            return false;
        }
    }

    /**
     * Checks and logs the missing location permissions.
     */
    public static void logMissingLocationPermissions() {
        Context context = SharedApplication.getSharedApplicationContext();
        // The info line is always written; a debug line follows for each denied permission, so
        // with coarse granted and fine denied there is one info and one fine-location debug line.
        Log.i(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_MISSING_PERMISSION_FOR_LOCATION);
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_MISSING_PERMISSION_COARSE_LOCATION);
        }
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_MISSING_PERMISSION_FINE_LOCATION);
        }
        // Background location is a separate permission only from Android Q, so it is checked only
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY,
                        Messages.EV_DIAGNOSTIC_MISSING_PERMISSION_BACKGROUND_LOCATION);
            }
        }
    }
}
