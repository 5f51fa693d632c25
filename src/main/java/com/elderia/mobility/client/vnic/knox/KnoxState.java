/*
 * Knox connection states with fixed numeric codes 1 to 6, plus a mapping from DeviceConnectState.
 * The mapping treats unreachable and roaming as still connected and treats disconnected and
 * DS_PASSTHRU as idle. Any state it does not list becomes deleted.
 */
package com.elderia.mobility.client.vnic.knox;

import com.elderia.mobility.client.ui.DeviceConnectState;

/**
 * 
 * Defines the Knox connection states.
 *
 */
enum KnoxState
{
    KNOX_IDLE(1),
    KNOX_CONNECTING(2),
    KNOX_DISCONNECTING(3),
    KNOX_CONNECTED(4),
    KNOX_FAILED(5),
    KNOX_DELETED(6);

    /**
     * Numeric code exposed by getState, independent of the constant's ordinal.
     */
    private int mKnoxState;

    private KnoxState(int state)
    {
        this.mKnoxState = state;
    }

    public int getState()
    {
        return mKnoxState;
    }

    public static KnoxState fromDeviceConnectedState(DeviceConnectState state)
    {
        switch (state)
        {
            case DS_DISCONNECTED:
                return KNOX_IDLE;
            case DS_IDLE:
                return KNOX_IDLE;
            case DS_CONNECTING:
                return KNOX_CONNECTING;
            case DS_CONNECTED:
                return KNOX_CONNECTED;
            case DS_UNREACHABLE:
                return KNOX_CONNECTED;
            case DS_PASSTHRU:
                return KNOX_IDLE;
            case DS_ROAMING:
                return KNOX_CONNECTED;
            default:
                return KNOX_DELETED;
        }
    }
}
