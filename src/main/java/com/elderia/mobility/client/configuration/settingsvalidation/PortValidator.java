/*
 * Accepts a setting that parses as an int port number from 1 to 65535 inclusive, through one
 * shared instance, and passes rejected text with both bounds to Log.e.
 */
package com.elderia.mobility.client.configuration.settingsvalidation;

import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.logging.Log;

public final class PortValidator implements SettingValidator {
    private static final PortValidator instance = new PortValidator();

    private static final int MIN_PORT = 1;
    private static final int MAX_PORT = 65535;

    private PortValidator() {
    }

    public static final PortValidator getInstance() {
        return instance;
    }

    @Override
    public boolean validate(String setting) {
        boolean valid = false;

        try {
            int port = Integer.parseInt(setting);
            // "0" and "65536" fail the range while "1" and "65535" pass; non-numeric text or null
            // throws NumberFormatException and keeps valid false.
            valid = (port >= MIN_PORT) && (port <= MAX_PORT);
        } catch (NumberFormatException e) {
        }

        if (!valid) {
            Log.e(EventCategories.EV_SRC_NOMAD_LOCALITY,
                    Messages.EV_DIAGNOSTIC_SETTINGS_INVALID_PORT_VALUE,
                    setting, MIN_PORT, MAX_PORT);
        }

        return valid;
    }
}
