/*
 * Reads and writes configuration values in the application's SharedPreferences, using
 * backslash-joined names to emulate a root/leaf hierarchy. Key builds the stored name from an
 * optional root and a leaf name. Longs, booleans, strings and hex-encoded binary values are stored
 * under that name, and encoded strings pass through a ConfigEncoder on top of the binary form. The
 * throwing getters consult ConfigDefaults by leaf name before reporting NotFound, while the
 * overloads with a default read SharedPreferences directly. Enumeration scans all stored names,
 * sorts them and extracts the next path segment below a root; moveSetting copies a value under a
 * new root and deletes the source.
 */
package com.elderia.mobility.client.configuration;

import android.content.SharedPreferences;

import com.elderia.mobility.client.SharedApplication;
import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.logging.Log;
import com.elderia.mobility.client.profile.Profile;
import com.elderia.mobility.client.util.HexDump;
import com.elderia.mobility.client.util.StringUtil;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Configuration settings manager.
 */
public class Config
{
    /**
     * Key representation.
     */
    public static class Key
    {
        /**
         * Stored as given; either part may be null or empty, which getKey and isLeaf treat
         * differently.
         */
        private final String root;
        private final String key;

        public Key(String root, String key)
        {
            this.root = root;
            this.key = key;
        }

        public Key(String key)
        {
            this.root = null;
            this.key = key;
        }

        public String getRoot()
        {
            return root;
        }

        /**
         * Joins root and key with KEY_SEP and skips empty parts. Root "Profiles" with key "Name"
         * gives "Profiles\Name"; root "Profiles" with a null key gives "Profiles\", the prefix
         * deleteKey uses for a whole subtree.
         */
        public String getKey()
        {
            StringBuilder fullKey = new StringBuilder();

            if (! StringUtil.isEmpty(root))
            {
                fullKey.append(root).append(KEY_SEP);
            }

            if (! StringUtil.isEmpty(key))
            {
                fullKey.append(key);
            }

            return fullKey.toString();
        }

        public String getName()
        {
            return key;
        }

        /**
         * A key is a leaf if it has no root or has a non-empty name, so new Key("Profiles", null)
         * names a subtree.
         */
        public boolean isLeaf()
        {
            return (root == null) || ! StringUtil.isEmpty(key);
        }

        @Override
        public String toString()
        {
            return getKey();
        }
    }

    public static class NotFound extends Exception
    {
        public static final long serialVersionUID = 0;

        public NotFound()
        {
            super();
        }

        public NotFound(String message)
        {
            super(message);
        }
    }

    /**
     * The Java literal is a single backslash character.
     */
    public static final String KEY_SEP = "\\";

    private static final String MMS_SUBKEY_FMT = "MMS %s";

    //
    // Long values.
    //

    public static long getLong(Key key) throws NotFound
    {
        SharedPreferences sp = SharedApplication.getSharedPreferences();

        // Defaults are looked up by leaf name only, not by the full path, so the same default
        // applies under every root.
        Long defLong = ConfigDefaults.getDefaultLong(key.getName(), null);

        // With a default, a stored value wins if present and the default is returned otherwise;
        // with no default and nothing stored, NotFound is thrown, so a missing key never yields 0.
        long value = 0;
        if (defLong != null)
        {
            value = defLong;
        }
        else if (! sp.contains(key.getKey()))
        {
            throw new NotFound();
        }

        return sp.getLong(key.getKey(), value);
    }

    public static long getLong(String key) throws NotFound
    {
        return getLong(new Key(key));
    }

    /**
     * No ConfigDefaults lookup happens here, so the caller's default is used whenever the name is
     * absent; SharedPreferences throws ClassCastException if the stored value is not a long.
     */
    public static long getLong(Key key, long defaultValue)
    {
        SharedPreferences sp = SharedApplication.getSharedPreferences();

        return sp.getLong(key.getKey(), defaultValue);
    }

    public static long getLong(String key, long defaultValue)
    {
        return getLong(new Key(key), defaultValue);
    }

    public static void setLong(Key key, long value)
    {
        SharedPreferences sp = SharedApplication.getSharedPreferences();
        SharedPreferences.Editor editor = sp.edit();

        // apply() writes to disk asynchronously, but the in-memory preferences change at once, so
        // a following get sees the new value.
        editor.putLong(key.getKey(), value);
        editor.apply();
    }

    public static void setLong(String key, long value)
    {
        setLong(new Key(key), value);
    }

    //
    // Boolean values.
    //

    public static boolean getBool(Key key) throws NotFound
    {
        // Booleans are stored as the longs 1 or 0, and any nonzero value reads as true.
        return getLong(key) != 0;
    }

    public static boolean getBool(Key key, boolean defaultValue)
    {
        return getLong(key, defaultValue ? 1 : 0) != 0;
    }

    public static boolean getBool(String key, boolean defaultValue)
    {
        return getBool(new Key(key), defaultValue);
    }

    public static void setBool(Key key, boolean value)
    {
        setLong(key, value ? 1 : 0);
    }

    public static void setBool(String key, boolean value)
    {
        setBool(new Key(key), value);
    }

    //
    // String values.
    //

    public static String getString(Key key) throws NotFound
    {
        SharedPreferences sp = SharedApplication.getSharedPreferences();

        // A missing name with no default throws NotFound; when the name is present, "" is only a
        // formal fallback, because getString returns the stored value.
        String defValue = ConfigDefaults.getDefaultString(key.getName(), null);
        if (defValue == null)
        {
            if (! sp.contains(key.getKey()))
            {
                throw new NotFound();
            }

            defValue = "";
        }

        return sp.getString(key.getKey(), defValue);
    }

    public static String getString(String key) throws NotFound
    {
        return getString(new Key(key));
    }

    public static String getString(String key, String defaultValue)
    {
        return getString(new Key(key), defaultValue);
    }

    public static String getString(Key key, String defaultValue)
    {
        SharedPreferences sp = SharedApplication.getSharedPreferences();

        return sp.getString(key.getKey(), defaultValue);
    }

    public static void setString(Key key, String value)
    {
        SharedPreferences sp = SharedApplication.getSharedPreferences();
        SharedPreferences.Editor editor = sp.edit();

        editor.putString(key.getKey(), value);
        editor.apply();
    }

    public static void setString(String key, String value)
    {
        setString(new Key(key), value);
    }

    //
    // Binary values.
    //

    public static byte[] getBinary(Key key) throws NotFound, NumberFormatException
    {
        // Binary values are stored as hex text written by setBinary and turned back into bytes by
        // HexDump.fromHex.
        return HexDump.fromHex(getString(key));
    }

    public static byte[] getBinary(String key) throws NotFound, NumberFormatException
    {
        return getBinary(new Key(key));
    }

    /**
     * Any exception, including NotFound and malformed hex, yields defaultValue.
     */
    public static byte[] getBinary(Key key, byte[] defaultValue)
    {
        try
        {
            return getBinary(key);
        }
        catch (Exception ignored)
        {}

        return defaultValue;
    }

    public static byte[] getBinary(String key, byte[] defaultValue)
    {
        return getBinary(new Key(key), defaultValue);
    }

    //
    // Generic encoded string.
    //

    public static String getEncodedString(Key key, ConfigEncoder encoder)
    {
        // Failures in reading, hex decoding or the encoder's decode are swallowed, so null stands
        // for both a missing and an undecodable value.
        try
        {
            byte[] data = getBinary(key);

            if (data != null)
            {
                return encoder.decode(data);
            }
        }
        catch (Exception ignored)
        {}

        return null;
    }

    //
    // Unicode format strings.
    //

    public static String getStringUTF16(Key key)
    {
        return getEncodedString(key, new UnicodeStringFormatEncoder());
    }

    //
    // Specialized encoded strings.
    //

    public static String getEncryptedString(Key key)
    {
        return getEncodedString(key, new EncryptedStringEncoder());
    }

    //
    // Specialized methods for updating generic encoded values.
    //

    public static void setBinary(Key key, byte[] value)
    {
        // The value is stored with putString under the same name, so getBinary and getString read
        // the same entry.
        String hexValue = HexDump.toHex(value);

        SharedPreferences sp = SharedApplication.getSharedPreferences();
        SharedPreferences.Editor editor = sp.edit();

        editor.putString(key.getKey(), hexValue);
        editor.apply();
    }

    public static void setEncodedString(Key key, String value, ConfigEncoder encoder)
    {
        // A null value is ignored and any stored value stays in place; if encoding fails, the key
        // is logged and nothing is written.
        if (value != null)
        {
            try
            {
                setBinary(key, encoder.encode(value));
            }
            catch (Exception ex)
            {
                Log.e(EventCategories.EV_SRC_NOMAD_CLIENT_UI, Messages.EV_CONFIG_SETTING_UPDATE_FAILED, ex,
                        new Object[]{key});
            }
        }
    }

    //
    // Specialized methods for updating encoded strings with Unicode format.
    //

    public static void setStringUTF16(Key key, String value)
    {
        setEncodedString(key, value, new UnicodeStringFormatEncoder());
    }

    //
    // Specialized methods for updating encoded strings with encryption.
    //

    public static void setEncryptedString(Key key, String value)
    {
        setEncodedString(key, value, new EncryptedStringEncoder());
    }

    //
    // Utility methods.
    //

    public static void deleteKey(Key key)
    {
        SharedPreferences sp = SharedApplication.getSharedPreferences();
        SharedPreferences.Editor editor = sp.edit();

        // A leaf removes just its own entry.
        if (key.isLeaf())
        {
            editor.remove(key.getKey());
        }
        else
        {
            // For non-leaf keys, delete all entries that match the prefix requested.
            // The prefix from getKey() ends with the separator, so only entries below the root are
            // removed. apply() makes the removal asynchronous.
            Set<String> keySet = sp.getAll().keySet();

            for (String s : keySet)
            {
                if (s.startsWith(key.getKey()))
                {
                    editor.remove(s);
                }
            }
        }
        // One apply() commits all the removals together.
        editor.apply();
    }

    public static void deleteKey(String key)
    {
        deleteKey(new Key(key));
    }

    public static void deleteKey(String root, String key)
    {
        deleteKey(new Key(root, key));
    }

    /**
     * Returns the distinct first path segments directly below the root; with stored names "P\A\x",
     * "P\A\y" and "P\B", root "P" yields {"A","B"}. Only the root is used, and a null root gives
     * the prefix "null\".
     */
    public static Set<String> getEnumeratedKeys(Key key)
    {
        Set<String> enumerated = new HashSet<>();

        String keyStart = key.getRoot() + KEY_SEP;

        String[] configKeys = SharedApplication.getSharedPreferences().getAll().keySet().toArray(new String[0]);

        // SharedPreferences.getAll() does not return the keys in any defined order, so sort them.
        Arrays.sort(configKeys);

        for (String configKey : configKeys)
        {
            if (configKey.startsWith(keyStart))
            {
                // Skips an entry equal to the prefix itself, which would give an empty segment.
                if (keyStart.length() < configKey.length())
                {
                    String remainder = configKey.substring(keyStart.length());
                    int separatorIndex = remainder.indexOf(KEY_SEP);
                    if (separatorIndex != -1)
                    {
                        remainder = remainder.substring(0, separatorIndex);
                    }
                    enumerated.add(remainder);
                }
            }
        }

        return enumerated;
    }

    public static Set<String> getEnumeratedKeys(String root)
    {
        return getEnumeratedKeys(new Key(root, null));
    }

    /**
     * Gets an enumerated key given a root and the subkey number in position[0].
     * Returns the next subkey after position[0].  If none are found, throws
     * not found.
     */
    public static String getEnumeratedKey(Key key, int[] position) throws NotFound
    {
        // position[0] counts the sorted matching entries already passed, not distinct names. With
        // "P\A\x", "P\A\y" and "P\B", position 0 returns "A" and sets it to 1; position 1 skips
        // the second "A" entry, returns "B" and sets it to 3; position 3 throws NotFound.
        String keyStart = key.getRoot() + KEY_SEP;

        String[] configKeys = SharedApplication.getSharedPreferences().getAll().keySet().toArray(new String[0]);

        // SharedPreferences.getAll() does not return the keys in any defined order, so sort them.
        Arrays.sort(configKeys);

        String lastSubkeyName = null;
        int depth = 0;

        for (String configKey : configKeys)
        {
            if (configKey.startsWith(keyStart))
            {
                if (keyStart.length() < configKey.length())
                {
                    String remainder = configKey.substring(keyStart.length());
                    int separatorIndex = remainder.indexOf(KEY_SEP);
                    if (separatorIndex != -1)
                    {
                        remainder = remainder.substring(0, separatorIndex);
                    }

                    // Sorting keeps the entries under one subkey adjacent, so comparing with the
                    // last name seen returns each subkey once.
                    if (depth >= position[0] &&
                        ! remainder.equals(lastSubkeyName))
                    {
                        position[0] = depth + 1;
                        return remainder;
                    }

                    depth++;
                    lastSubkeyName = remainder;
                }
            }
        }

        throw new NotFound();
    }


    /**
     * Reads the profile's stored current subkey. If that is empty, it builds "MMS <address>" from
     * the stored MmsAddress bytes decoded with NATIVE_UNICODE_CHARSET. Any failure, including a
     * missing CurrentSubkey or MmsAddress (NotFound), returns "".
     */
    public static String getCurrentSubkey(String profileId)
    {
        try
        {
            String subkey = getString(ConfigHelper.getProfileStateKey(profileId, "CurrentSubkey"));

            if (StringUtil.isEmpty(subkey))
            {
                byte[] address = getBinary(ConfigHelper.getProfileSettingsKey(profileId, "MmsAddress"));
                if (address != null)
                {
                    String addressAsString = new String(address, 0, address.length, StringUtil.NATIVE_UNICODE_CHARSET);
                    if (!StringUtil.isEmpty(addressAsString))
                    {
                        subkey = String.format(MMS_SUBKEY_FMT, addressAsString);
                    }
                }
            }

            return subkey;
        }
        catch (Throwable t)
        {
            return "";
        }
    }

    /**
     * Takes the profile object where getCurrentSubkey takes an id; passing "abc" stores "MMS abc".
     */
    public static void setCurrentSubkey(Profile profile, String subkey)
    {
        // Always save MMS address keys in MMS_SUBKEY_FMT format.
        setString(ConfigHelper.getProfileStateKey(profile, "CurrentSubkey"),
                  String.format(MMS_SUBKEY_FMT, subkey));
    }

    /**
     * Checks the raw preference name with no Key processing, so callers must pass the full
     * backslash-joined path.
     */
    public static boolean valueExists(String key)
    {
        SharedPreferences sp = SharedApplication.getSharedPreferences();

        return sp.contains(key);
    }

    /**
     * True when nothing is stored below root\key. A leaf key is turned into a root so that its
     * children are scanned; a key with an empty name is scanned under root.
     */
    public static boolean isLeaf(String root, String key)
    {
        Key full = new Key(root, key);
        Set<String> keys = getEnumeratedKeys(full.isLeaf() ? new Key(full.getKey(), null) : full);

        return (keys.size() == 0);
    }

    /**
     * A long stored under the name makes getString throw ClassCastException, which is swallowed so
     * moveSetting can try moveInt. If ConfigDefaults has a string for the name, a missing source
     * still counts as moved and the default is written to the target.
     */
    private static boolean moveString(String sourceKey, String targetKey, String valueKey)
    {
        try
        {
            String s = getString(new Key(sourceKey, valueKey));
            if (s != null)
            {
                setString(new Key(targetKey, valueKey), s);
                return true;
            }
        }
        catch (ClassCastException ignored)
        {}
        catch (NotFound ignored)
        {}
        return false;
    }

    private static Boolean moveInt(String sourceKey, String targetKey, String valueKey)
    {
        try
        {
            long l = getLong(new Key(sourceKey, valueKey));
            setLong(new Key(targetKey, valueKey), l);
            return true;
        }
        catch (ClassCastException ignored)
        {}
        catch (NotFound ignored)
        {}
        return false;
    }

    /**
     * String is tried before long, and the source entry is deleted only after a successful copy,
     * so a failed move leaves both locations unchanged.
     */
    public static Boolean moveSetting(String sourceKey, String targetKey, String valueKey)
    {
        boolean success = moveString(sourceKey, targetKey, valueKey);

        if (!success)
            success = moveInt(sourceKey, targetKey, valueKey);

        if (success)
            deleteKey(new Key(sourceKey, valueKey));

        return success;
    }
}
