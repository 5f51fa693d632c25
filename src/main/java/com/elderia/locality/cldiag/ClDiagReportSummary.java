/*
 * Holds the display fields of a saved report. The stored UTC timestamp is converted once, at
 * construction, into the device's local date and time formats, and the other fields pass through
 * unchanged.
 */
package com.elderia.locality.cldiag;

import android.content.Context;
import android.text.format.DateFormat;

import com.elderia.mobility.client.SharedApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Summary of a saved diagnostics report for display.
 */
public class ClDiagReportSummary {
    private final String rootCause;
    private final String memo;
    private final ClDiagLevels level;
    private final String filename;
    /**
     * Not final because the constructor assigns it on either the parse branch or the failure
     * branch.
     */
    private String dateTime;

    public ClDiagReportSummary(String rootCause, String memo, ClDiagLevels level, String dateTime, String filename) {
        this.rootCause = rootCause;
        this.memo = memo;
        this.level = level;
        this.filename = filename;
        // A fixed locale is used for the fixed UTC pattern.
        SimpleDateFormat rawFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        // The trailing 'Z' is only a literal in the pattern, so the zone must be set explicitly
        // for the text to be read as UTC.
        rawFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date displayDate = rawFormat.parse(dateTime);
            Context application = SharedApplication.getSharedApplicationContext();
            java.text.DateFormat displayDateFormat = DateFormat.getDateFormat(application);
            java.text.DateFormat timeFormat = DateFormat.getTimeFormat(application);
            // Date and time use the user's formats from the application context and are joined
            // with four spaces.
            this.dateTime = String.format("%s    %s", displayDateFormat.format(displayDate), timeFormat.format(displayDate));
        } catch (ParseException e) {
            // Unparseable text leaves an empty string instead of failing construction.
            this.dateTime = "";
        }
    }

    public String getRootCause() {
        return rootCause;
    }

    public String getMemo() {
        return memo;
    }

    public ClDiagLevels getLevel() {
        return level;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getFilename() {
        return filename;
    }
}
