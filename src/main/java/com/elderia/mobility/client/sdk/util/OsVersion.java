package com.elderia.mobility.client.sdk.util;

import android.os.Build;

/**
 * Provides some simple checks utilities for determining the OS we are running under.
 */
public class OsVersion {

    /**
     * Checks if an android version is on Tiramisu or above.
     *
     * @return true if Tiramisu or above
     */
    public static boolean isOnTiramisuOrAbove() {
        // TIRAMISU is API level 33.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }
}
