/*
 * Builds a background task that clears one profile's saved password and stored credentials and
 * yields a success or error message.
 */
package com.elderia.mobility.client.task;

import com.elderia.mobility.client.R;
import com.elderia.mobility.client.gen.NmStatus;
import com.elderia.mobility.client.profile.Profile;
import com.elderia.mobility.client.security.Security;
import com.elderia.mobility.client.util.StringUtil;
import com.elderia.mobility.client.util.TaskRunner;

/**
 * Clears the stored credentials of the given profile.
 */
public class ClearCredentials extends TaskRunner<String>
{
  /**
   * Only profile[0] is used; an empty argument list throws ArrayIndexOutOfBoundsException when the
   * task runs.
   */
  public ClearCredentials(Profile...profile)
  {
    super(() ->
    {
      // The password is cleared before the store call, so it stays null even when clearCredentials
      // fails.
      profile[0].setPassword(null);

      if (NmStatus.NM_SUCCEEDED(Security.clearCredentials(profile[0])))
      {
        return StringUtil.getResourceString(R.string.ui_settings_clear_credentials_success);
      }
      else
      {
        return StringUtil.getResourceString(R.string.ui_settings_clear_credentials_error);
      }
    });
  }
}
