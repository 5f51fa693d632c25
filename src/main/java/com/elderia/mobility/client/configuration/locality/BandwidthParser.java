/*
 * Turns a JSON string of bandwidth settings into a BandwidthConfig and reports any structural or
 * value problem as a ConfigException. serverURL is required. The token and every numeric or
 * boolean setting may be absent and then reach BandwidthConfig as null.
 */
package com.elderia.mobility.client.configuration.locality;

import com.elderia.mobility.client.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class BandwidthParser {
    private static final String NAME_TOKEN = "token";
    private static final String NAME_SERVER_URL = "serverURL";
    private static final String NAME_REQUIRE_TRUSTED_CERT = "requireTrustedCert";
    private static final String NAME_LATENCY_ITERATIONS = "latencyIterations";
    private static final String NAME_MAX_SEND_MB = "maxSendMB";
    private static final String NAME_MAX_SEND_SEC = "maxSendSeconds";
    private static final String NAME_RECEIVE_MB = "maxReceiveMB";
    private static final String NAME_RECEIVE_SEC = "maxReceiveSeconds";
    private static final String NAME_PASSTHROUGH = "passthrough";

    public static BandwidthConfig parse(String values) throws ConfigException {
        // Null or empty input fails before any JSON parsing.
        if (StringUtil.isEmpty(values)) {
            throw new ConfigException("No Bandwidth Configuration present");
        }

        try {
            JSONObject config = new JSONObject(values);

            String token = null;
            try {
                // token is optional; it stays null if it isn't specified.
                token = config.getString(NAME_TOKEN);
            } catch (JSONException je) {
            }
            // Invalid JSON, or a missing serverURL key for which getString throws JSONException,
            // ends in the generic parse failure below.
            return new BandwidthConfig(
                    config.getString(NAME_SERVER_URL),
                    token,
                    safeGetBoolean(config, NAME_REQUIRE_TRUSTED_CERT),
                    safeGetInt(config, NAME_LATENCY_ITERATIONS),
                    safeGetInt(config, NAME_MAX_SEND_MB),
                    safeGetInt(config, NAME_MAX_SEND_SEC),
                    safeGetInt(config, NAME_RECEIVE_MB),
                    safeGetInt(config, NAME_RECEIVE_SEC),
                    safeGetBoolean(config, NAME_PASSTHROUGH));
        } catch (JSONException e) {
            throw new ConfigException("Failure to parse Bandwidth Configuration");
        }
    }

    /**
     * Reads the value through toString, so both 5 and "5" give 5. A value such as "abc" or 5.5
     * raises NumberFormatException and becomes a ConfigException, while a missing key gives null.
     */
    private static Integer safeGetInt(JSONObject object, String name) throws ConfigException {
        if (object.has(name)) {
            try {
                return Integer.parseInt(object.get(name).toString());
            } catch (JSONException e) {
                throw new ConfigException("Failure to parse Bandwidth Configuration");
            } catch (NumberFormatException e) {
                throw new ConfigException("Failure to parse Bandwidth Configuration");
            }
        }

        return null;
    }

    /**
     * Boolean.parseBoolean never throws: only "true" in any letter case gives true, so a value
     * like "yes" or 1 gives false rather than an error. A missing key gives null.
     */
    private static Boolean safeGetBoolean(JSONObject object, String name) throws ConfigException {
        if (object.has(name)) {
            try {
                return Boolean.parseBoolean(object.get(name).toString());
            } catch (JSONException e) {
                throw new ConfigException("Failure to parse Bandwidth Configuration");
            }
        }

        return null;
    }
}
