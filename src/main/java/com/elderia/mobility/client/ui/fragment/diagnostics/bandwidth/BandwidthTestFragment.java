/*
 * Holds the bandwidth section's content, putting either a progress fragment, while a bandwidth
 * test runs, or a comment fragment that starts a test into the ui_diagnostics_content container. A
 * BANDWIDTH event adapter, registered in onCreate and released in onDestroy, switches the content
 * to the progress fragment on any event received while the fragment is added, and records the
 * event's request id, which is kept across instance state. After state is restored, the last
 * bandwidth event is replayed through the same adapter so the content catches up with a test that
 * started while the view was gone.
 */
package com.elderia.mobility.client.ui.fragment.diagnostics.bandwidth;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

public class BandwidthTestFragment extends Fragment {
    private static final String EXTRA_REQID = "RequestID";

    /**
     * Values for setContent: HIDDEN adds the content hidden so the parent's toggle can reveal it,
     * while VISIBLE shows it subject to the check in setContent.
     */
    private static final int HIDDEN  = 1;
    private static final int VISIBLE = 2;

    @IntDef(value = { HIDDEN, VISIBLE })
    @Retention(RetentionPolicy.SOURCE)
    private @interface ViewState { }

    private EventAdapter mEventAdapter;

    private Fragment mBandwidthFragment;
    private Fragment mCommentFragment;

    private int mRequestID;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        mEventAdapter = new BandwidthTestAdapter(getContext()).register();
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
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.diagnostics_bandwidth_test,
                container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view,
            @Nullable Bundle savedInstanceState) {
        // Content is chosen only when the container is empty; a child already in it, such as one
        // restored by the fragment manager, is kept as is.
        if (getContent() == null) {
            if (TestEventHandler.getRunningTestType() ==
                    TestType.BANDWIDTH) {
                setContent(getProgressFragment(), VISIBLE);
            } else {
                setContent(getCommentFragment(), HIDDEN);
            }
        }

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null)
            mRequestID = savedInstanceState.getInt(EXTRA_REQID);

        // Replaying the last bandwidth event lets a test that started or progressed while the view
        // was gone switch the content to the progress fragment.
        mEventAdapter.dispatch(EventPublisher.getLastEvent(TestType.BANDWIDTH));
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putInt(EXTRA_REQID, mRequestID);

        super.onSaveInstanceState(outState);
    }

    private void setContent(Fragment fragment, @ViewState final int state) {
        FragmentTransaction transaction = getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.ui_diagnostics_content, fragment);
        // Even VISIBLE content is hidden when the handler's current test type is not BANDWIDTH, so
        // a network test never shows this section.
        if (state == HIDDEN || TestType.BANDWIDTH != TestEventHandler.getTestType()) {
            transaction.hide(fragment);
        }
        // Allows state loss because event callbacks can call this after the state has been saved,
        // where commit would throw.
        transaction.commitAllowingStateLoss();
    }

    private Fragment getContent() {
        return getChildFragmentManager().findFragmentById(
                R.id.ui_diagnostics_content);
    }

    private Fragment getProgressFragment() {
        // Reuses a progress fragment already in the container after recreation instead of creating
        // a second one, then caches it; getCommentFragment works the same way.
        if (mBandwidthFragment == null) {
            Fragment fragment = getContent();
            if (fragment instanceof BandwidthTestProgressFragment) {
                mBandwidthFragment = fragment;
            } else {
                mBandwidthFragment =
                        BandwidthTestProgressFragment.newInstance();
            }
        }

        return mBandwidthFragment;
    }

    private Fragment getCommentFragment() {
        if (mCommentFragment == null) {
            Fragment fragment = getContent();
            if (fragment instanceof DiagnosticsCommentFragment) {
                mCommentFragment = fragment;
            } else {
                mCommentFragment =
                        DiagnosticsCommentFragment.newInstance(TestType.BANDWIDTH);
            }
        }

        return mCommentFragment;
    }

    private class BandwidthTestAdapter extends EventAdapter {
        BandwidthTestAdapter(Context context) {
            super(context, TestType.BANDWIDTH);
        }

        @Override
        protected void onReceiveEvent(@NonNull Event event) {
            if (BandwidthTestFragment.this.isAdded()) {
               Fragment fragment = getProgressFragment();
               // Replaces the content only when the progress fragment is not already there, so
               // repeated UPDATE events do not commit new transactions.
               if (fragment != getContent()) {
                   setContent(fragment, VISIBLE);
               }
            }

            // Recorded even when the fragment is not added, so the saved request id follows the
            // latest event.
            mRequestID = event.getRequestID();
        }
    }
}
