/*
 * Maps a GPS setting level (0 low, 1 mid, 2 high) to a minimum time in milliseconds and a minimum
 * distance, with higher levels giving smaller values.
 */
package com.elderia.mobility.client.configuration.locality;

import java.util.HashMap;
import java.util.Map;

public class GpsConfig {
    private static final int GPS_LOW = 0;
    private static final int GPS_MID = 1;
    private static final int GPS_HIGH = 2;

    /**
     * Double-brace initialisation fills both maps once at class load, and no shown code changes
     * them afterwards.
     */
    private static final Map<Integer, Integer> settingToTime = new HashMap<Integer, Integer>() {{
            put(GPS_LOW, 40 * 1000);
            put(GPS_MID, 15 * 1000);
            put(GPS_HIGH, 5 * 1000);
        }};

    private static final Map<Integer, Float> settingToDist= new HashMap<Integer, Float>() {{
            put(GPS_LOW, 60f);
            put(GPS_MID, 25f);
            put(GPS_HIGH, 5f);
        }};


    public static long getMinTimeDefault() {
        return settingToTime.get(GPS_MID);
    }

    /**
     * Any setting outside 0 to 2 falls back to the mid level, e.g. 7 gives 15000 ms;
     * getMinDistance does the same and gives 25.
     */
    public static long getMinTime(int setting) {
        if (settingToTime.containsKey(setting)) {
            return settingToTime.get(setting);
        } else {
            return getMinTimeDefault();
        }
    }

    public static float getMinDistanceDefault() {
        return settingToDist.get(GPS_MID);
    }

    public static float getMinDistance(int setting) {
        if (settingToDist.containsKey(setting)) {
            return settingToDist.get(setting);
        } else {
            return getMinDistanceDefault();
        }
    }

}
