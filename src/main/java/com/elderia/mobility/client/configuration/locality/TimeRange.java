/*
 * Parses an "HH:MM-HH:MM" daily window and works out its start and end as millisecond offsets from
 * midnight, its length, and its absolute start and end for a given date. An end that is not later
 * than the start is taken to fall on the next day, both in getRangeMillis and in
 * getShiftEndForDate.
 */
package com.elderia.mobility.client.configuration.locality;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class TimeRange {

    static final int DAYS_TO_MILLIS = 86400000;
    static final int HOURS_TO_MILLIS = 3600000;
    private static final int MINUTES_TO_MILLIS = 60000;
    private int startH;
    private int startM;
    private int endH;
    private int endM;

    /**
     * Expects numeric hour and minute parts in H:M-H:M form; other input throws from array
     * indexing or parseInt.
     */
    public TimeRange(String timeRange) {

        String[] range = timeRange.split("-");
        String[] start = range[0].split(":");
        String[] end = range[1].split(":");

        startH = Integer.parseInt(start[0]);
        startM = Integer.parseInt(start[1]);
        endH = Integer.parseInt(end[0]);
        endM = Integer.parseInt(end[1]);
    }

    public int getStartH() {
        return startH;
    }

    public int getStartM() {
        return startM;
    }

    public int getEndH() {
        return endH;
    }

    public int getEndM() {
        return endM;
    }

    public int getStartOffsetMillis() {
        return getOffsetMillis(startH, startM);
    }

    public int getEndOffsetMillis() {
        return getOffsetMillis(endH, endM);
    }

    public int getRangeMillis() {

        // Overnight ranges wrap past midnight: 22:00-06:00 gives 21600000 + 86400000 - 79200000 =
        // 28800000, eight hours, and equal start and end gives a full day.
        if (getEndOffsetMillis() > getStartOffsetMillis()) {
            return getEndOffsetMillis() - getStartOffsetMillis();
        } else {
            return getEndOffsetMillis() + DAYS_TO_MILLIS
                    - getStartOffsetMillis();
        }
    }

    /**
     * Returns midnight at the start of the date's day in the default time zone, as epoch
     * milliseconds.
     */
    private static long getStartOfDayMillisFromDate(long date) {

        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(date));
        Calendar startOfDay = new GregorianCalendar(cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH), cal.get(Calendar.DATE));
        return startOfDay.getTimeInMillis();
    }

    public long getShiftStartForDate(long date) {
        return getStartOfDayMillisFromDate(date) + getStartOffsetMillis();
    }

    public long getShiftEndForDate(long date) {
        long origEndDate;
        // Handling if end is next day
        if ((startH < endH) || ((startH == endH) && (startM < endM))) {
            origEndDate = getStartOfDayMillisFromDate(date)
                    + getEndOffsetMillis();
        } else {
            origEndDate = getStartOfDayMillisFromDate(date)
                    + getEndOffsetMillis() + DAYS_TO_MILLIS;
        }
        return origEndDate;
    }

    public String getStartTime() {
        return String.format(Locale.getDefault(), "%02d:%02d", getStartH(), getStartM());
    }

    public String getEndTime() {
        return String.format(Locale.getDefault(), "%02d:%02d", getEndH(), getEndM());
    }

    @Override
    public String toString() {
        return "Between " + getStartTime() + " and " + getEndTime();
    }

    /**
     * E.g. 08:30 gives 8 * 3600000 + 30 * 60000 = 30600000.
     */
    private int getOffsetMillis(int hours, int minutes) {
        return hours * HOURS_TO_MILLIS + minutes * MINUTES_TO_MILLIS;
    }
}
