/*
 * Maps the numeric device connect state to a constant that carries its label and icon resources.
 * It also groups states into connected-or-reachable and resolves a value back to a constant.
 */
package com.elderia.mobility.client.ui;

import com.elderia.mobility.client.R;

/**
 * Device connect states with their display strings and icons.
 */
public enum DeviceConnectState
{
  /**
   * Each explicit state number equals the constant's ordinal, from 0 to 7, and getConnectState
   * depends on that match.
   */
  DS_DISCONNECTED(0, R.string.ui_connect_state_disconnected, R.drawable.ic_state_blocked),
  DS_IDLE(1, R.string.ui_connect_state_idle, R.drawable.ic_state_idle),
  DS_CONNECTING(2, R.string.ui_connect_state_connecting, R.drawable.ani_ic_state_connecting),
  DS_CONNECTED(3, R.string.ui_connect_state_connected, R.drawable.ic_state_connected),
  DS_UNREACHABLE(4, R.string.ui_connect_state_unreachable, R.drawable.ic_state_unreachable),
  DS_PASSTHRU(5, R.string.ui_connect_state_passthru, R.drawable.ic_state_notconnected),
  DS_ROAMING(6, R.string.ui_connect_state_roaming, R.drawable.ic_state_roaming),
  DS_UNLOADED(7, R.string.ui_connect_state_unloaded, R.drawable.ic_state_notconnected);

  private int mStringResourceId;
  private int mIconResourceId;
  private int mState;

  DeviceConnectState(int state, int stringResourceId, int iconResourceId)
  {
    this.mState = state;
    this.mStringResourceId = stringResourceId;
    this.mIconResourceId = iconResourceId;
  }

  public int getState()
  {
    return mState;
  }

  public int getStringResourceId()
  {
    return mStringResourceId;
  }

  public int getIconResourceId()
  {
    return mIconResourceId;
  }

  /**
   *  Helper method to check if the state is considered connected or reachable
   */
  public static boolean isConnectedOrReachable(DeviceConnectState state)
  {
    // DS_UNREACHABLE counts as true alongside connected and roaming. Every other state, and
    // default, gives false; a null state throws NullPointerException at the switch.
    switch(state)
    {
      case DS_CONNECTED:
      case DS_ROAMING:
      case DS_UNREACHABLE:
        return true;
      case DS_DISCONNECTED:
      case DS_IDLE:
      case DS_CONNECTING:
      case DS_PASSTHRU:
      case DS_UNLOADED:
      default:
        return false;
    }
  }

  /**
   *  Helper to get the connect state from the value.
   */
  public static DeviceConnectState getConnectState(int value)
  {
    // The lookup compares ordinals, not mState. For example, getConnectState(5) finds DS_PASSTHRU
    // and returns DS_CONNECTING, 3 returns DS_CONNECTED, and 8 or -1 throws.
    for (DeviceConnectState v : values())
    {
      if (v.ordinal() == value)
      {
        // DS_PASSTHRU is shown as DS_CONNECTING
        return (v == DS_PASSTHRU)? DS_CONNECTING : v;
      }
    }

    throw new IllegalArgumentException("Invalid value: " + value);
  }
}
