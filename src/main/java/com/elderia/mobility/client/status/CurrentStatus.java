package com.elderia.mobility.client.status;

import com.elderia.mobility.client.configuration.Config;
import com.elderia.mobility.client.configuration.ConfigHelper;
import com.elderia.mobility.client.configuration.ConfigSettings;
import com.elderia.mobility.client.nativecode.Rpc;
import com.elderia.mobility.client.profile.Profile;
import com.elderia.mobility.client.profile.ProfileManager;

/**
 * Convenience class to obtain inferred current status.
 */
public class CurrentStatus
{
  /**
   * Get the logged in user's name or null.
   */
  public static String getCurrentUsername()
  {
    String ret = null;
    // Any exception from the profile lookup or the config read is swallowed, so callers get null
    // instead of an exception.
    try
    {
      Profile profile = ProfileManager.getInstance().getActiveProfile();

      if (profile != null)
      {
        // Reads the per-profile state key, which yields null when no user name has been stored for
        // the active profile.
        ret = Config.getString(ConfigHelper.getProfileStateKey(profile, "LastConnectedUserName"), null);
      }
    }
    catch(Exception e)
    {
      // Ignore, the user name stays null.
    }
    return ret;
  }

  /**
   * Get the device name
   */
  public static String getDeviceName()
  {
    return ConfigSettings.getDeviceName();
  }

  /**
   * Get the device PID
   */
  public static String getDevicePID()
  {
    return ConfigSettings.getDevicePID();
  }

  /**
   * Get the mobility service state.
   */
  public static int getMobilityState()
  {
    return Rpc.getConnectionState().getState();
  }
}
