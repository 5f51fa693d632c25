package com.elderia.mobility.client.policy;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.util.Xml;

import com.elderia.mobility.client.SharedApplication;
import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.logging.Log;
import com.elderia.mobility.client.nativecode.NativeCode;
import com.elderia.mobility.client.nativecode.Rpc;
import com.elderia.mobility.client.net.ProcFilesystemEndpoint;
import com.elderia.mobility.client.sil.SilSockAddress;
import com.elderia.mobility.client.util.ArrayUtil;
import com.elderia.mobility.client.util.FileUtil;
import com.elderia.mobility.client.util.HexDump;
import com.elderia.mobility.client.util.OsVersion;
import com.elderia.mobility.client.util.StringUtil;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;

/**
 * Static helpers for the native runtime: XML policy callbacks, tunnel rules, uid-to-app lookup and
 * procfs socket parsing. SystemService is an inner class, so each entry in the system table needs
 * an enclosing Policy instance, which the table supplies with new Policy().
 */
public class Policy {


    /** UID for the root user */
    private static final int AID_ROOT = 0;

    /** UID for the system server process */
    private static final int AID_SYSTEM = 1000;

    /** UID for the telephony subsystem */
    private static final int AID_RADIO = 1001;

    /** UID for the bluetooth subsystem */
    private static final int AID_BLUETOOTH = 1002;

    /** UID for the graphics process */
    private static final int AID_GRAPHICS = 1003;

    /** UID for the input device process */
    private static final int AID_INPUT = 1004;

    /** UID for the audio device process */
    private static final int AID_AUDIO = 1005;

    /** UID for the camera device process */
    private static final int AID_CAMERA = 1006;

    /** GID for the log device process */
    private static final int AID_LOG = 1007;

    /** UID for the compass device process */
    private static final int AID_COMPASS = 1008;


    /** UID for the mount device process */
    private static final int AID_MOUNT = 1009;


    /** UID for the wifi subsystem */
    private static final int AID_WIFI = 1010;


    /** UID for the android debug bridge */
    private static final int AID_ADB = 1011;

    /** UID for the install process */
    private static final int AID_INSTALL = 1012;

    /** UID for the mediaserver process */
    private static final int AID_MEDIA = 1013;

    /** UID for the dhcp client */
    private static final int AID_DHCP = 1014;

    /** GID for external storage write access */
    private static final int AID_SDCARD_RW = 1015;

    /** UID for the VPN process */
    private static final int AID_VPN = 1016;

    /** UID for the keystore subsystem */
    private static final int AID_KEYSTORE = 1017;

    /** UID for the USB access process set */
    private static final int AID_USB = 1018;

    /** UID for the DRM file access process set */
    private static final int AID_DRM = 1019;

    /** UID for the m-dns process set */
    private static final int AID_MDNSR = 1020;

    /** UID for the GPS process */
    private static final int AID_GPS = 1021;

    /** UID for the first set of deprecated process */
    private static final int AID_UNUSED1 = 1022;

    /** GID for the media_rw process: internal storage write access */
    private static final int AID_MEDIA_RW = 1023;

    /** UID for the MTP USB driver access */
    private static final int AID_MTP = 1024;

    /** UID for the second set of deprecated process */
    private static final int AID_UNUSED2 = 1025;

    /** UID for the DRM access process */
    @SuppressWarnings("unused")
    private static final int AID_DRMRPC = 1026;

    /** UID for the NFC process */
    private static final int AID_NFC = 1027;

    /** GID for the sdcard process: external storage read-only access */
    private static final int AID_SDCARD_R = 1028;

    /** UID for the clat process */
    private static final int AID_CLAT = 1029;

    /** GID for loop device access process */
    private static final int AID_LOOP_RADIO = 1030;

    /** UID for the media DRM process */
    private static final int AID_MEDIA_DRM = 1031;

    /** GID for the package info access process set */
    private static final int AID_PACKAGE_INFO = 1032;

    /** GID for external process: external storage access to photos */
    @SuppressWarnings("unused")
    private static final int AID_SDCARD_PICS = 1033;

    /** GID for external process: external storage access to av files */
    @SuppressWarnings("unused")
    private static final int AID_SDCARD_AV = 1034;


    /** GID for the SD card all process */
    private static final int AID_SDCARD_ALL = 1035;

    /** UID for the log daemon */
    @SuppressWarnings("unused")
    private static final int AID_LOGD = 1036;

    /** GID for creating shared RELRO files */
    private static final int AID_SHARED_RELRO = 1037;

    /** UID for the dbus-daemon process */
    private static final int AID_DBUS = 1038;

    /** UID for the tlsdate unprivileged user */
    private static final int AID_TLSDATE = 1039;

    /** UID for the mediaextractor process */
    @SuppressWarnings("unused")
    private static final int AID_MEDIA_EX = 1040;

    /** UID for the audio server process */
    private static final int AID_AUDIOSERVER = 1041;

    /** UID for the metrics_collector process */
    private static final int AID_METRICS_COLL = 1042;

    /** UID for the metricsd process */
    private static final int AID_METRICSD = 1043;

    /** UID for the webservd process */
    private static final int AID_WEBSERV = 1044;

    /** UID for the debuggerd unprivileged user */
    @SuppressWarnings("unused")
    private static final int AID_DEBUGGERD = 1045;

    /** UID for the mediacodec process */
    private static final int AID_MEDIA_CODEC = 1046;

    /** UID for the cameraserver process */
    private static final int AID_CAMERASERVER = 1047;

    /** UID for the firewalld process */
    private static final int AID_FIREWALL = 1048;

    /** UID for the trunks process */
    private static final int AID_TRUNKS = 1049;

    /** UID for the nvram process */
    private static final int AID_NVRAM = 1050;

    /** GID for the DNS resolver proxy */
    private static final int AID_DNS = 1051;

    /** UID for the dnsmasq */
    private static final int AID_DNS_TETHER = 1052;

    /** UID for the WebViewZygote process */
    private static final int AID_WEBVIEW_ZYGOTE = 1053;

    /** GID for the Vehicle Network process */
    private static final int AID_VEHICLE_NETWORK = 1054;

    /** GID that can read from audio storage */
    @SuppressWarnings("unused")
    private static final int AID_MEDIA_AUDIO = 1055;

    /** GID that can read from video storage */
    @SuppressWarnings("unused")
    private static final int AID_MEDIA_VIDEO = 1056;

    /** GID that can read from image storage */
    @SuppressWarnings("unused")
    private static final int AID_MEDIA_IMAGE = 1057;

    /** UID for the tombstoned daemon */
    @SuppressWarnings("unused")
    private static final int AID_TOMBSTONED = 1058;

    /** GID that can read from OBB storage */
    @SuppressWarnings("unused")
    private static final int AID_MEDIA_OBB = 1059;

    /** GID that can use ESE service */
    private static final int AID_ESE = 1060;

    /** UID for process to apply OTA updates */
    private static final int AID_OTA_UPDATE = 1061;

    /** UID for Automotive rear and surround view system */
    private static final int AID_AUTOMOTIVE_EVS = 1062;

    /** UID for the LoWPAN process */
    private static final int AID_LOWPAN = 1063;

    /** UID for receiving HSM service calls */
    private static final int AID_HSM = 1064;

    /** GID for accessing the reserved disk space */
    private static final int AID_RESERVED_DISK = 1065;

    /** UID for the statsd process */
    private static final int AID_STATSD = 1066;

    /** UID for the incidentd. */
    private static final int AID_INCIDENTD = 1067;

    /** UID for the secure element process. */
    private static final int AID_SECURE_ELEMENT = 1068;

    /** UID for LMKD process. */
    @SuppressWarnings("unused")
    private static final int AID_LMKD = 1069;

    /** UID for LLKD process. */
    @SuppressWarnings("unused")
    private static final int AID_LLKD = 1070;

    /** UID for IORAPD process. */
    @SuppressWarnings("unused")
    private static final int AID_IORAPD = 1071;

    /** UID for GPU service process. */
    private static final int AID_GPU_SERVICE = 1072;

    /** UID for NetworkStack */
    private static final int AID_NETWORK_STACK = 1073;

    /** UID for GsiService */
    private static final int AID_GSID = 1074;

    /** UID for the shell process */
    private static final int AID_SHELL = 2000;

    /** GID for the cache filesystem */
    private static final int AID_CACHE = 2001;

    /** GID for the diagnostic tools */
    private static final int AID_DIAG = 2002;


    /** Start of uids (and gids) used for OEM configuration */
    private static final int AID_OEM_RESERVED_START = 2900;

    /** End of uids (and gids) used for OEM configuration */
    private static final int AID_OEM_RESERVED_END = 2999;

    /** GID that can create any bluetooth socket */
    private static final int AID_NET_BT_ADMIN = 3001;

    /** GID that can create sco, rfcomm or l2cap bluetooth sockets */
    private static final int AID_NET_BT = 3002;

    /** AID for access to inet (socket) process */
    private static final int AID_INET = 3003;

    /** GID that can create raw INET sockets */
    @SuppressWarnings("unused")
    private static final int AID_NET_RAW = 3004;

    /** AID for access to configure network process */
    @SuppressWarnings("unused")
    private static final int AID_NET_ADMIN = 3005;

    /** GID to access read network statistical measurement */
    @SuppressWarnings("unused")
    private static final int AID_NET_BW_STATS = 3006;

    /** GID to access change network statistical measurements */
    @SuppressWarnings("unused")
    private static final int AID_NET_BW_ACCT = 3007;

    /** GID that has access to /proc */
    private static final int AID_READPROC = 3009;

    /** GID that has the right to read/write the system wakelock */
    @SuppressWarnings("unused")
    private static final int AID_WAKELOCK = 3010;

    /** GID that has access to /dev/uhid */
    private static final int AID_UHID = 3011;

    /** Start of uids (and gids) used for OEM configuration */
    private static final int AID_OEM_RESERVED_2_START = 5000;

    /** End of uids (and gids) used for OEM configuration */
    private static final int AID_OEM_RESERVED_2_END = 5999;

    /** Unmapped user in the user namespace */
    private static final int AID_OVERFLOWUID = 65534;

    /** Nobody */
    private static final int AID_NOBODY = 9999;

    /** GID for sharing files between applications for the same user */
    private static final int AID_EVERYBODY = 9997;

    /** GID for access to misc storage */
    private static final int AID_MISC = 9998;

    /** Start of regular application uids */
    private static final int AID_APP_START = 10000;

    /** End of regular application uids */
    private static final int AID_APP_END = 19999;

    /** Start of gid ranges for apps to mark as cached data */
    private static final int AID_CACHE_GID_START = 20000;

    /** End of gid ranges for apps to mark as cached data */
    private static final int AID_CACHE_GID_END = 29999;

    /** Start of gid ranges for apps to mark as external data */
    private static final int AID_EXT_GID_START = 30000;

    /** End of gid ranges for apps to mark as external data */
    private static final int AID_EXT_GID_END = 39999;

    /**
     * Start of gid ranges for apps to mark as external cached data
     */
    private static final int AID_EXT_CACHE_GID_START = 40000;

    /**
     * End of gid ranges for apps to mark as external cached data
     */
    private static final int AID_EXT_CACHE_GID_END = 49999;

    /**
     * Start of gids for apps in each user to share
     */
    private static final int AID_SHARED_GID_START = 50000;

    /**
     * End of gids for apps in each user to share
     */
    private static final int AID_SHARED_GID_END = 59999;

    /**
     * Offset for uid ranges for each user
     */
    private static final int AID_USER_OFFSET = 100000;

    /**
     * procfs files listing socket endpoints.
     */
    private static final String PROCFS_TCP = "/proc/net/tcp";
    private static final String PROCFS_TCP6 = "/proc/net/tcp6";
    private static final String PROCFS_UDP = "/proc/net/udp";
    private static final String PROCFS_UDP6 = "/proc/net/udp6";

    /**
     * Start of uids (and gids) reserved for isolated sandboxed processes
     */
    private static final int AID_ISOLATED_START = 90000;

    /**
     * End of uids (and gids) reserved for isolated sandboxed processes
     */
    private static final int AID_ISOLATED_END = 99999;

    /**
     * Known Android system uids and their descriptions
     */
    private static SystemService[] sSystemServices = {
            new Policy().new SystemService(0, "root"), new Policy().new SystemService(1, "unix daemon owner"),
            new Policy().new SystemService(2, "unix binaries owner"),
            // Constants defining special Android system daemon processes
            new Policy().new SystemService(1000, "system server"), new Policy().new SystemService(1001, "telephony subsystem, RIL"),
            new Policy().new SystemService(1002, "bluetooth subsystem"), new Policy().new SystemService(1003, "graphics devices"),
            new Policy().new SystemService(1004, "input devices"), new Policy().new SystemService(1005, "audio devices"),
            new Policy().new SystemService(1006, "camera devices"), new Policy().new SystemService(1007, "log devices"),
            new Policy().new SystemService(1008, "compass device"), new Policy().new SystemService(1009, "mountd socket"),
            new Policy().new SystemService(1010, "wifi subsystem"), new Policy().new SystemService(1011, "android debug bridge (adbd)"),
            new Policy().new SystemService(1012, "group for installing packages"), new Policy().new SystemService(1013, "mediaserver process"),
            new Policy().new SystemService(1014, "dhcp client"), new Policy().new SystemService(1015, "external storage write access"),
            new Policy().new SystemService(1016, "vpn system"), new Policy().new SystemService(1017, "keystore subsystem"),
            new Policy().new SystemService(1018, "USB devices"), new Policy().new SystemService(1019, "DRM server"),
            new Policy().new SystemService(1020, "MulticastDNSResponder (service discovery)"), new Policy().new SystemService(1021, "GPS daemon"),
            new Policy().new SystemService(1022, "deprecated, DO NOT USE"), new Policy().new SystemService(1023, "internal media storage write access"),
            new Policy().new SystemService(1024, "MTP USB driver access"), new Policy().new SystemService(1025, "deprecated, DO NOT USE"),
            new Policy().new SystemService(1026, "group for drm rpc"), new Policy().new SystemService(1027, "nfc subsystem"),
            new Policy().new SystemService(1028, "external storage read access"), new Policy().new SystemService(1029, "clat part of nat464"),
            new Policy().new SystemService(1030, "loop radio devices"), new Policy().new SystemService(1031, "MediaDrm plugins"),
            new Policy().new SystemService(1032, "access to installed package details"),
            new Policy().new SystemService(1033, "external storage photos access"),
            new Policy().new SystemService(1034, "external storage audio/video access"),
            new Policy().new SystemService(1035, "access all users external storage"), new Policy().new SystemService(1036, "log daemon"),
            new Policy().new SystemService(1037, "creator of shared GNU RELRO files"),
            new Policy().new SystemService(1038, "dbus-daemon IPC broker process"), new Policy().new SystemService(1039, "tlsdate unprivileged user"),
            new Policy().new SystemService(1040, "mediaextractor process"), new Policy().new SystemService(1041, "audioserver process"),
            new Policy().new SystemService(1042, "metrics_collector process"), new Policy().new SystemService(1043, "metricsd process"),
            new Policy().new SystemService(1044, "webservd process"), new Policy().new SystemService(1045, "debuggerd unprivileged user"),
            new Policy().new SystemService(1046, "mediacodec process"), new Policy().new SystemService(1047, "cameraserver process"),
            new Policy().new SystemService(1048, "firewalld process"), new Policy().new SystemService(1049, "trunksd process (TPM daemon)"),
            new Policy().new SystemService(1050, "Access-controlled NVRAM"), new Policy().new SystemService(1051, "DNS resolution daemon (system: netd)"),
            new Policy().new SystemService(1052, "DNS resolution daemon (tether: dnsmasq)"),
            new Policy().new SystemService(1053, "WebView zygote process"), new Policy().new SystemService(1054, "Vehicle network service"),
            new Policy().new SystemService(1055, "GID for audio files on internal media storage"),
            new Policy().new SystemService(1056, "GID for video files on internal media storage"),
            new Policy().new SystemService(1057, "GID for image files on internal media storage"),
            new Policy().new SystemService(1058, "tombstoned user"), new Policy().new SystemService(1059, "GID for OBB files on internal media storage"),
            new Policy().new SystemService(1060, "embedded secure element (eSE) subsystem"),
            new Policy().new SystemService(1061, "resource tracking UID for OTA updates"),
            new Policy().new SystemService(1062, "Automotive rear and surround view system"),
            new Policy().new SystemService(1063, "LoWPAN subsystem"), new Policy().new SystemService(1064, "hardware security module subsystem"),
            new Policy().new SystemService(1065, "GID that has access to reserved disk space"), new Policy().new SystemService(1066, "statsd daemon"),
            new Policy().new SystemService(1067, "incidentd daemon"), new Policy().new SystemService(1068, "secure element subsystem"),
            new Policy().new SystemService(1069, "low memory killer daemon"), new Policy().new SystemService(1070, "live lock daemon"),
            new Policy().new SystemService(1071, "input/output readahead and pin daemon"), new Policy().new SystemService(1072, "GPU service daemon"),
            new Policy().new SystemService(1073, "network stack service"),
            new Policy().new SystemService(1074, "GSI service daemon"),

            // Shell and debugging users
            new Policy().new SystemService(2000, "adb and debug shell user"), new Policy().new SystemService(2001, "cache access"),
            new Policy().new SystemService(2002, "access to diagnostic resources"),
            // Reserved OEM range
            new Policy().new SystemService(2900, "OEM Reserved Start"), new Policy().new SystemService(2999, "OEM Reserved End"),
            // Groups granting network rights
            new Policy().new SystemService(3001, "bluetooth: create any socket"),
            new Policy().new SystemService(3002, "bluetooth: create sco, rfcomm or l2cap sockets"), new Policy().new SystemService(3003, "can create AF_INET and AF_INET6 sockets"),
            new Policy().new SystemService(3004, "can create raw INET sockets"), new Policy().new SystemService(3005, "can configure interfaces and routing tables."),
            new Policy().new SystemService(3006, "read bandwidth statistics"), new Policy().new SystemService(3007, "change bandwidth statistics accounting"),
            new Policy().new SystemService(3009, "Allow /proc read access"), new Policy().new SystemService(3010, "Allow system wakelock read/write access"),
            new Policy().new SystemService(3011, "Allow read/write to /dev/uhid node"),
            // Reserved OEM range
            new Policy().new SystemService(5000, "OEM Reserved2 Start"), new Policy().new SystemService(5999, "OEM Reserved2 End"),
            // Constants defining the special application groups names
            new Policy().new SystemService(9997, "shared between all apps in the same profile"),
            new Policy().new SystemService(9998, "access to misc storage"),
            // Constants defining the special application user
            new Policy().new SystemService(9999, "Nobody"), new Policy().new SystemService(10000, "first app user"), new Policy().new SystemService(19999, "last app user"),
            // GIDs to deal with cache data
            new Policy().new SystemService(20000, "start of gids for apps to mark cached data"),
            new Policy().new SystemService(29999, "end of gids for apps to mark cached data"),
            // GIDs used to mark external data
            new Policy().new SystemService(30000, "start of gids for apps to mark external data"),
            new Policy().new SystemService(39999, "end of gids for apps to mark external data"),
            // GIDs used to mark external cached data
            new Policy().new SystemService(40000, "start of gids for apps to mark external cached data"),
            new Policy().new SystemService(49999, "end of gids for apps to mark external cached data"),
            // GIDs to group apps in each user
            new Policy().new SystemService(50000, "start of gids for apps in each user to share"),
            new Policy().new SystemService(59999, "end of gids for apps in each user to share"),
            // Special value used when caller is not part of the user namespace
            new Policy().new SystemService(65534, "unmapped user in the user namespace"),
            // UIDs for fully isolated sandboxed processes.
            new Policy().new SystemService(90000, "start of uids for fully isolated sandboxed processes"),
            new Policy().new SystemService(99999, "end of uids for fully isolated sandboxed processes"),
            // Offset of the uid range of each user
            new Policy().new SystemService(100000, "offset for uid ranges for each user"), };

    /**
     *
     * onStart
     *
     * Start processing a new element
     *
     * @param nativeRuntimeData
     * Native pointer
     * @param nativeHandle
     * Native handle
     * @param elementName
     * Element tag name
     * @param attributes
     * Element attributes
     */
    static int onStart(long nativeRuntimeData, long nativeHandle, String elementName,
            String[] attributes) {

        // Error code returned when the native runtime is not running
        int result = -2146041854;

        // rpcOnStart is native and is called only while NativeCode reports the runtime as running.
        // Otherwise the preset error code is returned. onEnd and onCharacters use the same guard.
        if (NativeCode.isRunning()) {
            result = rpcOnStart(nativeRuntimeData, nativeHandle, elementName, attributes);
        }

        return result;
    }

    /**
     *
     * onEnd
     *
     * Stop processing a element
     *
     * @param nativeRuntimeData
     * Native pointer
     * @param nativeHandle
     * Native handle
     * @param elementName
     * Element tag name
     */
    static int onEnd(long nativeRuntimeData, long nativeHandle, String elementName) {

        // Error code returned when the native runtime is not running
        int result = -2146041854;

        if (NativeCode.isRunning()) {
            result = rpcOnEnd(nativeRuntimeData, nativeHandle, elementName);
        }

        return result;
    }

    /**
     *
     * onCharacters
     *
     * Process XML element characters
     *
     * @param nativeRuntimeData
     * Native pointer
     * @param nativeHandle
     * Native handle
     * @param characters
     * Array of character codes
     */
    static int onCharacters(long nativeRuntimeData, long nativeHandle, char[] characters) {

        // Error code returned when the native runtime is not running
        int result = -2146041854;

        if (NativeCode.isRunning()) {
            result = rpcOnCharacters(nativeRuntimeData, nativeHandle, characters);
        }

        return result;
    }

    /**
     * addTunnelRule
     *
     * Add rule to the Native runtime
     *
     * @param tunnelName
     * NMW Tunnel name
     * @param service
     * Service URL for rule
     * @param failClose
     * Fail close indicator
     */
    public static long addTunnelRule(final String tunnelName, final String service, final boolean failClose) {
        long result;

        // Translate this service URL into a hostname
        String nativeService = null;
        try {

            // Only the host reaches native code; scheme, port, path and query are dropped. A URL
            // without a host passes an empty host name on.
            URL url = new URL(service);
            nativeService = url.getHost();

            result = Rpc.rpcAddTunnelRule(tunnelName, nativeService, failClose);
        } catch (Exception ex) {
            // A malformed URL and any exception from the native call are both logged as a URL
            // problem and reported as handle 0.
            Log.e(EventCategories.EV_SRC_NOMAD_POLICY, Messages.EV_DIAGNOSTIC_SETTINGS_POLICY_EXCEPTION_URL, tunnelName, service);
            result = 0;
        }

        // 0 is the failure value. It is logged here whether it came from the catch or from the
        // native call.
        if (result == 0) {
            Log.e(EventCategories.EV_SRC_NOMAD_POLICY, Messages.EV_DIAGNOSTIC_SETTINGS_POLICY_EXCEPTION_HANDLE, tunnelName);
        }

        return result;
    }

    /**
     *
     * trigParseXmlImpl
     *
     * Generic XML Policy file entry
     *
     * @param xml
     * XML policy file
     * @param functions
     * Rule listener functions
     * @param dataPointer
     * Native pointer
     * @param vpnIdentifier
     * VPN INI identifier
     * @param exception
     * Native exception pointer
     * @return pass or fail result code
     */
    public static int trigParseXmlImpl(final String xml,
            final long functions, // Function table pointer
            final long dataPointer, // Nomad Object pointer
            final long vpnIdentifier, // INI ID pointer
            final long exception) {

        int result = 0;

        try {
            RuleParser handler = new RuleParser(functions, dataPointer, vpnIdentifier, exception);
            // Only SAXException is mapped to Integer.MIN_VALUE; other runtime exceptions from the
            // handler propagate out of this method. A return of 0 means the whole document was
            // parsed.
            Xml.parse(xml, handler);
        } catch (SAXException ex) {
            Log.d(EventCategories.EV_SRC_NOMAD_POLICY, Messages.EV_POLICY_XML_ERROR, ex.toString());
            result = Integer.MIN_VALUE;

        }

        return result;
    }

    /**
     * Parses an application/component version string of the general format "MAJOR.MINOR.REVISION.BUILD". Non-digit
     * characters are stripped from each element and the value is limited to 0xFFFF.
     * 
     * @param version
     *            Version string
     * 
     * @return returns an array of four version elements. Element indices are 0 (MAJOR), 1 (MINOR), 2 (REVISION), 3 (BUILD).
     *         Missing elements are 0.
     */
    private static int[] parseVersionString(String version) {
        int[] parts = { 0, 0, 0, 0 };
        String[] versionParts;
        String strippedVersion;
        long conversion;

        // Dots and hyphens both separate parts. "9.0.1-rc2" gives 9, 0, 1, 2 once letters are
        // stripped. "1..2" gives 1, 0, 2, 0 because an empty part stays 0. Parts after the fourth
        // are ignored, and an empty string yields all zeros.
        versionParts = version.split("[\\.-]");

        if (versionParts.length > 0) {
            strippedVersion = versionParts[0].replaceAll("[^0-9]+", "");
            if (strippedVersion.length() > 0) {
                // A digit run beyond the long range throws NumberFormatException. This method does
                // not catch it; it reaches the caller.
                conversion = Long.parseLong(strippedVersion);
                // The cap keeps each part within 16 bits so that two parts pack into one int. For
                // example, 70000 becomes 65535.
                parts[0] = (int) Math.min(0xFFFF, conversion);
            }
        }

        if (versionParts.length > 1) {
            strippedVersion = versionParts[1].replaceAll("[^0-9]+", "");
            if (strippedVersion.length() > 0) {
                conversion = Long.parseLong(strippedVersion);
                parts[1] = (int) Math.min(0xFFFF, conversion);
            }
        }

        if (versionParts.length > 2) {
            strippedVersion = versionParts[2].replaceAll("[^0-9]+", "");
            if (strippedVersion.length() > 0) {
                conversion = Long.parseLong(strippedVersion);
                parts[2] = (int) Math.min(0xFFFF, conversion);
            }
        }

        if (versionParts.length > 3) {
            strippedVersion = versionParts[3].replaceAll("[^0-9]+", "");
            if (strippedVersion.length() > 0) {
                conversion = Long.parseLong(strippedVersion);
                parts[3] = (int) Math.min(0xFFFF, conversion);
            }
        }

        return parts;

    }

    /**
     * Convert EUID to a base application uid.
     *
     * @param euid
     *            The EUID currently associated with the user context.
     *
     * @return returns the base application EUID
     */
    private static int getBaseApplicationID(int euid) {
        // Each user has a block of 100000 uids, so 1010123 becomes 10123. A negative euid gives a
        // negative remainder.
        return euid % AID_USER_OFFSET;
    }

    /**
     * Native getUidAppName function internal implementation. Returns the package/process name, label and version of the
     * target user id through the output parameters. To assist in diagnostics, the return status code will indicate if a
     * match was found for the input user id.
     *
     * @param euid
     *            The User id of interest
     * @param nameOut
     *            [out] first element returns the package/process name of the target user id on success
     * @param labelOut
     *            [out] first element returns the user-facing label of the target user id on success
     * @param versionNameOut
     *            [out] first element returns the version name string of the user id (or the empty string if a name does not
     *            exist)
     * @param versionCodeOut
     *            [out] two elements returning the encoded version (MAJOR/MINOR in element 1, REVISION/BUILD in element 0)
     *
     * @return Returns 0 on success and an error status otherwise. Each version element is in range [0x0000 ... 0xFFFF].
     *         For example, the version "9" encodes to versionCodeOut[1] = 0x00090000 and versionCodeOut[0] = 0.
     */
    public static int getAppNameFromUid(int euid,
            String nameOut[], String labelOut[], String versionNameOut[], int versionCodeOut[]) {
        final int baseApplicationID = getBaseApplicationID(euid);
        int appNameStatus;

        // Validate input output parameters
        try {
            // A null array throws here and is caught below as the same format error. In both cases
            // no output is touched.
            if (1 != nameOut.length || 1 != labelOut.length || 1 != versionNameOut.length) {
                appNameStatus = -2147483642; // format error
                return appNameStatus;
            } else if (2 != versionCodeOut.length) {
                appNameStatus = -2147483642; // format error
                return appNameStatus;
            }
        } catch (final Throwable ex) {
            Log.e(EventCategories.EV_SRC_NOMAD_POLICY, Messages.EV_POLICY_APP_NAME_AND_VERSION_DISCOVERY_ERROR, ex);
            return -2147483642;
        }

        // Uids below 5000 are looked up in the system service table, the rest through the package manager
        try {
            // The status starts at not found and only a match sets it to 0.
            appNameStatus = -2147483639; // not found

            // This remainder equals baseApplicationID. Ids from 5000 up go to the package manager,
            // and lower ids go to the table.
            if ((baseApplicationID % AID_USER_OFFSET) >= 5000) {
                // Application user
                PackageManager packageManager = SharedApplication.getSharedApplicationContext().getPackageManager();

                List<PackageInfo> packs;

                // From API 33 the PackageInfoFlags overload is used. Flag 0 requests no extra
                // package details in either branch.
                if (OsVersion.isOnTiramisuOrAbove()) {
                    packs = packageManager.getInstalledPackages(PackageManager.PackageInfoFlags.of(0));
                } else {
                    packs = packageManager.getInstalledPackages(0);
                }

                // The first package whose uid matches after removing the user offset wins.
                // Packages that share a uid all report that first one.
                for (PackageInfo packageInfo : packs) {
                    if (null != packageInfo && null != packageInfo.applicationInfo
                            && getBaseApplicationID(packageInfo.applicationInfo.uid) == baseApplicationID) {
                        nameOut[0] = packageInfo.packageName;

                        // The label is cleared first. If loadLabel throws, nameOut is already set,
                        // and the outer catch turns the result into not found.
                        labelOut[0] = "";
                        labelOut[0] = packageInfo.applicationInfo.loadLabel(packageManager).toString();

                        // These are reset so that a package without a versionName returns an empty
                        // version name and zero codes.
                        versionNameOut[0] = "";
                        versionCodeOut[0] = 0;
                        versionCodeOut[1] = 0;
                        if (null != packageInfo.versionName) {
                            // Parse the version name if found
                            versionNameOut[0] = packageInfo.versionName;

                            // parseVersionString always returns four elements, so every length
                            // check below passes.
                            int[] parsedVersion = parseVersionString(packageInfo.versionName);
                            if (null != parsedVersion) {
                                if (parsedVersion.length > 0) {
                                    versionCodeOut[1] = parsedVersion[0] << 16;
                                }

                                if (parsedVersion.length > 1) {
                                    versionCodeOut[1] |= parsedVersion[1];
                                }

                                if (parsedVersion.length > 2) {
                                    versionCodeOut[0] = parsedVersion[2] << 16;
                                }

                                if (parsedVersion.length > 3) {
                                    versionCodeOut[0] |= parsedVersion[3];
                                }
                            }
                        }

                        appNameStatus = 0;
                        break;
                    }
                }

                if (-2147483639 == appNameStatus) {
                    Log.d(EventCategories.EV_SRC_NOMAD_POLICY, Messages.EV_POLICY_UNABLE_MAP_UID_APPLICATION, euid, baseApplicationID);
                }
            } else {
                // Service
                for (int i = 0; i < sSystemServices.length && (-2147483639 == appNameStatus); i++) {
                    // The loop condition stops at the first match, so an id listed twice reports
                    // its first entry.
                    if (sSystemServices[i].m_id == baseApplicationID) {
                        nameOut[0] = sSystemServices[i].m_name;
                        labelOut[0] = sSystemServices[i].m_name;

                        // System ids have no package version, so the OS release string is
                        // reported: "13" encodes as 0x000D0000 and 0. versionCodeOut is not reset
                        // in this branch, but all four parts are always written.
                        versionNameOut[0] = Build.VERSION.RELEASE;
                        int[] parsedVersion = parseVersionString(Build.VERSION.RELEASE);
                        if (null != parsedVersion) {
                            if (parsedVersion.length > 0) {
                                versionCodeOut[1] = parsedVersion[0] << 16;
                            }

                            if (parsedVersion.length > 1) {
                                versionCodeOut[1] |= parsedVersion[1];
                            }

                            if (parsedVersion.length > 2) {
                                versionCodeOut[0] = parsedVersion[2] << 16;
                            }

                            if (parsedVersion.length > 3) {
                                versionCodeOut[0] |= parsedVersion[3];
                            }
                        }

                        appNameStatus = 0;
                    }
                }

                if (-2147483639 == appNameStatus) {
                    Log.d(EventCategories.EV_SRC_NOMAD_POLICY, Messages.EV_POLICY_UNABLE_MAP_UID_SERVICE, euid, baseApplicationID);
                }
            }
        } catch (final Throwable ex) {
            Log.e(EventCategories.EV_SRC_NOMAD_POLICY, Messages.EV_POLICY_APP_NAME_AND_VERSION_DISCOVERY_ERROR, ex);

            // Outputs may already be partly written when this catch runs. Callers should read them
            // only when 0 is returned.
            appNameStatus = -2147483639;
        }

        return appNameStatus;
    }

    /**
     * Native getUidFromConnectivityManager function internal implementation.
     *
     * Given a source socket and remote socket address, attempt to discover the user/app id of the socket.
     *
     * @param local
     *            Source IP address and port
     * @param remote
     *            Remote IP address and port
     * @param ipProto
     *            IP protocol (TCP or UDP)
     * @param uid
     *            [out] The user id of the connection, or -1 if it is unknown
     * @param appId
     *            [out] The discovered user id, or 1 if the discovered user id is 0
     *
     * @return The result of this internal discovery is copied to the output parameters and has, as a return code, the
     *         discovery status.
     */
    public static int rpcProcessGetUidFromConnectivityManager(final SilSockAddress local,
            final SilSockAddress remote, final char ipProto, final int uid[], final int appId[]) {
        int result;

        // Only uid is size-checked here. A wrongly sized appId does not block the lookup; it is
        // just not written.
        if (1 != uid.length) {
            result = -2147483642; // format error
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            result = -2147483639; // not found
            try {
                boolean isDiscovered = false;

                // Any exception in this block, including a platform refusal or a failed address
                // conversion, leaves the status at not found and is not logged.
                try {
                    final ConnectivityManager cm = (ConnectivityManager) SharedApplication.getSharedApplicationContext()
                            .getSystemService(Context.CONNECTIVITY_SERVICE);

                    if (null != cm) {
                        final InetSocketAddress sa1 = local.toInetSocketAddress();
                        final InetSocketAddress sa2 = remote.toInetSocketAddress();
                        // ipProto is passed through as the protocol number. A -1 from the platform
                        // means no owner was found and leaves the status at not found.
                        uid[0] = cm.getConnectionOwnerUid(ipProto, sa1, sa2);
                        isDiscovered = (-1 != uid[0]);
                    }
                } catch (final Exception ex) {
                    // Discovery failures are not reported.
                }

                if (isDiscovered) {
                    result = 0;

                    if (1 == appId.length) {
                        // A discovered uid of 0 is reported as appId 1, so a discovered appId is
                        // never 0. appId is written only when it has exactly one element.
                        appId[0] = 0 != uid[0] ? uid[0] : 1;
                    }
                }
            } catch (final Throwable ex) {
                Log.e(EventCategories.EV_SRC_NOMAD_POLICY, Messages.EV_POLICY_UID_DISCOVERY_ERROR, ex);
            }
        } else {
            result = -2147483632; // requires a newer SDK
        }

        return result;
    }

    /**
     * Convenience method to convert a hexadecimal string representation of an IPv4 or IPv6 address to an InetAddress object. The
     * input is the formatting used in linux procfs interface in files like /proc/net/tcp, where the address is written as
     * 32-bit words in host byte order. The bytes of each 32-bit word are reversed: the whole address for IPv4, and each of the
     * groups [0..3], [4..7], [8..11] and [12..15] for IPv6.
     *
     * @param hex
     *            Hexadecimal string representation of an IPv4/IPv6 address
     * @return an IPv4 or IPv6 object
     * @throws Exception
     *             for a malformed input address string
     */
    private static InetAddress parseIpAddressFromProcfs(final String hex) throws Exception {
        final byte[] bytes = HexDump.fromHex(hex);

        switch (bytes.length) {
            case 4:
                // IPv4 is a single word, so the whole array is reversed: "0100007F" gives 7F 00 00
                // 01, which is 127.0.0.1.
                ArrayUtil.reverse(bytes, 0, bytes.length);
                break;
            case 16:
                // IPv6 is four words. Each word is reversed in place, and the words keep their
                // order.
                ArrayUtil.reverse(bytes, 0, 4);
                ArrayUtil.reverse(bytes, 4, 4);
                ArrayUtil.reverse(bytes, 8, 4);
                ArrayUtil.reverse(bytes, 12, 4);
                break;
            // Only the 4- and 16-byte forms are accepted. getEndpoints catches this and skips the
            // line.
            default:
                throw new IllegalArgumentException("Input is not an IPv4/IPv6 address");
        }

        // A 16-byte IPv4-mapped value (::ffff:a.b.c.d) comes back from getByAddress as an
        // Inet4Address, so tcp6 entries can yield IPv4 objects.
        return InetAddress.getByAddress(bytes);
    }

    //
    // getAppId
    //
    // Convert EUID to an application id without the per-user offset
    //
    private static int getAppId(int euid) {
        // This is the same reduction as getBaseApplicationID.
        return euid % AID_USER_OFFSET;
    }

    //
    // getEndPoints
    //
    // Returns a list of all endpoints for a /proc/net file option
    //
    public static List<ProcFilesystemEndpoint> getEndpoints(final String procfsFile) {

        final List<ProcFilesystemEndpoint> results = new ArrayList<ProcFilesystemEndpoint>();
        if (null != procfsFile) {
            BufferedReader reader = null;

            try {
                InputStreamReader isr = new InputStreamReader(new FileInputStream(procfsFile), StringUtil.DEFAULT_CHARSET);
                reader = new BufferedReader(isr);

                // Skip the header line then process each remaining connection endpoint...
                reader.readLine();
                // The first line read is the column header and is discarded. An empty file leaves
                // line null and returns an empty list.
                String line = reader.readLine();
                // In tcp6 and udp6 files an address is 32 hex digits with no colons, so the same
                // colon split works there.
                while (null != line) {
                    ProcFilesystemEndpoint entry;

                    // Parse the endpoint entry
                    final String fields[] = line.trim().split("[:\\s]+");

                    // A procfs line has the format
                    //
                    // sl local_address rem_address st tx_queue rx_queue tr tm->when retrnsmt uid timeout inode
                    //
                    // where colons also separate the fields.

                    // Only process conn entries with all info
                    if (fields.length > 12) {
                        // Colons split fields too, so a full line has 14 tokens: 0 sl, 1 and 2
                        // local address and port, 3 and 4 remote address and port, 5 st, 6 and 7
                        // tx and rx queue, 8 and 9 tr and tm->when, 10 retrnsmt, 11 uid, 12
                        // timeout, 13 inode. The check above needs at least 13, which guarantees
                        // the uid at 11. Any parse failure below drops only this line.
                        try {
                            // fields[0] - index number
                            InetAddress localAddress = null;
                            int localPort = 0;
                            InetAddress remoteAddress = null;
                            int remotePort = 0;
                            int state = 0;
                            int processId = 0;

                            // fields[1] - local socket IP address (Address:Port)
                            localAddress = parseIpAddressFromProcfs(fields[1]);
                            // The port is its own token because colons split too. It is hex, so
                            // "1F90" gives 8080. The mask keeps it within 0..65535.
                            localPort = Integer.parseInt(fields[2], 16) & 0xFFFF;

                            // fields[3] - remote socket IP address (Address:Port)
                            remoteAddress = parseIpAddressFromProcfs(fields[3]);
                            remotePort = Integer.parseInt(fields[4], 16) & 0xFFFF;

                            // fields[5] - socket state
                            state = Integer.parseInt(fields[5], 16);

                            // fields[11] - user id of the process which opened the socket
                            processId = Integer.parseInt(fields[11]);
                            // Unlike the hex address, port and state fields, fields[11] is parsed
                            // as decimal. The modulo removes the per-user offset, so 1010123
                            // becomes 10123.
                            int appId = getAppId(processId);

                            // appId is passed for both id arguments.
                            entry = new ProcFilesystemEndpoint(localAddress, remoteAddress, localPort, remotePort, appId, appId,
                                    state);
                            results.add(entry);
                        } catch (final Exception ex) {
                            // Skip malformed entries.
                        }
                    }
                    line = reader.readLine();
                }
            } catch (final Exception ex) {
                // An open or read failure is logged, and the endpoints collected so far are still
                // returned. The result is never null, and a null path gives an empty list.
                Log.e(EventCategories.EV_SRC_NOMAD_POLICY, Messages.EV_POLICY_UID_DISCOVERY_ERROR, ex);
            } finally {
                FileUtil.closeIgnoreException(reader);
            }
        }

        return results;
    }

    //
    // splitFlowParameters
    //
    // Split a line of text from /proc/net/tcp and keep the
    // address, port, state and uid fields
    //
    private static String[] splitFlowParameters(final String line) {
        // The six slots are filled in order: local address, local port, remote address, remote
        // port, state, uid.
        String[] flowParameters = new String[6];

        int segmentCount = 0;
        int charPtr = 0;
        int segmentNumber = 0;

        if (null != line) {
            int length = line.length();

            // Scanning stops once all six are found, so the rest of the line is never read.
            while ((segmentNumber < flowParameters.length) && (charPtr < length)) {

                // Skip over whitespace
                charPtr = skipFieldSeparators(line, charPtr);

                // Non-whitespace
                if (charPtr < length) {
                    final int segStart = charPtr;

                    charPtr = findNextFieldSeparator(line, charPtr);

                    // segmentCount counts every token, including sl at 0. Only the indices chosen
                    // by isTargetField are kept.
                    if (isTargetField(segmentCount)) {
                        flowParameters[segmentNumber++] = line.substring(segStart, charPtr);
                    }

                    ++segmentCount;
                }
            }

            // Make sure the target number of segments were parsed and
            // return the 'error' status code (null) if this failed.
            if (flowParameters.length != segmentNumber) {
                // A line with too few fields gives null. A null input instead returns the six-slot
                // array with every element null.
                flowParameters = null;
            }
        }

        return flowParameters;
    }

    //
    // findNextFieldSeparator
    //
    // Scan forward from the input line until the next colon or whitespace
    //
    private static int findNextFieldSeparator(final String line, int index) {
        int length = line.length();

        if (index >= 0 && index < length) {
            // Returns the string length when no separator follows. An index outside the string is
            // returned unchanged.
            while (index < length && !isFieldSeparator(line.charAt(index))) {
                index++;
            }
        }

        return index;
    }

    //
    // skipFieldSeparators
    //
    // Scan forward from the input line until the first non-whitespace
    // character is found
    //
    private static int skipFieldSeparators(final String line, int index) {
        int length = line.length();

        if (index >= 0 && index < length) {
            // Returns the string length when only separators remain. An index outside the string
            // is returned unchanged.
            while (index < length && isFieldSeparator(line.charAt(index))) {
                index++;
            }
        }

        return index;
    }

    //
    // isFieldSeparator
    //
    // Check if a character is a field-separator (colon or whitespace)
    //
    private static boolean isFieldSeparator(char c) {
        // Newlines and other whitespace are not separators here, unlike the \s split in
        // getEndpoints.
        return ((' ' == c) || (':' == c) || ('\t' == c));
    }

    //
    // isTargetField
    //
    // Check whether a proc-filesystem field offset (0-based) is one
    // of the fields to keep.
    //
    // /proc/net/tcp has the format
    //
    // sl local_address rem_address st tx_queue rx_queue tr tm->when retrnsmt uid timeout inode
    //
    // where colons also separate the fields.
    //
    private static boolean isTargetField(int index) {
        switch (index) {
            case 1: // local address
            case 2: // local port
            case 3: // remote address
            case 4: // remote port
            case 5: // st
                return true;

            // tx_queue:rx_queue and tr:tm->when each split into two tokens, which places uid at
            // index 11.
            case 11: // uid
                return true;

        }

        return false;
    }

    /*
     * Native callbacks used while parsing policy XML.
     */

    static native int rpcOnStart(long ruleData, long ruleId, String ruleName, String[] attributes);

    /**
     * As with rpcOnStart, the name and parameter types form the JNI binding. Any change must be
     * matched in native code.
     */
    static native int rpcOnCharacters(long ruleData, long ruleId, char[] characters);

    static native int rpcOnEnd(long ruleData, long ruleId, String ruleName);

    /**
     *
     * SystemService
     *
     * Known Android system uid and its description.
     *
     */
    class SystemService {
        /**
         * m_id is compared with the base application id. m_name is returned as both the name and
         * the label.
         */
        int m_id;
        String m_name;

        SystemService(int id, String name) {
            m_id = id;
            m_name = name;
        }
    }
}
