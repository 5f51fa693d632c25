package com.elderia.locality.svc.report;

import android.app.IntentService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.elderia.locality.bandwidth.BandwidthTest;
import com.elderia.locality.cldiag.ClientDiagnostics;
import com.elderia.locality.coredata.datatypes.IntentActionSource;
import com.elderia.locality.serviceapi.BasePeriodicControlWithSchedule;
import com.elderia.locality.svc.coll.CollectionServices;
import com.elderia.locality.svc.trans.TransmissionService;
import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.logging.Log;
import com.elderia.mobility.client.util.StringUtil;

/**
 * Service to handle some test (network diagnostic or bandwidth test).
 */
public class TestService extends IntentService {
	/**
	 * getComment keeps at most COMMENT_MAX_LENGTH - 1 characters, so a 150-character comment is
	 * cut to 99 and a 40-character one is kept whole.
	 */
	private static final int COMMENT_MAX_LENGTH = 100;

    // Action that tells the service to run diagnostics
    private static final String ACTION_RUN_DIAGNOSTICS = "com.elderia.locality.svc.report.TestService.ACTION_RUN_DIAGNOSTICS";

    // Action that tells the service to run the bandwidth test
    private static final String ACTION_RUN_BANDWIDTH = "com.elderia.locality.svc.report.TestService.ACTION_RUN_BANDWIDTH";

    // Action that tells the service to cancel the current report
    private static final String CANCEL_REPORT = "com.elderia.locality.svc.report.TestService.CANCEL_REPORT";

    // Extra that contains the comment for the report
    private static final String EXTRA_COMMENT = "Comment";

    // Extra that contains the source for the report request
    private static final String EXTRA_SOURCE = "Source";

    // Extra that contains the report request ID
    private static final String EXTRA_REQID = "RequestID";

    // Future - these should be unique and can be used to tell what is currently running or what
    //          launched us.
    private static int mRequestID;

    // Lock protection for static variables
    private static final Object mLock = new Object();

    // The name of the work thread
    private static final String THREAD_NAME = "Test Service";

    // Defines the current test: unspecified, bandwidth test or network diagnostic.
    public enum TestType {
        UNSPEC,
        BANDWIDTH,
        NETWORK;

        /**
         * UNSPEC has no action and throws here; runTest catches that and returns
         * Integer.MIN_VALUE.
         */
        public String getAction() {
            switch (this) {
                case NETWORK:
                    return ACTION_RUN_DIAGNOSTICS;
                case BANDWIDTH:
                    return ACTION_RUN_BANDWIDTH;
                default:
                    throw new IllegalArgumentException("Invalid test type");
            }
        }

        @Override
        public String toString() {
            // Lower-case constant name, e.g. "bandwidth" or "network".
            return name().toLowerCase();
        }
    };

    // Current test is running(true)
    private static boolean mIsServiceRunning = false;

    // Source of current running test (start source)
    private static IntentActionSource mIntentSource;

    // Type of current running test (type of bandwidth or diagnostics)
    private static TestType mTestType = TestType.UNSPEC;

    // Current test
    private Test mTest;

    // Handles cancel requests
    private CancelReceiver mCancelReceiver;

    /**
     * Represents a test (as in network/bandwidth test) that can be canceled
     */
    public interface Test {
    	public void start();
    	public void join();
    	public void cancel();
    	public boolean isEnabled();
    }

    /**
     * Simple constructor
     */
    public TestService() {
        // IntentService handles queued intents one at a time, in order, on a worker thread with
        // this name.
        super(THREAD_NAME);
    }

    /**
     * Called when service is created
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // Registered for the service's lifetime and paired with unregister in onDestroy, so a
        // cancel broadcast can reach the test running on the worker thread.
        mCancelReceiver = new CancelReceiver(this).register();
    }

    /**
     * Called when service is about to be destroyed
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mCancelReceiver.unregister();
    }

    /**
     * Handles an intent. Runs the requested test.
     */
    @Override
    protected void onHandleIntent(final Intent intent) {
        // The running flag is set before anything else so isRunningTest is true for the whole
        // handling of this intent.
        setTestRunning(true);
        // The source extra must hold the name of an IntentActionSource constant; valueOf throws on
        // null or an unknown name.
        setTestSource(IntentActionSource.valueOf(intent.getStringExtra(EXTRA_SOURCE)));
        try {
            String action = intent.getAction();
            // An action matches at most one of these two checks; any other action runs no test but
            // still goes through the finally block.
            if (StringUtil.stringsEqual(ACTION_RUN_DIAGNOSTICS, action)) {
                runDiagnosticsTest(intent);
            }

            if (StringUtil.stringsEqual(ACTION_RUN_BANDWIDTH, action)) {
                runBandwidthTest(intent);
            }
        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            // Report is over, so tell collection service it's OK to start again.
            BasePeriodicControlWithSchedule scheduler;
            // Uses the type set by the run method; if neither ran, mTestType still holds the value
            // from the previous intent.
            if (isBandwidthTest()) {
                scheduler = CollectionServices.getBandwidthServiceControl();
            } else {
                scheduler = CollectionServices.getReportServiceControl();
            }
            if (scheduler != null) {
                scheduler.schedule(false);
            }
            // Cleared last, so getRunningTestType reports UNSPEC only after the scheduler has been
            // restarted.
            setTestRunning(false);
        }
    }

    /**
     * start to run diagnostics test
     *
     * @param intent The intent that started the test.
     */
    private void runDiagnosticsTest(final Intent intent) {
        // Set before the test is created so getRunningTestType reports NETWORK while it runs.
        setTestType(TestType.NETWORK);

        // createTest may return null, in which case nothing runs and no transmission is started.
        mTest = ClientDiagnostics.createTest(getIntentSource(), getComment(intent), getRequestID(intent));
        if (mTest != null) {
            // join blocks the worker thread until the test ends, so only one test runs at a time
            // and mTest stays set for the cancel receiver meanwhile.
            mTest.start();
            mTest.join();

            // Need to kick off the transmission service to actually
            // send the report (in the case of diagnostic test).
            startService(TransmissionService.getPeriodicIntent(this));
        }
    }

    /**
     * start to run bandwidth test
     *
     * @param intent The intent that started the test.
     */
    private void runBandwidthTest(final Intent intent) {
        // Set before the test is created so getRunningTestType reports BANDWIDTH while it runs.
        setTestType(TestType.BANDWIDTH);

        mTest = BandwidthTest.createTest(getIntentSource(), getComment(intent), getRequestID(intent));
        // A null test means nothing runs; unlike diagnostics, no transmission is started
        // afterwards.
        if (mTest != null) {
            mTest.start();
            mTest.join();
        }
    }

    /**
     * Helper method to get the comment associated with an intent
     *
     * @param intent The intent to get the comment from
     * @return The comment (never null)
     */
    private static String getComment(Intent intent) {
        String comment = intent.getStringExtra(EXTRA_COMMENT);

        if (comment == null) {
            // A missing comment extra, as when the requester's comment was empty, becomes an empty
            // string.
            comment = "";
        }
        return comment.substring(0, Math.min(COMMENT_MAX_LENGTH - 1, comment.length()));
    }

    /**
     * Helper method to get the request id associated with an intent
     *
     * @param intent The intent to get the request id from
     * @return The request id
     */
    private static int getRequestID(Intent intent) {
        // -1 marks an intent without a request ID; IDs from nextRequestID start at 1.
        return intent.getIntExtra(EXTRA_REQID, -1);
    }

    /**
     * Helper method to set the current test running state.
     *
     * @param testRunning True if running, false if not.
     */
    private static void setTestRunning(boolean testRunning) {
        // mLock guards the static state, which callers read from other threads while the worker
        // thread writes it.
        synchronized (mLock) {
            mIsServiceRunning = testRunning;
        }
    }

    /**
     * Helper method to set the source requesting state.
     *
     * @param src The source to set.
     */
    private void setTestSource(IntentActionSource src) {
        synchronized (mLock) {
            mIntentSource = src;
        }
    }

    /**
     * Helper method to get the source requesting state.
     *
     * @return The source requesting the state.
     */
    private IntentActionSource getIntentSource() {
        synchronized (mLock) {
            return mIntentSource;
        }
    }

    /**
     * Returns if the test service is currently running a test.
     */
    public static boolean isRunningTest() {
        synchronized (mLock) {
            return mIsServiceRunning;
        }
    }

    /**
     * diag-button test interactive - requested by the UI
     */
    public static boolean isRunningTestInteractive() {
        synchronized (mLock) {
            return mIsServiceRunning && mIntentSource == IntentActionSource.BUTTON;
        }
    }

    /**
     * diag-button test auto - scheduled testing
     */
    public static boolean isScheduledTest() {
        synchronized (mLock) {
            return mIntentSource == IntentActionSource.SCHEDULED;
        }
    }

    /**
     * current running test bandwidth is a bandwidth test
     */
    private static boolean isBandwidthTest() {
        synchronized (mLock) {
            return mTestType == TestType.BANDWIDTH;
        }
    }

    /**
     * current running test diagnostics is a diagnostics test
     */
    private static boolean isDiagnosticsTest() {
        synchronized (mLock) {
            return mTestType == TestType.NETWORK;
        }
    }

    /**
     * Returns current test type, bandwith or diagnostics
     *
     * If we are not running an actual test, return UNSPEC regardless of mTestType
     */
    public static TestType getRunningTestType() {
        synchronized (mLock) {
            // The nested isRunningTest call takes mLock again, which is allowed because Java
            // monitors are reentrant.
            return isRunningTest() ? mTestType : TestType.UNSPEC;
        }
    }

    /**
     * Set current test-type  ( bandwidth or diagnostics )
     */
    private static void setTestType(TestType type) {
        synchronized (mLock) {
            mTestType = type;
        }
    }

    /**
     * Returns current test type, bandwith or diagnostics
     */
    public static TestType getTestType() {
        synchronized (mLock) {
            return mTestType;
        }
    }

    /**
     * Returns an intent that will cancel the current report, if there is on running.
     *
     * The intent will be set for the "com.elderia.mobility.client" package.
     *
     * @return The intent to cancel the current test, if any.
     */
    public static Intent getCancelIntent() {
        Intent intent = new Intent(CANCEL_REPORT);
        // Matches the package that CancelReceiver requires; a cancel broadcast without it is
        // ignored.
        intent.setPackage("com.elderia.mobility.client");
        return intent;
    }

    /**
     * Returns an intent that will run bandwidth test (periodically, as opposed to "on demand" tests)
     *
     * The intent will be set for the "com.elderia.mobility.client" package.
     *
     * @param context The context to use.
     * @return The intent to run the bandwidth test periodically
     */
    public static Intent getPeriodicBandwidthIntent(final Context context) {
        return getBandwidthIntent(context, IntentActionSource.SCHEDULED, null);
    }


    /**
     * Returns an intent that will run bandwidth test (per policy, as opposed to "on demand" tests)
     *
     * The intent will be set for the "com.elderia.mobility.client" package.
     *
     * @param context The context to use.
     * @param cause   - a free form description of what caused the test to run
     * @return The intent to run the bandwidth test per policy
     */
    public static Intent getPolicyBandwidthIntent(final Context context, final String cause) {
        return getBandwidthIntent(context, IntentActionSource.POLICY, cause);
    }

    /**
     * Returns an intent that will run bandwidth test
     *
     * The intent will be set for the "com.elderia.mobility.client" package.
     *
     * @param context The context to use.
     * @param source  Source of the request (eg BUTTON, POLICY etc.)
     * @param comment comment describing the test request
     * @return The intent to run the bandwidth test per policy
     */
    private static Intent getBandwidthIntent(final Context context,
                                             final IntentActionSource source, String comment) {
        // The request ID is taken when the intent is built, not when the test runs.
        Intent intent = new Intent(context, TestService.class).setPackage("com.elderia.mobility.client")
                .setAction(ACTION_RUN_BANDWIDTH).putExtra(EXTRA_SOURCE, source.toString())
                .putExtra(EXTRA_REQID, nextRequestID());

        // Null or empty comments are left out and read back as "" by getComment.
        if (!StringUtil.isEmpty(comment)) {
            intent.putExtra(EXTRA_COMMENT, comment);
        }
        return intent;
    }

    /**
     * Returns an intent that will run a diagnostics (periodically, as opposed to "on demand" tests)
     *
     * The intent will be set for the "com.elderia.mobility.client" package.
     *
     * @param context The context to use.
     * @return The intent to run the diagnostics periodically
     */
    public static Intent getPeriodicDiagnosticTestIntent(final Context context) {
        return getDiagnosticTestIntent(context, IntentActionSource.SCHEDULED, null);
    }

    /**
     * Returns an intent that will request the service to run a test on demand
     *
     * The intent will be set for the "com.elderia.mobility.client" package.
     *
     * @param context The context to use.
     * @param cause   - a free form description of what caused the test to run
     * @return The intent to run the test per policy
     */
    public static Intent getPolicyDiagnosticTestIntent(final Context context,
                                                       final String cause) {
        return getDiagnosticTestIntent(context, IntentActionSource.POLICY, cause);
    }

    /**
     * Returns an intent that will request service to run diagnostics test
     *
     * The intent will be set for the "com.elderia.mobility.client" package.
     *
     * @param context The context to use.
     * @param source  Source of the request (eg BUTTON, POLICY etc.)
     * @param comment comment describing the test request
     * @return The intent to run the test per policy
     */
    private static Intent getDiagnosticTestIntent(final Context context, final IntentActionSource source, String comment) {
        Intent intent = new Intent(context, TestService.class).setPackage("com.elderia.mobility.client")
                .setAction(ACTION_RUN_DIAGNOSTICS).putExtra(EXTRA_SOURCE, source.toString())
                .putExtra(EXTRA_REQID, nextRequestID());
        // Null or empty comments are left out and read back as "" by getComment.
        if (!StringUtil.isEmpty(comment)) {
            intent.putExtra(EXTRA_COMMENT, comment);
        }
        return intent;
    }

    /**
     * Increments and gets the next request ID
     *
     * @return The next request ID to use.
     */
    private static int nextRequestID() {
        synchronized (mLock) {
            // Static, so the sequence starts again at 1 in each new process; after
            // Integer.MAX_VALUE it wraps to negative values.
            mRequestID++;
            return mRequestID;
        }
    }

    /**
     * Requests a test (on demand) to be run.
     *
     * @param context The context
     * @param comment The comment sent to the server
     * @return The error code of 0 for success.
     */
    public static int runTest(final Context context, final TestType type, final String comment) {
        // Any type other than NETWORK is logged as "Bandwidth", including UNSPEC.
        Log.t(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_REPORT_SERVICE_RUN_BUTTON,
                (type == TestType.NETWORK) ? "Network Diagnostics" : "Bandwidth");
        try {
            context.startService(new Intent(context, TestService.class)
                    .setAction(type.getAction())
                    .setPackage("com.elderia.mobility.client").putExtra(EXTRA_COMMENT, comment)
                    .putExtra(EXTRA_SOURCE, IntentActionSource.BUTTON.toString())
                    .putExtra(EXTRA_REQID, nextRequestID()));

            // Zero means only that the start request was accepted, not that the test finished or
            // passed.
            return 0;
        } catch (Exception e) {
            // Any failure, including an UNSPEC type or a refused startService, gives
            // Integer.MIN_VALUE.
            return Integer.MIN_VALUE;
        }
    }

    /**
     * Handler class that receives cancel requests
     */
    private final class CancelReceiver extends BroadcastReceiver {
        private Context mContext;

        CancelReceiver(Context context) {
            mContext = context;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Both the package and the action must match before the current test is cancelled.
            if ("com.elderia.mobility.client".equals(intent.getPackage())
                    && StringUtil.stringsEqual(CANCEL_REPORT, intent.getAction())) {
                // mTest is null until the first test has been created, and stays set after a test
                // ends.
                if (mTest != null) {
                    mTest.cancel();
                }
            }
        }

        /**
         * Registers the receiver
         *
         * @return Returns the receiver
         */
        CancelReceiver register() {
            // Only senders holding this permission can deliver the broadcast.
            mContext.registerReceiver(this, new IntentFilter(CANCEL_REPORT),
                    "com.elderia.mobility.client.permission.INTERNAL_ACCESS", null);
            return this;
        }

        /**
         * Unregisters the receiver
         */
        void unregister() {
            mContext.unregisterReceiver(this);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service; binding is not supported.
        return null;
    }
}
