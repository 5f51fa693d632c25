/*
 * Shows the live progress of a network diagnostics test and its final outcome, driven by test
 * events rather than by polling. A NetworkTestAdapter is registered for NETWORK events in onCreate
 * and unregistered in onDestroy, so events can arrive before the views exist or after they are
 * gone, and each event is applied only when the fragment is attached and its views are bound. Each
 * event updates the progress bar, the status text and the button set, switching between the
 * running state and the completed state. After the view state is restored, the last published
 * NETWORK event is replayed so a recreated screen matches the test's current state. The request id
 * from the latest event is kept in the saved instance state.
 */
package com.elderia.mobility.client.ui.fragment.diagnostics.network;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import com.elderia.locality.cldiag.ClientDiagnostics;
import com.elderia.locality.cldiag.ClientDiagnosticsTestResults;
import com.elderia.locality.cldiag.utils.ClDiagResultsData;
import com.elderia.locality.svc.report.TestEventHandler;
import com.elderia.locality.svc.report.event.Event;
import com.elderia.locality.svc.report.event.EventAdapter;
import com.elderia.locality.svc.report.event.EventPublisher;
import com.elderia.mobility.client.R;
import com.elderia.mobility.client.ui.fragment.diagnostics.DiagnosticsCommentFragment;
import com.elderia.mobility.client.util.StringUtil;

import org.greenrobot.eventbus.EventBus;

public class NetworkTestProgressFragment extends Fragment {

    private EventAdapter            mEventAdapter;

    private static final String     EXTRA_REQID     = "RequestID";

    private static final String		EXTRA_RESULTS	= "Results";

    public static NetworkTestProgressFragment newInstance() {
        Bundle bundle = new Bundle();
        NetworkTestProgressFragment fragment = new NetworkTestProgressFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private int                 mRequestID;

    private AppCompatButton     mRetryButton;

    private AppCompatButton     mViewButton;

    private AppCompatButton     mCancelButton;

    private ProgressBar         mProgressBar;

    private AppCompatTextView   mProgressText;

    private AppCompatTextView   mWarningIndicator;

    private AppCompatTextView   mErrorIndicator;

    /**
     * Maps each event onto the views by comparing its type's ordinal against START, UPDATE and
     * ABORT, so the result depends on the declaration order of Event.Type. Each threshold is
     * tested on its own, and a type at or past ABORT ends in the completed state.
     */
    private final class NetworkTestAdapter extends EventAdapter {

        NetworkTestAdapter(Context context) {
            super(context, TestEventHandler.TestType.NETWORK);
        }

        @Override
        protected void onReceiveEvent(Event event) {
            if (isAdded() && isInitialized()) {
                final Event.Type eventType = event.getType();
                if (eventType.ordinal() >= Event.Type.START.ordinal())
                    setProgressBar(event.getProgress(), event.getMaximum());
                if (eventType.ordinal() >= Event.Type.UPDATE.ordinal()) {
                    setProgressText(getString(R.string.ui_diagnostics_running_test, event.getMessage()));
                }
			    if (eventType.ordinal() >= Event.Type.ABORT.ordinal()) {
                    setTestResults(ClientDiagnostics.getCurrentTestResults(), event.getErrorText());
				    setTestComplete();
			    } else setTestRunning();
            }
            // Recorded even when the views are not ready, so the id is current when
            // onSaveInstanceState runs.
            mRequestID = event.getRequestID();
        }
    }
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered here rather than when the view is created, so events are received for the
        // whole fragment lifetime, including while no view exists.
        mEventAdapter = new NetworkTestAdapter(getContext()).register();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        if (mEventAdapter != null) {
            // Unregister client testing event adapter.
            mEventAdapter.unregister();
            mEventAdapter = null;
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.diagnostics_progress, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mRetryButton = view.findViewById(android.R.id.button1);
        // Replaces the parent's diagnostics content with the comment screen for the network test
        // type, and does nothing when there is no parent fragment.
        mRetryButton.setOnClickListener(v -> {
            final Fragment parent_fragment = getParentFragment();
            if (parent_fragment != null) {
                parent_fragment
                    .getChildFragmentManager()
                    .beginTransaction()
                    .replace(R.id.ui_diagnostics_content, 
                        DiagnosticsCommentFragment.newInstance(TestEventHandler.TestType.NETWORK)).commit();
            }
        });

        mViewButton = view.findViewById(android.R.id.button2);
        mViewButton.setOnClickListener(v -> {
            final Bundle args = new Bundle();
            // The current test results are dereferenced here. The button is enabled only if
            // results exist.
            args.putSerializable(EXTRA_RESULTS, ClientDiagnostics.getCurrentTestResults().getResult());
            // The results are passed under the "Results" key, which is the key
            // NetworkTestResultView reads its list from.
            Navigation.findNavController(v).navigate(
                R.id.action_to_network_test_result_view, args);
        });
        mViewButton.setEnabled(ClientDiagnostics.getCurrentTestResults() != null);

        mCancelButton = view.findViewById(android.R.id.button3);
        mCancelButton.setOnClickListener(v -> {
            // Only the cancel request is posted here, and the completion shown later comes from
            // the event that follows it. Disabling the button stops repeated cancel posts while
            // the test winds down.
            EventBus.getDefault().post(TestEventHandler.getCancelEvent());
            setProgressText(getString(R.string.ui_diagnostics_cancelling_test));
            mCancelButton.setEnabled(false);
        });
        mCancelButton.setEnabled(TestEventHandler.isRunningTestInteractive());

        mErrorIndicator = view.findViewById(R.id.ui_diagnostics_error_indicator);
        mWarningIndicator = view.findViewById(R.id.ui_diagnostics_warning_indicator);
        mProgressText = view.findViewById(R.id.ui_diagnostics_progress_text);
        mProgressBar = view.findViewById(R.id.ui_diagnostics_progress_bar);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        if (savedInstanceState != null)
            mRequestID = savedInstanceState.getInt(EXTRA_REQID);
        // Replays the most recent NETWORK event through the same handler, which rebuilds the
        // progress, the text and the buttons after recreation.
        mEventAdapter.dispatch(EventPublisher.getLastEvent(TestEventHandler.TestType.NETWORK));
        super.onViewStateRestored(savedInstanceState);
        
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(EXTRA_REQID, mRequestID);
        super.onSaveInstanceState(outState);
    }

    /**
     * Picks the indicator and the text from the result level. TL_PASS and TL_INFO show success,
     * TL_WARN and TL_ABORTED show the warning indicator with the root cause text, and any other
     * level shows the error indicator. With no result data, a test that was not cancelled shows an
     * error using sError or the unknown-error text when sError is empty, and a cancelled one shows
     * the aborted text.
     */
    private void setTestResults(ClientDiagnosticsTestResults results, String sError) {
	    final ClDiagResultsData rd = results.getResult();
        // clear error/warning indicators
        setErrorVisible(false);
        setWarningVisible(false);
        if (rd != null) {
            switch (rd.getLevel()) {
		        case TL_PASS:
		        case TL_INFO:
                    setProgressText(getString(R.string.ui_diagnostics_success));
				    break;

		        case TL_WARN:
		        case TL_ABORTED:
				    setWarningVisible(true);
                    setProgressText(results.getRootCauseText(getContext()));
				    break;

		        default:
				    setErrorVisible(true);
                    setProgressText(results.getRootCauseText(getContext()));
                    break;
            }
        } else {
            if (!results.isCancelled()) {
			    setErrorVisible(true);
			    setProgressText(StringUtil.getResourceString(
                    R.string.ui_diagnostics_error, StringUtil.isEmpty(sError) ?
				    getString(R.string.ui_diagnostics_unknown_error) : sError));
		    } else
                setProgressText(getString(R.string.ui_diagnostics_test_aborted));
        }
	    // set progress bar to 'max'.
	    setProgressMax();
    }

    private void setErrorVisible(boolean visible) {
        mErrorIndicator.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    private void setWarningVisible(boolean visible) {
        mWarningIndicator.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    private void setProgressText(String text) {
        mProgressText.setText(text);
    }

    /**
     * A max of zero or less keeps the bar's previous maximum. A negative progress switches to
     * indeterminate mode, for example (-1, 0) shows a spinning bar with the old max, while (40,
     * 100) sets a determinate bar at 40 of 100.
     */
    private void setProgressBar(int progress, int max) {
        if (max > 0) mProgressBar.setMax(max);
        if (progress >= 0) {
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
		        mProgressBar.setProgress(progress, true);
            mProgressBar.setProgress(progress);
	        mProgressBar.setIndeterminate(false);
        } else {
            mProgressBar.setIndeterminate(true);
            mProgressBar.animate();
        }
    }

	/**
	 * Fills the bar completely, as 100 of 100, whatever the test's own maximum was.
	 */
	private void setProgressMax() {
		setProgressBar(100, 100);
	}

	/**
	 * While a test runs, only the cancel button is shown, and it is enabled only when the running
	 * test is interactive.
	 */
	private void setTestRunning() {
        mCancelButton.setVisibility(View.VISIBLE);
        mCancelButton.setEnabled(TestEventHandler.isRunningTestInteractive());
        mRetryButton.setVisibility(View.GONE);
        mViewButton.setVisibility(View.GONE);
    }

    /**
     * Swaps cancel for retry, and shows and enables the view button only when the current results
     * carry result data.
     */
    private void setTestComplete() {
        final ClientDiagnosticsTestResults results = 
            ClientDiagnostics.getCurrentTestResults();
        mCancelButton.setVisibility(View.GONE);
        mRetryButton.setVisibility(View.VISIBLE);
        mViewButton.setVisibility(results.getResult() != null ? View.VISIBLE : View.GONE);
        mViewButton.setEnabled(results.getResult() != null);
    }

    /**
     * Guards event handling against events that arrive before onViewCreated has bound the views.
     */
    private boolean isInitialized() {
        return
            mRetryButton != null &&
            mViewButton != null &&
            mCancelButton != null &&
            mErrorIndicator != null &&
            mProgressText != null &&
            mProgressBar != null;
    }
}
