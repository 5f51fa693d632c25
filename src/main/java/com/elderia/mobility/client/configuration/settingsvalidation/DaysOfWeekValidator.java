/*
 * Accepts either an empty string or a seven-character string of t/f flags through one shared
 * instance, and passes rejected text to Log.e.
 */
package com.elderia.mobility.client.configuration.settingsvalidation;

import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.logging.Log;

public class DaysOfWeekValidator implements SettingValidator {
    private static final DaysOfWeekValidator instance = new DaysOfWeekValidator();

    private DaysOfWeekValidator() {
    }

    public static final DaysOfWeekValidator getInstance() {
        return instance;
    }

    @Override
    public boolean validate(String setting) {
        // The null test comes first so length() is never called on null; letters match in either
        // case, so "TtFfttf" passes while "ttft" or "ttttttx" fail.
        boolean valid = setting != null && (setting.isEmpty() || (setting.length() == 7 && setting.matches("[tfTF]*")));

        if (!valid) {
            Log.e(EventCategories.EV_SRC_NOMAD_LOCALITY,
                    Messages.EV_DIAGNOSTIC_SETTINGS_INVALID_DAYS_OF_WEEK, setting);
        }

        return valid;
    }
}
