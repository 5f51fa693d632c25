/*
 * Runs the configured network diagnostic tests on a background thread and saves the combined
 * result. createTest builds an instance from pushed builtin and custom test JSON. start()
 * registers it as the single current run, in static state guarded by mLock, and then a worker
 * thread does the rest: it sends a START event, creates and runs each test in order while
 * publishing progress UPDATE events, stores the report as a serialized file plus core data, and
 * ends with a FINISH or ABORT event. cancel() flags the run and stops the current test and the
 * thread, and join() waits for the thread and clears the current run, so calls go createTest,
 * start, optionally cancel, then join.
 */
package com.elderia.locality.cldiag;

import android.content.Context;

import com.elderia.locality.cldiag.config.Parser;
import com.elderia.locality.cldiag.config.TestConfig;
import com.elderia.locality.cldiag.tests.ClDiagCaptivePortal;
import com.elderia.locality.cldiag.tests.ClDiagGpsStatus;
import com.elderia.locality.cldiag.tests.ClDiagHttp;
import com.elderia.locality.cldiag.tests.ClDiagLocalNetworkingStatus;
import com.elderia.locality.cldiag.tests.ClDiagMobilityStatus;
import com.elderia.locality.cldiag.tests.ClDiagNicStatus;
import com.elderia.locality.cldiag.tests.ClDiagPing;
import com.elderia.locality.cldiag.tests.ClDiagResolveName;
import com.elderia.locality.cldiag.tests.ClDiagTcpConnect;
import com.elderia.locality.cldiag.tests.ClDiagTraceroute;
import com.elderia.locality.cldiag.tests.ClDiagUnknown;
import com.elderia.locality.cldiag.tests.ClDiagWebResource;
import com.elderia.locality.cldiag.utils.ClDiagPingExec;
import com.elderia.locality.cldiag.utils.ClDiagResultsData;
import com.elderia.locality.cldiag.utils.ClDiagTracerouteExec;
import com.elderia.locality.coredata.Cdm;
import com.elderia.locality.coredata.CdmWriter;
import com.elderia.locality.coredata.datatypes.DataFieldsReport;
import com.elderia.locality.coredata.datatypes.EventSource;
import com.elderia.locality.coredata.datatypes.LocalityTime;
import com.elderia.locality.svc.coll.CollectionServices;
import com.elderia.locality.svc.report.TestEventHandler;
import com.elderia.locality.svc.report.event.Event;
import com.elderia.locality.svc.report.event.EventPublisher;
import com.elderia.mobility.client.SharedApplication;
import com.elderia.mobility.client.configuration.PushedSetting;
import com.elderia.mobility.client.configuration.locality.ConfigException;
import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.logging.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Broker and manager for diagnostics tests
 */
public final class ClientDiagnostics implements TestEventHandler.Test {
    /**
     * Upper bound on builtin and custom tests together; the constructor rejects a larger list.
     */
    private static final int MAX_TEST_COUNT = 100;

    private static final String NAME = "Network Diagnostics Test";
    private static final String REPORTS_DIR = "Reports";
    private static final String REPORT_NAME_PREFIX = "ClDiagResultsData";

    // Diagnostic Test Settings and Results
    private List<TestConfig> mTestConfigList = new ArrayList<>();
    /**
     * The run that isAborted checks; null means no run is active, and static readers treat that as
     * aborted.
     */
    private static ClientDiagnostics mInstance;
    /**
     * Guards mInstance and mCurrentResultData, which other threads read through static methods.
     */
    private static final Object mLock = new Object();
    /**
     * Last published result of runDiagnostics, reset to a null result at the start of each run.
     */
    private static ClientDiagnosticsTestResults mCurrentResultData;

    private Thread mThread;      // thread to run the diagnostics tests on

    private CdmWriter mCdmWriter;

    // Event data that will be sent to event bus subscribers
    private Event.Builder mBuilder;

    // Termination condition checks
    private boolean mCancelled;

    // Arguments of the request
    private int mRequestID;
    private String mComment;

    private final Object currentActionLock = new Object();
    /**
     * The test being run or aborted, kept so that cancel() on another thread can reach it; it is
     * written and read under currentActionLock.
     */
    private AbstractClDiagAction currentAction;
    /**
     * Must be set before running, since its rendered form is stored with the results.
     */
    private EventSource mSource;

    private ClientDiagnostics(CdmWriter cdmWriter) throws ConfigException {
        String jsonTests = PushedSetting.getDiagBuiltinTests();
        if (jsonTests != null) {
            mTestConfigList.addAll(Parser.parseBuiltinTests(jsonTests));
        } else {
            Log.i(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_NO_BUILT_IN_TESTS);
        }
        jsonTests = PushedSetting.getDiagCustomTests();
        if (jsonTests != null) {
            // Custom tests go through the same parser and are appended after the builtin ones, so
            // builtin tests run first.
            mTestConfigList.addAll(Parser.parseBuiltinTests(jsonTests));
        }

        // The limit applies to the combined list: 60 builtin plus 41 custom gives 101 and fails
        // construction.
        if (mTestConfigList.size() > MAX_TEST_COUNT) {
            throw new ConfigException("Number of tests exceeds the maximum permitted of " +
                    MAX_TEST_COUNT);
        }

        mCdmWriter = cdmWriter;
    }

    private ClientDiagnostics setRequestID(int requestID) {
        mRequestID = requestID;
        return this;
    }

    private ClientDiagnostics setComment(String comment) {
        mComment = comment;
        return this;
    }

    private ClientDiagnostics setSource(EventSource source) {
        mSource = source;
        return this;
    }

    private void sendEvent(Event event) {
        EventPublisher.sendEvent(event);
    }

    /**
     * Runs the configured diagnostics tests in sequence
     *
     * @return The report of diagnostics
     */
    private ClDiagResultsData runDiagnostics() {
        LocalityTime startTime = new LocalityTime();
        List<AbstractClDiagAction> diagsTestsList = new ArrayList<>();
        ClDiagResultsData curTestResults = null;

        // Publishes an empty, not-cancelled result, so readers of getCurrentTestResults don't see
        // the previous run while this one is in progress.
        setCurrentTestResults(null, false);

        // Reset the cancel signal for diagnostics tests that use external processes
        ClDiagPingExec.resetCancel();
        ClDiagTracerouteExec.resetCancel();

        int count = 0;
        for (TestConfig testConfig : mTestConfigList) {
            // Checked before each test so that a cancel stops the loop; tests not yet reached are
            // left out of the list.
            if (isAborted()) break;

            Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_POLICY_REQUESTED, testConfig.getTest());
            // Published under the lock so that cancel() sees the test that is about to run.
            synchronized (currentActionLock) {
                currentAction = DiagnosticsFactory.getDiagsTest(testConfig);
            }
            // Checked again because a cancel can arrive after the loop's check; the test is then
            // marked aborted instead of run, but it is still added to the list.
            if (!isAborted()) {
                // count++ post-increments, so the first test reports progress 0 and the last
                // reports size minus 1, against the maximum set in start().
                sendEvent(mBuilder.setEventType(Event.Type.UPDATE).setProgress(count++).setMessage(testConfig.getLocalizedDescription()).build());
                currentAction.run();
            } else {
                // Skip running this test
                currentAction.abort();
            }
            Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_POLICY_RESULT, testConfig.getTest(), currentAction.getDetails());

            diagsTestsList.add(currentAction);
        }

        // An aborted run, or one with no tests, produces no results, so the method returns null
        // and publishes it with the cancelled flag.
        if (!isAborted() && !diagsTestsList.isEmpty()) {
            curTestResults = new ClDiagResultsData(diagsTestsList, startTime, mComment, mSource.getRenderedForm());
        }

        return setCurrentTestResults(curTestResults, isAborted());
    }

    /**
     * Saves the test results to the reports directory and the core data store
     * @param result The test results
     * @return If the test successfully committed
     */
    public boolean commit(ClDiagResultsData result) {
        if (result == null) {
            return false;
        } else {
            // The file name is the prefix followed by the result's start time, so reports with
            // different start times sit side by side in the reports directory.
            String filename = REPORT_NAME_PREFIX + result.getStartTime();
            File file = new File(getReportsDir(), filename);

            // Both streams close automatically; the result is written with Java serialization, so
            // everything it holds must be Serializable.
            try (FileOutputStream fos = new FileOutputStream(file);
                    ObjectOutputStream os = new ObjectOutputStream(fos)) {
                os.writeObject(result);
            } catch (IOException e) {
                Log.e(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_FAILED_TO_SAVE_FILE, file);
                // On a write failure nothing is sent to the core data store.
                return false;
            }

            // The report is written to the core data store only after the file has been saved, and
            // it is built from that file.
            DataFieldsReport report = new DataFieldsReport().setReport(file);
            mCdmWriter.putAll(report.getData());

            return true;
        }
    }

    private static File getReportsDir() {
        Context context = SharedApplication.getSharedApplicationContext();
        // getDir creates the private app directory if it doesn't exist yet.
        return context.getDir(REPORTS_DIR, Context.MODE_PRIVATE);
    }

    @Override
    public boolean isEnabled() {
        return !mTestConfigList.isEmpty();
    }

    /**
     * Runs the diagnostic tests on a dedicated sub-thread
     */
    @Override
    public void start() {
        Log.t(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_TEST_INVOCATION_RUNNING, "Diagnostics");

        try {
            // Registers this instance before the thread starts, so isAborted is false when
            // runDiagnostics first checks it.
            setCurrentTest(this);
            mThread = new Thread(() -> {
                Event.Type type = Event.Type.FINISH;
                // mBuilder is created here, before runDiagnostics reuses it for UPDATE events; the
                // maximum is the number of configured tests.
                sendEvent((mBuilder = new Event.Builder(TestEventHandler.TestType.NETWORK, Event.Type.START).setMaximum(mTestConfigList.size()).setRequestID(mRequestID))
                        .build());

                try {
                    ClDiagResultsData data = runDiagnostics();
                    // Null means the run was aborted or had no tests, so nothing is committed.
                    if (data != null) {
                        commit(data);
                    }

                    if (isAborted()) {
                        type = Event.Type.ABORT;
                    }
                } catch (Exception ex) {
                    // Any exception from the tests or the commit ends the run with an ABORT event
                    // instead of FINISH.
                    type = Event.Type.ABORT;
                }

                // Every path through the worker sends exactly one closing event.
                sendEvent(mBuilder.setEventType(type).build());
            }, NAME);

            mThread.start();
        } catch (Exception e) {
            // Reached if creating or starting the thread fails; the abort event carries the
            // exception message.
            sendEvent(Event.newAbortEvent(TestEventHandler.TestType.NETWORK, mRequestID, e.getMessage()));
            Log.e(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_REPORT_SERVICE_FAILED_TO_RUN, e,
                    new Object[]{e.getMessage()});
        }
    }

    @Override
    public void cancel() {
        // Set first so that isAborted stops the loop before the next test, even if the current
        // test ignores cancel().
        mCancelled = true;

        AbstractClDiagAction action;
        synchronized (currentActionLock){
            action = currentAction;
        }
        if (action != null) {
            action.cancel();
        }

        // Requires start() to have run, since mThread is assigned only there; the interrupt breaks
        // any interruptible wait in the worker.
        mThread.interrupt();
    }

    @Override
    public void join() {
        try {
            mThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            // Clears the current run even if the wait was interrupted, so isAborted reports true
            // afterwards.
            setCurrentTest(null);
        }
    }

    /**
     * Initialization of a new diagnostic test.
     *
     * @return The test instance, or null if it could not be created
     */
    public static TestEventHandler.Test createTest(EventSource source, String comment, int requestID) {
        try {
            Cdm cdmInstance = CollectionServices.getCdm();

            // Without a core data store no report could be saved, so creation fails here.
            if (cdmInstance == null) {
                throw new Exception("CollectionServices is not running");
            }

            return new ClientDiagnostics(cdmInstance.getWriterInterface())
                    .setRequestID(requestID)
                    .setComment(comment).setSource(source);
        } catch (Exception e) {
            Log.e(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_REPORT_SERVICE_FAILED_TO_RUN, e,
                    new Object[]{e.getMessage()});
        }

        // Null is returned when the core data store is missing or the constructor throws, for
        // instance when there are too many tests.
        return null;
    }

    private static void setCurrentTest(ClientDiagnostics diagsTest){
        synchronized (mLock) {
            mInstance = diagsTest;
        }
    }

    public static boolean isAborted(){
        synchronized (mLock) {
            // Static, so it reflects whichever instance start() last registered, not necessarily
            // the caller's.
            return mInstance == null || mInstance.mCancelled;
        }
    }

    private static ClDiagResultsData setCurrentTestResults(ClDiagResultsData result, boolean cancelled){
        synchronized (mLock) {
            mCurrentResultData = new ClientDiagnosticsTestResults(result, cancelled);
        }
        // Returned so that runDiagnostics can publish and return in one step.
        return result;
    }

    public static ClientDiagnosticsTestResults getCurrentTestResults() {
        synchronized (mLock) {
            return mCurrentResultData;
        }
    }

    /**
     * Test factory to generate diagnostic action tests based off of the JSON test types
     */
    private static final class DiagnosticsFactory {

        static AbstractClDiagAction getDiagsTest(TestConfig testConfig) {
            final AbstractClDiagAction diagsTest;
            // Each ClDiagTests constant has a case, so the AssertionError is reached only if a
            // constant is added without one.
            switch (testConfig.getTest()) {
                case DT_NIC_STATUS:
                    diagsTest = new ClDiagNicStatus(testConfig);
                    break;
                case DT_LOCAL_NETWORKING_STATUS:
                    diagsTest = new ClDiagLocalNetworkingStatus(testConfig);
                    break;
                case DT_PING:
                    diagsTest = new ClDiagPing(testConfig);
                    break;
                case DT_TRACEROUTE:
                    diagsTest = new ClDiagTraceroute(testConfig);
                    break;
                case DT_HTTP:
                    diagsTest = new ClDiagHttp(testConfig);
                    break;
                case DT_CAPTIVEPORTAL:
                    diagsTest = new ClDiagCaptivePortal(testConfig);
                    break;
                case DT_RESOLVENAME:
                    diagsTest = new ClDiagResolveName(testConfig);
                    break;
                case DT_WEBRESOURCE:
                    diagsTest = new ClDiagWebResource(testConfig);
                    break;
                case DT_TCPCONNECT:
                    diagsTest = new ClDiagTcpConnect(testConfig);
                    break;
                case DT_UNKNOWN:
                    diagsTest = new ClDiagUnknown(testConfig);
                    break;
                case DT_MOBILITY:
                    diagsTest = new ClDiagMobilityStatus(testConfig);
                    break;
                case DT_GPS:
                    diagsTest = new ClDiagGpsStatus(testConfig);
                    break;
                default:
                    throw new AssertionError(false);
            }

            return diagsTest;
        }
    }
}
