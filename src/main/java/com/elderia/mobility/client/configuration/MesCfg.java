/*
 * Serves native callers that read and write configuration values. Each entry point turns a
 * category, profile id, path and name into a Config.Key through makeKey, reads or writes Config,
 * and returns an int status instead of throwing. Results go back through one-element arrays that
 * the caller allocates, such as value[0] and msgLen[0]. Buffer reads report the needed length
 * whenever a value is found and return a separate too-small status, so a caller can probe for the
 * size first and then retry with a buffer that fits. A raw read of "ComputerName" is answered from
 * Bluetooth, a cached config value or the device's friendly name rather than by a plain lookup.
 */
package com.elderia.mobility.client.configuration;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.elderia.mobility.client.SharedApplication;
import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.MesCfgType;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.gen.NmStatus;
import com.elderia.mobility.client.logging.Log;
import com.elderia.mobility.client.util.HexDump;
import com.elderia.mobility.client.util.StringUtil;

import java.util.Set;

/**
 * Gets and sets config data through methods called from native code.
 */
public class MesCfg {

    /**
     * Picks the root from the category. Profile settings go under "<profileRoot>\Settings", state
     * under "<profileRoot>\State", and the current connection under the subkey that Config reports
     * for that profile. Any other category starts from an empty root. A non-empty key is then
     * appended, so root "P\Settings" with key "Net" gives "P\Settings\Net", and with an empty root
     * the key alone is used. An empty profile root or subkey leaves the root empty, so the path is
     * never built on a missing prefix.
     */
    private static Config.Key makeKey(MesCfgType type, String profileId, String key, String name) {
        String root = "";
        switch (type) {
        case MES_CURRENT_PROFILE: {
            final String profileRoot = ConfigHelper.getProfileRoot(profileId);
            if (!StringUtil.isEmpty(profileRoot)) {
                root = profileRoot + "\\Settings";
            }
            break;
        }
        case MES_CURRENT_STATE: {
            final String profileRoot = ConfigHelper.getProfileRoot(profileId);
            if (!StringUtil.isEmpty(profileRoot)) {
                root = profileRoot + "\\State";
            }
            break;
        }
        case MES_CURRENT_CONNECTION: {
            final String profileRoot = ConfigHelper.getProfileRoot(profileId);
            final String subkey = Config.getCurrentSubkey(profileId);
            if (!StringUtil.isEmpty(profileRoot) && !StringUtil.isEmpty(subkey)) {
                root = profileRoot + "\\" + subkey;
            }
            break;
        }
        default:
            break;
        }

        if ((key != null) && (key.length() > 0)) {
            root = (root.length() > 0) ? root + "\\" + key : key;
        }
        return new Config.Key(root, name);
    }

    private static void logMessage(Config.Key key, String value, int errorCode) {
        // Element 1 of a new stack trace is the method that called logMessage, so the log names
        // the failing entry point, such as mescfgGetBool, without each caller passing its own
        // name.
        final String parent = new Exception().getStackTrace()[1].getMethodName();
        Log.d(EventCategories.EV_SRC_NOMAD_CLIENT_UI, Messages.EV_CONFIG_REQUEST_FAILED, String.format("%08x", errorCode), parent, key.getKey());
    }

    private static void logMessage(String key, String resultMessage, int errorCode) {
        final String parent = new Exception().getStackTrace()[1].getMethodName();
        Log.d(EventCategories.EV_SRC_NOMAD_CLIENT_UI, Messages.EV_CONFIG_REQUEST_FAILED, String.format("%08x", errorCode), parent, key);
    }

    // Not-found and buffer-too-small results are expected and not logged.
    private static boolean logMessageGuard(int errorCode) {
        // The Integer.MIN_VALUE default, which entry points use as a generic failure, is logged,
        // while the not-found status (assigned on Config.NotFound) and the too-small status
        // (assigned on short buffers) are not.
        return (!NmStatus.NM_SUCCEEDED(errorCode) && (errorCode != -2147483639) && (errorCode != -2147483641));
    }

    private static String getDeviceName() {
        String deviceName = "";
        // Failing to get the Bluetooth name must not crash; we fall back to other sources.
        // Bluetooth permission checks are only needed on Android >= 12 (31).
        try {
            // When this pushed setting is off, deviceName stays empty and only the cached and
            // friendly-name fallbacks below decide the result.
            if (PushedSetting.UseBluetoothDeviceName()) {
                BluetoothAdapter bluetoothAdapter = null;

                // Android <= 11 (30) doesn't require any additional permissions, so ask for the adapter and go.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                    bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                } else  {
                    // We're running on Android >= 12.
                    // If we don't have access to Bluetooth, nothing will be returned, and that is OK.
                    // We can only get this information from BluetoothManager, so ask it.
                    final Context context = SharedApplication.getSharedApplicationContext();
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                        final BluetoothManager adapterManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
                        if (adapterManager != null) {
                            bluetoothAdapter = adapterManager.getAdapter();
                        }
                    }
                }
                if (bluetoothAdapter != null) {
                    deviceName = bluetoothAdapter.getName();
                    // It's possible that even when we had permission, the device name is empty
                    if (!StringUtil.isEmpty(deviceName)) {
                        // If we were successful, keep our outcome on hand
                        Config.setString("ComputerName", deviceName);
                    }
                }
            }
        }
        catch (Exception ignored) {
            // There's nothing we can do here
        }

        // If we weren't allowed to get the device name from Bluetooth, or we failed for some other reason,
        // we will fall back to some slightly cached value.
        if (StringUtil.isEmpty(deviceName)) {
            // The cached value is whatever an earlier call stored, either from the Bluetooth
            // branch above or from the friendly-name branch below.
            deviceName = Config.getString("ComputerName", null);
        }

        // If we still don't have a name, fall back to the device's friendly name.
        if (StringUtil.isEmpty(deviceName)) {
            try {
                // A SecurityException here leaves deviceName as it was after the cache lookup.
                deviceName = DeviceID.getDeviceFriendlyName();
                // Store it in Config for consistency's sake so we won't have to look it up again.
                Config.setString("ComputerName", deviceName);
            } catch (SecurityException ignore) {
                // Without permission we go on without a name.
            }
        }

        return deviceName;
    }

    private static int getDeviceNameRaw(byte[] bytes, int[] msgLen) {
        int errorCode = 0;
        final String deviceName = getDeviceName();

        // The name goes out as a NUL-terminated byte string in the native credentials charset, so
        // the length counts bytes plus the terminator. For example, "Tab" in a
        // one-byte-per-character charset gives 4 bytes.
        final byte[] newData = (deviceName + '\0').getBytes(StringUtil.NATIVE_CREDENTIALS_CHARSET);
        if (msgLen[0] >= newData.length) {
            System.arraycopy(newData, 0, bytes, 0, newData.length);
        } else {
            errorCode = -2147483641;
        }
        // The needed length is reported in both outcomes, so a caller that passed a capacity of 0
        // gets the too-small status with the size and can call again.
        msgLen[0] = newData.length;

        if (logMessageGuard(errorCode)) {
            logMessage("ComputerName", HexDump.toLogString(bytes), errorCode);
        }
        return errorCode;
    }

    /**
     * The name is null, so only the root path is checked. The result is 0 if that path holds a
     * value or has at least one enumerated subkey, otherwise Integer.MIN_VALUE.
     */
    public static int mescfgCheckKeyEx(String key, int category, String profileId) {
        int errCode = Integer.MIN_VALUE;
        final Config.Key k = makeKey(MesCfgType.getSettingType(category), profileId, key, null);

        boolean exists = Config.valueExists(k.getRoot());
        final Set<String> subKeys = Config.getEnumeratedKeys(k.getRoot());
        boolean hasSubKeys = subKeys != null && !subKeys.isEmpty();
        if (exists || hasSubKeys) {
            errCode = 0;
        }

        return errCode;
    }

    public static int mescfgDeleteValueEx(String name, String key, int category, String profileId) {
        final MesCfgType type = MesCfgType.getSettingType(category);
        final Config.Key k = makeKey(type, profileId, key, name);

        // The status is 0 regardless of whether anything existed under the key.
        Config.deleteKey(k);

        return 0;
    }

    // Get the boolean value of a registry key that uses 0 as false and anything non-0 as true.
    public static int mescfgGetBool(int[] value, String key, int category, String profileId) {
        int errorCode = Integer.MIN_VALUE;

        // A value array of any length other than one returns Integer.MIN_VALUE without touching
        // Config.
        if (value.length == 1) {
            errorCode = -2147483639;
            // The key argument is used as the value name with a null path, so the value is read
            // directly under the category root.
            final Config.Key k = makeKey(MesCfgType.getSettingType(category), profileId, null, key);

            try {
                // Any nonzero stored number maps to 1, for example 5 gives 1 and 0 gives 0.
                value[0] = Config.getLong(k) != 0 ? 1 : 0;
                errorCode = 0;
            } catch (Config.NotFound ignored) {
            }
            if (logMessageGuard(errorCode)) {
                logMessage(k, (value[0] == 1) ? "true" : "false", errorCode);
            }
        }
        return errorCode;
    }

    public static int mescfgGetDwordEx(long[] value, String key, String path, int category, String profileId) {
        int errorCode = Integer.MIN_VALUE;

        if (value.length == 1) {
            errorCode = -2147483639;
            Config.Key k = makeKey(MesCfgType.getSettingType(category), profileId, path, key);

            try {
                value[0] = Config.getLong(k);
                errorCode = 0;
            } catch (Config.NotFound ignored) {
            }

            // Fall back to the current profile's settings.
            if (errorCode == -2147483639) {
                // When the requested category is already the current profile, this second lookup
                // repeats the first. Because k is reassigned, a failed fallback logs the profile
                // key.
                k = makeKey(MesCfgType.MES_CURRENT_PROFILE, profileId, path, key);
                try {
                    value[0] = Config.getLong(k);
                    errorCode = 0;
                } catch (Config.NotFound e) {
                }
            }
            if (logMessageGuard(errorCode)) {
                logMessage(k, Long.toString(value[0]), errorCode);
            }
        }
        return errorCode;
    }

    public static int mescfgPutDwordEx(int value, String key, String path, int category, String profileId) {
        int errorCode = Integer.MIN_VALUE;
        final Config.Key k = makeKey(MesCfgType.getSettingType(category), profileId, path, key);
        // An empty or null key stores nothing and returns Integer.MIN_VALUE, which logMessageGuard
        // lets through to the log.
        if ((key != null) && (key.length() > 0)) {
            Config.setLong(k, value);
            errorCode = 0;
        }
        if (logMessageGuard(errorCode)) {
            logMessage(k, Integer.toString(value), errorCode);
        }
        return errorCode;
    }

    public static int mescfgGetBinaryEx(byte[] value, int[] msgLen, String key, String path, int category, String profileId) {
        int errorCode = Integer.MIN_VALUE;
        // The call accepts either a size probe (msgLen[0] == 0, where value may be null) or a
        // buffer whose length equals the stated capacity exactly. Any other shape returns
        // Integer.MIN_VALUE and leaves everything untouched.
        if ((msgLen.length == 1) && ((msgLen[0] == 0) || ((value != null) && (value.length == msgLen[0])))) {
            final Config.Key k = makeKey(MesCfgType.getSettingType(category), profileId, path, key);
            try {

                final byte[] temp = Config.getBinary(k);
                // A null result from Config leaves the status at Integer.MIN_VALUE and msgLen
                // unchanged.
                if (temp != null) {
                    if (msgLen[0] >= temp.length) {
                        System.arraycopy(temp, 0, value, 0, temp.length);
                        errorCode = 0;
                    } else {
                        errorCode = -2147483641;
                    }
                    // Example: with 16 bytes stored, a probe with capacity 0 returns the too-small
                    // status and sets msgLen[0] to 16. A second call with a 16-byte buffer then
                    // copies the bytes and returns 0.
                    msgLen[0] = temp.length;
                }
            } catch (Config.NotFound e) {
                errorCode = -2147483639;
            } catch (NullPointerException|NumberFormatException ignored) {
                ignored.printStackTrace();
            }
            if (logMessageGuard(errorCode)) {
                logMessage(k, HexDump.toLogString(value), errorCode);
            }
        }

        return errorCode;
    }

    public static int mescfgPutBinaryEx(byte[] value, int msgLen, String key, String path, int category, String profileId) {
        int errorCode = Integer.MIN_VALUE;
        final Config.Key k = makeKey(MesCfgType.getSettingType(category), profileId, path, key);
        if ((key != null) && (key.length() > 0)) {
            // The whole array is stored, and an empty key stores nothing and returns the generic
            // failure.
            Config.setBinary(k, value);
            errorCode = 0;
        }
        if (logMessageGuard(errorCode)) {
            logMessage(k, HexDump.toLogString(value), errorCode);
        }
        return errorCode;
    }

    public static int mescfgGetBinaryRaw(byte[] bytes, int[] msgLen, String key, String path, String profileId) {
        int errorCode;

        // The name match ignores case. Every other key is read through mescfgGetBinaryEx under the
        // MES_UNIVERSE category.
        if (key.equalsIgnoreCase("ComputerName")) {
            errorCode = getDeviceNameRaw(bytes, msgLen);
        } else {
            errorCode = mescfgGetBinaryEx(bytes, msgLen, key, path, MesCfgType.MES_UNIVERSE.getType(), profileId);
        }
        // A failure is logged here with only the key name, on top of any logging inside the
        // delegate.
        if (logMessageGuard(errorCode)) {
            logMessage(key, "", errorCode);
        }
        return errorCode;
    }

    public static int mescfgGetString(String[] value, int[] msgLen, String key, String path, int category, String profileId) {
        int errorCode = Integer.MIN_VALUE;
        // Lengths here are String character counts, not bytes. On success the String itself is
        // handed back in value[0].
        if ((msgLen != null) && (msgLen.length == 1) && ((msgLen[0] == 0) || ((value != null) && (value.length == 1)))) {
            final Config.Key k = makeKey(MesCfgType.getSettingType(category), profileId, path, key);
            try {
                final String temp = Config.getString(k);
                // Example: with "abc" stored and msgLen[0] of 2, the result is the too-small
                // status, msgLen[0] becomes 3 and value[0] keeps its old content.
                if (msgLen[0] >= temp.length()) {
                    value[0] = temp;
                    errorCode = 0;
                } else {
                    errorCode = -2147483641;
                }
                msgLen[0] = temp.length();
            } catch (Exception e) {
                errorCode = -2147483639;
            }
            if (logMessageGuard(errorCode)) {
                logMessage(k, (value.length > 0) ? value[0] : "<null>", errorCode);
            }
        }
        return errorCode;
    }

    public static int mescfgPutStringEx(String value, String name, String path, int category, String profileId) {
        int errorCode = Integer.MIN_VALUE;
        final Config.Key k = makeKey(MesCfgType.getSettingType(category), profileId, path, name);
        // An empty name writes nothing.
        if ((name != null) && (name.length() > 0)) {
            Config.setString(k, value);
            errorCode = 0;
        }
        if (logMessageGuard(errorCode)) {
            logMessage(k, value, errorCode);
        }
        return errorCode;
    }

    public static int mescfgEnumKey(String[] key, int maxLen, int[] keyIndex, String path, int category) {
        // A key array that is not one element long gets this status, which differs from the
        // Integer.MIN_VALUE default used by the other entry points.
        int errorCode = -2147483642;
        if (key.length == 1) {
            errorCode = -2147483639;
            try {
                // The enumeration uses a null profile id, so profile-based categories resolve to
                // an empty root and only the path is enumerated.
                final String tempKey = Config.getEnumeratedKey(makeKey(MesCfgType.getSettingType(category), null, path, null), keyIndex);

                // maxLen must be strictly greater than the name's length. For "Wireless" (8
                // characters), maxLen 9 returns it whole, maxLen 8 returns all 8 characters with
                // the too-small status, and maxLen 5 returns "Wirel".
                if (maxLen > tempKey.length()) {
                    key[0] = tempKey;
                    errorCode = 0;
                } else {
                    key[0] = tempKey.substring(0, maxLen);
                    errorCode = -2147483641;
                }
            } catch (Config.NotFound ignored) {
            }
        }
        return errorCode;
    }
}
