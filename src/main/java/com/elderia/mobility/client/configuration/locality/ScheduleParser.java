/*
 * Reads a shift schedule from a JSON string: whether it is enabled, the interval in minutes, which
 * of seven days a shift may start on, and the daily time range. The JSON is parsed once in the
 * constructor. If the string is empty or invalid, json stays null and every getter returns its
 * default. A missing or mistyped key also falls back to that getter's default.
 */
package com.elderia.mobility.client.configuration.locality;

import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.logging.Log;
import com.elderia.mobility.client.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleParser {

    private static final String ENABLED = "enable";
    private static final String INTERVAL = "intervalMinutes";
    private static final String SHIFT_TIME_RANGE = "shiftTimeRange";
    private static final String SHIFT_DAYS = "shiftStartDays";

    private static final String SHIFT_DAYS_DEFAULT = "ttttttt";
    private static final String SHIFT_TIME_RANGE_DEFAULT = "00:00-23:59";
    private static final int INTERVAL_DEFAULT = 2;

    private JSONObject json;

    public ScheduleParser(String config) {
        // Fall back to defaults if config string is null or empty
        if (!StringUtil.isEmpty(config)) {
            try {
                json = new JSONObject(config);
            } catch (JSONException e)
            {
                // Parse errors are logged, not thrown, which leaves json null.
                Log.e(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_SETTINGS_PARSE_JSON, e.getMessage());
            }
        }
    }

    public boolean getEnabled() {
        if (json != null) {
            try {
                return json.getBoolean(ENABLED);
            } catch (JSONException e) {
                // silence exception and return default
            }
        }
        return false;
    }

    public int getInterval() {
        if (json != null) {
            try {
                return json.getInt(INTERVAL);
            } catch (JSONException e) {
                // silence exception and return default
            }
        }
        return INTERVAL_DEFAULT;
    }

    /**
     * Each of the first seven characters marks one day, with T or t meaning on; e.g. "tffffft"
     * sets only indexes 0 and 6. The string needs at least seven characters, and any further ones
     * are ignored.
     */
    public boolean[] getShiftDays() {
        String shiftDays = SHIFT_DAYS_DEFAULT;
        if (json != null) {
            try {
                shiftDays = json.getString(SHIFT_DAYS);
            } catch (JSONException e) {
                // silence exception and return default
            }
        }

        boolean[] days = new boolean[7];
        for (int i = 0; i < 7; i++) {
            String temp = shiftDays.substring(i, i + 1);
            days[i] = temp.matches("[Tt]");
        }

        return days;
    }

    public TimeRange getTimeRange() {
        String timeRange = SHIFT_TIME_RANGE_DEFAULT;
        if (json != null) {
            try {
                timeRange = json.getString(SHIFT_TIME_RANGE);
                // A key that is present but empty also takes the default 00:00-23:59, because
                // TimeRange cannot parse an empty string.
                if (StringUtil.isEmpty(timeRange))
                {
                    // if present, but empty
                    timeRange = SHIFT_TIME_RANGE_DEFAULT;
                }
            } catch (JSONException e) {
                // silence exception and return default
            }
        }
        return new TimeRange(timeRange);

    }
}
