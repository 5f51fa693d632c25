package com.elderia.mobility.client.nativecode;

import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import androidx.core.app.NotificationCompat;

import com.elderia.locality.coredata.datatypes.EventSource;
import com.elderia.locality.svc.report.TestEventHandler;
import com.elderia.mobility.client.NmVpn;
import com.elderia.mobility.client.R;
import com.elderia.mobility.client.SharedApplication;
import com.elderia.mobility.client.configuration.ConfigSettings;
import com.elderia.mobility.client.configuration.PushedSetting;
import com.elderia.mobility.client.devcaps.Devcaps;
import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.gen.NmStatus;
import com.elderia.mobility.client.gen.PromptStrings;
import com.elderia.mobility.client.jni.JniObject;
import com.elderia.mobility.client.logging.DiagnosticsReportFiles;
import com.elderia.mobility.client.logging.Log;
import com.elderia.mobility.client.net.NetworkType;
import com.elderia.mobility.client.roam.Roam;
import com.elderia.mobility.client.roam.RoamIface;
import com.elderia.mobility.client.security.DataProtectionClass;
import com.elderia.mobility.client.sil.SilAddress;
import com.elderia.mobility.client.sil.SilAddressFamily;
import com.elderia.mobility.client.ui.CompressionState;
import com.elderia.mobility.client.ui.DeviceConnectState;
import com.elderia.mobility.client.ui.NotificationHelper;
import com.elderia.mobility.client.ui.dialog.DialogBuilder;
import com.elderia.mobility.client.ui.status.StatusResult;
import com.elderia.mobility.client.ui.status.StatusResultReceiver;
import com.elderia.mobility.client.util.NativeString;
import com.elderia.mobility.client.util.NetworkUtil;
import com.elderia.mobility.client.util.StartIntent;
import com.elderia.mobility.client.util.StringUtil;
import com.elderia.mobility.client.vnic.NmVpnServiceStandard;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.greenrobot.eventbus.EventBus;

public class Rpc {

    /**
     * Carries a single setting identifier to EventBus subscribers. refreshDynamicSettings posts
     * one on the default bus.
     */
    public static class SettingEvent {
        private final int mSetting;

        public int getSetting() {
            return mSetting;
        }

        public SettingEvent(int setting) {
            mSetting = setting;
        }
    }

    private static final String KEY_INTERFACE_TYPE = "interfaceType";
    private static final String KEY_INTERFACE_DETAILS = "interfaceDetails";
    private static final String KEY_INTERFACE_SPEED = "interfaceSpeed";
    private static final String KEY_IPADDRESS = "ip";

    public static final int LOAD_ARGUMENTS	= 0;
    public static final int LOAD_MESSAGES	= 1;

    /**
     * Starts the native client connection.
     *
     * @return Status of the call
     */
    public static int start(String host, String channel, boolean sslOnly, boolean immediateReconnect, boolean ignoreQuickBlacklist) {
        int status = -2147483631;

        // Calling start while already running is a no-op that returns the initial status. The
        // write lock keeps read-lock holders out while the running flags change.
        if (!NativeCode.isRunning()) {
            try {
                NativeCode.acquireDowncallWriteLock();

                // Native start runs only when setRunning(true) returns true. Otherwise status
                // keeps its initial value and nothing is started.
                if (NativeCode.setRunning(true)) {
                    // The Java-side last reason is cleared before starting, so an earlier stop's
                    // reason is not reported for the new connection.
                    setLastDisconnectReason(0);
                    status = rpcStart(host, channel, sslOnly, immediateReconnect, ignoreQuickBlacklist);
                    if (NmStatus.NM_SUCCEEDED(status)) {
                        NativeCode.setFullyStarted(true);
                    } else {
                        // The running flag is rolled back on a failed start, so isRunning() is
                        // never left true without a native session.
                        NativeCode.setRunning(false);
                    }
                }
            } finally {
                NativeCode.releaseDowncallWriteLock();
            }
        }
        return status;
    }

    /**
     * Adds file stream to event log
     *
     * @param id id of the event log
     * @param fileStream stream buffer
     * @return Status of the call
     */
    public static int addEventLogfile(String id, OutputStream fileStream)  throws IOException {
        try {
            // Unlike the session getters, this takes only the read lock with no isRunning check,
            // so it also works while disconnected.
            NativeCode.acquireDowncallReadLock();
            // Any nonzero native result becomes an IOException. On success the method always
            // returns 0.
            if (rpcAddEventLogfile(id, fileStream) != 0) {
                throw new IOException("No such file or directory");
            }
        } finally {
            NativeCode.releaseDowncallReadLock();
        }
        return 0;
    }

    /**
     * Adds packet capture
     *
     * @param id id of the packet capture
     * @param captureStream stream buffer
     * @return Status of the call
     * @throws IOException if the native call fails
     */
    public static int addPacketCapture(String id, OutputStream captureStream) throws IOException {
        try {
            NativeCode.acquireDowncallReadLock();
            // Same contract as addEventLogfile: any nonzero native result throws, and otherwise 0
            // is returned.
            if (rpcAddPacketCapture(id, captureStream) != 0) {
                throw new IOException("No such file or directory");
            }
        } finally {
            NativeCode.releaseDowncallReadLock();
        }
        return 0;
    }

    /**
     * Stops the native client connection.
     *
     * @param reason Disconnect reason, also stored as the last disconnect reason.
     * @return Status of the call
     */
    public static int stop(int reason, boolean softDisconnect) {
        int status = -2146041854;

        if (NativeCode.isRunning()) {
            try {
                NativeCode.acquireDowncallWriteLock();
                if (NativeCode.setRunning(false)) {
                    // The reason is stored before the native stop. getDisconnectReason falls back
                    // to this copy once isRunning() turns false.
                    setLastDisconnectReason(reason);
                    status = rpcStop(reason, softDisconnect);
                    boolean failure = !NmStatus.NM_SUCCEEDED(status);
                    // On a failed stop, running and fully-started are restored to true, so later
                    // calls still treat the client as running.
                    NativeCode.setRunning(failure);
                    NativeCode.setFullyStarted(failure);
                }
                // If setRunning(false) returned false, another stop ran first; the flags stay as
                // it left them.
            } finally {
                NativeCode.releaseDowncallWriteLock();
            }
        }
        return status;
    }

    /**
     * Update devcaps configuration on the client.
     *
     * @param devcaps Configuration to update to.
     * @return Status of the call
     */
    public static int updateDevcaps(byte[] devcaps, int devcapsSize) {
        return rpcUpdateDevcaps(devcaps, devcapsSize);
    }

    /**
     * Packs binary data collection task result.
     *
     * @return Status of the call
     */
    public static int dcsPackBinary(byte[] buffer, int bufferSize, int[] packedSize, byte[] data, int dataSize, int index) {
        return rpcDcsPackBinary(buffer, bufferSize, packedSize, data, dataSize, index);
    }

    /**
     * Packs data collection task failure notification.
     *
     * @return Status of the call
     */
    public static int dcsPackVoid(byte[] buffer, int bufferSize, int[] packedSize, byte[] data, int dataSize, int status) {
        // The data and dataSize arguments are not passed to the native packer; only status is.
        return rpcDcsPackVoid(buffer, bufferSize, packedSize, status);
    }

    /**
     * Packs collection task result with interfaces information.
     *
     * @return Status of the call
     */
    public static int dcsPackApm(byte[] buffer, int bufferSize, int[] packedSize, int wwanState, int wlanState, int bluetoothState, int airplaneMode, int gpsState, int locationMode) {
        return rpcDcsPackApm(buffer, bufferSize, packedSize, wwanState, wlanState, bluetoothState, airplaneMode, gpsState, locationMode);
    }

    /**
     * Packs collection task result with device information.
     *
     * @return Status of the call
     */
    public static int dcsPackSysInfo(byte[] buffer, int bufferSize, int[] packedSize, int sdkVersion, int kernelArchitecture, int userArchitecture, int platform, int androidVersion, int deviceModel, String builddate) {
        return rpcDcsPackSysInfo(buffer, bufferSize, packedSize, sdkVersion, kernelArchitecture, userArchitecture, platform, androidVersion, deviceModel, builddate);
    }

    /**
     * Get current connection state.
     *
     * @return Current connection state.
     */
    public static DeviceConnectState getConnectionState() {
        DeviceConnectState connectState = DeviceConnectState.DS_DISCONNECTED;

        // STARTING reports connecting without asking native code. STARTED and REPORTING_STARTED
        // query native code only while running. Every other state reports disconnected.
        switch (NmVpn.getVpnState()) {
            case STARTING: {
                return DeviceConnectState.DS_CONNECTING;
            }
            case REPORTING_STARTED:
            case STARTED: {
                if (NativeCode.isRunning()) {
                    try {
                        NativeCode.acquireDowncallReadLock();
                        // Re-checked under the read lock for the same reason as getDisconnectReason.
                        if (NativeCode.isRunning()) {
                            connectState = DeviceConnectState.getConnectState(rpcGetConnectionState());
                        }
                    } finally {
                        NativeCode.releaseDowncallReadLock();
                    }
                }
            }
        }
        return connectState;
    }

    /**
     * Get if disconnected code is a fatal one.
     *
     * @return True if the reason is fatal.
     */
    public static boolean isFatalDisconnect(int disconnectReason) {
        return rpcIsFatalDisconnect(disconnectReason);
    }


    /**
     * Get current disconnect reason.
     *
     * @return Disconnect reason.
     */
    public static int getDisconnectReason() {
        int dr;
        if (NativeCode.isRunning()) {
            try {
                NativeCode.acquireDowncallReadLock();
                // Checked again under the lock because stop may have cleared the running flag
                // between the unlocked check and acquiring the lock. In that case the Java-side
                // copy is returned.
                dr = NativeCode.isRunning() ? rpcGetDisconnectReason() : rpcLastDisconnectReason;
            } finally {
                NativeCode.releaseDowncallReadLock();
            }
        } else {
            dr = rpcLastDisconnectReason;
        }
        return dr;
    }

    /**
	 * Last disconnect reason kept on the Java side.
	 *
	 * Reset to 0 when a connection is started.
	 */
	private static int rpcLastDisconnectReason;

	/**
	 * Optional detail kept alongside the last disconnect reason. The single-argument setter resets
	 * it to null.
	 */
	private static String rpcLastDisconnectReasonDetail = null;

    public static void setLastDisconnectReason(int disconnectReason) {
    	setLastDisconnectReason(disconnectReason, null);
    }

    /**
     * Reason and detail are always replaced together, so a detail never outlives the reason it
     * belongs to.
     */
    public static void setLastDisconnectReason(int disconnectReason, String detail) {
    	rpcLastDisconnectReason = disconnectReason;
    	rpcLastDisconnectReasonDetail = detail;
    }

    public static String getLastDisconnectReasonDetail() {
		return rpcLastDisconnectReasonDetail;
	}

    /**
     * Get current connect diagnostic.
     *
     * @return Connect diagnostic.
     */
    public static int getConnectDiagnostic() {
        int cd = 0;
        if (NativeCode.isRunning()) {
            try {
                NativeCode.acquireDowncallReadLock();
                // Re-checked under the read lock for the same reason as getDisconnectReason.
                // Returns 0 when not running.
                if (NativeCode.isRunning()) {
                    cd = rpcGetConnectDiagnostic();
                }
            } finally {
                NativeCode.releaseDowncallReadLock();
            }
        }
        return cd;
    }

    /**
     * Get current session server address, i.e. address connected server is reporting.
     *
     * @param serverAddressHolder Holder for extracting the server address from rpc routine.
     *     The object must hold the following:
     *   ip	-> ip address of connected server
     * @return Status of the call
     * @see JniObject
     */
    private static int getSessionServerAddress(JniObject serverAddressHolder) {
        // The initial status is returned unchanged whenever the client is not running.
        int status = -2146041854;

        if (NativeCode.isRunning()) {
            try {
                NativeCode.acquireDowncallReadLock();
                // Unlocked check first to skip locking when idle, then re-checked under the lock.
                // The write lock taken by stop guarantees the flag cannot change while this read
                // lock is held.
                if (NativeCode.isRunning()) {
                    status = rpcGetSessionServerAddress(serverAddressHolder);
                }
            } finally {
                NativeCode.releaseDowncallReadLock();
            }
        }
        return status;
    }

    /**
     * Get current session server address, i.e. address of connected server.
     *
     * @return Server address, or null if it could not be obtained.
     * @see JniObject
     */
    public static String getSessionServerAddress() {
        JniObject jniObject = new JniObject();
        // Returns null when not running or when the native call fails. Otherwise the raw address
        // bytes are converted to a string.
        if (NmStatus.NM_SUCCEEDED(getSessionServerAddress(jniObject))) {
            byte[] inetAddress = (byte[]) jniObject.get(KEY_IPADDRESS);
            return NetworkUtil.toString(inetAddress);
        } else {
            return null;
        }
    }

    /**
     * Get current session local address, i.e. address which the connection originated from.
     *
     * @param sessionAddressHolder Holder for extracting the local address from rpc routine.
     *     The object must hold the following:
     *   ip	-> local ip address of the session
     * @return Status of the call
     */
    private static int getSessionLocalAddress(JniObject sessionAddressHolder) {
        int status = -2146041854;

        if (NativeCode.isRunning()) {
            try {
                NativeCode.acquireDowncallReadLock();
                if (NativeCode.isRunning()) {
                    status = rpcGetSessionLocalAddress(sessionAddressHolder);
                }
            } finally {
                NativeCode.releaseDowncallReadLock();
            }
        }   // Client not running
        return status;
    }

    /**
     * Get current session local address, i.e. address which the connection originated from.
     *
     * @return Local address, or null if it could not be obtained.
     */
    public static SilAddress getSessionLocalAddress() {
        JniObject jniObject = new JniObject();
        if (NmStatus.NM_SUCCEEDED(getSessionLocalAddress(jniObject))) {
            // Unlike the server and virtual address getters, this returns the SilAddress object
            // itself, not a string.
            return (SilAddress) jniObject.get(KEY_IPADDRESS);
        } else {
            return null;
        }
    }

    /**
     * Get current session virtual address, i.e. clients new local address on the tunnel
     *
     * @param family	SIL address family
     * @param sessionAddressHolder Holder for extracting the virtual address from rpc routine.
     *     The object must hold the following:
     *   ip	-> interface address on the tunnel
     * @return Status of the call
     */
    private static int getSessionVirtualAddress(SilAddressFamily family, JniObject sessionAddressHolder) {
        int status = -2146041854;

        if (NativeCode.isRunning()) {
            try {
                NativeCode.acquireDowncallReadLock();
                if (NativeCode.isRunning()) {
                    status = rpcGetSessionVirtualAddress(family, sessionAddressHolder);
                }
            } finally {
                NativeCode.releaseDowncallReadLock();
            }
        }   // Client not running
        return status;
    }

    /**
     * Get current session virtual address, i.e. clients new local address on the tunnel.
     *
     * @param family	SIL address family
     * @return Virtual address, or null if it could not be obtained.
     * @see JniObject
     */
    public static String getSessionVirtualAddress(SilAddressFamily family) {
        JniObject jniObject = new JniObject();
        // Returns null when not running or when the native call fails for the given family.
        if (NmStatus.NM_SUCCEEDED(getSessionVirtualAddress(family, jniObject))) {
            byte[] inetAddress = (byte[]) jniObject.get(KEY_IPADDRESS);
            return NetworkUtil.toString(inetAddress);
        } else {
            return null;
        }
    }

    /**
     * Get number of bytes transmitted in the outgoing and incoming direction, respectively.
     *
     * @param sessionStatsHolder Holder for extracting tunnel statistics from rpc routine.
     *     The object must hold the following:
     *   bytesSent 		-> Counter for number of bytes sent
     *   bytesReceived 	-> Counter for number of bytes received
     * @return Status of the call
     */
    private static int getSessionTransferredBytes(JniObject sessionStatsHolder) {
        int status = -2146041854;

        if (NativeCode.isRunning()) {
            try {
                NativeCode.acquireDowncallReadLock();
                if (NativeCode.isRunning()) {
                    status = rpcGetSessionTrasferredBytes(sessionStatsHolder);
                }
            } finally {
                NativeCode.releaseDowncallReadLock();
            }
        }   // Client not running
        return status;
    }

    /**
     * Get number of bytes sent.
     *
     * @return Number of bytes sent.
     * @see JniObject
     */
    public static Long getSessionSentBytes() {
        JniObject jniObject = new JniObject();

        // Returns 0 when not running or on failure, so an idle client and a session with no
        // traffic look the same.
        if (NmStatus.NM_SUCCEEDED(getSessionTransferredBytes(jniObject))) {
            return jniObject.getLong("bytesSent");
        } else {
            return (long) 0;
        }
    }

    /**
     * Get number of bytes received.
     *
     * @return Number of bytes received.
     * @see JniObject
     */
    public static Long getSessionReceivedBytes() {
        JniObject jniObject = new JniObject();
        // As with getSessionSentBytes, 0 is returned whenever the counters cannot be read.
        if (NmStatus.NM_SUCCEEDED(getSessionTransferredBytes(jniObject))) {
            return jniObject.getLong("bytesReceived");
        } else {
            return (long) 0;
        }
    }

    /**
     * Get current policy rule-set in use while connected.
     *
     * @param policyRuleSetHolder Holder for extracting the current policy rule-set.
     *     The object must hold the following:
     *   policy 			-> String with current policy rule-set
     * @return Status of the call
     */
    private static int getSessionPolicyRuleSet(JniObject policyRuleSetHolder) {
        int status = -2146041854;

        if (NativeCode.isRunning()) {
            try {
                NativeCode.acquireDowncallReadLock();
                if (NativeCode.isRunning()) {
                    status = rpcGetSessionPolicyRuleSet(policyRuleSetHolder);
                }
            } finally {
                NativeCode.releaseDowncallReadLock();
            }
        }   // Client not running
        return status;
    }

    /**
     * Get current policy rule-set in use while connected.
     *
     * @return Current policy rule-set if connected.
     * @see JniObject
     */
    public static String getSessionPolicyRuleSet() {
        JniObject jniObject = new JniObject();
        // Returns null when not running or when the native call fails.
        if (NmStatus.NM_SUCCEEDED(getSessionPolicyRuleSet(jniObject))) {
            return jniObject.getString("policy");
        } else {
            return null;
        }
    }

    /**
     * Get current encryption information while connected.
     *
     * @param encryptionHolder Holder for extracting the current encryption information.
     *     The object must hold the following:
     *   encryption 			-> String with currently in-use data encryption
     * @return Status of the call
     */
    private static int getSessionEncryption(JniObject encryptionHolder) {
        int status = -2146041854;

        if (NativeCode.isRunning()) {
            try {
                NativeCode.acquireDowncallReadLock();
                if (NativeCode.isRunning()) {
                    status = rpcGetSessionEncryption(encryptionHolder);
                }
            } finally {
                NativeCode.releaseDowncallReadLock();
            }
        }   // Client not running
        return status;
    }

    /**
     * Get current encryption information while connected.
     *
     * @return Current encryption information if connected.
     * @see DataProtectionClass
     */
    public static DataProtectionClass getSessionEncryption() {
        JniObject jniObject = new JniObject();
        if (NmStatus.NM_SUCCEEDED(getSessionEncryption(jniObject))) {
            String encryption = jniObject.getString("encryption");
            return DataProtectionClass.get(encryption);
        } else {
            // Not running or a failed call maps to DPC_NO_ENCRYPTION, not null.
            return DataProtectionClass.DPC_NO_ENCRYPTION;
        }
    }

    /**
     * Get current compression information while connected.
     *
     * @param compressionHolder Holder for extracting the current compression information.
     *     The object must hold the following:
     *   compression 			-> String with the current compression state
     * @return Status of the call
     */
    private static int getSessionCompression(JniObject compressionHolder) {
        int status = -2146041854;

        if (NativeCode.isRunning()) {
            try {
                NativeCode.acquireDowncallReadLock();
                if (NativeCode.isRunning()) {
                    status = rpcGetSessionCompression(compressionHolder);
                }
            } finally {
                NativeCode.releaseDowncallReadLock();
            }
        }   // Client not running
        return status;
    }

    /**
     * Get current compression information while connected.
     *
     * @return Current compression state, or COMPRESSION_OFF if it could not be obtained.
     * @see JniObject
     */
    public static CompressionState getSessionCompression() {
        JniObject jniObject = new JniObject();
        if (NmStatus.NM_SUCCEEDED(getSessionCompression(jniObject))) {
            String state = jniObject.getString("compression");
            return CompressionState.get(state);
        } else {
            // Not running or a failed call maps to COMPRESSION_OFF, not null.
            return CompressionState.COMPRESSION_OFF;
        }
    }

    /**
     * Get current interface information in use, i.e. interface to which the session local address is attached.
     *
     * @return Interface information, or null if it could not be obtained.
     * @see JniObject
     */
    public static JniObject getSessionInterfaceInfo() {
        JniObject jniObject = new JniObject();
        // The same holder is filled with the local address and then extended with interface keys.
        // The caller therefore also receives the ip entry.
        if (NmStatus.NM_SUCCEEDED(getSessionLocalAddress(jniObject))) {
            try {
                SilAddress sessionAddress = (SilAddress) jniObject.get(KEY_IPADDRESS);
                RoamIface roamIface = Roam.getIfaceByAddress(sessionAddress);
                if (roamIface != null) {
                    NetworkType networkType = roamIface.getNetworkType();
                    jniObject.put(KEY_INTERFACE_TYPE, networkType);

                    // The details key is set only for Wi-Fi, so for other network types
                    // getString(KEY_INTERFACE_DETAILS) on this object finds nothing stored.
                    if (networkType == NetworkType.WIFI) {
                        jniObject.put(KEY_INTERFACE_DETAILS, roamIface.getSSID());
                    }

                    jniObject.put(KEY_INTERFACE_SPEED, roamIface.getLinkSpeed());

                    return jniObject;
                }
            } catch (Exception e) {
                // Any failure during the Roam lookup is printed and the method returns null, the
                // same as when no interface matches the address.
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Returns 0 for a null interfaceInfo, so a missing interface and a zero link speed look the
     * same.
     */
    public static Long getSessionInterfaceSpeed(JniObject interfaceInfo) {
        if (interfaceInfo != null) {
            return interfaceInfo.getLong(KEY_INTERFACE_SPEED);
        } else {
            return (long) 0;
        }
    }

    public static String getSessionInterfaceNetwork(JniObject interfaceInfo) {
        if (interfaceInfo != null) {
            NetworkType type = (NetworkType) interfaceInfo.get(KEY_INTERFACE_TYPE);
            switch (type) {
                case WIFI: return interfaceInfo.getString(KEY_INTERFACE_DETAILS);
                case CELLULAR:
                    // On API 24 and above, the carrier name comes from the default data
                    // subscription. Any exception or missing piece falls through to the
                    // TelephonyManager lookup below.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        try {
                            Context context = SharedApplication.getSharedApplicationContext();
                            SubscriptionManager subscriptionManager = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
                            if (subscriptionManager != null) {
                                int defaultSubscriptionId = SubscriptionManager.getDefaultDataSubscriptionId();
                                if (defaultSubscriptionId != SubscriptionManager.INVALID_SUBSCRIPTION_ID) {
                                    SubscriptionInfo subscriptionInfo = subscriptionManager.getActiveSubscriptionInfo(defaultSubscriptionId);
                                    if (subscriptionInfo != null) {
                                        return subscriptionInfo.getCarrierName().toString();
                                    }
                                }
                            }
                        } catch (Exception e) { }
                    }
                    Context context = SharedApplication.getSharedApplicationContext();
                    TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
                    if (telephonyManager != null) {
                        String name = telephonyManager.getNetworkOperatorName();
                        if (!StringUtil.isEmpty(name)) {
                            // Only the first character is upper-cased and the rest is kept as is.
                            // For example, "abc" becomes "Abc". An empty or null name leads to a
                            // null result.
                            return name.substring(0, 1).toUpperCase() + name.substring(1);
                        }
                    }
                    break;
                default:
                    // Other network types return the details entry. getSessionInterfaceInfo never
                    // sets that entry for non-Wi-Fi types.
                    return interfaceInfo.getString(KEY_INTERFACE_DETAILS);
            }
        }
        return null;
    }

    public static NetworkType getSessionInterfaceName(JniObject interfaceInfo) {
        if (interfaceInfo != null) {
            return (NetworkType) interfaceInfo.get(KEY_INTERFACE_TYPE);
        }
        return null;
    }

    public static NetworkType getSessionInterfaceNetworkType() throws Exception {
        JniObject jniObject = new JniObject();
        // This native call is made without the downcall lock or an isRunning check. A failure is
        // reported as an exception rather than a status.
        int status = rpcGetSessionInterface(jniObject);
        if (NmStatus.NM_SUCCEEDED(status)) {
            return (NetworkType) jniObject.get(KEY_INTERFACE_TYPE);
        } else {
            throw new Exception("Unable to obtain current active interface type");
        }
    }


    /**
     * Set packet capturing state and entries file.
     *
     * @param mode packet capture mode 
     * @return Status of the call
     */
    public static int setPacketCapture(boolean mode) {
        int status = -2146041854;

        if (NativeCode.isRunning()) {
            try {
                NativeCode.acquireDowncallReadLock();
                if (NativeCode.isRunning()) {
                    String eventDumpFileName = null;
                    // When mode is true, the event log folder path is passed to native code. When
                    // false, null is passed.
                    if (mode) {
                        eventDumpFileName = DiagnosticsReportFiles.getEventLogFolder().getAbsolutePath();
                    }
                    status = rpcSetPacketCapture(eventDumpFileName);
                }
            } finally {
                NativeCode.releaseDowncallReadLock();
            }
        }   // Client not running
        return status;
    }

    /**
     * Passes the Knox mode flags to the native client.
     *
     * @param knox is Knox supported
     * @param knoxContainer must it run in container
     * @param knoxContainerVpn support VPN in container
     * @return Status of the call
     */
    public static int setKnoxMode(boolean knox, boolean knoxContainer, boolean knoxContainerVpn) {
        return rpcSetKnoxMode(knox, knoxContainer, knoxContainerVpn);
    }

    /**
     * Get value of platform env/property
     *
     * @param name property name
     * @param propertyHolder holder for the property value
     * @return Status of the call
     */    
    public static int getSystemProperty(String name, JniObject propertyHolder) {
        return rpcGetSystemProperty(name, propertyHolder);
    }

    /**
     * Get HA Failover interface type
     *
     * @param name property name
     * @param propertyHolder holder for property holder
     *     The object must hold the following:
     *   failover     -> boolean denoting whether active interface is failover
     * @return Status of the call
     */
    private static int getFailoverState(String name, JniObject propertyHolder) {
        int status = -2146041854;

        if (NativeCode.isRunning()) {
            try {
                NativeCode.acquireDowncallReadLock();
                if (NativeCode.isRunning()) {
                    status = rpcGetFailoverState(name, propertyHolder);
                }
            } finally {
                NativeCode.releaseDowncallReadLock();
            }
        }
        return status;
    }

    public static boolean getFailoverState() {
        JniObject jniObject = new JniObject();
        // Not running or a failed call yields false, so callers cannot tell "not failover" from
        // "unknown".
        if (NmStatus.NM_SUCCEEDED(getFailoverState("failover", jniObject))) {
            return jniObject.getBoolean("failover");
        }
        return false;
    }

    /**
     * Purge (delete binary) event logs.
     *
     * @return Status of the call
     */
    public static int purgeBinaryEventLogFiles(String path) {
        // Read lock only, with no running check, so purging also works while disconnected.
        try {
            NativeCode.acquireDowncallReadLock();
            return rpcPurgeBinaryEventLogFiles(path);
        } finally {
            NativeCode.releaseDowncallReadLock();
        }
    }

   /**
     * Get binary event logs total size.
     *
     * @return Status of the call
     */
    public static int getBinaryEventLogFilesSize(String path, String extension, JniObject size) {
        // Read lock only, with no running check. The total is returned through the size holder and
        // the status through the return value.
        try {
            NativeCode.acquireDowncallReadLock();
            return rpcGetBinaryEventLogFilesSize(path, extension, size);
        } finally {
            NativeCode.releaseDowncallReadLock();
        }
    }

    /**
     * Report VPN channel statistics.
     *
     * @return Status of the call
     */
    public static int dumpVpnStatisticsToStream(OutputStream statisticsStream) {
        int status = -2146041854;
        if (NativeCode.isRunning()) {
            try {
                NativeCode.acquireDowncallReadLock();
                if (NativeCode.isRunning()) {
                    status = rpcDumpVpnStatisticsToStream(statisticsStream);
                }
            } finally {
                NativeCode.releaseDowncallReadLock();
            }
        }
        return status;
    }

    /**
     * Report flow table content
     *
     * @return Status of the call
     */
    public static int dumpFlowTableToStream(OutputStream statisticsStream) {
        int status = -2146041854;
        if (NativeCode.isRunning()) {
            try {
                NativeCode.acquireDowncallReadLock();
                if (NativeCode.isRunning()) {
                    status = rpcDumpFlowTableToStream(statisticsStream);
                }
            } finally {
                NativeCode.releaseDowncallReadLock();
            }
        }
        return status;
    }

    /**
     * Report process table content
     *
     * @return Status of the call
     */
    public static int dumpProcessTableToStream(OutputStream statisticsStream) {
        int status = -2146041854;
        if (NativeCode.isRunning()) {
            try {
                NativeCode.acquireDowncallReadLock();
                if (NativeCode.isRunning()) {
                    status = rpcDumpProcessTableToStream(statisticsStream);
                }
            } finally {
                NativeCode.releaseDowncallReadLock();
            }
        }
        return status;
    }

    /**
     * Report IP fragment table statistics.
     *
     * @return Status of the call
     */
    public static int dumpIpFragmentTableStatisticsToStream(OutputStream statisticsStream) {
        int status = -2146041854;
        if (NativeCode.isRunning()) {
            try {
                NativeCode.acquireDowncallReadLock();
                if (NativeCode.isRunning()) {
                    status = rpcDumpIpFragmentTableStatisticsToStream(statisticsStream);
                }
            } finally {
                NativeCode.releaseDowncallReadLock();
            }
        }
        return status;
    }

    /**
     * Report packet bridge statistics.
     *
     * @return Status of the call
     */
    public static int dumpXgPacketBridgeStatisticsToStream(OutputStream statisticsStream) {
        int status = -2146041854;
        if (NativeCode.isRunning()) {
            try {
                NativeCode.acquireDowncallReadLock();
                if (NativeCode.isRunning()) {
                    status = rpcDumpXgPacketBridgeStatisticsToStream(statisticsStream);
                }
            } finally {
                NativeCode.releaseDowncallReadLock();
            }
        }
        return status;
    }

    /**
     * Report socket statistics.
     *
     * @return Status of the call
     */
    public static int dumpSilSockStatisticsToStream(OutputStream statisticsStream) {
        int status = -2146041854;
        if (NativeCode.isRunning()) {
            try {
                NativeCode.acquireDowncallReadLock();
                if (NativeCode.isRunning()) {
                    status = rpcDumpSilSockStatisticsToStream(statisticsStream);
                }
            } finally {
                NativeCode.releaseDowncallReadLock();
            }
        }
        return status;
    }

    /**
     * Report MES statistics.
     *
     * @return Status of the call
     */
    public static int dumpMesStatisticsToStream(OutputStream statisticsStream) {
        int status = -2146041854;
        if (NativeCode.isRunning()) {
            try {
                NativeCode.acquireDowncallReadLock();
                if (NativeCode.isRunning()) {
                    status = rpcDumpMesStatisticsToStream(statisticsStream);
                }
            } finally {
                NativeCode.releaseDowncallReadLock();
            }
        }
        return status;
    }

    private static int processRpcStateChange(byte[] message) {
        // Reads the first four bytes in native byte order. A message shorter than four bytes
        // throws BufferUnderflowException, and a null one throws NullPointerException.
        int connectState = ByteBuffer.wrap(message).order(ByteOrder.nativeOrder()).getInt();
        switch (DeviceConnectState.getConnectState(connectState))
        {
        case DS_DISCONNECTED:
            // The disconnect reason is passed on before the broadcast below is built, so the
            // service acts on the reason current at this moment.
            NmVpnServiceStandard.disconnect(rpcGetDisconnectReason());
            break;
        case DS_CONNECTED:
            NmVpnServiceStandard.showConnectedNotification();
            break;
        case DS_CONNECTING:
            NmVpnServiceStandard.showConnectingNotification();
            break;
        default:
            break;
        }

        // Reason, state and diagnostic are read again after the notification work, so the
        // broadcast reflects the native state at the time it is sent.
        int disconnectReason = rpcGetDisconnectReason();

        StatusResult result = StatusResult.getCurrentStatus(DeviceConnectState.getConnectState(rpcGetConnectionState()),
                rpcGetConnectDiagnostic(),
                disconnectReason);

        StatusResultReceiver.sendStateChangeBroadcast(result);
        return 0;
    }

    private static void refreshDynamicSettings(int param) {
        // Posted on the default EventBus, so only subscribers registered there see the setting
        // change.
        EventBus.getDefault().post(new SettingEvent(param));
    }

    private static native int rpcStart(String host, String channel, boolean sslOnly, boolean immediateReconnect, boolean ignoreQuickBlacklist);

    private static native int rpcStop(int reason, boolean softDisconnect);

    private static native int rpcGetConnectionState();

    private static native int rpcGetDisconnectReason();

    private static native int rpcGetConnectDiagnostic();

    private static native int rpcGetSessionServerAddress(JniObject sessionHolder);

    private static native int rpcGetSessionLocalAddress(JniObject sessionHolder);

    private static native int rpcGetSessionVirtualAddress(SilAddressFamily family, JniObject sessionHolder);

    private static native int rpcGetSessionEncryption(JniObject sessionHolder);

    private static native int rpcGetSessionCompression(JniObject sessionHolder);

    private static native int rpcGetSessionInterface(JniObject sessionHolder);

    private static native int rpcSetPacketCapture(String eventDumpFileName);

    private static native int rpcGetSystemProperty(String name, JniObject propertyHolder);

    private static native int rpcAddEventLogfile(String fileName, OutputStream fileStream);

    private static native int rpcAddPacketCapture(String fileName, OutputStream captureStream);

    private static native int rpcGetSessionTrasferredBytes(JniObject sessionHolder);

    private static native int rpcGetSessionPolicyRuleSet(JniObject sessionHolder);

    private static native int rpcNmsAddressChanged();

    private static native int rpcUpdateDevcaps(byte[] devcaps, int devcapsSize);

    private static native int rpcDcsPackBinary(byte[] buffer, int bufferSize, int[] packedSize, byte[] data, int dataSize, int index);

    private static native int rpcDcsPackVoid(byte[] buffer, int bufferSize, int[] packedSize, int status);

    private static native int rpcDcsPackApm(byte[] buffer, int bufferSize, int[] packedSize, int wwanState, int wlanState, int bluetoothState, int airplaneMode, int gpsState, int locationMode);

    private static native int rpcDcsPackSysInfo(byte[] buffer, int bufferSize, int[] packedSize, int sdkVersion, int kernelArchitecture, int userArchitecture, int platform, int androidVersion, int deviceModel, String builddate);

    private static native int rpcPurgeBinaryEventLogFiles(String path);

    private static native int rpcGetBinaryEventLogFilesSize(String path, String extension, JniObject total);

    private static native int rpcSetKnoxMode(boolean knox, boolean knoxContainer, boolean knoxContainerVpn);

    private static native int rpcDumpVpnStatisticsToStream(OutputStream statisticsStream);

    private static native int rpcDumpFlowTableToStream(OutputStream statisticsStream);

    private static native int rpcDumpProcessTableToStream(OutputStream statisticsStream);

    private static native int rpcDumpIpFragmentTableStatisticsToStream(OutputStream statisticsStream);

    private static native int rpcDumpXgPacketBridgeStatisticsToStream(OutputStream statisticsStream);

    private static native int rpcDumpSilSockStatisticsToStream(OutputStream statisticsStream);

    private static native int rpcDumpMesStatisticsToStream(OutputStream statisticsStream);

    public static native int rpcDumpPolicyToStream(OutputStream dataStream);

    public static native int rpcDumpCommandOutputToStream(String command, OutputStream dataStream);

    public static native int rpcDumpCommandOutputToFile(String command, String filePath);

    public static native int rpcDumpSettingsToStream(OutputStream dataStream);

    public static native int rpcDumpInterfaces2Stream(OutputStream dataStream);

    public static native long rpcAddTunnelRule(String hostname, String command, boolean noTearDown);

    public static native void rpcRemoveTunnelRule(long tunnelRuleID);

    /**
     * Does nothing; always returns 0.
     */
    public static int nmsAddressChanged() {
        return 0;
    }

    private static native int rpcGetFailoverState(String name, JniObject propertyHolder);

    public static native int rpcOnPermissionRequest(long id, int action);

    public static void rpcStartCollectionComplete(long handle) {
        // A zero handle is skipped, so the native completion call only ever receives a nonzero
        // handle.
        if (handle != 0L)
            rpcStartCollectionCompleteImpl(handle);
    }

    public static native void rpcStartCollectionCompleteImpl(long handle);

    public static native boolean rpcIsTunneledOrBlocked(String address);

    private static native boolean rpcIsFatalDisconnect(int disconnectReason);


    /**
     * MES framework based function
     * 
     * @param type MES message type
     * @param messageSize message size
     * @param message message string
     * @param wait_reply whether call is waiting for reply (synchronous call)
     * @param appid application identifier
     * @param data extra data
     * @return 0 on success or an error code
     */
    public static int mesPostAlertOrControlMessage(short type, int messageSize, byte[] message, boolean wait_reply, int appid, int data)
    {
        // Dispatches on the MES message type. Cases that do not return explicitly fall out to the
        // final return 0, including unknown types.
        switch (type)
        {
        // Types 7 and 12 notify Roam of an interface change and then deliberately fall through to
        // the status refresh shared with type 4.
        case 7:
        case 12:
            Roam.notifyActivePopInterfaceChange();
            // Fall-through
        case 4:
            {
                DeviceConnectState connectState = DeviceConnectState.getConnectState(rpcGetConnectionState());
                // The status update broadcast goes out only while not connected. A connected state
                // produces no broadcast from here.
                if (DeviceConnectState.DS_CONNECTED != connectState) {
                    StatusResult result = StatusResult.getCurrentStatus(connectState,
                                                                     rpcGetConnectDiagnostic());

                    StatusResultReceiver.sendStatusUpdateBroadcast(result);
                }
            }
            break;
        case 5:
            // A null or short message makes the read throw. The exception is swallowed, no dialog
            // is shown, and 0 is still returned.
            try {
                int reason = ByteBuffer.wrap(message).order(ByteOrder.nativeOrder()).getInt();
                boolean fatal = rpcIsFatalDisconnect(reason);
                DialogBuilder.processDisconnectDialog(reason, fatal);
            } catch (Exception e) {
            }
            break;
        case 14:
            // The same handling as the disconnect case: a bad payload is silently ignored and 0 is
            // returned.
            try {
                int diagnostic  = ByteBuffer.wrap(message).order(ByteOrder.nativeOrder()).getInt();
                DialogBuilder.processConnectDiagnosticDialog(diagnostic);
            } catch (Exception e) {
            }
            break;
        case 37:
            // Needs at least four bytes for the resource id. A null or shorter message posts no
            // notification and returns 0.
            if (message != null && messageSize >= 4) {
                // ByteBuffer reads big-endian by default, so reversing the bytes gives a
                // little-endian read on every platform, unlike the nativeOrder reads in the other
                // cases. For example, bytes 01 00 00 00 read as 0x01000000 and reverse to 1.
                int resourceId = Integer.reverseBytes(ByteBuffer.wrap(message).getInt());

                String msg = NativeString.getStringById(PromptStrings.class, resourceId);

                Log.d(EventCategories.EV_SRC_NOMAD_MES, Messages.EV_MES_POST_BALLOONMESSAGE_BY_ID, msg);

                Context context = SharedApplication.getSharedApplicationContext();

                final NotificationCompat.Builder builder =
                        new NotificationCompat.Builder(context, "Default");
                builder.setContentTitle(StringUtil.getResourceString(R.string.app_name))
                        .setSmallIcon(R.drawable.ic_notification_message)
                        .setContentText(msg)
                        .setTicker(msg)
                        .setContentIntent(NotificationHelper.getMainPendingIntent());

                NotificationHelper.show(1, builder.build());
            }
            break;
        case 20:
            {
                // The whole array is decoded and messageSize is not applied, so any bytes past
                // messageSize end up in the notification text.
                String msg = new String(message, StringUtil.NATIVE_UNICODE_CHARSET);
                Log.d(EventCategories.EV_SRC_NOMAD_MES, Messages.EV_MES_POST_BALLOONMESSAGE, msg);
                Context context = SharedApplication.getSharedApplicationContext();

                final NotificationCompat.Builder builder =
                        new NotificationCompat.Builder(context, "Default");
                builder.setContentTitle(StringUtil.getResourceString(R.string.app_name))
                        .setSmallIcon(R.drawable.ic_notification_message)
                        .setContentText(msg)
                        .setTicker(msg)
                        .setContentIntent(NotificationHelper.getMainPendingIntent());

                NotificationHelper.show(1, builder.build());
            }
            break;
        case 23:
            if (messageSize > 0) {
                String info = new String(message, 0, messageSize, StringUtil.NATIVE_UNICODE_CHARSET).trim();
                // Starts at Integer.MIN_VALUE so that a thrown exception is still logged and
                // returned as a nonzero status. Only an execute() result of 0 skips the log.
                int status = Integer.MIN_VALUE;
                String statusString = "";
                try {
                    StartIntent intent = new StartIntent(info);
                    int result = intent.execute();

                    switch (result) {
                        case -2147483647:
                            statusString = "system resources";
                            break;
                        case -2147483642:
                            statusString = "invalid or missing parameter";
                            break;
                        case -2147483639:
                            statusString = "not found";
                            break;
                        default:
                            statusString = Integer.toHexString(result);
                            break;
                    }
                    status = result;
                } catch (Exception e) {
                    statusString = e.toString();
                }
                if (status != 0) {
                    Log.i(EventCategories.EV_SRC_NOMAD_POLICY, Messages.EV_POLICY_LAUNCH_ERROR, info, statusString);
                }
                // Unlike most cases, this returns the launch result itself to the native caller,
                // not 0. With messageSize of 0 or less, nothing is launched and 0 is returned.
                return status;
            }
            break;
        case 38:
            try {
                // Stays null when the payload is empty, so the test runs with no extra info.
                String info = null;
                if (messageSize > 0 && message != null) {
                    info = new String(message, 0, messageSize, StringUtil.NATIVE_UNICODE_CHARSET).trim();
                }

                if (PushedSetting.getClientReportsEnabled()) {
                    // Only one diagnostic test runs at a time. A second request while one is
                    // running is only logged.
                    if(!TestEventHandler.isRunningTest()) { 
                        TestEventHandler handler = new TestEventHandler();
                        handler.runTest(TestEventHandler.TestType.NETWORK, info, EventSource.POLICY);
                    } else {
                        Log.d(EventCategories.EV_SRC_NOMAD_POLICY, Messages.EV_DIAGNOSTIC_TEST_ALREADY_RUNNING, TestEventHandler.TestType.NETWORK);
                    }
                } else {
                    Log.d(EventCategories.EV_SRC_NOMAD_POLICY, Messages.EV_DIAGNOSTIC_TEST_NOT_CONFIGURED, TestEventHandler.TestType.NETWORK);
                }

                return 0;
            } catch (Exception e) {
            	// Any failure is logged as a launch error and reported back as Integer.MIN_VALUE,
            	// not 0.
            	Log.i(EventCategories.EV_SRC_NOMAD_POLICY, Messages.EV_POLICY_LAUNCH_ERROR, "Diagnostics", e.getMessage());
            	return Integer.MIN_VALUE;
            }
        case 40:
            try {
                // Stays null when the payload is empty, so the bandwidth test runs with no extra
                // info.
                String info = null;
                if (messageSize > 0 && message != null) {
                    info = new String(message, 0, messageSize, StringUtil.NATIVE_UNICODE_CHARSET).trim();
                }

                if (PushedSetting.getBandwidthTestEnabled()) {
                    if(!TestEventHandler.isRunningTest()) {
                        SharedApplication.getSharedApplicationContext();
                        TestEventHandler handler = new TestEventHandler();
                        handler.runTest(TestEventHandler.TestType.BANDWIDTH, info, EventSource.POLICY);
                    } else {
                        Log.d(EventCategories.EV_SRC_NOMAD_POLICY, Messages.EV_DIAGNOSTIC_TEST_ALREADY_RUNNING, TestEventHandler.TestType.BANDWIDTH);
                    }
                } else {
                    Log.d(EventCategories.EV_SRC_NOMAD_POLICY, Messages.EV_DIAGNOSTIC_TEST_NOT_CONFIGURED, TestEventHandler.TestType.BANDWIDTH);
                }

                return 0;
            } catch (Exception e) {
            	Log.i(EventCategories.EV_SRC_NOMAD_POLICY, Messages.EV_POLICY_LAUNCH_ERROR, "Bandwidth", e.getMessage());
            	// Any failure is reported back as Integer.MIN_VALUE, mirroring the diagnostics
            	// case.
            	return Integer.MIN_VALUE;
            }
        case 27:
            return Devcaps.processDevcapsRequest(message, messageSize);
        case 28:
            return DialogBuilder.processPromptRequest(message, messageSize);
        case 29:
            PushedSetting.Choice setting = PushedSetting.GetDebugEvents();
            // Only ON and OFF change the debug-events setting. Any other choice leaves the current
            // configuration as it is.
            switch (setting) {
            case ON:
                ConfigSettings.setEnableDebugEvents(true);
                break;
            case OFF:
                ConfigSettings.setEnableDebugEvents(false);
                break;
            }
            return 0;
        case 39:
            return processRpcStateChange(message);
        default:
            break;
        }
        return 0;
    }
}
