package com.elderia.mobility.client.net;

import java.net.InetAddress;
import java.util.Locale;

/** This class represents the data from one reported from the linux /proc/
 *  filesystem entry for TCP and UDP sockets.  It contains local and remote IP address
 *  and port info, the associated UID of the owning process, the associated PID, and
 *  the socket state.
 *
 */
public class ProcFilesystemEndpoint {
    private InetAddress mLocalIpAddress;
    private InetAddress mRemoteIpAddress;
    private int mLocalPort;
    private int mRemotePort;
    private int mProcessId;
    private int mUserId;
    private int mState;

    /**
     * Values are stored as given; no range checks are made on ports, ids or state.
     */
    public ProcFilesystemEndpoint(InetAddress localIpAddress,
                                  InetAddress remoteIpAddress,
                                  int localPort,
                                  int remotePort,
                                  int processId,
                                  int userId,
                                  int state) {
        mLocalIpAddress = localIpAddress;
        mRemoteIpAddress = remoteIpAddress;
        mLocalPort = localPort;
        mRemotePort = remotePort;
        mProcessId = processId;
        mUserId = userId;
        mState = state;
    }

    public InetAddress localIp() {
        return mLocalIpAddress;
    }

    public InetAddress remoteIp() {
        return mRemoteIpAddress;
    }

    public int localPort() {
        return mLocalPort;
    }

    public int remotePort() {
        return mRemotePort;
    }

    public int userId() {
        return mUserId;
    }

    public int processId() {
        return mProcessId;
    }

    public int state() {
        return mState;
    }

    @Override
    public String toString() {
        return String.format(Locale.getDefault(), "%s:%d -> %s:%d [%s]",
                mLocalIpAddress, mLocalPort, mRemoteIpAddress, mRemotePort, stateToString(mState));
    }

    /** Convert the state to a string
     *
     * @param state The state encoded integer to interpret
     * @return A string with the state name
     */
    public static String stateToString(int state) {
        // Linux kernel TCP state values
        switch (state)
        {
            // Only 1 through 11 are named; 0, negative and larger values all return "UNKNOWN".
            case 1:
                return "TCP_ESTABLISHED";
            case 2:
                return "TCP_SYN_SENT";
            case 3:
                return "TCP_SYN_RECV";
            case 4:
                return "TCP_FIN_WAIT1";
            case 5:
                return "TCP_FIN_WAIT2";
            case 6:
                return "TCP_TIME_WAIT";
            case 7:
                return "TCP_CLOSE";
            case 8:
                return "TCP_CLOSE_WAIT";
            case 9:
                return "TCP_LAST_ACK";
            case 10:
                return "TCP_LISTEN";
            case 11:
                return "TCP_CLOSING";
            default:
                return "UNKNOWN";
        }
    }
}
