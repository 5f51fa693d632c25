/*
 * Decides whether a setting is a usable server address: validate delegates to validateImpl, which
 * routes the text by its characters to the IPv6 check, the IPv4 check or the host-name rules, and
 * only validate passes a rejected value to Log.e. One shared instance serves every caller.
 */
package com.elderia.mobility.client.configuration.settingsvalidation;

import com.elderia.locality.util.InetAddressUtils;
import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.logging.Log;

public final class ServerAddressValidator implements SettingValidator {
    private static final ServerAddressValidator instance = new ServerAddressValidator();

    // Allowed characters in a host name token
    private static final String HOST_TOKEN_REGEX = "^[a-zA-Z0-9-_]+$";

    /**
     * Allowed first characters of each host-name token; it leaves out '-' and '_', which
     * HOST_TOKEN_REGEX accepts later in the token.
     */
    private static final String HOST_TOKEN_FIRSTCHAR = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

    private static final String IPV4_CHARS_REGEX = "^[0-9\\.]+$";

    private ServerAddressValidator() {
    }

    public static final ServerAddressValidator getInstance() {
        return instance;
    }

    @Override
    public boolean validate(String setting) {
        boolean valid = validateImpl(setting);

        if (!valid) {
            Log.e(EventCategories.EV_SRC_NOMAD_LOCALITY,
                    Messages.EV_DIAGNOSTIC_SETTINGS_INVALID_SERVER_ADDRESS_VALUE,
                    setting);
        }

        return valid;
    }

    private boolean validateImpl(String setting) {
        if (setting == null ||  setting.length() == 0) {
            return false;
        }
        else if (setting.contains(":")) {
            return InetAddressUtils.isIPv6Address(setting);
        }
        else if (setting.matches(IPV4_CHARS_REGEX)) {
            return InetAddressUtils.isIPv4Address(setting);
        }
        else {
            return isValidHostName(setting);
        }
    }

    private boolean isValidHostName(String name) {
        boolean valid = true;

        // A leading dot or an empty label between two dots rejects the name before it is split.
        if (name == null || name.length() == 0 || name.indexOf('.') == 0 || name.contains("..")) {
            valid = false;
        } else {
            String[] tokens = name.split("\\.");

            for (String token : tokens) {

                // first token char should be any 0-9, a-z, A-Z
                if (token.length() > 0 && HOST_TOKEN_FIRSTCHAR.indexOf(token.charAt(0)) == -1) {
                    valid = false;
                    break;
                }

                // whole token may only contain 0-9, a-z, A-Z, '-' and '_'
                if (!token.matches(HOST_TOKEN_REGEX)) {
                    valid = false;
                    break;
                }
            }
        }

        return valid;
    }
}
