/*
 * Immutable holder of three optional strings that are set once in the constructor and only read
 * back through the getters.
 */
package com.elderia.locality.cldiag.tests;

/**
 * Default results handed to a test run stand-alone through runWithDefaults. Any of the values may
 * be null, in which case the test uses its own default.
 */
public class ClDiagDefaultReport {
    /**
     * The fields are final, so a report never changes after construction and one instance can be
     * shared.
     */
    private final String status;
    private final String summaryCode;
    private final String details;

    /**
     * @param status      the level name, as read by ClDiagLevels.fromString, or null
     * @param summaryCode the summary code, or null
     * @param details     the details text, or null
     */
    public ClDiagDefaultReport(String status, String summaryCode, String details) {
        this.status = status;
        this.summaryCode = summaryCode;
        this.details = details;
    }

    public String getStatus() {
        return status;
    }

    public String getSummaryCode() {
        return summaryCode;
    }

    public String getDetails() {
        return details;
    }
}
