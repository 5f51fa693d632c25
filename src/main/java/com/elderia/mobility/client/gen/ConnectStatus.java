package com.elderia.mobility.client.gen;

/**
 * Values of ConnectionStatus
 */
public class ConnectStatus {
    // None or unknown error
    public static final int CONNECT_STATUS_NONE = 0;
    
    // Mobility Management System is unreachable
    public static final int CONNECT_STATUS_MMS_UNREACHABLE = 1;
    
    // No route to Mobility Management System
    public static final int CONNECT_STATUS_NO_ROUTE_TO_MMS = 2;
    
    // No Mobility Controller address without DHCP interface
    public static final int CONNECT_STATUS_NO_MMS_ADDR_NO_DHCP_IFACE = 3;

    // No Mobility Controller address without vendor ID
    public static final int CONNECT_STATUS_NO_MMS_ADDR_NO_VENDOR_ID = 4;

    // No interfaces active on device
    public static final int CONNECT_STATUS_NO_INTERFACES = 5;

    // No Mobility Controller address from DNS
    public static final int CONNECT_STATUS_NO_MMS_ADDR_DNS = 6;

    // Waiting for retry interval
    public static final int CONNECT_STATUS_RETRY_WAIT = 7;

    // Waiting for policy
    public static final int CONNECT_STATUS_WAIT_FOR_POLICY = 9;
    
    // Waiting for interface to wake up
    public static final int CONNECT_STATUS_VNIC_NOT_READY = 10;

    // Started but no more progress indicator
    public static final int CONNECT_STATUS_SPEW = 11;
    
    // Impervious mode, and driver does not have handle
    public static final int CONNECT_STATUS_IMP_NO_HANDLE = 12;

    // Impervious mode, User must authorize application to access driver
    public static final int CONNECT_STATUS_IMP_WAIT_AUTH = 13;
    
    // Impervious mode, authorized but rpc not available
    public static final int CONNECT_STATUS_IMP_OK_RPC_NOT = 14;
    
    // Impervious mode, waiting for security application to start
    public static final int CONNECT_STATUS_IMP_WAIT_SECURITY = 15;

    // Requested disconnect
    public static final int CONNECT_STATUS_DISCONNECT = 16;

    // Error getting initial device capabilities
    public static final int CONNECT_STATUS_DEVCAPS = 17;

    // Error getting Mobility Controller's PID config
    public static final int CONNECT_STATUS_PIDGEN = 18;

    // Waiting for Mobility Controller's device settings
    public static final int CONNECT_STATUS_WAIT_FOR_SETTINGS = 19;

    // Waiting for sentinel to get and apply Mobility Controller's policy during initial connect
    public static final int CONNECT_STATUS_IMP_WAIT_INITIAL_AUTH = 20;

    // Max value of ConnectStatus codes 
    public static final int CONNECT_STATUS_MAX = 20; 
    
    /**
     * Status codes run from 0 to CONNECT_STATUS_MAX, which equals the last code, 20, and must be
     * raised when a code is added. Value 8 is unassigned. Added to this base, code 7 gives 34607
     * and the highest code gives 34620. That is 100 above the ConnectDiagnostics base.
     */
    public static final int IDS_CONNECT_STATUS_BASE = 34600;
}
