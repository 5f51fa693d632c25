/*
 * Hosts the network and bandwidth test sections, each a child fragment whose view holds a button
 * and an image, and keeps at most one section's content shown at a time. A test-event adapter, a
 * pushed-setting listener and a status receiver are created in onCreate, released in onDestroy,
 * and each calls setEnabledState (the event adapter only while the fragment is added).
 * setEnabledState enables a section only when no test is running, the device is connected or
 * reachable, and the user permission for that section holds. mTestRunning is the shared state:
 * derived from the running test when the view is created, overwritten from saved state, then kept
 * current by START, UPDATE, ABORT and FINISH events.
 */
package com.elderia.mobility.client.ui.fragment.diagnostics;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.elderia.locality.svc.report.TestEventHandler;
import com.elderia.locality.svc.report.TestEventHandler.TestType;
import com.elderia.locality.svc.report.event.Event;
import com.elderia.locality.svc.report.event.EventAdapter;
import com.elderia.mobility.client.R;
import com.elderia.mobility.client.configuration.PushedSetting;
import com.elderia.mobility.client.gen.Regtypes;
import com.elderia.mobility.client.nativecode.Rpc;
import com.elderia.mobility.client.ui.DeviceConnectState;
import com.elderia.mobility.client.ui.status.StatusResult;
import com.elderia.mobility.client.ui.status.StatusResultReceiver;

public class DiagnosticsFragment extends Fragment {
    private static final String EXTRA_TEST_RUNNING = "TestRunning";

    private EventAdapter mEventAdapter;

    private PushedSetting.ChangeListener mSettingsListener;

    private StatusResultReceiver mStatusAdapter;

    /**
     * True while a network or bandwidth test is in progress; while set, setEnabledState disables
     * both section buttons.
     */
    private boolean mTestRunning;

    private Fragment mNetworkTestFragment;
    private AppCompatButton mNetworkButton;
    private AppCompatImageView mNetworkImage;

    private Fragment mBandwidthTestFragment;
    private AppCompatButton mBandwidthButton;
    private AppCompatImageView mBandwidthImage;

    private TextView mDiagnosticsDisabled;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The adapter and settings listener are registered here and the status receiver is only
        // built; all three are released and nulled in onDestroy.
        mEventAdapter = new DiagnosticsEventAdapter(getContext()).register();
        mSettingsListener = new DiagnosticsSettingsListener().register();
        mStatusAdapter = new DiagnosticsStatusReceiver();

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        if (mEventAdapter != null) {
            mEventAdapter.unregister();
            mEventAdapter = null;
        }
        if (mSettingsListener != null) {
            mSettingsListener.unregister();
            mSettingsListener = null;
        }
        if (mStatusAdapter != null) {
            mStatusAdapter.unregisterReceiver();
            mStatusAdapter = null;
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.diagnostics_tests, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view,
            @Nullable Bundle savedInstanceState) {
        Fragment fragment;
        View fragmentView;

        // Each section is found in the child fragment manager by container id; inside its view,
        // button1 is the section button and custom is the status image. If the child has no view
        // yet, the button and image fields stay unset but the fragment itself is still stored.
        fragment = getChildFragmentManager().findFragmentById(
                R.id.ui_diagnostics_network_test);
        if (fragment != null) {
            fragmentView = fragment.getView();
            if (fragmentView != null) {
                mNetworkButton = fragmentView.findViewById(android.R.id
                        .button1);
                // Clicking one section toggles its own content and hides the other's, so after any
                // click at most one section's content is visible.
                mNetworkButton.setOnClickListener(v -> {
                    toggle(mNetworkTestFragment);
                    hide(mBandwidthTestFragment);
                });
                mNetworkImage = fragmentView.findViewById(
                        android.R.id.custom);
            }
            mNetworkTestFragment = fragment;
        }

        fragment = getChildFragmentManager().findFragmentById(
                R.id.ui_diagnostics_bandwidth_test);
        if  (fragment != null) {
            fragmentView = fragment.getView();
            if (fragmentView != null) {
                mBandwidthButton =
                        fragmentView.findViewById(android.R.id.button1);
                mBandwidthButton.setOnClickListener(v -> {
                    toggle(mBandwidthTestFragment);
                    hide(mNetworkTestFragment);
                });
                mBandwidthImage = fragmentView.findViewById(
                        android.R.id.custom);
            }
            mBandwidthTestFragment = fragment;
        }
        mDiagnosticsDisabled = view.findViewById(
                R.id.ui_diagnostics_tests_disabled);
        // Check for an already running test and hide the other test's content.
        TestType type = TestEventHandler.getRunningTestType();
        // A running bandwidth test hides the network content and a running network test hides the
        // bandwidth content; UNSPEC clears the flag, and any other type leaves mTestRunning
        // unchanged.
        if (type == TestType.BANDWIDTH) {
            hide(mNetworkTestFragment);
            mTestRunning = true;
        }
        if (type == TestType.NETWORK) {
            hide(mBandwidthTestFragment);
            mTestRunning = true;
        }
        if (type == TestType.UNSPEC) {
            mTestRunning = false;
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        // onViewStateRestored runs after onViewCreated, so a saved flag overrides the value just
        // derived from the running test; setEnabledState then applies the result to both sections
        // and the disabled notice.
        if (savedInstanceState != null)
            mTestRunning = savedInstanceState.getBoolean(EXTRA_TEST_RUNNING);

        setEnabledState();
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putBoolean(EXTRA_TEST_RUNNING, mTestRunning);

        super.onSaveInstanceState(outState);
    }

    /**
     * The image is tinted with SRC_IN so the icon keeps its shape but takes the accent colour when
     * enabled and dark gray when not; with no context the tint is skipped, but the button state is
     * still set.
     */
    private void setSectionEnabled(AppCompatButton button,
                                   AppCompatImageView image, boolean enabled) {
        Context context = getContext();
        if (context != null)
            image.setColorFilter(ContextCompat.getColor(context,
                    enabled ? R.color.colorAccent :
                            R.color.colorDarkGray), PorterDuff.Mode.SRC_IN);
        button.setEnabled(enabled);
    }

    /**
     * Flips the visibility of the content child held in the given section's own
     * ui_diagnostics_content container; does nothing when that container is empty.
     */
    private void toggle(Fragment fragment) {
        Fragment contentFragment = fragment.getChildFragmentManager()
                .findFragmentById(R.id.ui_diagnostics_content);
        if (contentFragment != null) {
            FragmentTransaction transaction = fragment.getChildFragmentManager()
                        .beginTransaction();
            if (contentFragment.isVisible()) {
                transaction.hide(contentFragment);
            } else {
                transaction.show(contentFragment);
            }
            transaction.commit();
        }
    }

    private void hide(Fragment fragment) {
        Fragment contentFragment = fragment.getChildFragmentManager()
                .findFragmentById(R.id.ui_diagnostics_content);
        // Commits only when there is visible content and the section has not saved its state,
        // because commit after state saving throws IllegalStateException.
        if (contentFragment != null && !contentFragment.isHidden() &&
                !contentFragment.isStateSaved()) {
            FragmentTransaction transaction = fragment.getChildFragmentManager()
                    .beginTransaction();
            transaction.hide(contentFragment).commit();
        }
    }

    private void setNetworkEnabled(boolean enabled) {
        setSectionEnabled(mNetworkButton, mNetworkImage, enabled);
    }

    private void setBandwidthEnabled(boolean enabled) {
        setSectionEnabled(mBandwidthButton, mBandwidthImage, enabled);
    }

    /**
     * Example: with no test running, the device reachable, bandwidth permitted and client reports
     * not permitted, the bandwidth button is enabled and the network button disabled. When
     * unreachable, both buttons are disabled, both contents are hidden and the disabled notice is
     * shown.
     */
    private void setEnabledState() {
        setBandwidthEnabled(!mTestRunning &&
                DeviceConnectState.isConnectedOrReachable(Rpc.getConnectionState()) &&
                PushedSetting.getBandwidthEnabledAndPermittedByUser());
        setNetworkEnabled(!mTestRunning &&
                DeviceConnectState.isConnectedOrReachable(Rpc.getConnectionState()) &&
                PushedSetting.getClientReportsPermittedByUser());
        if (!DeviceConnectState.isConnectedOrReachable(Rpc.getConnectionState())) {
            hide(mNetworkTestFragment);
            hide(mBandwidthTestFragment);
            mDiagnosticsDisabled.setVisibility(View.VISIBLE);
        } else {
            mDiagnosticsDisabled.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the section opposite the event's test type; events of any other type change nothing.
     */
    public void onTestRunning(Event event) {
        switch (event.getTestType()) {
            case NETWORK:
                hide(mBandwidthTestFragment);
                break;
            case BANDWIDTH:
                hide(mNetworkTestFragment);
                break;
            default:
                break;
        }
    }

    /**
     * Recomputes both sections on every status change, which covers connection state changes.
     */
    private final class DiagnosticsStatusReceiver extends StatusResultReceiver {
        DiagnosticsStatusReceiver() {
            super(new StatusResultAdapter() {
                @Override
                public void onStateChange(StatusResult status) {
                    setEnabledState();
                }

            });
        }
    }

    /**
     * Listens to the three diagnostics settings that feed the permission checks in
     * setEnabledState; any change to one of them recomputes both sections.
     */
    private final class DiagnosticsSettingsListener
            extends PushedSetting.ChangeListener {
        DiagnosticsSettingsListener() {
            super(Regtypes.A_DIAG_EnableBandwidthTest,
                    Regtypes.A_DIAG_EnableClientReports,
                    Regtypes.A_DIAG_BandwidthTest);
        }

        @Override
        public void notify(Regtypes type) {
            setEnabledState();
        }
    }

    private final class DiagnosticsEventAdapter extends EventAdapter {

        DiagnosticsEventAdapter(Context context) {
            // Built with TestType.UNSPEC, whereas the bandwidth section's adapter uses
            // TestType.BANDWIDTH.
            super(context, TestType.UNSPEC);
        }

        @Override
        protected void onReceiveEvent(@NonNull Event event) {
            // Events arriving while the fragment is not added are dropped entirely, including the
            // flag update, because setEnabledState touches this fragment's views.
            if (DiagnosticsFragment.this.isAdded()) {
                switch (event.getType()) {
                    // START and UPDATE mark a test as running and hide the other section; ABORT
                    // and FINISH clear the flag; any other event type keeps the flag but still
                    // recomputes the enabled state.
                    case START:
                    case UPDATE:
                        onTestRunning(event);
                        mTestRunning = true;
                        break;

                    case ABORT:
                    case FINISH:
                        mTestRunning = false;
                        break;

                    default:
                        break;
                }
                setEnabledState();
            }
        }
    }
}
