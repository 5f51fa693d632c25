package com.elderia.locality.util;

import android.content.Context;
import android.text.format.DateFormat;

import com.elderia.mobility.client.SharedApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Class containing utility methods for manipulating and handling time values.
 */
public final class TimeUtils {

    // Constants
    public static final String INTERNAL_DATE_FORMAT =
            "yyyy-MM-dd'T'HH:mm:ss'Z'";

    /**
     * Uses underscores and no colons or spaces, so the result can be used directly as part of a
     * file name.
     */
    private static final String FILE_DATE_FORMAT =
            "yyyy_MM_dd_HHmmss";

    /**
     * Equals Long.MAX_VALUE / 86,400,000 = 106,751,991,167 days. It must be declared before
     * EXCEPTION_ILLEGAL_DAYS_VALUE, because that message reads it during static initialisation.
     */
    private static final long MAX_CONVERTIBLE_DAYS =
            millisecondsToDays(Long.MAX_VALUE);

    // Constants used for exception messages
    private static final String EXCEPTION_ILLEGAL_DAYS_VALUE =
            "The days parameter must be <= " + MAX_CONVERTIBLE_DAYS + ".";

    // Private constructor to hide the default constructor.
    private TimeUtils() {
    }

    /**
     * Convert a time value in milliseconds since the "epoch" into a UTC
     * string. The format is determined by the {@link #INTERNAL_DATE_FORMAT}
     * constant.
     *
     * @param timeMillis The time value (in milliseconds since the epoch) to be
     * converted.
     *
     * @return Returns a string representation of the supplied time value.
     */
    public static String timeMillsToUtcString(long timeMillis) {

        // SimpleDateFormat is not thread-safe, so each call builds its own. Locale.US keeps ASCII
        // digits whatever the device locale is.
        SimpleDateFormat dateFmt =
                new SimpleDateFormat(INTERNAL_DATE_FORMAT, Locale.US);
        // The 'Z' in the pattern is a literal, so the zone must be UTC for that suffix to be true.
        dateFmt.setTimeZone(TimeZone.getTimeZone("UTC"));

        Date timeDate = new Date(timeMillis);

        return dateFmt.format(timeDate);
    }

    /**
     * Convert a time value in milliseconds since the "epoch" into a non-UTC
     * time string.  Unlike {@link #timeMillsToUtcString}, this method does not
     * use UTC time.  It simply uses the current locale to create a format.
     *
     * @param timeMillis The time value (in milliseconds since the epoch) to be
     * converted.
     *
     * @return Returns a localized string representation of the supplied time
     * value.
     */
    public static String timeMillisToLocalizedString(long timeMillis) {

        // The shared application context must already be set. The date and time patterns then
        // follow the device's settings, e.g. 12- or 24-hour clock.
        Context context = SharedApplication.getSharedApplicationContext();

        java.text.DateFormat dateFormat = DateFormat.
                getDateFormat(context);

        java.text.DateFormat timeFormat = DateFormat.
                getTimeFormat(context);

        Date timeDate = new Date(timeMillis);

        return String.format("%s %s", dateFormat.
                format(timeDate), timeFormat.format(timeDate));
    }

    /**
     * Convert a time value in milliseconds since the "epoch" into a string
     * suitable for use in a file name.  The format is determined by the
     * {@link #FILE_DATE_FORMAT } constant.
     *
     * @param timeMillis The time value (in milliseconds since the epoch) to be
     * converted.
     *
     * @return Returns a string representation of the supplied time value.
     */
    public static String timeMillisToFileName(long timeMillis) {

        // No time zone is set, so the device's default zone is used, unlike timeMillsToUtcString.
        SimpleDateFormat dateFmt =
                new SimpleDateFormat(FILE_DATE_FORMAT, Locale.US);

        Date timeDate = new Date(timeMillis);

        return dateFmt.format(timeDate);
    }

    /**
     * Convert a value in milliseconds, to a corresponding value in days.
     *
     * @param milliseconds The value in milliseconds to be converted.
     *
     * @return Returns the value in days, that corresponds to the above value in
     * milliseconds
     */
    public static long millisecondsToDays(long milliseconds) {
        // Integer division truncates toward zero, e.g. 86,399,999 ms gives 0 days.
        return ((((milliseconds / 24) / 60) / 60) / 1000);
    }

    /**
     * Convert a value in days, to a corresponding value in milliseconds.
     *
     * @param days The value in days to be converted.
     *
     * @return Returns the value in milliseconds, that corresponds to the above
     * value in days.
     */
    public static long daysToMilliseconds(long days) {

        // Check whether the specified "days" value can be converted to
        // milliseconds without overflowing a "long".
        if (days > MAX_CONVERTIBLE_DAYS) {
            // 106,751,991,167 days passes this check; 106,751,991,168 throws.
            throw new IllegalArgumentException(EXCEPTION_ILLEGAL_DAYS_VALUE);
        }

        // Converting "days" value to "hours"
        days *= 24;

        // Converting "hours" value to "minutes"
        days *= 60;

        // Converting "minutes" value to "seconds"
        days *= 60;

        // Converting seconds to milliseconds
        days *= 1000;

        // Example: 1 day gives 86,400,000 ms.
        return days;
    }

    /**
     * Convert a value in minutes, to a corresponding value in seconds.
     *
     * @param minutes The value in minutes to be converted.
     *
     * @return Returns the value in seconds, that corresponds to the above value
     * in minutes
     */
    public static long minutesToSeconds(long minutes) {
        // No overflow check is made here.
        return minutes * 60;
    }
}
