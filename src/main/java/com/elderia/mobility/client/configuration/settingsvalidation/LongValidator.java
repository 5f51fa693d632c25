/*
 * Accepts any string that Long.parseLong takes, through one shared instance, and passes rejected
 * text to Log.e; the parsed value is discarded.
 */
package com.elderia.mobility.client.configuration.settingsvalidation;

import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.logging.Log;

public final class LongValidator implements SettingValidator {
    private static final LongValidator instance = new LongValidator();

    private LongValidator() {
    }

    public static final LongValidator getInstance() {
        return instance;
    }

    @Override
    public boolean validate(String value) {
        boolean valid = false;

        try {
            // "2147483648" passes here though it fails the int check, while "9223372036854775808",
            // one past the long maximum, throws, as do null, "" and decimals.
            Long.parseLong(value);
            valid = true;
        } catch(NumberFormatException e) {
        }

        if (!valid) {
            Log.e(EventCategories.EV_SRC_NOMAD_LOCALITY,
                    Messages.EV_DIAGNOSTIC_SETTINGS_INVALID_LONG_VALUE, value);
        }

        return valid;
    }
}
