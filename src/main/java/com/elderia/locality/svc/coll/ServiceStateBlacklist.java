package com.elderia.locality.svc.coll;

import android.os.Build;

import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.logging.Log;

/**
 * Utility for telling if callback methods on PhoneStateListener are blacklisted for this device.
 */
final class ServiceStateBlacklist {

    /**
     * The disabled phones.
     */
    private static final String[] BLACKLISTED_MODELS = new String[] { "SCH-I535" };

    /**
     * Prevent instantiation.
     */
    private ServiceStateBlacklist() {
    }

    /**
     * Checks if the device's model is in the blacklist.
     * 
     * @return true if blacklisted; false otherwise.
     */
    static boolean isBlacklisted() {
        boolean disabled = false;

        for (String model : BLACKLISTED_MODELS) {
            // Case-insensitive match against Build.MODEL. Calling it on the constant means a null
            // model gives false instead of throwing.
            if (model.equalsIgnoreCase(Build.MODEL)) {
                disabled = true;
                break;
            }
        }

        if (disabled) {
            // Logged only on a match. The check runs again on every call and the result is not
            // cached.
            Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_BLACKLISTED_CALLBACKS);
        }

        return disabled;
    }
}
