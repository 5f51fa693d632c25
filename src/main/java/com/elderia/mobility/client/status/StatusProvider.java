/*
 * Exposes read-only status for other apps as two-column name/value rows under CONTENT_URI. query()
 * maps the request URI to a ContentMatch. The root path returns every row, and a sub-path such as
 * status/pid returns only its own row. Values are read at query time from CurrentStatus, the
 * active profile's settings and the native Rpc layer. onCreate hooks up a status receiver and a
 * listener for global config changes. Both call notifyChange, so observers of CONTENT_URI know to
 * query again.
 */
package com.elderia.mobility.client.status;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.elderia.mobility.client.SharedApplication;
import com.elderia.mobility.client.configuration.Config;
import com.elderia.mobility.client.configuration.ConfigHelper;
import com.elderia.mobility.client.configuration.ConfigSettings;
import com.elderia.mobility.client.nativecode.Rpc;
import com.elderia.mobility.client.profile.Profile;
import com.elderia.mobility.client.profile.ProfileManager;
import com.elderia.mobility.client.ui.status.StatusResult;
import com.elderia.mobility.client.ui.status.StatusResultReceiver;

/**
 * ContentProvider that provides status information for automation apps.
 */
public class StatusProvider extends ContentProvider
{
  public static final String PROVIDER_NAME = "com.elderia.mobility.client.status.StatusProvider";
  public static final String PROVIDER_ROOT = "status";

  public static final Uri CONTENT_URI = Uri.parse("content://" + PROVIDER_NAME + "/" + PROVIDER_ROOT);

  /**
   * URI matcher entries.
   */
  private enum ContentMatch
  {
    /**
     * ALL has a null key, so its path is the bare root "status" and its match code is ordinal 0.
     */
    ALL,
    PID("pid"),
    DEVICE_NAME("deviceName"),
    INTERFACE_NAME("interfaceName"),
    STATE("connectState"),
    USERNAME("username"),
    CONNECT_STATUS("connectStatus"),
    DISCONNECT_REASON("disconnectReason");

    /**
     * The key is both the URI path segment after the root and the text written to the "name"
     * column of that row.
     */
    String key;

    ContentMatch(String key)
    {
      this.key = key;
    }

    ContentMatch()
    {
      this.key = null;
    }

    String getKey()
    {
      return key;
    }

    String getPath()
    {
      if (key != null)
      {
        return PROVIDER_ROOT + "/" + key;
      }

      return PROVIDER_ROOT;
    }

    /**
     * Scans the constants for a matching ordinal. UriMatcher.NO_MATCH (-1) equals no ordinal, so
     * an unknown URI throws IllegalArgumentException here.
     */
    static ContentMatch fromValue(int value) throws IllegalArgumentException
    {
      for (ContentMatch v :  values())
      {
        if (v.ordinal() == value)
        {
          return v;
        }
      }

      throw new IllegalArgumentException("Not a permitted value");
    }

    static ContentMatch getUriMatch(Uri uri)
    {
      UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
      for (ContentMatch v : values())
      {
        uriMatcher.addURI(PROVIDER_NAME, v.getPath(), v.ordinal());
      }
      return fromValue(uriMatcher.match(uri));
    }
  }

  // Keeps the config change listener referenced.
  private ConfigSettings.ChangeListener mChangeListener;

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean onCreate()
  {
    // A change reported by the status receiver leads to a resolver notification.
    new StatusResultReceiver(new StatusResultReceiver.StatusResultAdapter()
    {
      @Override
      public void onStateChange(StatusResult result)
      {
        // Skips the notification while the provider has no context, although notifyChange itself
        // goes through the shared application context.
        if (getContext() != null)
        {
          notifyChange();
        }
      }
    });

    // Notify resolvers when the PID, device name or interface name settings change.
    mChangeListener = new ConfigSettings.ChangeListener(ConfigSettings.ChangeListener.ChangeType.GLOBAL, "PID", "ComputerName", "NcpInterfaceName")
    {
      @Override
      public void notify(String configPath)
      {
        notifyChange();
      }
    };

    return false;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs)
  {
    // The provider is read-only; insert, update and delete all throw
    // UnsupportedOperationException.
    throw new UnsupportedOperationException();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Uri insert(Uri uri, ContentValues values)
  {
    throw new UnsupportedOperationException();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
  {
    throw new UnsupportedOperationException();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getType(Uri uri)
  {
    // No MIME type is reported for any URI.
    return null;
  }

  /**
   * Given the current active profile, get the network interface name.
   */
  private static String getCurrentInterfaceName()
  {
    // Returns null when no profile is active or the profile has no NcpInterfaceName setting.
    Profile profile = ProfileManager.getInstance().getActiveProfile();
    if (profile != null)
    {
      return Config.getString(ConfigHelper.getProfileSettingsKey(profile, "NcpInterfaceName"), null);
    }
    return null;
  }

  /**
   * Get the last connect status
   */
  private static String getConnectStatus()
  {
    // The native diagnostic code is returned as a decimal string, so the value column holds text
    // and not an int.
    return Integer.toString(Rpc.getConnectDiagnostic());
  }

  /**
   * Get the disconnect reason
   */
  private static String getDisconnectReason()
  {
    return Integer.toString(Rpc.getDisconnectReason());
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                      String sortOrder)
  {
    // One row per status item, in a fixed order: pid, deviceName, interfaceName, connectState,
    // username, connectStatus, disconnectReason.
    MatrixCursor cursor = new MatrixCursor(
        new String[] { "name", "value" });
    try
    {
      // An unmatched URI throws before any row is added, and the catch below turns this into an
      // empty cursor. If a value getter throws partway through, rows already added stay and the
      // rest are dropped.
      ContentMatch match = ContentMatch.getUriMatch(uri);
      if (ContentMatch.ALL == match || ContentMatch.PID == match)
        cursor.addRow(new Object[]{ContentMatch.PID.getKey(), CurrentStatus.getDevicePID()});

      if (ContentMatch.ALL == match || ContentMatch.DEVICE_NAME == match)
        cursor.addRow(new Object[]{ContentMatch.DEVICE_NAME.getKey(), CurrentStatus.getDeviceName()});

      if (ContentMatch.ALL == match || ContentMatch.INTERFACE_NAME == match)
        cursor.addRow(new Object[]{ContentMatch.INTERFACE_NAME.getKey(), getCurrentInterfaceName()});

      // connectState is the only row whose value is an int from the connection state; the other
      // rows hold strings or null.
      if (ContentMatch.ALL == match || ContentMatch.STATE == match)
        cursor.addRow(new Object[]{ContentMatch.STATE.getKey(), CurrentStatus.getMobilityState()});

      if (ContentMatch.ALL == match || ContentMatch.USERNAME == match)
        cursor.addRow(new Object[]{ContentMatch.USERNAME.getKey(), CurrentStatus.getCurrentUsername()});

      if (ContentMatch.ALL == match || ContentMatch.CONNECT_STATUS == match)
        cursor.addRow(new Object[]{ContentMatch.CONNECT_STATUS.getKey(), getConnectStatus()});

      if (ContentMatch.ALL == match || ContentMatch.DISCONNECT_REASON == match)
        cursor.addRow(new Object[]{ContentMatch.DISCONNECT_REASON.getKey(), getDisconnectReason()});
    }
    catch(Exception e)
    {
      // Do nothing, return what we have.
    }

    return cursor;
  }

  /**
   * Notifies the resolver that the data for this provider has changed.
   */
  private static void notifyChange()
  {
    // Always announces the root CONTENT_URI, whichever item changed.
    SharedApplication.getSharedApplicationContext().getContentResolver().notifyChange(CONTENT_URI, null);
  }

}
