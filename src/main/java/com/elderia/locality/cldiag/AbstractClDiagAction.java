/*
 * Base for a single diagnostic test. The test's TestConfig supplies its identity, category,
 * descriptions and parameters. A subclass's run() brackets its work with start() and end() and
 * records an outcome through setLevel, setSummaryCode and setDetails. Timing, summary text and
 * level are read back afterwards, and abort() overwrites the outcome of a test that is skipped.
 */
package com.elderia.locality.cldiag;

import android.content.Context;

import com.elderia.locality.cldiag.config.TestConfig;
import com.elderia.locality.cldiag.tests.ClDiagDefaultReport;
import com.elderia.locality.cldiag.utils.ClDiagHTMLFormattable;
import com.elderia.locality.cldiag.utils.ClDiagPlatformException;
import com.elderia.locality.cldiag.utils.ClDiagResources;
import com.elderia.locality.coredata.datatypes.LocalityTime;
import com.elderia.locality.util.TimeUtils;
import com.elderia.mobility.client.SharedApplication;
import com.elderia.mobility.client.configuration.PushedSetting;

import java.io.Serializable;
import java.util.Locale;

/**
 * Abstract class from which all diagnostic tests will inherit
 */
public abstract class AbstractClDiagAction extends ClDiagHTMLFormattable implements Serializable {
    /**
     * Prepended to the summary code to form the resource key, so code "X" is looked up as
     * "CLDIAG_SUMMARY_X".
     */
    private static final String PREFIX="CLDIAG_SUMMARY_";
    private final TestConfig testConfig;
    private LocalityTime startTime;
    private LocalityTime endTime;
    // Summary is a string code used in UI.
    private String summaryCode;
    private String details;
    protected int pingTimeoutS;
    private boolean rootCause;
    protected final Locale curLocale;
    /**
     * Stays TL_FAIL unless the subclass sets another level, so a test that never reports an
     * outcome counts as failed.
     */
    private ClDiagLevels level = ClDiagLevels.TL_FAIL;

    protected static final String TEST_DEFAULTS_NOT_SUPPORTED = "Attempted to run a test using defaults when test does not support defaults";

    public AbstractClDiagAction(TestConfig config) {
        this.testConfig = config;
        // Taken once, from the first locale of the shared application context's configuration.
        curLocale = SharedApplication.getSharedApplicationContext().getResources().getConfiguration().getLocales().get(0);
    }

    /**
     * Stand-alone call of individual tests outside of parsing a json defined policy.
     *
     * @throws ClDiagPlatformException platform not supported.
     */
    abstract public void runWithDefaults(ClDiagDefaultReport report) throws ClDiagPlatformException;

    public String getDetails() {
        return details;
    }

    public long getDuration() {
        // Subtracts the since-boot milliseconds of the two timestamps, so start() and end() must
        // both have run.
        return endTime.getMillisSinceBoot() - startTime.getMillisSinceBoot();
    }

    public String getTime() {
        return TimeUtils.timeMillsToUtcString(startTime.getTimeMillis());
    }

    public long getBasis() {
        return startTime.getBasis();
    }

    public void rebasis(long newBasis) {
        // Both timestamps keep their since-boot milliseconds and take the new basis, so
        // getDuration is unchanged; start() and end() must both have run.
        startTime = new LocalityTime(startTime.getMillisSinceBoot(), newBasis);
        endTime = new LocalityTime(endTime.getMillisSinceBoot(), newBasis);
    }

    public abstract void run();

    public void setRootCause() {
        rootCause = true;
    }
    public boolean isRootCause() {return rootCause;}

    protected void setDetails(String details) {
        this.details = details;
    }

    public String getSummary(Context context) {
        // A null or empty code yields an empty string without any resource lookup, and abort()
        // relies on this.
        return summaryCode!=null && !summaryCode.isEmpty() ? ClDiagResources.getSummaryString(context, PREFIX+summaryCode) : "";
    }

    /**
     * Uses the shared application context; see getSummary(Context context).
     */
    public String getSummary() {
        return getSummary(SharedApplication.getSharedApplicationContext());
    }

    protected void setSummaryCode(String summaryCode) {
        this.summaryCode = summaryCode;
    }

    public String getSummaryCode() {
        return summaryCode;
    }

    public ClDiagLevels getLevel() {
        return level;
    }

    protected void setLevel(ClDiagLevels level) {
        this.level = level;
    }

    public void abort(){
        // Marks the test as aborted and blanks its outcome, so getSummary and getDetails both
        // return "".
        setLevel(ClDiagLevels.TL_ABORTED);
        setSummaryCode("");
        setDetails("");
    }

    /**
     * Does nothing by default; ClientDiagnostics.cancel calls it on the running test, so a
     * subclass with blocking work can override it to stop early.
     */
    public void cancel(){}

    protected void start() {
        startTime = new LocalityTime();
        // Integer division truncates: a pushed timeout of 2500 ms gives 2 s, and anything under
        // 1000 ms gives 0.
        pingTimeoutS = PushedSetting.getDiagPingTimeout()/1000; //we ge this in MS and configure in S.
    }

    protected void end() {
        endTime = new LocalityTime();
    }

    protected String getParameter(String key){
        return testConfig.getParam(key);
    }

    public ClDiagCategories getCategory() {
        return testConfig.getCategory();
    }

    public String getConfigDescription() {
        return testConfig.getConfigDescription();
    }

    public String getLocalizedDescription() {
        return testConfig.getLocalizedDescription();
    }

    public ClDiagTests getTest(){
        return testConfig.getTest();
    }
}
