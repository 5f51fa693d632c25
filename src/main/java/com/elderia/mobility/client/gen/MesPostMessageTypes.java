package com.elderia.mobility.client.gen;

/**
 * Definitions of constants used in MES PostMessage calls
 */
public class MesPostMessageTypes
{
    /**
     * PostMessage command (wParam). Post a balloon notification.
     */
    public static final int MES_POST_BALLOONMESSAGE = 20;

    /**
     * PostMessage command (wParam). Post a balloon notification by id.
     */
    public static final int MES_POST_BALLOONMESSAGE_BY_ID = 37;

    /**
     * PostMessage command (wParam). Clear the dialog.
     */
    public static final int MES_POST_DLG_CLEAR = 0;

    /**
     * PostMessage command (wParam). Disconnect the current connection
     */
    public static final int MES_POST_DLG_DISCONNECT = 5;

    /**
     * PostMessage command (wParam). Roam notification.
     */
    public static final int MES_POST_ROAM = 7;

    /**
     * PostMessage command (wParam). The connection status has changed.
     */
    public static final int MES_POST_STATUS_CHANGE = 4;

    /**
     * PostMessage command (wParam). Fatal error dialog.
     */
    public static final int MES_POST_DLG_FATAL = 13;

    /**
     * PostMessage command (wParam). Run the connection diagnostics.
     */
    public static final int MES_POST_DLG_CONNECT_DIAGNOSTIC = 14;

    /**
     * PostMessage command (wParam). SecurID cleanup.
     */
    public static final int MES_POST_SECURID_CLEANUP = 15;

    /**
     * PostMessage command (wParam). DDNS refresh.
     */
    public static final int MES_POST_DDNS_REFRESH = 19;

    /**
     * PostMessage command (wParam). A network interface has changed.
     */
    public static final int MES_POST_INTERFACE_CHANGE = 12;

    /**
     * PostMessage command (wParam). The state has changed.
     */
    public static final int MES_POST_STATE_CHANGE = 39;

    /**
     * PostMessage command (wParam). Launch the diagnostics utility.
     */
    public static final int MES_POST_LAUNCH_DIAGNOSTICS = 38;

    /**
     * PostMessage command (wParam). Launch the bandwidth test.
     */
    public static final int MES_POST_LAUNCH_BANDWIDTH_TEST = 40;

    /**
     * PostMessage command (wParam). Binding status.
     */
    public static final int MES_POST_BIND_STATUS = 31;

    /**
     * PostMessage command (wParam). Over-the-air update request.
     */
    public static final int MES_POST_OTA_REQUEST = 34;

    /**
     * PostMessage command (wParam). SIL DHCP request.
     */
    public static final int MES_POST_SIL_DHCP_REQUEST = 32;

    /**
     * PostMessage command (wParam). SIL DNS request.
     */
    public static final int MES_POST_SIL_DNS_REQUEST = 33;

    /**
     * PostMessage command (wParam). Captive portal URL information.
     */
    public static final int MES_POST_CAPTIVE_PORTAL_URL = 36;

    /**
     * PostMessage command (wParam). Tray state.
     */
    public static final int MES_POST_TRAY_STATE = 35;

    /**
     * PostMessage command (wParam). Fingerprint request.
     */
    public static final int MES_POST_FINGER_PRINT_REQ = 22;

    /**
     * PostMessage command (wParam). Launch request.
     */
    public static final int MES_POST_LAUNCH = 23;


    /**
     * PostMessage command (wParam). Prompt blob request.
     */
    public static final int MES_POST_PROMPT_BLOB = 28;

    /**
     * PostMessage command (wParam). Device capabilities request.
     */
    public static final int MES_POST_DEVCAPS_REQUEST = 27;

    /**
     * PostMessage command (wParam). Restart the event follower.
     */
    public static final int MES_POST_EVENT_FOLLOWER_RESTART = 29;
}
