/*
 * Snapshots the client's connection status into an Android Bundle and turns each stored value into
 * display text. The static getCurrentStatus overloads fill the Bundle, either by querying Rpc and
 * the collection services or from event arguments, and wrap it in a new instance. The instance
 * getters read keys back and substitute a placeholder such as "-" when a value is absent or empty.
 * Every value is written and read through the same private key constants, so a writer and its
 * getter must agree on both key and value type.
 */
package com.elderia.mobility.client.ui.status;

import android.os.Bundle;

import com.elderia.locality.svc.coll.CollectionServices;
import com.elderia.locality.svc.coll.LocationDetails;
import com.elderia.locality.svc.coll.PublisherDetails;
import com.elderia.mobility.client.R;
import com.elderia.mobility.client.configuration.ConfigSettings;
import com.elderia.mobility.client.gen.ConnectStatus;
import com.elderia.mobility.client.gen.DisconnectReasons;
import com.elderia.mobility.client.jni.JniObject;
import com.elderia.mobility.client.nativecode.Rpc;
import com.elderia.mobility.client.net.NetworkType;
import com.elderia.mobility.client.security.DataProtectionClass;
import com.elderia.mobility.client.sil.SilAddress;
import com.elderia.mobility.client.sil.SilAddressFamily;
import com.elderia.mobility.client.status.CurrentStatus;
import com.elderia.mobility.client.ui.CompressionState;
import com.elderia.mobility.client.ui.DeviceConnectState;
import com.elderia.mobility.client.util.NativeString;
import com.elderia.mobility.client.util.OsVersion;
import com.elderia.mobility.client.util.StringUtil;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Date;

/**
 * Class which holds the result of a status query.
 */

public class StatusResult implements Serializable
{
    /**
     * Bundle keys: each is written by a getCurrentStatus overload and read back by a getter with
     * the same type (serializable, boolean, int, long, string or parcelable), so renaming one side
     * alone makes the getter see a missing value.
     */
    private static final String DEVICE_CONNECT_STATE = "DeviceConnectState";

    private static final String FAILOVER = "Failover";

    private static final String CONNECT_STATUS = "ConnectStatus";

    private static final String DISCONNECT_REASON = "DisconnectReason";

    private static final String DISCONNECT_REASON_DETAIL = "DisconnectReasonDetail";

    private static final String FATAL_DISCONNECT = "FatalDisconnect";

    private static final String SERVER_ADDRESS = "ServerAddress";

    private static final String USER_NAME = "UserName";

    private static final String DEVICE_ID = "DeviceId";

    private static final String INTERFACE = "Interface";

    private static final String NETWORK = "Network";

    private static final String SPEED = "Speed";

    private static final String POLICY_RULE_SET = "PolicyRuleSet";

    private static final String ENCRYPTION = "Encryption";

    private static final String COMPRESSION = "Compression";

    private static final String VIRTUAL_ADDRESS_IPV4 = "VirtualAddressIPv4";

    private static final String VIRTUAL_ADDRESS_IPV6 = "VirtualAddressIPv6";

    private static final String LOCAL_ADDRESS = "LocalAddress";

    private static final String BYTES_SENT = "BytesSent";

    private static final String BYTES_RECEIVED = "BytesReceived";

    private static final String PUBLISHER_DETAILS = "PublisherDetails";

    private static final String LOCATION_DETAILS = "LocationDetails";

    /**
     * Placeholder for missing values. Several getters below use the literal "-" instead of this
     * constant, so changing the placeholder means changing both.
     */
    private static final String EMPTY = "-";

    /**
     * The only state: the snapshot passed to the constructor. Getters only read it, and getBundle
     * hands out this same instance.
     */
    private Bundle mBundle;

    /**
     * Bundle.getBoolean yields false when the key is absent, so event-built results never report
     * failover.
     */
    private boolean getDeviceFailoverState()
    {
        return mBundle.getBoolean(FAILOVER);
    }

    /**
     * Returns the network type stored under the interface key, or null when none was stored; only
     * connected snapshots store it. From API 33 (Tiramisu) the typed getSerializable overload is
     * used, while older releases fall back to the untyped call plus a cast; the other serializable
     * getters below follow the same split.
     */
    public NetworkType getNetworkType()
    {
        NetworkType value;
        if (OsVersion.isOnTiramisuOrAbove()) {
            value = mBundle.getSerializable(INTERFACE,
                                            NetworkType.class);
        }
        else {
            value = (NetworkType) mBundle.getSerializable(INTERFACE);
        }
        return value;
    }

    /**
     * Maps the connect state to its string resource, switching to the failover variant only when
     * the state is DS_CONNECTED and the failover flag is set. Returns null when no state was
     * stored.
     */
    public String getDeviceConnectedString()
    {
        String text = null;

        DeviceConnectState connectState = getDeviceConnectedState();
        if (connectState != null)
        {
            int stringId = connectState.getStringResourceId();
            if (connectState == DeviceConnectState.DS_CONNECTED && getDeviceFailoverState())
                stringId = R.string.ui_connect_state_connected_failover;
            text = StringUtil.getResourceString(stringId);
        }

        return text;
    }

    /**
     * Looks up native text for the stored connect diagnostic code. A code of 0, which getInt also
     * returns for a missing key, gives an empty string instead.
     */
    public String getStatusProgressText()
    {
        String text = "";

        int connectStatus = mBundle.getInt(CONNECT_STATUS);
        if (connectStatus != 0)
        {
            text = NativeString.getStringByEnum(ConnectStatus.class, connectStatus);
        }

        return text;
    }

    /**
     * Returns null when the key is absent or a null state was stored.
     */
    public DeviceConnectState getDeviceConnectedState()
    {
        DeviceConnectState deviceConnectState;
        if (OsVersion.isOnTiramisuOrAbove()) {
            deviceConnectState = mBundle.getSerializable(DEVICE_CONNECT_STATE,
                                                         DeviceConnectState.class);
        }
        else {
            deviceConnectState = (DeviceConnectState) mBundle.getSerializable(DEVICE_CONNECT_STATE);
        }
        return deviceConnectState;
    }

    /**
     * Raw disconnect code, or 0 when the key is absent, as in results built from state and
     * diagnostic only.
     */
    public int getDisconnectReason()
    {
        return mBundle.getInt(DISCONNECT_REASON);
    }

    /**
     * Codes 0 and the listed ones give null, so callers can hide the reason line. Any other code
     * is looked up as native enum text, and an empty lookup also gives null. Otherwise a non-empty
     * detail is appended after one space, and both the code and the text go into the
     * disconnected-detail resource. For example, reason 7 with enum text T and detail D formats
     * the resource with 7 and "T D".
     */
    private static String getDisconnectReasonText(int reason, String detail)
    {
        String text = null;
        // These reasons produce no reason text.
        switch (reason)
        {
            case 0:
            case 35:
            case 40:
            case 112:
            case 126:
            case 50:
            case 51:
                break;

            default:
                String enumText = NativeString.getStringByEnum(DisconnectReasons.class, reason);

                if (StringUtil.isEmpty(enumText) == false)
                {
                    if (StringUtil.isEmpty(detail) == false)
                    {
                        enumText = String.format("%s %s", enumText, detail);
                    }

                    text = StringUtil.getResourceString(R.string.ui_connect_state_disconnected_detail, reason, enumText);
                }
                break;
        }
        return text;
    }

    /**
     * For callers that only have a code; no detail is appended.
     */
    public static String getDisconnectReasonText(int reason)
    {
        return getDisconnectReasonText(reason, null);
    }

    /**
     * The detail is null when a result was built without one, and then only the enum text is used.
     */
    public String getDisconnectReasonText()
    {
        int reason = mBundle.getInt(DISCONNECT_REASON);
        String detail = mBundle.getString(DISCONNECT_REASON_DETAIL);

        return getDisconnectReasonText(reason, detail);
    }

    /**
     * A missing or empty value shows the placeholder. Only connected snapshots store the server
     * address, user name and virtual addresses, so other results always show "-" here.
     */
    public String getServerAddressText()
    {
        String text = mBundle.getString(SERVER_ADDRESS);

        if (StringUtil.isEmpty(text))
        {
            text = EMPTY;
        }
        return text;
    }

    public String getUserNameText()
    {
        String text = mBundle.getString(USER_NAME);

        if (StringUtil.isEmpty(text))
        {
            text = EMPTY;
        }
        return text;
    }

    public String getVirtualAddressIPv4Text()
    {
        String text = mBundle.getString(VIRTUAL_ADDRESS_IPV4);

        if (StringUtil.isEmpty(text))
        {
            text = EMPTY;
        }
        return text;
    }


    public String getVirtualAddressIPv6Text()
    {
        String text = mBundle.getString(VIRTUAL_ADDRESS_IPV6);

        if (StringUtil.isEmpty(text))
        {
            text = EMPTY;
        }
        return text;
    }

    /**
     * MessageFormat renders the long with the default locale's number format, so 1234567 can
     * appear as "1,234,567". A missing key yields "0", not the placeholder.
     */
    public String getBytesReceivedText()
    {
        return MessageFormat.format("{0}", mBundle.getLong(BYTES_RECEIVED));
    }

    public String getBytesSentText()
    {
        return MessageFormat.format("{0}", mBundle.getLong(BYTES_SENT));
    }

    /**
     * Unlike the other text getters, a missing device ID yields an empty string rather than the
     * placeholder.
     */
    public String getDeviceIdText()
    {
        String text = mBundle.getString(DEVICE_ID);

        if (StringUtil.isEmpty(text))
        {
            text = "";
        }
        return text;
    }

    /**
     * Resolves the network type's own string resource; a missing type leaves "-".
     */
    public String getInterfaceText()
    {
        String text = "-";

        NetworkType networkType = null;
        if (OsVersion.isOnTiramisuOrAbove()) {
            networkType = mBundle.getSerializable(INTERFACE, NetworkType.class);
        }
        else {
            networkType = (NetworkType) mBundle.getSerializable(INTERFACE);
        }
        if (networkType != null) {
            text = StringUtil.getResourceString(networkType.getResourceId());
        }

        return text;
    }

    /**
     * The literal "<unknown ssid>" is treated like a missing value.
     */
    public String getNetworkText()
    {
        String text = mBundle.getString(NETWORK);

        if (StringUtil.isEmpty(text) || "<unknown ssid>".equals(text))
        {
            text = "-";
        }

        return text;
    }

    /**
     * The stored text already carries its unit, formatted by getSessionInterfaceSpeed when the
     * snapshot was taken, so it is only passed through.
     */
    public String getSpeedText()
    {
        String text = mBundle.getString(SPEED);

        if (StringUtil.isEmpty(text))
        {
            text = "-";
        }
        return text;
    }

    /**
     * Uses the address's own toString. A missing address and an empty rendering both give "-".
     */
    public String getLocalAddressText()
    {
        String text = "-";

        SilAddress localAddress;
        if (OsVersion.isOnTiramisuOrAbove()) {
            localAddress = mBundle.getParcelable(LOCAL_ADDRESS, SilAddress.class);
        }
        else {
            localAddress = mBundle.getParcelable(LOCAL_ADDRESS);
        }
        if (localAddress != null)
        {
            text = localAddress.toString();

            if (StringUtil.isEmpty(text))
            {
                text = "-";
            }
        }
        return text;
    }

    /**
     * An empty or missing rule set shows the "none" resource instead of "-".
     */
    public String getPolicyRuleSetText()
    {
        String text = mBundle.getString(POLICY_RULE_SET);

        if (StringUtil.isEmpty(text))
        {
            text = StringUtil.getResourceString(R.string.ui_details_none);
        }

        return text;
    }

    /**
     * DPC_NO_ENCRYPTION is tested first so that it gets the encryption-off text rather than its
     * own resource. Any other non-null class uses its own resource, and null shows the
     * placeholder.
     */
    public String getEncryptionText()
    {
        String text = null;

        DataProtectionClass dpc;
        if (OsVersion.isOnTiramisuOrAbove()) {
            dpc = mBundle.getSerializable(ENCRYPTION, DataProtectionClass.class);
        }
        else {
            dpc = (DataProtectionClass) mBundle.getSerializable(ENCRYPTION);
        }
        if (DataProtectionClass.DPC_NO_ENCRYPTION == dpc)
        {
            text = StringUtil.getResourceString(R.string.ui_details_encryption_off);
        }
        else if (dpc != null)
        {
            text = StringUtil.getResourceString(dpc.getStringResourceId());
        }
        else
        {
            text = EMPTY;
        }

        return text;
    }

    /**
     * A null state shows the placeholder; otherwise the state's own resource is used.
     */
    public String getCompressionText()
    {
        String text = null;

        CompressionState compressionState;
        if (OsVersion.isOnTiramisuOrAbove()) {
            compressionState = mBundle.getSerializable(COMPRESSION, CompressionState.class);
        }
        else {
            compressionState = (CompressionState) mBundle.getSerializable(COMPRESSION);
        }
        if (compressionState != null)
        {
            text = StringUtil.getResourceString(compressionState.getStringResourceId());
        }
        else
        {
            text = EMPTY;
        }

        return text;
    }

    /**
     * The status string is passed through unchanged from the stored publisher details. Without
     * details the placeholder is returned.
     */
    public String getPublisherText()
    {
        String text = null;

        PublisherDetails publisherDetails;
        if (OsVersion.isOnTiramisuOrAbove()) {
           publisherDetails = mBundle.getSerializable(PUBLISHER_DETAILS, PublisherDetails.class);
       }
        else {
            publisherDetails = (PublisherDetails) mBundle.getSerializable(PUBLISHER_DETAILS);
        }

        if (publisherDetails != null) {
            text = publisherDetails.getStatus();
        }
        else {
            text = EMPTY;
        }
        return text;
    }

    /**
     * Formats the last transfer time in the default locale's medium date and time style. Missing
     * details, a null time or an empty formatted string all give the placeholder.
     */
    public String getPublisherLastUpdate()
    {
        String text = null;

        PublisherDetails publisherDetails;
        if (OsVersion.isOnTiramisuOrAbove()) {
           publisherDetails = mBundle.getSerializable(PUBLISHER_DETAILS, PublisherDetails.class);
       }
        else {
            publisherDetails = (PublisherDetails) mBundle.getSerializable(PUBLISHER_DETAILS);
        }

        if (publisherDetails != null) {
            Date lastUpdate = publisherDetails.getLastTransferTime();
            if (lastUpdate != null) {
                DateFormat df = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
                text = df.format(lastUpdate);
            }
            if (StringUtil.isEmpty(text))
            {
                text = EMPTY;
            }
        }
        else {
            text = EMPTY;
        }

        return text;
    }

    /**
     * Same handling as the publisher status, reading the location details key.
     */
    public String getLocationStatusText()
    {
        String text = null;

        LocationDetails locationDetails;
        if (OsVersion.isOnTiramisuOrAbove()) {
           locationDetails = mBundle.getSerializable(LOCATION_DETAILS, LocationDetails.class);
       }
        else {
            locationDetails = (LocationDetails) mBundle.getSerializable(LOCATION_DETAILS);
        }

        if (locationDetails != null) {
            text = locationDetails.getStatus();
        }
        else {
            text = EMPTY;
        }
        return text;
    }

    /**
     * Same handling as the publisher last update, using the location's last update time.
     */
    public String getLocationLastUpdate()
    {
        String text = null;

        LocationDetails locationDetails;
        if (OsVersion.isOnTiramisuOrAbove()) {
           locationDetails = mBundle.getSerializable(LOCATION_DETAILS, LocationDetails.class);
       }
        else {
            locationDetails = (LocationDetails) mBundle.getSerializable(LOCATION_DETAILS);
        }

        if (locationDetails != null) {
            Date lastUpdate = locationDetails.getLastUpdate();
            if (lastUpdate != null) {
                DateFormat df = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
                text = df.format(lastUpdate);
            }
            if (StringUtil.isEmpty(text))
            {
                text = EMPTY;
            }
        }
        else {
            text = EMPTY;
        }
        return text;
    }

    /**
     * Wraps the Bundle without copying it, so later changes to that Bundle show through the
     * getters.
     */
    public StatusResult(Bundle bundle)
    {
        mBundle = bundle;
    }

    public Bundle getBundle()
    {
        return mBundle;
    }

    /**
     * Queries the live connection through Rpc. Connect state, failover flag, diagnostic and
     * disconnect code are always stored. The session block runs only when the state is
     * DS_CONNECTED, so any other state leaves the address, byte, interface and detail getters on
     * their fallbacks.
     */
    public static StatusResult getCurrentStatus()
    {
        Bundle bundle = new Bundle();

        DeviceConnectState connectState = Rpc.getConnectionState();
        bundle.putSerializable(DEVICE_CONNECT_STATE, connectState);

        bundle.putBoolean(FAILOVER, Rpc.getFailoverState());
        bundle.putInt(CONNECT_STATUS, Rpc.getConnectDiagnostic());

        if (connectState == DeviceConnectState.DS_CONNECTED)
        {
            bundle.putString(DEVICE_ID, ConfigSettings.getDevicePID());
            bundle.putLong(BYTES_SENT, Rpc.getSessionSentBytes());
            bundle.putLong(BYTES_RECEIVED, Rpc.getSessionReceivedBytes());
            bundle.putString(POLICY_RULE_SET, Rpc.getSessionPolicyRuleSet());
            bundle.putSerializable(ENCRYPTION, Rpc.getSessionEncryption());
            bundle.putSerializable(COMPRESSION, Rpc.getSessionCompression());

            bundle.putString(VIRTUAL_ADDRESS_IPV4, Rpc.getSessionVirtualAddress(SilAddressFamily.SIL_AF_IPV4));
            bundle.putString(VIRTUAL_ADDRESS_IPV6, Rpc.getSessionVirtualAddress(SilAddressFamily.SIL_AF_IPV6));
            bundle.putParcelable(LOCAL_ADDRESS, Rpc.getSessionLocalAddress());

            String connectedUserName = CurrentStatus.getCurrentUsername();
            bundle.putString(USER_NAME, connectedUserName);

            String connectedServerAddress = Rpc.getSessionServerAddress();
            bundle.putString(SERVER_ADDRESS,connectedServerAddress);

            // The interface object is fetched once and passed to the name, network and speed
            // queries, so all three read the same object.
            JniObject interfaceObj = Rpc.getSessionInterfaceInfo();

            bundle.putSerializable(INTERFACE, Rpc.getSessionInterfaceName(interfaceObj));
            bundle.putString(NETWORK, Rpc.getSessionInterfaceNetwork(interfaceObj));
            bundle.putString(SPEED, getSessionInterfaceSpeed(interfaceObj));

            PublisherDetails publisherDetails = CollectionServices.getPublisherDetails();
            bundle.putSerializable(PUBLISHER_DETAILS,publisherDetails);

            LocationDetails locationDetails = CollectionServices.getLocationDetails();
            bundle.putSerializable(LOCATION_DETAILS,locationDetails);
        }

        int disconnectReason = Rpc.getDisconnectReason();
        bundle.putInt(DISCONNECT_REASON, disconnectReason);

        // A zero code means no disconnect, so the fatal flag and detail keys stay absent.
        if (disconnectReason != 0)
        {
            boolean fatal = Rpc.isFatalDisconnect(disconnectReason);
            bundle.putBoolean(FATAL_DISCONNECT, fatal);

            String disconnectDetail = Rpc.getLastDisconnectReasonDetail();
            bundle.putString(DISCONNECT_REASON_DETAIL, disconnectDetail);
        }

        return new StatusResult(bundle);
    }

    /*
     * Fill as much status info as possible based on event received.
     */
    public static StatusResult getCurrentStatus(DeviceConnectState deviceState, int connectDiag, int lastdisconnectReason)
    {
        // Built from event values, with no session data. Diagnostic, code, state and Rpc's fatal
        // flag for that code are stored. The detail is stored only if Rpc reports a non-empty one;
        // otherwise getDisconnectReasonText falls back to the enum text alone.
        Bundle bundle = new Bundle();

        bundle.putInt(CONNECT_STATUS, connectDiag);

        bundle.putInt(DISCONNECT_REASON, lastdisconnectReason);
        boolean fatal = Rpc.isFatalDisconnect(lastdisconnectReason);
        bundle.putBoolean(FATAL_DISCONNECT, fatal);

        bundle.putSerializable(DEVICE_CONNECT_STATE, deviceState);

        //get details if available.
        String detail = Rpc.getLastDisconnectReasonDetail();
        if (!StringUtil.isEmpty(detail)) {
            bundle.putString(DISCONNECT_REASON_DETAIL, detail);
        }

        return new StatusResult(bundle);
    }

    /**
     * For a caller that already has the detail. It is stored even when null or empty, and the
     * fatal flag is always true, without asking Rpc.
     */
    public static StatusResult getCurrentStatus(DeviceConnectState deviceState, int connectDiag, int lastdisconnectReason, String detail )
    {
        Bundle bundle = new Bundle();
        bundle.putInt(CONNECT_STATUS, connectDiag);
        bundle.putInt(DISCONNECT_REASON, lastdisconnectReason);
        bundle.putString(DISCONNECT_REASON_DETAIL, detail);

        bundle.putBoolean(FATAL_DISCONNECT, true);
        bundle.putSerializable(DEVICE_CONNECT_STATE, deviceState);

        return new StatusResult(bundle);
    }

    public static StatusResult getCurrentStatus(DeviceConnectState deviceState, int connectDiag)
    {
        // Stores only the state and diagnostic. The disconnect code reads back as 0, which gives
        // null reason text.
        Bundle bundle = new Bundle();

        bundle.putInt(CONNECT_STATUS, connectDiag);
        bundle.putSerializable(DEVICE_CONNECT_STATE, deviceState);

        return new StatusResult(bundle);
    }

    /**
     * Converts bits per second to the largest unit whose threshold is strictly exceeded, using
     * integer division that truncates. For example, 1,500,000,000 gives 1 with the Gbps resource,
     * while exactly 1,000,000,000 fails the first test and gives 1000 with the Mbps resource.
     * Returns null when Rpc reports no speed, which getSpeedText then shows as "-".
     */
    private static String getSessionInterfaceSpeed(JniObject interfaceObj)
    {
        String speed = null;
        Long bps =  Rpc.getSessionInterfaceSpeed(interfaceObj);

        if (bps != null) {

            int unitsId;
            long value;

            if (bps > 1000000000)
            {
                value = bps / 1000000000;
                unitsId = R.string.ui_network_speed_gbps;
            }
            else if (bps > 1000000)
            {
                value = bps / 1000000;
                unitsId = R.string.ui_network_speed_mbps;
            }
            else if (bps > 1000)
            {
                value = bps / 1000;
                unitsId = R.string.ui_network_speed_kbps;
            }
            else
            {
                value = bps;
                unitsId = R.string.ui_network_speed_bps;
            }

            speed = StringUtil.getResourceString(unitsId, value);
        }

        return speed;
    }
}
