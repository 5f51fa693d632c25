/*
 * Accepts any string that Integer.parseInt takes, through one shared instance, and passes rejected
 * text to Log.e; the parsed number is discarded.
 */
package com.elderia.mobility.client.configuration.settingsvalidation;

import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.logging.Log;

public final class IntegerValidator implements SettingValidator {
    private static final IntegerValidator instance = new IntegerValidator();

    private IntegerValidator() {
    }

    public static final IntegerValidator getInstance() {
        return instance;
    }

    @Override
    public boolean validate(String value) {
        boolean valid = false;

        try {
            // A leading sign is allowed, so "-7" and "+7" pass, while null, "", "7.0" and
            // "2147483648", past the int maximum, throw and stay invalid.
            Integer.parseInt(value);
            valid = true;
        } catch(NumberFormatException e) {
        }

        if (!valid) {
            Log.e(EventCategories.EV_SRC_NOMAD_LOCALITY,
                    Messages.EV_DIAGNOSTIC_SETTINGS_INVALID_INTEGER_VALUE, value);
        }

        return valid;
    }
}
