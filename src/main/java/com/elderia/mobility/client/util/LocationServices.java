package com.elderia.mobility.client.util;

import android.content.Context;
import android.location.LocationManager;

import androidx.core.location.LocationManagerCompat;

import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.logging.Log;

/**
 * Common utilities used for managing device location services
 */
public class LocationServices {

    /**
     *  This function will return true if location services are enabled on the device.
     *  It returns false if they are off, or if access is denied.
     *
     * @param context the context to be used
     * @return true if location is on
     */
    public static boolean isLocationEnabled(Context context) {
        try {
            // getSystemService may return null, which counts as location disabled.
            LocationManager locationManager = context.getSystemService(LocationManager.class);
            return locationManager != null && LocationManagerCompat.isLocationEnabled(locationManager);
        } catch (SecurityException e) {
            Log.d(EventCategories.EV_SRC_NOMAD_UTILITIES, Messages.EV_MES_LOCATION_DISABLED_SECURITY);
            return false;
        }
    }
}
