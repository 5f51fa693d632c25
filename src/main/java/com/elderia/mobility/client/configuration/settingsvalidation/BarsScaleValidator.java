/*
 * Accepts a setting that parses as an int of at least one, with no upper limit, and passes
 * rejected text with the minimum to Log.e.
 */
package com.elderia.mobility.client.configuration.settingsvalidation;

import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.logging.Log;

public class BarsScaleValidator implements SettingValidator {
    private static final int MIN_BARS = 1;

    public BarsScaleValidator() {
    }

    @Override
    public boolean validate(String setting) {
        boolean valid = false;

        try {
            int bars = Integer.parseInt(setting);
            // "1" passes and "0" fails; null, "", "1.5" or digits beyond the int range throw
            // NumberFormatException and stay invalid.
            valid = (bars >= MIN_BARS);
        } catch (NumberFormatException e) {
        }

        if (!valid) {
            Log.e(EventCategories.EV_SRC_NOMAD_LOCALITY,
                         Messages.EV_DIAGNOSTIC_SETTINGS_INVALID_BAR_SCALE_VALUE,
                         setting, MIN_BARS);
        }

        return valid;
    }
}
