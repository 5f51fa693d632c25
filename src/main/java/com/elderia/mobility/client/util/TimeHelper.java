package com.elderia.mobility.client.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Time conversions and the time texts written to the log by the periodic services.
 */
public class TimeHelper {

    /**
     * Converts minutes to milliseconds, e.g. 2 gives 120000.
     *
     * @param minutes number of minutes
     * @return milliseconds
     */
    public static long minToMs(int minutes) {
        return TimeUnit.MINUTES.toMillis(minutes);
    }

    /**
     * Local time of day, as HH:mm:ss, at the given number of milliseconds from now.
     *
     * @param ms offset from now in milliseconds
     * @return time of day text
     */
    public static String getTimeOfDayFromNow(long ms) {
        return new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date(System.currentTimeMillis() + ms));
    }

    /**
     * Local time of day, as HH:mm, of an instant.
     *
     * @param epochMs milliseconds since the epoch
     * @return time of day text
     */
    public static String getTimeOfDayHHMM(long epochMs) {
        return new SimpleDateFormat("HH:mm", Locale.US).format(new Date(epochMs));
    }

    /**
     * A duration in seconds as H:MM:SS, e.g. 3725 gives "1:02:05".
     *
     * @param secs duration in seconds
     * @return duration text
     */
    public static String getTimeStr(long secs) {
        return String.format(Locale.US, "%d:%02d:%02d", secs / 3600, (secs / 60) % 60, secs % 60);
    }
}
