/*
 * Runs a bandwidth diagnostic as a chain of handler messages on a dedicated HandlerThread:
 * initialize, latency, download, upload, then shutdown. Each step posts the next step's message.
 * Sub-test callbacks post the matching DONE message, or SHUTDOWN after an error, so the do*
 * methods run one at a time on the looper thread. Measured values build up in mDataFields and
 * mTestResults, and progress and result events go out through the shared mEventBuilder. Shutdown
 * writes the collected fields through the CdmWriter, removes the tunnel rule, stops the interface
 * detector and the executor, and quits the looper. Callers obtain an instance from createTest,
 * call start, and may call cancel or join.
 */
package com.elderia.locality.bandwidth;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.elderia.locality.coredata.Cdm;
import com.elderia.locality.coredata.CdmWriter;
import com.elderia.locality.coredata.datatypes.BaseDataFields;
import com.elderia.locality.coredata.datatypes.DataFieldsBandwidth;
import com.elderia.locality.coredata.datatypes.DataFieldsBandwidthContinuous;
import com.elderia.locality.coredata.datatypes.DataFieldsOpaqueBandwidth;
import com.elderia.locality.coredata.datatypes.EventSource;
import com.elderia.locality.svc.coll.CollectionServices;
import com.elderia.locality.svc.report.TestEventHandler;
import com.elderia.locality.svc.report.event.Event;
import com.elderia.locality.svc.report.event.EventPublisher;
import com.elderia.mobility.client.R;
import com.elderia.mobility.client.SharedApplication;
import com.elderia.mobility.client.configuration.PushedSetting;
import com.elderia.mobility.client.configuration.locality.BandwidthConfig;
import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.logging.Log;
import com.elderia.mobility.client.nativecode.Rpc;
import com.elderia.mobility.client.policy.Policy;
import com.elderia.mobility.client.roam.Roam;
import com.elderia.mobility.client.roam.RoamIface;
import com.elderia.mobility.client.util.StringUtil;

import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * One-shot test: the constructor starts the handler thread and doShutdownTest quits its looper, so
 * an instance cannot run a second time.
 */
public class BandwidthTest implements TestEventHandler.Test {

    /**
     * Description passed to Policy.addTunnelRule when the passthrough rule for the server URL is
     * installed.
     */
    private static final String BANDWIDTH_PASSTHROUGH_RULE_DESC = "Bandwidth Test";

    /**
     * Also used as the name of the handler thread.
     */
    private static final String NAME = "Bandwidth Test";

    // Handler messages
    private static final int INITIALIZE = 1;
    private static final int LATENCY_START = 2;
    private static final int LATENCY_DONE = 3;
    private static final int UPLOAD_START = 4;
    private static final int UPLOAD_DONE = 5;
    private static final int DOWNLOAD_START = 6;
    private static final int DOWNLOAD_DONE = 7;
    private static final int SHUTDOWN = 8;
    private static final int CANCEL = 9;
    /**
     * ABORT is the only message that carries a payload: the reason text in msg.obj, which
     * doAbortTest formats into the error.
     */
    private static final int ABORT = 10;

    // 15 seconds delay between test for network to settle
    private static final int TEST_DELAY = 15000;
    /**
     * Static, so it is shared by every instance. It holds a wall-clock time in milliseconds before
     * which the next test's latency phase is held back, and 0 means no wait. For example, if
     * upload finishes at T without uploadAll and a new test initializes at T+5000, it waits 10000
     * ms.
     */
    private static long mNextTestDelayed;

    /**
     * Set only by sendAbort, and only once. It keeps the first error, and at shutdown it chooses
     * the ABORT event type over FINISH.
     */
    private boolean mAborted;
    /**
     * Set by cancel() on the caller's thread. Each *Start step checks it first, so start messages
     * that are still queued do nothing.
     */
    private boolean mCancelled;
    /**
     * Reported by the download sub-test. When true, the upload starts with no settling delay.
     */
    private boolean mDownloadAll;
    /**
     * Reported by the upload sub-test. When true, the static next-test delay is cleared instead of
     * set.
     */
    private boolean mUploadAll;

    /**
     * Handle returned by Policy.addTunnelRule. It stays 0 when no rule was added, and shutdown
     * only removes the rule when it is non-zero.
     */
    private long mPolicyHandle;

    /**
     * Progress counter. It is post-incremented for each sub-test that starts and once more at
     * shutdown, and is reported against the configured test count.
     */
    private int mCurrentTest;

    private int mRequestID;

    private String mComment;

    private BandwidthConfig mConfig;

    private BandwidthTestHandler mHandler;

    private CdmWriter mWriter;

    /**
     * One builder is reused for every event, so settings such as event type, message and extra
     * carry over into later builds until they are set again.
     */
    private Event.Builder mEventBuilder;
    private BandwidthTestResult mTestResults;

    private EventSource mSource;

    private HandlerThread mHandlerThread;
    private Looper mLooper;

    private ScheduledExecutorService mExecutorService;

    /**
     * Sub-test currently in flight, or null between phases. It is joined before the reference is
     * dropped.
     */
    private TestEventHandler.Test mTest;

    /**
     * Interface captured at initialization. It is handed to the download and upload tests, and the
     * change detector watches it.
     */
    private RoamIface mActivePopInterface;
    /**
     * Fields gathered for the opaque blob committed at shutdown. sendAbort replaces it, which
     * discards any measurements already stored.
     */
    private DataFieldsBandwidth mDataFields;

    /**
     * Posts ABORT when the active adapter changes. It is stopped and cleared at shutdown.
     */
    private Roam.InterfaceChangeDetector mInterfaceChangeDetector;

    /**
     * Runs every step on the test's looper, so step methods never overlap and can share fields
     * without locking.
     */
    private final class BandwidthTestHandler extends Handler {

        public BandwidthTestHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case INITIALIZE:
                    doInitializeTest();
                    break;
                case LATENCY_START:
                    doLatencyStart();
                    break;
                case LATENCY_DONE:
                    doLatencyComplete();
                    break;
                case UPLOAD_START:
                    doUploadStart();
                    break;
                case UPLOAD_DONE:
                    doUploadComplete();
                    break;
                case DOWNLOAD_START:
                    doDownloadStart();
                    break;
                case DOWNLOAD_DONE:
                    doDownloadComplete();
                    break;
                case SHUTDOWN:
                    doShutdownTest();
                    break;
                case CANCEL:
                    doCancelTest();
                    break;
                case ABORT:
                    doAbortTest(msg.obj);
                    break;
            }

        }
    }

    /**
     * HandlerThread.getLooper blocks until the started thread has prepared its looper, so the
     * handler can be created straight away.
     */
    private BandwidthTest(BandwidthConfig config, CdmWriter writer) {
        mHandlerThread = new HandlerThread(NAME);
        mHandlerThread.start();

        mLooper = mHandlerThread.getLooper();
        mHandler = new BandwidthTestHandler(mLooper);

        mConfig = config;
        mWriter = writer;

        mTestResults = new BandwidthTestResult();
        // The builder begins as a START event that carries the shared result object, with its
        // maximum set to the configured test count.
        mEventBuilder = new Event.Builder(TestEventHandler.TestType.BANDWIDTH, Event.Type.START)
                .setExtra(mTestResults)
                .setMaximum(mConfig.getTestCount());

        // Single-threaded scheduler handed to each sub-test. shutdownNow at the end stops whatever
        // is still queued or running there.
        mExecutorService = Executors.newSingleThreadScheduledExecutor();
    }

    @Override
    public boolean isEnabled() {
        // The test counts as runnable only when a server URL is configured.
        return !StringUtil.isEmpty(mConfig.getServerUrl());
    }

    @Override
    public void start() {
        Log.t(EventCategories.EV_SRC_NOMAD_LOCALITY,
                Messages.EV_DIAGNOSTIC_TEST_INVOCATION_RUNNING,
                "Bandwidth");

        post(INITIALIZE);
    }

    @Override
    public void cancel() {
        Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY,
                Messages.EV_DIAGNOSTIC_BANDWIDTH_USER_INVOKED_CANCEL);

        // The flag is set before CANCEL is posted, so any start message dequeued ahead of CANCEL
        // already returns early.
        mCancelled = true;
        post(CANCEL);
    }

    @Override
    public void join() {
        try {
            // Returns once doShutdownTest has quit the looper and the thread has ended. An
            // interrupt makes it return early and is swallowed.
            mHandlerThread.join();
        } catch (InterruptedException e) {
            // Ignore
        }
    }

    /**
     * Fluent private setters, applied by createTest right after construction.
     */
    private BandwidthTest setRequestID(int requestID) {
        mRequestID = requestID;
        return this;
    }

    private BandwidthTest setComment(String comment) {
        mComment = comment;
        return this;
    }

    private BandwidthTest setSource(EventSource source) {
        mSource = source;
        return this;
    }

    private void doInitializeTest() {

        Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY,
                Messages.EV_DIAGNOSTIC_BANDWIDTH_INITIALIZE_TEST);
        // Marks the test as running, then writes null to every bandwidth field so that results
        // from an earlier run do not stay visible.
        commit(new DataFieldsBandwidthContinuous()
                .putBandwidthRunning(true));

        commit(new DataFieldsBandwidth()
                .putBandwidthRx(null)
                .putBandwidthTx(null)
                .putLatency(null)
                .putLatencyMin(null)
                .putBandwidthRxAccurate(null)
                .putBandwidthTxAccurate(null)
                .putBandwidthMemo(null)
                .putBandwidthSource(null)
                .putBandwidthFailed(null)
                .putBandwidthRxMax(null)
                .putBandwidthTxMax(null)
                .putBandwidthPassthrough(null));

        // Fresh accumulator seeded with the memo, the source and the configured passthrough
        // setting.
        mDataFields = new DataFieldsBandwidth()
                .putBandwidthMemo(mComment)
                .putBandwidthSource(mSource)
                .putBandwidthPassthrough(mConfig.getPassthrough());

        String serverUrl = mConfig.getServerUrl();

        // With an empty URL no rule is added and mPolicyHandle stays 0.
        if (!StringUtil.isEmpty(serverUrl)) {
            mPolicyHandle = Policy.addTunnelRule(BANDWIDTH_PASSTHROUGH_RULE_DESC,
                    serverUrl,
                    mConfig.getPassthrough());
        }

        // First event: START type, with progress 0 on a fresh instance.
        EventPublisher.sendEvent(mEventBuilder.setProgress(mCurrentTest)
                .setRequestID(mRequestID)
                .build());

        mActivePopInterface = Roam.getActivePopInterface();

        if (mActivePopInterface != null) {

            mDataFields.putAdapterType(mActivePopInterface.getNetworkType());

            // The anonymous detector reports an adapter change as an ABORT message with a
            // localized reason.
            mInterfaceChangeDetector = new Roam.InterfaceChangeDetector(
                    SharedApplication.getSharedApplicationContext(),
                    mActivePopInterface) {

                @Override
                public void onAdapterChange(RoamIface previousIface,
                        RoamIface currentInterface) {

                    BandwidthTest.this.post(ABORT, StringUtil.getResourceString(
                            R.string.diagnostic_report_active_interface_changed));
                }
            };

            // Remaining wait before the global next-test time. For example, with mNextTestDelayed
            // = now + 7000 the latency start is delayed by 7000 ms and a settling UPDATE event is
            // sent. A value of 0 or a time already passed starts at once.
            long delay = mNextTestDelayed - System.currentTimeMillis();

            if (mNextTestDelayed > 0 && delay > 0) {
                post(LATENCY_START, delay);
            } else {
                post(LATENCY_START);
            }
        } else {
            // Without an active interface no measurement is possible, so the test records an abort
            // and goes straight to shutdown.
            sendAbort(StringUtil.getResourceString(
                    R.string.diagnostic_report_error_format,
                    StringUtil.getResourceString(R.string.diagnostic_report_no_current_interface)));
            post(SHUTDOWN);
        }
    }

    private void doLatencyStart() {

        Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY,
                Messages.EV_DIAGNOSTIC_BANDWIDTH_LATENCY_START);

        // Returning without posting leaves the queued CANCEL message to drive shutdown.
        if (isCancelled()) {
            return;
        }

        mTest = new LatencyTest(mExecutorService, mConfig, new LatencyTest.Callback() {

            @Override
            public void onLatencyUpdate(long latency) {

                Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY,
                        Messages.EV_DIAGNOSTIC_BANDWIDTH_LATENCY_UPDATE,
                        StringUtil.formatSecs(latency));

                sendUpdate(mTestResults.setLatency(latency));
            }

            // The final latency shown is the minimum. Both the average and the minimum go into the
            // data fields before LATENCY_DONE is posted.
            @Override
            public void onLatencyComplete(long latency, long minLatency) {

                Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY,
                        Messages.EV_DIAGNOSTIC_BANDWIDTH_LATENCY_COMPLETE,
                        StringUtil.formatSecs(latency), StringUtil.formatSecs(minLatency));

                mDataFields
                        .putLatency(latency)
                        .putLatencyMin(minLatency);

                sendUpdate(mTestResults.setLatencyFinal(minLatency));

                post(LATENCY_DONE);
            }

            @Override
            public void onLatencyError(String error) {

                Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY,
                        Messages.EV_DIAGNOSTIC_BANDWIDTH_LATENCY_ERROR, error);

                // The error is recorded before SHUTDOWN is posted, so the final event is ABORT.
                sendAbort(error);
                post(SHUTDOWN);
            };
        });

        // Progress is post-incremented: the first sub-test reports 0 and the counter becomes 1. A
        // disabled latency test skips straight to download.
        if (mTest.isEnabled()) {
            mEventBuilder.setProgress(mCurrentTest++);

            mEventBuilder.setMessage(String.format(
                    Log.getString(R.string.diagnostic_report_running),
                    Log.getString(R.string.diagnostic_report_latency)));

            mTest.start();
        } else {
            post(DOWNLOAD_START);
        }
    }

    private void doLatencyComplete() {

        if (mTest != null) {
            // Waits for the sub-test to finish before its reference is released.
            mTest.join();
            mTest = null;
        }

        Log.t(EventCategories.EV_SRC_NOMAD_LOCALITY,
                Messages.EV_DIAGNOSTIC_BANDWIDTH_LATENCY_DONE);

        post(DOWNLOAD_START);
    }

    private void doDownloadStart() {

        Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY,
                Messages.EV_DIAGNOSTIC_BANDWIDTH_DOWNLOAD_START);

        if (isCancelled()) {
            return;
        }

        mTest = new DownloadTest(mExecutorService, mActivePopInterface, mConfig,
                new DownloadTest.Callback() {

                    @Override
                    public void onDownloadUpdate(long downloadSpeed) {

                        Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY,
                                Messages.EV_DIAGNOSTIC_BANDWIDTH_DOWNLOAD_UPDATE,
                                StringUtil.formatSpeed(downloadSpeed));

                        sendUpdate(mTestResults.setDownloadSpeed(downloadSpeed));
                    }

                    @Override
                    public void onDownloadComplete(long downloadSpeed, boolean accurate,
                            boolean downloadAll) {

                        Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY,
                                Messages.EV_DIAGNOSTIC_BANDWIDTH_DOWNLOAD_COMPLETE,
                                StringUtil.formatSpeed(downloadSpeed), accurate ? 1 : 0);

                        // The download speed is stored as the receive maximum, together with its
                        // accuracy flag.
                        mDataFields
                                .putBandwidthRxMax(downloadSpeed)
                                .putBandwidthRxAccurate(accurate);

                        sendUpdate(mTestResults.setDownloadSpeedFinal(downloadSpeed));

                        // Stored before DOWNLOAD_DONE is posted, so doDownloadComplete reads the
                        // value from this run.
                        mDownloadAll = downloadAll;
                        post(DOWNLOAD_DONE);
                    }

                    @Override
                    public void onDownloadError(String error) {

                        Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY,
                                Messages.EV_DIAGNOSTIC_BANDWIDTH_DOWNLOAD_ERROR,
                                error);

                        sendAbort(error);
                        post(SHUTDOWN);

                    }
                });

        if (mTest.isEnabled()) {
            mEventBuilder.setProgress(mCurrentTest++);

            mEventBuilder.setMessage(String.format(
                    Log.getString(R.string.diagnostic_report_running),
                    Log.getString(R.string.diagnostic_report_receive)));

            mTest.start();
        } else {
            // A disabled download test moves straight on to the upload phase.
            post(UPLOAD_START);
        }
    }

    private void doDownloadComplete() {

        if (mTest != null) {
            mTest.join();
            mTest = null;
        }

        // With upload disabled or downloadAll set, there is no settling pause and the global
        // next-test delay is cleared. The upload step still runs and checks on its own whether it
        // is enabled.
        if (!mConfig.isUploadEnabled() || mDownloadAll) {
            Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY,
                    Messages.EV_DIAGNOSTIC_BANDWIDTH_DOWNLOAD_DONE);

            post(UPLOAD_START);
            mNextTestDelayed = 0;
            return;
        }

        // For example, download finishing at T schedules the upload at T+15000 and publishes the
        // settling message. A new test started before then also waits until T+15000.
        mNextTestDelayed = System.currentTimeMillis() + TEST_DELAY;
        post(UPLOAD_START, (long) TEST_DELAY);
    }

    private void doUploadStart() {

        Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY,
                Messages.EV_DIAGNOSTIC_BANDWIDTH_UPLOAD_START);

        if (isCancelled()) {
            return;
        }

        mTest = new UploadTest(mExecutorService, mActivePopInterface, mConfig,
                new UploadTest.Callback() {

                    @Override
                    public void onUploadUpdate(long uploadSpeed) {

                        Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY,
                                Messages.EV_DIAGNOSTIC_BANDWIDTH_UPLOAD_UPDATE,
                                StringUtil.formatSpeed(uploadSpeed));

                        sendUpdate(mTestResults.setUploadSpeed(uploadSpeed));
                    }

                    @Override
                    public void onUploadComplete(long uploadSpeed, boolean accurate,
                            boolean uploadAll) {

                        Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY,
                                Messages.EV_DIAGNOSTIC_BANDWIDTH_UPLOAD_COMPLETE,
                                StringUtil.formatSpeed(uploadSpeed), accurate ? 1 : 0);

                        // The upload speed is stored as the transmit maximum, together with its
                        // accuracy flag.
                        mDataFields
                                .putBandwidthTxMax(uploadSpeed)
                                .putBandwidthTxAccurate(accurate);

                        sendUpdate(mTestResults.setUploadSpeedFinal(uploadSpeed));

                        mUploadAll = uploadAll;
                        post(UPLOAD_DONE);
                    }

                    @Override
                    public void onUploadError(String error) {

                        Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY,
                                Messages.EV_DIAGNOSTIC_BANDWIDTH_UPLOAD_ERROR,
                                error);

                        sendAbort(error);
                        post(SHUTDOWN);
                    }
                });

        if (mTest.isEnabled()) {
            mEventBuilder.setProgress(mCurrentTest++);

            mEventBuilder.setMessage(String.format(
                    Log.getString(R.string.diagnostic_report_running),
                    Log.getString(R.string.diagnostic_report_transmit)));

            mTest.start();
        } else {
            // Upload is the last phase, so a disabled upload test drops the reference and shuts
            // down.
            mTest = null;
            post(SHUTDOWN);
        }
    }

    private void doUploadComplete() {

        if (mTest != null) {
            mTest.join();
            mTest = null;
        }

        // Unless the upload consumed everything, the next test must wait TEST_DELAY from now. For
        // example, finishing at T gives T+15000.
        if (!mUploadAll) {
            mNextTestDelayed = System.currentTimeMillis() + TEST_DELAY;
        } else {
            mNextTestDelayed = 0;
        }

        Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY,
                Messages.EV_DIAGNOSTIC_BANDWIDTH_UPLOAD_DONE);

        post(SHUTDOWN);
    }

    private void doCancelTest() {

        Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY,
                Messages.EV_DIAGNOSTIC_BANDWIDTH_CANCEL);

        // Marks the shared result object as cancelled. A running sub-test is cancelled and joined,
        // and with nothing running the test shuts down directly.
        mTestResults.setCancelled();

        if (mTest != null) {
            mTest.cancel();
            mTest.join();
            mTest = null;
        } else {
            post(SHUTDOWN);
        }
    }

    private void doAbortTest(Object reason) {

        Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY,
                Messages.EV_DIAGNOSTIC_BANDWIDTH_ABORTED);

        // sendAbort ignores this when an earlier error has already been recorded, so the first
        // reason wins.
        sendAbort(StringUtil.getResourceString(R.string.diagnostic_report_error_format, reason));

        if (mTest != null) {
            mTest.cancel();
            mTest.join();
            mTest = null;
        } else {
            post(SHUTDOWN);
        }
    }

    private void doShutdownTest() {

        Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_BANDWIDTH_SHUTDOWN);

        // Final event: ABORT or FINISH, chosen by mAborted, with one more progress step.
        EventPublisher.sendEvent(mEventBuilder.setProgress(mCurrentTest++)
                .setEventType(mAborted ? Event.Type.ABORT : Event.Type.FINISH)
                .setMessage(
                        mAborted ? R.string.ui_diagnostics_test_aborted
                                : R.string.diagnostic_report_finished)
                .build());

        if (mTest != null) {
            mTest.join();
            mTest = null;
        }

        // The blob holds whatever mDataFields holds at this point: the measurements, or after an
        // abort only the failure, memo and source.
        commit(new DataFieldsOpaqueBandwidth()
                .putBandwidthBlob(mDataFields));

        commit(new DataFieldsBandwidthContinuous()
                .putBandwidthRunning(false));

        if (mPolicyHandle != 0) {
            Rpc.rpcRemoveTunnelRule(mPolicyHandle);
        }

        if (mInterfaceChangeDetector != null) {
            mInterfaceChangeDetector.stop();
            mInterfaceChangeDetector = null;
        }

        // Interrupts any sub-test work still on the executor.
        mExecutorService.shutdownNow();

        // quitSafely handles messages already due and drops those scheduled later. The thread then
        // ends, which releases join().
        mLooper.quitSafely();
    }

    private void post(int type) {
        mHandler.sendEmptyMessage(type);
    }

    private void post(int type, Object obj) {
        mHandler.sendMessage(mHandler.obtainMessage(type, obj));
    }

    /**
     * Every delayed post publishes a settling UPDATE event first, then schedules the message after
     * delay milliseconds.
     */
    private void post(int type, long delay) {

        Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY,
                Messages.EV_DIAGNOSTIC_BANDWIDTH_WAITING_FOR_NETWORK);

        EventPublisher.sendEvent(mEventBuilder
                .setEventType(Event.Type.UPDATE)
                .setMessage(R.string.diagnostic_report_settling_delay)
                .build());

        mHandler.sendEmptyMessageDelayed(type, delay);
    }

    /**
     * Copies every field of the given record into the data writer.
     */
    private void commit(BaseDataFields data) {

        Map<String, Object> results = data.getData();

        mWriter.putAll(results);
    }

    /**
     * Same write, used for the opaque bandwidth blob at shutdown.
     */
    private void commit(DataFieldsOpaqueBandwidth data) {
        mWriter.putAll(data.getData());
    }

    /**
     * Publishes an UPDATE carrying the shared result object after a setter has changed it.
     */
    private void sendUpdate(BandwidthTestResult result) {

        EventPublisher.sendEvent(mEventBuilder
                .setEventType(Event.Type.UPDATE)
                .setExtra(result)
                .build());
    }

    /**
     * Only the first error is kept. It becomes the builder's error text and replaces the
     * accumulated fields with a failure record that keeps the memo and source but not the
     * passthrough setting.
     */
    private void sendAbort(String error) {

        if (!mAborted) {

            mEventBuilder
                    .setErrorText(error);

            mDataFields = new DataFieldsBandwidth()
                    .putBandwidthFailed(error)
                    .putBandwidthMemo(mComment)
                    .putBandwidthSource(mSource);

            mAborted = true;
        }
    }

    private boolean isCancelled() {
        return mCancelled;
    }

    /**
     * Returns null when no Cdm is available, or when the pushed config is missing or has the test
     * disabled. Otherwise it constructs the test, which already starts its thread, and applies the
     * request ID, comment and source; the caller must still call start.
     */
    public static TestEventHandler.Test createTest(EventSource source, String comment, int requestID) {

        Cdm cdm = CollectionServices.getCdm();
        if (cdm != null) {

            BandwidthConfig config = PushedSetting.getBandwidthTestConfig();

            if (config == null || !config.isBandwidthTestEnabled()) {
                Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY,
                        Messages.EV_DIAGNOSTIC_TEST_NOT_CONFIGURED,
                        TestEventHandler.TestType.BANDWIDTH);

                return null;
            }

            return new BandwidthTest(config, cdm.getWriterInterface())
                    .setRequestID(requestID)
                    .setComment(comment)
                    .setSource(source);
        }
        return null;
    }
}
