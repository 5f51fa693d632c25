package com.elderia.mobility.client.configuration;

import android.content.Context;
import android.os.Bundle;

import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.MesCfgSettings;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.logging.Log;
import com.elderia.mobility.client.profile.Profile;
import com.elderia.mobility.client.profile.ProfileManager;
import com.elderia.mobility.client.profile.StandardProfile;
import com.elderia.mobility.client.util.CertificateAlias;
import com.elderia.mobility.client.util.CertificateStoreEntry;
import com.elderia.mobility.client.util.StringUtil;
import com.elderia.mobility.client.util.TrustedCertificateStore;
import com.elderia.mobility.client.util.UserCertificateStore;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomConfig {
  private static final String TAG_SETTINGS = "Settings";
  private static final String TAG_CONNECTION = "Connection";
  private static final String TAG_SERVER = "Server";
  private static final String TAG_DOMAIN = "Domain";
  private static final String TAG_USERNAME = "Username";
  private static final String TAG_PASSWORD = "Password";
  private static final String TAG_DESCRIPTION = "Description";
  private static final String TAG_CERT_ALIAS = "CertificateAlias";
  private static final String TAG_HOST_SUFFIX = "ServerSuffix";
  private static final String TAG_CERT_VALIDATE = "ValidateServer";
  private static final String TAG_APPLICATIONS_LIST = "ApplicationsList";
  private static final String TAG_APPLICATIONS_EXCLUDED = "ApplicationsExcluded";
  private static final String TAG_DEVICENAME = "DeviceName";
  private static final String TAG_ENABLE_DEBUG = "EnableDebug";
  private static final String TAG_CONNECT_ON_STARTUP = "ConnectOnStartup";
  private static final String TAG_CONNECT_ON_STARTUP_OVERRIDE = "ConnectOnStartupOverride";

  /**
   * Returns null when the tag is absent or unreadable, so callers leave the corresponding field
   * unchanged.
   */
  private static String getStringByTag(JSONObject json, String tag) {
    try {
      return json.getString(tag);
    } catch (JSONException e) {
      return null;
    }
  }

  /**
   * Returns a boxed Boolean so that an absent tag (null) can be told apart from an explicit false.
   */
  private static Boolean getBooleanByTag(JSONObject json, String tag) {
    try {
      return json.getBoolean(tag);
    } catch (JSONException ex) {
      return null;
    }
  }

  /**
   * Reads to end of stream without closing it; the caller owns the stream. On a ZipInputStream
   * this ends at the end of the current entry, not the archive.
   */
  private static byte[] getBytesFromInputStream(InputStream is) throws IOException {
    ByteArrayOutputStream os = new ByteArrayOutputStream();
    byte[] buffer = new byte[1024];
    int len;

    while ((len = is.read(buffer)) != -1) {
      os.write(buffer, 0, len);
    }
    return os.toByteArray();
  }

  /**
   * The value is JSON array text held in a string, e.g. "[\"com.a\",\"com.b\"]" gives [com.a,
   * com.b]. "[]" gives an empty list, which is still applied. Malformed text gives null.
   */
  private static List<String> getApplicationList(String string) {
    List<String> list = new ArrayList<>();
    try {
      JSONArray jsonArray = new JSONArray(string);
      for (int i = 0; i < jsonArray.length(); ++i) {
        list.add(jsonArray.getString(i));
      }
      return list;
    } catch (JSONException ex) {
      return null;
    }
  }

  /**
   * Reads the <code>InputStream</code> and imports the known tags from the JSON object. Connection
   * properties update the <code>Profile</code>; global settings are added to the
   * <code>Bundle</code> for later use.
   *
   * @param is Stream containing JSON data to parse
   * @param profile Profile to be updated
   * @param bundle Additional settings to be updated
   * @return true if the <code>Profile</code> is valid
   */
  public static boolean importFromJSON(InputStream is, Profile profile, Bundle bundle) {
    try {
      // Consumes the whole stream as UTF-8. Inside a zip this is only the current entry, so the
      // next entry can still be read.
      String input = new String(getBytesFromInputStream(is), StandardCharsets.UTF_8);
      JSONObject root = new JSONObject(input);
      JSONObject settings = root.getJSONObject(CustomConfig.TAG_SETTINGS);
      if (settings != null) {
        // get relevant Connection settings
        JSONObject connection = settings.getJSONObject(CustomConfig.TAG_CONNECTION);
        if (connection != null) {
          String str;
          str = getStringByTag(connection, CustomConfig.TAG_DESCRIPTION);
          if (!StringUtil.isEmpty(str)) {
            profile.setName(str);
          }

          str = getStringByTag(connection, CustomConfig.TAG_SERVER);
          if (!StringUtil.isEmpty(str)) {
            profile.setServerAddress(str);
          }

          str = getStringByTag(connection, CustomConfig.TAG_USERNAME);
          if (!StringUtil.isEmpty(str)) {
            profile.setUsername(str);
          }

          str = getStringByTag(connection, CustomConfig.TAG_PASSWORD);
          if (!StringUtil.isEmpty(str)) {
            profile.setPassword(str);
          }

          str = getStringByTag(connection, CustomConfig.TAG_DOMAIN);
          if (!StringUtil.isEmpty(str)) {
            profile.setDomain(str);
          }

          str = getStringByTag(connection, CustomConfig.TAG_CERT_ALIAS);
          if (!StringUtil.isEmpty(str)) {
            profile.setLastCertificateThumbprint(CertificateAlias.createAliasFromString(str));
          }

          str = getStringByTag(connection, CustomConfig.TAG_HOST_SUFFIX);
          if (!StringUtil.isEmpty(str)) {
            profile.setEapHost(str);
          }

          Boolean bVal = getBooleanByTag(connection, CustomConfig.TAG_CERT_VALIDATE);
          if (bVal != null) {
            profile.setEapCertValidate(bVal);
          }

          str = getStringByTag(connection, CustomConfig.TAG_APPLICATIONS_LIST);
          List<String> list = null;
          if (!StringUtil.isEmpty(str)) {
            list = getApplicationList(str);
          }

          bVal = getBooleanByTag(connection, CustomConfig.TAG_APPLICATIONS_EXCLUDED);
          // The list is applied only when both the list and the exclusion flag are present. A list
          // without the flag, or a flag without a list, is ignored.
          if ((bVal != null) && (list != null)) {
            profile.setApplicationList(list, bVal);
          }
        }

        // Global settings go into the bundle, not the profile. They only take effect when
        // applyGlobalSettings is called.
        String devicename = getStringByTag(settings, TAG_DEVICENAME);
        if (!StringUtil.isEmpty(devicename)) {
          bundle.putString(TAG_DEVICENAME, devicename);
        }
        Boolean enableDebug = getBooleanByTag(settings, TAG_ENABLE_DEBUG);
        if (enableDebug != null) {
          bundle.putBoolean(TAG_ENABLE_DEBUG, enableDebug);
        }

        Boolean connectOnStartup = getBooleanByTag(settings, TAG_CONNECT_ON_STARTUP);
        if (connectOnStartup != null) {
          bundle.putBoolean(TAG_CONNECT_ON_STARTUP, connectOnStartup);
        }

        Boolean connectOnStartupOverride = getBooleanByTag(settings, TAG_CONNECT_ON_STARTUP_OVERRIDE);
        if (connectOnStartupOverride != null) {
          bundle.putBoolean(TAG_CONNECT_ON_STARTUP_OVERRIDE, connectOnStartupOverride);
        }

        return profile.isValid();
      }
    } catch (Exception ex) {
      // Any parse failure, including a missing "Settings" or "Connection" object, escapes as a
      // RuntimeException. importFromZip does not catch it; importFromAssets does.
      throw new RuntimeException(ex.getMessage(), ex);
    }
    return false;
  }

  /**
   * Installs the user certificate by handling the certificate dialogs automatically.
   *
   * @param in Stream containing certificate data
   * @param password Key password to decrypt certificate
   * @return key alias of the installed certificate
   */
  private static CertificateAlias importUserCertificate(InputStream in, String password) {
    try {
      CertificateStoreEntry cse = UserCertificateStore.installCertificate(in, password,
          CertificateStoreEntry.READWRITE);
      if (cse != null) {
        return cse.getKey();
      }
    } catch (Exception ex) {
      Log.d(EventCategories.EV_SRC_NOMAD_CLIENT_UI,
          Messages.EV_CONFIG_IMPORT_CERTIFICATE_FAILED, ex.getMessage());
    }
    // Failure yields the empty alias rather than null, so the caller can test isValid without a
    // null check.
    return CertificateAlias.getEmptyAlias();
  }

  /**
   * Installs a trusted certificate automatically from a .pem or .cer file
   *
   * @param in Stream containing certificate data
   * @return true if the certificate was installed
   */
  private static boolean importTrustedCertificate(InputStream in) {
    try {
      CertificateStoreEntry cse = TrustedCertificateStore.installCertificate(in,
          CertificateStoreEntry.READWRITE);
      return cse != null;
    } catch (Exception ex) {
      Log.d(EventCategories.EV_SRC_NOMAD_CLIENT_UI,
          Messages.EV_CONFIG_IMPORT_CERTIFICATE_FAILED, ex.getMessage());
    }
    return false;
  }

  /**
   * Obtain the string value from an input stream.
   *
   * @param is Stream containing the string data to be read from
   * @return a string
   */
  private static String getStringFromFile(InputStream is) {
    try {
      // Trimmed so that a trailing newline in the .key file does not become part of the password.
      return new String(getBytesFromInputStream(is), StandardCharsets.UTF_8).trim();
    } catch (Exception ex) {
      Log.d(EventCategories.EV_SRC_NOMAD_CLIENT_UI,
          Messages.EV_CONFIG_IMPORT_CERTIFICATE_FAILED, ex.getMessage());
    }
    return null;
  }

  /**
   * Reads the bundle and updates any properties that were provided.
   *
   * @param bundle properties read from the JSON file
   */
  public static void applyGlobalSettings(Bundle bundle) {
    if ((bundle != null) && !bundle.isEmpty()) {
      String devicename = bundle.getString(TAG_DEVICENAME);
      if (devicename != null) {
        ConfigSettings.setDeviceName(devicename);
      }

      // Booleans missing from a non-empty bundle are reset to their defaults, not left unchanged.
      // A missing device name leaves the current one in place.
      ConfigSettings.setEnableDebugEvents(bundle.getBoolean(TAG_ENABLE_DEBUG,
          MesCfgSettings.MESCFG_ENABLE_DEBUG_EVENTS_DEFAULT));

      ConfigSettings.setConnectOnStartup(bundle.getBoolean(TAG_CONNECT_ON_STARTUP,
          MesCfgSettings.MESCFG_CONNECT_ON_STARTUP_DEFAULT));

      ConfigSettings.setConnectOnStartupOverride(bundle.getBoolean(TAG_CONNECT_ON_STARTUP_OVERRIDE,
          MesCfgSettings.MESCFG_CONNECT_ON_STARTUP_OVERRIDE_DEFAULT));
    }
  }

  /**
   * Imports configuration information from a ZIP file.
   *
   * @param zis zip stream of the data to be imported
   * @param profile profile to update
   * @param bundle additional settings to update
   * @return true if the <code>Profile</code> to be used is valid.
   */
  public static boolean importFromZip(ZipInputStream zis, Profile profile, Bundle bundle) {
    boolean validProfile = false;
    try {
      CertificateAlias certificate = CertificateAlias.getEmptyAlias();
      String password = null;
      ZipEntry entry;
      // Entry order matters. The .key entry must precede the .pfx/.p12 entry, because the password
      // is read before the certificate is installed. Later JSON entries overwrite fields set by
      // earlier ones, and only the last user certificate is kept.
      while ((entry = zis.getNextEntry()) != null) {
        String name = entry.getName();
        if (name.endsWith(".nmcfg") || name.endsWith(".json") || name.endsWith(".cfg")) {
          importFromJSON(zis, profile, bundle);

        } else if (name.endsWith(".pfx") || name.endsWith(".p12")) {
          certificate = importUserCertificate(zis, password);

        } else if (name.endsWith(".pem") || name.endsWith(".cer")) {
          importTrustedCertificate(zis);

        } else if (name.endsWith(".key")) {
          password = getStringFromFile(zis);
        }
      }
      // The certificate is attached only after all entries are processed, and only when the
      // profile has become valid.
      if (profile.isValid() && certificate.isValid()) {
        profile.setCertificateKey(certificate);
      }
      validProfile = profile.isValid();

    } catch (IOException e) {
      Log.d(EventCategories.EV_SRC_NOMAD_CLIENT_UI, Messages.EV_CONFIG_IMPORT_FAILED,
          e.getMessage());
    }
    return validProfile;
  }

  /**
   * Imports configuration (a ZIP or JSON file) from an asset shipped with the application
   * @param context Android <code>Context</code> for filesystem access
   * @param asset to import
   * @return true if the file was imported correctly or the asset was not found
   */
  public static boolean importFromAssets(Context context, Asset asset) {
    boolean imported = false;
    StandardProfile profile = new StandardProfile();
    Bundle bundle = new Bundle();
    InputStream is = null;
    try {
      is = new ZipInputStream(context.getAssets().open(asset.getName()));
      imported = importFromZip((ZipInputStream) is, profile, bundle);
      is.close();
      // If the zip pass produced no valid profile, the asset is reopened and parsed as plain JSON,
      // because the first stream has been consumed. The profile and bundle keep any values set by
      // the zip pass.
      if (!imported) {
        is = context.getAssets().open(asset.getName());
        imported = importFromJSON(is, profile, bundle);
        is.close();
      }
      // The bundle is applied only on a successful import, so a failed profile import leaves
      // global settings untouched.
      if (imported) {
        if (profile.isValid()) {
          ProfileManager.getInstance().saveProfile(profile);
        }
        if (!bundle.isEmpty()) {
          applyGlobalSettings(bundle);
        }

      }
    } catch (FileNotFoundException ex) {
      // This catch must stay ahead of the IOException catch, since FileNotFoundException is a
      // subclass of IOException.
      Log.d(EventCategories.EV_SRC_NOMAD_CLIENT_UI,
          Messages.EV_CONFIG_IMPORT_FAILED_NOTFOUND, ex.getMessage());
      // a missing asset is not reported as a failure
      imported = true;
    } catch (RuntimeException | IOException ex) {
      // Catches the RuntimeException thrown by importFromJSON, so a malformed asset is logged and
      // reported as not imported.
      Log.d(EventCategories.EV_SRC_NOMAD_CLIENT_UI, Messages.EV_CONFIG_IMPORT_FAILED,
          ex.getMessage());
    } finally {
      try {
        if (is != null) {
          is.close();
        }
      } catch (Exception ex) {
      }
    }
    return imported;
  }
}
