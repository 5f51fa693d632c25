package com.elderia.locality.svc.coll;

import android.os.Build;

import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.logging.Log;

/**
 * Utility for telling if signal strength collection is blacklisted for the current phone model.
 */
final class SignalStrengthsBlacklist {

    /**
     * The disabled phones.
     */
    private static final String[] BLACKLISTED_MODELS =
            new String[] { "SCH-I905", "GT-I9300", "SAMSUNG-SGH-I777", "SAMSUNG-SGH-I927" };

    /**
     * Prevent instantiation.
     */
    private SignalStrengthsBlacklist() {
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
            // Logged only on a match, at info level. The list is scanned again on every call.
            Log.i(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_SIGNAL_STRENGTH_DEVICE_BLACKLISTED);
        }

        return disabled;
    }
}
