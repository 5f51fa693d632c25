package com.elderia.mobility.client.configuration;

import android.os.Build;
import android.provider.Settings;

import com.elderia.mobility.client.SharedApplication;
import com.elderia.mobility.client.util.StringUtil;

import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * This class provides methods for locating (or generating/persisting) a unique serial number for
 * this device.
 */

public class DeviceID {

  public final static String FALLBACK_SETTING_NAME = "##SERIAL##";

  /**
   * Example: manufacturer "Acme", model "X 1", device ID "3F2A", user ID "7" give
   * "acme-x_1-3f2a-7".
   */
  public static String getDeviceName() {
    StringBuilder deviceName = new StringBuilder();
    deviceName.append(Build.MANUFACTURER);
    deviceName.append("-");
    deviceName.append(Build.MODEL);
    deviceName.append("-");
    deviceName.append(getDeviceID());
    deviceName.append("-");
    deviceName.append(SharedApplication.getUserID());
    return deviceName.toString().toLowerCase().replace(' ','_');
  }

  static String getDeviceFriendlyName() {
    StringBuilder deviceFriendlyName = new StringBuilder();
    deviceFriendlyName.append(Build.MODEL);
    deviceFriendlyName.append("-");
    deviceFriendlyName.append(getDeviceID());
    return deviceFriendlyName.toString();
  }

  /**
   * Precedence: the configured serial, then the uppercased ANDROID_ID on API 26 and later, then
   * Build.SERIAL. Build.SERIAL may throw SecurityException without the required permission.
   */
  private static String getSerial() throws SecurityException {
    // the config setting takes precedence
    String serial = ConfigSettings.getSerialNumber();
    if (!StringUtil.isEmpty(serial)) {
      return serial;
    }

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      String androidId = Settings.Secure.getString(
          SharedApplication.getSharedApplicationContentResolver(),
          Settings.Secure.ANDROID_ID);
      if (!StringUtil.isEmpty(androidId)) {
        return androidId.toUpperCase();
      }
    }
    return Build.SERIAL;
  }

  /**
   * Determine if we already have a generated device ID
   * @return true if the client is already associated with a device ID
   */
  public static boolean hasDeviceID() {
    boolean hasDeviceId = true;
    try {
      String serialNumber = getSerial();
      hasDeviceId = !StringUtil.isEmpty(serialNumber);
    } catch (SecurityException e) {
      // no privileged permissions to access serial number,
      // check for a valid fallback setting
      String fallback = Config.getString(FALLBACK_SETTING_NAME, null);
      hasDeviceId = !StringUtil.isEmpty(fallback);
    }
    return hasDeviceId;
  }

  /**
   * Sets the device ID so that it can be used by other APIs
   * @return true if the device ID was set correctly
   */
  public static boolean setDeviceID() {
    try {
      // Called for its side effect: getDeviceID persists an ID under FALLBACK_SETTING_NAME.
      getDeviceID();
    } catch (SecurityException e) {
      return false;
    }
    return true;
  }

  /**
   * Get this device's serial number. This may have been provided by the Android API, or it may
   * have been a randomly generated number.
   * @return the unique serial number for the device
   * @throws SecurityException if the serial number could not be read
   */
  public static String getDeviceID() throws SecurityException {

    try {
      // Once stored, this value is returned on every call, so later changes to the configured
      // serial or ANDROID_ID are not picked up.
      return Config.getString(FALLBACK_SETTING_NAME);

    } catch (Config.NotFound ex) {
      // Fall through and look for a real serial number
    }

    String serialNumber = getSerial();

    // If there isn't a serial number, let's make one up so the client
    // will be consistent-over-time
    if (StringUtil.isEmpty(serialNumber)) {
      final SecureRandom random = new SecureRandom();
      byte[] bytes = new byte[8];
      random.nextBytes(bytes);
      // Eight random bytes read as a signed value, negated if negative, in lowercase hex without
      // leading zeros. This gives at most 16 digits, e.g. bytes equal to -255 give "ff".
      serialNumber = new BigInteger(bytes).abs().toString(16);
    }

    // persist so later calls return the same ID
    Config.setString(FALLBACK_SETTING_NAME, serialNumber);
    return serialNumber;
  }
}
