package com.elderia.mobility.client.util;

import android.os.Build;

/**
 * Common utilities used to handle OS/API version specific checks 
 */
public class OsVersion {
    /**
     * Assist the client in determining if running on OS 13 (or higher)
     *
     * @return true if running on OS 13 (or higher) -- false otherwise (means running on lower OS)
     */
    public static boolean isOnTiramisuOrAbove() { return(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU); }

    /**
     * Assist the client in determining if running on OS 13.
     * (Does not include potential future OS versions)
     *
     * @return true if running on OS 13 -- false otherwise (=> running on other OS version)
     */
    public static boolean isOnTiramisu() {return(Build.VERSION.SDK_INT == Build.VERSION_CODES.TIRAMISU && !isOnUOrAbove()); }

    /**
     * Assist the client in determining if running on OS 14 (or higher)
     *
     * @return true if running on OS 14 (or higher) -- false otherwise (means running OS 13 or lower)
     */
    public static boolean isOnUOrAbove() {return(Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE); }
}
