/*
 * Accepts only the exact strings "true" and "false" through one eagerly created shared instance,
 * and passes any other text to Log.e.
 */
package com.elderia.mobility.client.configuration.settingsvalidation;

import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.logging.Log;

public final class BooleanValidator implements SettingValidator {
    private static final String BOOLEAN_TRUE = "true";
    private static final String BOOLEAN_FALSE = "false";

    private static final BooleanValidator instance = new BooleanValidator();

    private BooleanValidator() {
    }

    public static final BooleanValidator getInstance() {
        return instance;
    }

    @Override
    public boolean validate(String setting) {
        // The comparison is case-sensitive, so "TRUE" or " true" fail; calling equals on the
        // constants makes null give false instead of an exception.
        boolean valid = BOOLEAN_TRUE.equals(setting) || BOOLEAN_FALSE.equals(setting);

        if (!valid) {
            Log.e(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_SETTINGS_INVALID_BOOLEAN, setting);
        }

        return valid;
    }
}
