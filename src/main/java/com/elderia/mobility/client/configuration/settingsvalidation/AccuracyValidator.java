/*
 * Accepts a setting only when it parses as a base-10 int within an inclusive range, and passes any
 * rejected text together with both bounds to Log.e.
 */
package com.elderia.mobility.client.configuration.settingsvalidation;

import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.logging.Log;

public class AccuracyValidator implements SettingValidator {
    private static final int MIN_ACCURACY = 0;
    private static final int MAX_ACCURACY = 12756320;

    @Override
    public boolean validate(String value) {
        boolean valid = false;

        try {
            int accuracy = Integer.parseInt(value);
            // Both bounds are inclusive, so "0" and "12756320" pass while "-1" fails; null or
            // non-int text lands in the catch and leaves valid false.
            valid = (accuracy >= MIN_ACCURACY) && (accuracy <= MAX_ACCURACY);
        } catch (NumberFormatException e) {
        }

        if (!valid) {
            Log.e(EventCategories.EV_SRC_NOMAD_LOCALITY,
                    Messages.EV_DIAGNOSTIC_SETTINGS_INVALID_ACCURACY_VALUE, value, MIN_ACCURACY, MAX_ACCURACY);
        }

        return valid;
    }
}
