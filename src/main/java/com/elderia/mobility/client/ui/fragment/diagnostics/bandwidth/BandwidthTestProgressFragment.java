/*
 * Shows the live and final results of a bandwidth test: an event adapter registered in onCreate
 * receives bandwidth test events, and onReceiveEvent routes each one through
 * clearPreviousTestResults and the progress and result setters, which update the latency, download
 * and upload rows, a progress bar and the status text. The adapter exists before any view does, so
 * it drops events until the fragment is added and all eleven view fields have been bound in
 * onViewCreated. mRequestID is shared state: it is saved and restored with the instance state, and
 * a change in it wipes the previous results. After view state is restored, the last published
 * bandwidth event is replayed so the screen catches up with a test already under way. Retry swaps
 * the parent's content area for a comment fragment, and cancel posts a cancel event on the default
 * EventBus.
 */
package com.elderia.mobility.client.ui.fragment.diagnostics.bandwidth;

import static com.elderia.mobility.client.util.StringUtil.formatSecs;
import static com.elderia.mobility.client.util.StringUtil.formatSpeed;
import static com.elderia.mobility.client.util.StringUtil.isEmpty;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.elderia.locality.bandwidth.BandwidthTestResult;
import com.elderia.locality.svc.report.TestEventHandler;
import com.elderia.locality.svc.report.TestEventHandler.TestType;
import com.elderia.locality.svc.report.event.Event;
import com.elderia.locality.svc.report.event.EventAdapter;
import com.elderia.locality.svc.report.event.EventPublisher;
import com.elderia.mobility.client.R;
import com.elderia.mobility.client.ui.fragment.diagnostics.DiagnosticsCommentFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * Fragment used to display the progress of a running speed test
 */
@SuppressWarnings("NullableProblems")
public class BandwidthTestProgressFragment extends Fragment {

    /**
     * Bundle key under which mRequestID survives recreation.
     */
    private static final String EXTRA_REQID = "RequestID";

    private TextView mErrorIndicatorView;
    private TextView mLatencyTitleText;
    private TextView mLatencyText;
    private TextView mUploadTitleText;
    private TextView mUploadSpeedText;
    private TextView mDownloadTitleText;
    private TextView mDownloadSpeedText;
    private TextView mProgressIndicatorText;
    private ProgressBar mProgressIndicatorBar;
    private Button mRetryButton;
    private Button mCancelButton;
    private EventAdapter mEventAdapter;
    /**
     * Request ID of the test whose results are on screen; it stays 0 until a saved value is
     * restored or an event with a different ID arrives.
     */
    private int mRequestID;


    /**
     * Create a new instance of this Fragment
     * @return Bandwidth test progress report fragment
     */
    public static BandwidthTestProgressFragment newInstance() {
        // The arguments bundle is empty; nothing in this class reads it.
        Bundle args = new Bundle();

        BandwidthTestProgressFragment fragment = new BandwidthTestProgressFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered here, before any view exists, and unregistered in onDestroy; onReceiveEvent
        // checks isInitialized so that early events are dropped rather than touching null views.
        mEventAdapter = new BandwidthEventAdapter(getContext()).register();

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Clearing the field after unregistering means a second onDestroy cannot unregister the
        // same adapter twice.
        if (mEventAdapter != null) {
            mEventAdapter.unregister();
            mEventAdapter = null;
        }

        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.diagnostics_bandwidth_buttons, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        mErrorIndicatorView = view.findViewById(R.id.ui_diagnostics_error_indicator);
        mLatencyTitleText = view.findViewById(R.id.ui_bandwidth_result_latency_title);
        mLatencyText = view.findViewById(R.id.ui_bandwidth_result_latency_result);
        mUploadTitleText = view.findViewById(R.id.ui_bandwidth_result_upload_title);
        mUploadSpeedText = view.findViewById(R.id.ui_bandwidth_result_upload_speed);
        mDownloadTitleText = view.findViewById(R.id.ui_bandwidth_result_download_title);
        mDownloadSpeedText = view.findViewById(R.id.ui_bandwidth_result_download_speed);
        mProgressIndicatorBar = view.findViewById(R.id.ui_diagnostics_progress_bar);
        mProgressIndicatorText = view.findViewById(R.id.ui_diagnostics_progress_text);

        // start a new test
        mRetryButton = view.findViewById(android.R.id.button1);
        // Retry replaces the parent's content area with a fresh bandwidth comment fragment, which
        // takes this fragment off screen; without a parent fragment the click does nothing.
        mRetryButton.setOnClickListener(v -> {
            Fragment parent = getParentFragment();
            if (parent != null) {
                parent.getChildFragmentManager()
                        .beginTransaction()
                        .replace(R.id.ui_diagnostics_content, DiagnosticsCommentFragment.newInstance(TestType.BANDWIDTH))
                        .commit();
            }
        });
        // Hidden by default; the check below shows it only when no test is running, and later
        // events toggle it through setTestRunning and setTestComplete.
        mRetryButton.setVisibility(View.GONE);

        // abort the running test
        mCancelButton = view.findViewById(android.R.id.button2);
        mCancelButton.setOnClickListener(v -> {
            // The status text and disabled button give immediate feedback and stop repeated cancel
            // posts; the final button layout is set only when a completing event reaches
            // setTestResult.
            EventBus.getDefault().post(TestEventHandler.getCancelEvent());

            mProgressIndicatorText.setText(getString(R.string.ui_diagnostics_cancelling_test));
            mCancelButton.setEnabled(false);
        });
        // Cancel is enabled only when the handler reports the running test as interactive.
        mCancelButton.setEnabled(TestEventHandler.isRunningTestInteractive());

        // set the test button state
        if (!TestEventHandler.isRunningTest()) {
            mCancelButton.setVisibility(View.GONE);
            mRetryButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        // restore saved state
        if (savedInstanceState != null) {
            // Restoring the ID before the replay below lets clearPreviousTestResults recognise the
            // same request and not reset the rows to unknown.
            mRequestID = savedInstanceState.getInt(EXTRA_REQID);
        }

        // Replays the last bandwidth event so progress made while the view did not exist appears
        // at once.
        mEventAdapter.dispatch(EventPublisher.getLastEvent(TestType.BANDWIDTH));

        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // save status
        outState.putInt(EXTRA_REQID, mRequestID);

        super.onSaveInstanceState(outState);
    }

    private class BandwidthEventAdapter extends EventAdapter {
        BandwidthEventAdapter(Context context) {
            super(context, TestType.BANDWIDTH);
        }

        @Override
        protected void onReceiveEvent(Event event) {
            if (isAdded() && isInitialized()) {
                clearPreviousTestResults(event);

                Event.Type type = event.getType();
                // Each check passes for its own type and every type declared after it in
                // Event.Type, so the outcome depends on that enum's order; any type ordered before
                // ABORT ends in the else branch and marks the test as running.
                if (type.ordinal() >= Event.Type.START.ordinal()) {
                    setProgressIndicatorValue(event.getProgress(), event.getMaximum());
                }

                if (type.ordinal() >= Event.Type.UPDATE.ordinal()) {
                    setTestProgress(event, event.getBandwidthExtra());
                }

                if (type.ordinal() >= Event.Type.ABORT.ordinal()) {
                    setTestResult(event, event.getBandwidthExtra());
                } else {
                    setTestRunning();
                }
            }
        }
    }

    /**
     * isFinal bolds the row title, not the value; the same rule holds for the upload and download
     * setters below.
     */
    private void setLatencyResults(String value, boolean isFinal) {
        mLatencyText.setText(value);
        mLatencyTitleText.setTypeface(null, isFinal ? Typeface.BOLD : Typeface.NORMAL);
    }

    private void setUploadResults(String value, boolean isFinal) {
        mUploadSpeedText.setText(value);
        mUploadTitleText.setTypeface(null, isFinal ? Typeface.BOLD : Typeface.NORMAL);
    }

    private void setDownloadResults(String value, boolean isFinal) {
        mDownloadSpeedText.setText(value);
        mDownloadTitleText.setTypeface(null, isFinal ? Typeface.BOLD : Typeface.NORMAL);
    }

    /**
     * This overload also drives the error indicator; INVISIBLE keeps its layout space, so the text
     * does not shift when the indicator toggles.
     */
    private void setProgressIndicatorText(String value, boolean isError) {
        mProgressIndicatorText.setText(value);
        mErrorIndicatorView.setVisibility(isError ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Unlike the overload above, this leaves the error indicator as it is; any value that isEmpty
     * reports as empty becomes blank text.
     */
    private void setProgressIndicatorText(String value) {
        if (!isEmpty(value)) {
            mProgressIndicatorText.setText(value);
        } else {
            mProgressIndicatorText.setText("");
        }
    }

    private void setProgressIndicatorValue(int progress, int total) {
        // The maximum is set before the progress because ProgressBar clamps progress to the
        // current maximum; in the reverse order, progress 3 with an old maximum of 2 would show 2.
        mProgressIndicatorBar.setMax(total);
        // The animated setProgress(int, boolean) exists only from API 24 (N), so older devices
        // jump straight to the value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mProgressIndicatorBar.setProgress(progress, true);
        } else {
            mProgressIndicatorBar.setProgress(progress);
        }
    }

    private void setProgressIndicatorComplete() {
        // A fixed 4 of 4 fills the bar whatever maximum the events used.
        setProgressIndicatorValue(4, 4);
    }

    /**
     * Fills out the progress table with the supplied values
     * @param event Event associated with the value
     * @param value BandwidthTestResult with current results
     */
    private void setTestProgress(Event event, BandwidthTestResult value) {
        if (value != null) {
            // Each stage block runs once the test state has reached or passed that stage's
            // constant, so a later state also refreshes the earlier rows.
            int status = value.getTestState();
            if (status >= BandwidthTestResult.LATENCY) {
                // A cancelled test, any error text, or a latency of 0 or less shows the unknown
                // string with a normal title instead of a number.
                if (!value.isCancelled() && isEmpty(event.getErrorText()) && value.getLatency() > 0) {
                    setLatencyResults(formatSecs(value.getLatency()), value.isLatencyFinal());
                } else {
                    setLatencyResults(getString(R.string.ui_bandwidth_result_unknown), false);
                }
            }

            if (status >= BandwidthTestResult.DOWNLOAD) {
                if (!value.isCancelled() && isEmpty(event.getErrorText()) && value.getDownloadSpeed() > 0) {
                    setDownloadResults(formatSpeed(value.getDownloadSpeed()), value.isDownloadSpeedFinal());
                } else {
                    setDownloadResults(getString(R.string.ui_bandwidth_result_unknown), false);
                }
            }
            if (status >= BandwidthTestResult.UPLOAD) {
                if (!value.isCancelled() && isEmpty(event.getErrorText()) && value.getUploadSpeed() > 0) {
                    setUploadResults(formatSpeed(value.getUploadSpeed()), value.isUploadSpeedFinal());
                } else {
                    setUploadResults(getString(R.string.ui_bandwidth_result_unknown), false);
                }
            }

            // Bar and message are refreshed on every update, even when no row changed.
            setProgressIndicatorValue(event.getProgress(), event.getMaximum());
            setProgressIndicatorText(event.getMessage());
        }
    }

    /**
     * Clear the results if it is the next test being run
     *
     * @param event Event to check
     */
    private void clearPreviousTestResults(Event event) {
        // clear the results if it is the next test being run
        if (mRequestID != event.getRequestID()) {
            // A different request ID means a new test: every row returns to unknown, the error
            // indicator is hidden, and the bar and message take the new event's values.
            setLatencyResults(getString(R.string.ui_bandwidth_result_unknown), false);
            setDownloadResults(getString(R.string.ui_bandwidth_result_unknown), false);
            setUploadResults(getString(R.string.ui_bandwidth_result_unknown), false);
            setProgressIndicatorText(event.getMessage(), false);
            setProgressIndicatorValue(event.getProgress(), event.getMaximum());

            // Recording the ID means later events of the same request keep their accumulated
            // values instead of being reset.
            mRequestID = event.getRequestID();
        }
    }

    /**
     * Fill out the results table with the supplied values
     * @param event Event associated with the value
     * @param value BandwidthTestResult with test results
     */
    private void setTestResult(Event event, BandwidthTestResult value) {
        if (value != null) {
            // Error text marks the result as an error; a cancellation overrides both the text and
            // the flag, so an aborted test shows the aborted message without the error indicator.
            String statusText = event.getErrorText();
            boolean isError = !isEmpty(statusText);

            if (value.isCancelled()) {
                isError = false;
                statusText = getString(R.string.ui_diagnostics_test_aborted);
            }

            // use the error text if available
            setProgressIndicatorText(
                    isEmpty(statusText) ? event.getMessage() : statusText,
                    isError);

            // The bar is forced full and Retry replaces Cancel, whatever the progress the event
            // reported.
            setProgressIndicatorComplete();
            setTestComplete();
        }
    }

    /**
     * Set the UI when a test is running
     */
    private void setTestRunning() {
        mRetryButton.setVisibility(View.GONE);
        mCancelButton.setVisibility(View.VISIBLE);
        // Re-evaluated on every running event, so the enabled state follows the handler's current
        // interactive flag.
        mCancelButton.setEnabled(TestEventHandler.isRunningTestInteractive());
    }

    /**
     * Set the UI when a test is completed
     */
    private void setTestComplete() {
        mRetryButton.setVisibility(View.VISIBLE);
        mCancelButton.setVisibility(View.GONE);
    }

    /**
     * Is this Fragment ready to receive events
     *
     * @return True if ready
     */
    private boolean isInitialized() {
        // All of these are assigned in onViewCreated, so this is false for any event that arrives
        // before the view is built, and the event is ignored.
        return mRetryButton != null &&
                mCancelButton != null &&
                mLatencyTitleText != null &&
                mLatencyText != null &&
                mUploadTitleText != null &&
                mUploadSpeedText != null &&
                mDownloadTitleText != null &&
                mDownloadSpeedText != null &&
                mErrorIndicatorView != null &&
                mProgressIndicatorText != null &&
                mProgressIndicatorBar != null;
    }
}
