/*
 * Accepts a setting that parses as a long of zero or more, through one shared instance, and passes
 * rejected text to Log.e.
 */
package com.elderia.mobility.client.configuration.settingsvalidation;

import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.logging.Log;

public final class TimestampValidator implements SettingValidator {
    private static final TimestampValidator instance = new TimestampValidator();

    private TimestampValidator() {
    }

    public static final TimestampValidator getInstance() {
        return instance;
    }

    @Override
    public boolean validate(String setting) {
        boolean valid = false;

        try {
            long timestampValue = Long.parseLong(setting);

            final long minTime = 0L;

            // "0" passes and "-1" fails; null, "", or digits beyond the long range throw
            // NumberFormatException and leave valid false.
            valid = timestampValue >= minTime;
        } catch (NumberFormatException e) {
        }

        if (!valid) {
            Log.e(EventCategories.EV_SRC_NOMAD_LOCALITY,
                    Messages.EV_DIAGNOSTIC_SETTINGS_INVALID_TIMESTAMP, setting);
        }

        return valid;
    }
}
