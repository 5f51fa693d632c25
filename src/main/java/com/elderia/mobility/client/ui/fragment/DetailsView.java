/*
 * Shows connection details for the current status as a list of label/value rows. onCreateView
 * inflates the layout and labels each row through findAndUpdate. It keeps the value views in
 * fields, then fills them from StatusResult.getCurrentStatus(). While resumed, a
 * StatusResultReceiver passes each update to doStatusUpdate. That method either fills every value
 * and shows the details panel, or shows only the state text and hides the panel.
 */
package com.elderia.mobility.client.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.elderia.mobility.client.R;
import com.elderia.mobility.client.ui.DeviceConnectState;
import com.elderia.mobility.client.ui.status.StatusResult;
import com.elderia.mobility.client.ui.status.StatusResultReceiver;

public class DetailsView extends Fragment {
    /**
     * Argument key under which newInstance stores the optional status bundle.
     */
    private static final String STATUS_RESULT = "StatusResult";
    /**
     * Container holding the rows below the status line; it is visible only while the device state
     * is DS_CONNECTED.
     */
    private View mConnectionDetails;
    private TextView mConnectStatus;
    private TextView mUserName;
    private TextView mServerAddress;
    private TextView mVirtualAddressIPv4;
    private TextView mVirtualAddressIPv6;
    private TextView mBytesReceived;
    private TextView mBytesSent;
    private TextView mDeviceID;
    private TextView mInterface;
    private TextView mNetwork;
    private TextView mSpeed;
    private TextView mLocalAddress;
    private TextView mPolicyRuleSet;
    private TextView mEncryption;
    private TextView mCompression;
    private TextView mDataCollection;
    private TextView mLastTransmitTime;
    private TextView mLocationStatus;
    private TextView mLastLocationUpdate;
    /**
     * Built anew on every resume and unregistered in onPause.
     */
    private StatusResultReceiver mLocalReceiver;

    public DetailsView() {
        // Required empty public constructor
    }

    /**
     * The arguments bundle is always set, and the status bundle is put in only when non-null, so a
     * null argument leaves the arguments empty rather than holding a null entry.
     */
    public static DetailsView newInstance(Bundle statusResult) {
        DetailsView fragment = new DetailsView();
        Bundle args = new Bundle();
        if (statusResult != null) {
            args.putBundle(STATUS_RESULT, statusResult);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflate the layout for this fragment

        View v = inflater.inflate(R.layout.details, container, false);
        // The layout is inflated with attachToRoot false because the fragment host adds the
        // returned view to the container itself; if inflation yields nothing, all lookups are
        // skipped and null is returned.
        if (null != v){
            // Each row's label is set once here from a string resource; only the returned value
            // view is rewritten later.
            mConnectStatus = findAndUpdate(v, R.id.connect_status, R.string.ui_details_connect_status);

            mUserName = findAndUpdate(v, R.id.username, R.string.ui_details_user_name);
            mServerAddress = findAndUpdate(v, R.id.server_address, R.string.ui_details_server_address);
            mVirtualAddressIPv4 = findAndUpdate(v, R.id.virtual_address_ipv4, R.string.ui_details_virtual_address_ipv4);
            mVirtualAddressIPv6 = findAndUpdate(v, R.id.virtual_address_ipv6, R.string.ui_details_virtual_address_ipv6);
            mBytesReceived = findAndUpdate(v, R.id.bytes_received, R.string.ui_details_bytes_received);
            mBytesSent = findAndUpdate(v, R.id.bytes_sent, R.string.ui_details_bytes_sent);

            mDeviceID = findAndUpdate(v, R.id.device_id, R.string.ui_details_device_id);
            mInterface = findAndUpdate(v, R.id.ifname, R.string.ui_details_interface);
            mNetwork = findAndUpdate(v, R.id.network, R.string.ui_details_network);
            mSpeed = findAndUpdate(v ,R.id.speed, R.string.ui_details_speed);
            mLocalAddress = findAndUpdate(v, R.id.local_address, R.string.ui_details_local_address);
            mPolicyRuleSet = findAndUpdate(v, R.id.policy_rule_set, R.string.ui_details_policy_rule);
            mEncryption = findAndUpdate(v, R.id.encryption, R.string.ui_details_encryption);
            mCompression = findAndUpdate(v, R.id.compression, R.string.ui_details_compression);
            mDataCollection = findAndUpdate(v, R.id.details_connection, R.string.ui_details_connection);
            mLastTransmitTime = findAndUpdate(v, R.id.details_last_update, R.string.ui_details_last_update);
            mLocationStatus = findAndUpdate(v, R.id.details_location_status, R.string.ui_details_location_status);
            mLastLocationUpdate = findAndUpdate(v, R.id.details_location_last_update, R.string.ui_details_location_last_update);

            mConnectionDetails = v.findViewById(R.id.connection_details);

            // Fills the rows at once from the current status, so the screen is not blank until the
            // receiver delivers its first update.
            doStatusUpdate(StatusResult.getCurrentStatus());
        }

        return v;
    }

    @Override
    public void onResume() {
        FragmentActivity activity = this.getActivity();
        if (null != activity) {
            // The cast requires the host activity to be an AppCompatActivity; any other host
            // raises ClassCastException here.
            AppCompatActivity appCompatActivity = (AppCompatActivity) activity;
            ActionBar ab = appCompatActivity.getSupportActionBar();
            if (null != ab) {
                // Up navigation is turned off on this screen, the same as in the diagnostics view.
                ab.setDisplayHomeAsUpEnabled(false);
                ab.setHomeButtonEnabled(false);
            }
        }
        // The adapter routes every received StatusResult into the same doStatusUpdate path used at
        // creation.
        mLocalReceiver = new StatusResultReceiver(new StatusResultReceiver.StatusResultAdapter() {
            @Override
            public void onStatusUpdate(StatusResult statusResult) {
                doStatusUpdate(statusResult);
            }
        });
        super.onResume();

    }

    @Override
    public void onPause() {
        // Covers a pause that comes before any resume has created the receiver.
        if (null != mLocalReceiver){
            mLocalReceiver.unregisterReceiver();
        }
        super.onPause();

    }

    private void doStatusUpdate(StatusResult statusResult) {
        // getString needs the fragment attached to a context, so updates arriving while it is not
        // added are dropped instead of throwing.
        if (isAdded()) {
            DeviceConnectState state = statusResult.getDeviceConnectedState();


            if (DeviceConnectState.DS_CONNECTED == state) {
                // Connected case: the panel is made visible and every value row is rewritten from
                // the snapshot, so no field keeps text from an earlier status.
                mConnectionDetails.setVisibility(View.VISIBLE);
                mConnectStatus.setText(getString(state.getStringResourceId()));
                mUserName.setText(statusResult.getUserNameText());
                mServerAddress.setText(statusResult.getServerAddressText());
                mVirtualAddressIPv4.setText(statusResult.getVirtualAddressIPv4Text());
                mVirtualAddressIPv6.setText(statusResult.getVirtualAddressIPv6Text());
                mBytesReceived.setText(statusResult.getBytesReceivedText());
                mBytesSent.setText(statusResult.getBytesSentText());

                mDeviceID.setText(statusResult.getDeviceIdText());
                mInterface.setText(statusResult.getInterfaceText());
                mNetwork.setText(statusResult.getNetworkText());
                mSpeed.setText(statusResult.getSpeedText());
                mLocalAddress.setText(statusResult.getLocalAddressText());
                mPolicyRuleSet.setText(statusResult.getPolicyRuleSetText());
                mEncryption.setText(statusResult.getEncryptionText());
                mCompression.setText(statusResult.getCompressionText());
                // The data collection and last transmit rows take the publisher text and publisher
                // last-update values.
                mDataCollection.setText(statusResult.getPublisherText());
                mLastTransmitTime.setText(statusResult.getPublisherLastUpdate());
                mLocationStatus.setText(statusResult.getLocationStatusText());
                mLastLocationUpdate.setText(statusResult.getLocationLastUpdate());
            }
            else {
                // Any other state only changes the status line; GONE also removes the panel from
                // layout, so the stale values it still holds are not shown or measured.
                mConnectStatus.setText(getString(state.getStringResourceId()));
                mConnectionDetails.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Each row is a view with a label at android.R.id.text1 and a value at android.R.id.text2. It
     * sets the label from stringId and returns the value view. If the row id is absent it returns
     * null, and if only the label is missing the value view is still returned.
     */
    private TextView findAndUpdate(View v, int viewId, int stringId) {
        TextView rv = null;
        View view = v.findViewById(viewId);
        if (null != view) {
            TextView tv = view.findViewById(android.R.id.text1);
            if (null != tv) {
                // The int overload of setText treats stringId as a string resource id, not as a
                // number to display.
                tv.setText(stringId);
            }
            rv = view.findViewById(android.R.id.text2);
        }
        return rv;
    }
}
