/*
 * Hosts the network test screen and chooses its child content between a progress fragment and a
 * comment fragment. On first view creation it shows progress if a network test is running;
 * otherwise it installs the comment fragment hidden. An event adapter registered in onCreate
 * brings the progress fragment forward whenever an event reaches it and records the event's
 * request ID, which is saved in instance state. After view state is restored, the last network
 * event is replayed, so a test still running after recreation brings its progress view forward.
 */
package com.elderia.mobility.client.ui.fragment.diagnostics.network;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IntDef;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.elderia.locality.svc.report.TestEventHandler;
import com.elderia.locality.svc.report.TestEventHandler.TestType;
import com.elderia.locality.svc.report.event.Event;
import com.elderia.locality.svc.report.event.EventAdapter;
import com.elderia.locality.svc.report.event.EventPublisher;
import com.elderia.mobility.client.R;
import com.elderia.mobility.client.ui.fragment.diagnostics.DiagnosticsCommentFragment;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Fragment responsible for managing all other network fragments
 */
public class NetworkTestFragment extends Fragment {

    /**
     * Bundle key under which mRequestID is written on save.
     */
    private static final String EXTRA_REQID = "RequestID";
    /**
     * Bit values for ViewState; setContent compares them with == only, so a combination of both
     * would count as neither.
     */
    private static final int HIDDEN = 1;
    private static final int VISIBLE = 1 << 1;

    /**
     * Cached child fragments, filled lazily by the getters below, either created or adopted from
     * the child fragment manager.
     */
    private Fragment mCommentFragment;
    private Fragment mNetworkFragment;
    private EventAdapter mEventAdapter;
    private int mRequestID;

    /**
     * Lint-only annotation that limits ViewState parameters to the flags above.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef(flag = true, value = {
            HIDDEN,
            VISIBLE
    })
    private @interface ViewState { }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mEventAdapter = new NetworkEventAdapter(getContext()).register();

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        if (mEventAdapter != null) {
            mEventAdapter.unregister();
            mEventAdapter = null;
        }

        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.diagnostics_network_test, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Start UI
        if (getContent() == null) {
            // With no network test running, the comment fragment is installed hidden, so the
            // content area starts empty.
            if (TestType.NETWORK == TestEventHandler.getRunningTestType()) {
                setContent(getProgressFragment(), VISIBLE);
            } else {
                setContent(getCommentFragment(), HIDDEN);
            }
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        // The saved request id is read but not restored; the last event sets it
        if (savedInstanceState != null) {
            savedInstanceState.getInt(EXTRA_REQID);
        }

        // Try to sync to last event
        mEventAdapter.dispatch(EventPublisher.getLastEvent(TestType.NETWORK));

        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Save state
        outState.putInt(EXTRA_REQID, mRequestID);

        super.onSaveInstanceState(outState);
    }

    /**
     * Set the Fragment to be displayed in the content area
     * @param fragment Fragment to show
     */
    private void setContent(Fragment fragment, @ViewState int state) {
        // Replace and the optional hide share one transaction, so the new fragment is never shown
        // briefly before being hidden.
        FragmentTransaction transaction = getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.ui_diagnostics_content, fragment);

        // Even a VISIBLE request is hidden when the handler's current test type is not NETWORK;
        // for example, during a bandwidth test an arriving network event installs the progress
        // fragment but keeps it hidden.
        if ((state == HIDDEN) || (TestEventHandler.TestType.NETWORK != TestEventHandler.getTestType())) {
            transaction.hide(fragment);
        }

        // Allowing state loss lets this run from event callbacks after the state has been saved,
        // at the cost that such a commit is not restored after recreation.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Returns the Fragment currently being displayed in the content area
     * @return Fragment being displayed
     */
    private Fragment getContent() {
        // Returns whichever child sits in the content container; getProgressFragment and
        // getCommentFragment use it to adopt an existing instance.
        return getChildFragmentManager().findFragmentById(R.id.ui_diagnostics_content);
    }

    /**
     * Get a Fragment to display test progress
     * @return Fragment to display progress
     */
    private Fragment getProgressFragment() {
        // After recreation the child fragment manager may already hold a progress fragment;
        // adopting it avoids creating a second one.
        if (mNetworkFragment == null) {
            Fragment fragment = getContent();
            if (fragment instanceof NetworkTestProgressFragment) {
                mNetworkFragment = fragment;
            } else {
                mNetworkFragment = NetworkTestProgressFragment.newInstance();
            }
        }

        return mNetworkFragment;
    }

    /**
     * Get a new Fragment to add user comments
     * @return Fragment to display add user comments
     */
    private Fragment getCommentFragment() {
        // Same adopt-or-create rule as getProgressFragment, for the network comment fragment.
        if (mCommentFragment == null) {
            Fragment fragment = getContent();
            if (fragment instanceof DiagnosticsCommentFragment) {
                mCommentFragment = fragment;
            } else {
                mCommentFragment = DiagnosticsCommentFragment.newInstance(TestType.NETWORK);
            }
        }

        return mCommentFragment;
    }

    private final class NetworkEventAdapter extends EventAdapter {
        NetworkEventAdapter(Context context) {
            super(context, TestType.NETWORK);
        }

        @Override
        protected void onReceiveEvent(Event event) {
            // The content swap needs an attached fragment manager, so it is skipped when not
            // added, but the request ID is still recorded below.
            if (isAdded()) {
                // Automatically display the Fragment for this test
                Fragment fragment = getProgressFragment();
                // Skipping already-visible content avoids a new transaction on every progress
                // event.
                if (!fragment.isVisible()) {
                    setContent(fragment, VISIBLE);
                }
            }
            // Recorded for every event, so the saved ID follows the latest request seen.
            mRequestID = event.getRequestID();
        }
    }
}
