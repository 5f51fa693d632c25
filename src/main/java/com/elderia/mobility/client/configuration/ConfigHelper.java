/*
 * Builds configuration key paths for profiles by joining backslash-separated segments under
 * Profiles\<guid>, with Settings, State and current-connection variants. Each kind has overloads
 * for String, UUID and Profile that funnel into the String form. There a null guid means the
 * profile whose id is stored under CurrentProfile. Results are either prefix strings or Config.Key
 * objects that pair a prefix with a setting name. With no active profile, string concatenation
 * puts the text "null" in place of the guid.
 */
package com.elderia.mobility.client.configuration;

import com.elderia.mobility.client.profile.Profile;
import com.elderia.mobility.client.util.StringUtil;

import java.util.UUID;

// Convenience functions to avoid having to perform same sorts of manipulations
public class ConfigHelper
{
	public static String getActiveProfileUUID()
	{
		// Returns null both when CurrentProfile is absent and when it is empty.
		String guid = Config.getString("CurrentProfile",null);
		if (!StringUtil.isEmpty(guid))
		{
			return guid;
		}
		return null;
	}

	// maps null guid to active profile
	static String getProfileRoot(String guid)
	{
		// For example, guid "abc" gives Profiles\abc, and getProfileSettingsPrefix("abc") then
		// gives Profiles\abc\Settings.
		return "Profiles\\" + ((guid == null) ? getActiveProfileUUID() : guid);
	}

	public static String getProfileRoot(Profile profile)
	{
		// A null profile selects the active profile.
		return getProfileRoot((profile != null) ? profile.getUUID().toString() : null);
	}

	public static String getProfileSettingsPrefix(String guid)
	{
		return getProfileRoot(guid) + "\\Settings";
	}

	public static String getProfileSettingsPrefix(UUID guid)
	{
		return getProfileSettingsPrefix((guid != null) ? guid.toString() : null);
	}

	public static String getProfileSettingsPrefix(Profile profile)
	{
	    // The profile must be non-null here, because its UUID is read directly.
	    return getProfileSettingsPrefix(profile.getUUID());
	}

	public static Config.Key getProfileSettingsKey(String guid, String name)
	{
		return new Config.Key(getProfileSettingsPrefix(guid),name);
	}

	public static Config.Key getProfileSettingsKey(UUID guid, String name)
	{
		return getProfileSettingsKey((guid != null) ? guid.toString() : null, name);
	}

	public static Config.Key getProfileSettingsKey(Profile profile, String name)
	{
		return getProfileSettingsKey((profile != null) ? profile.getUUID() : null, name);
	}

	public static String getProfileStatePrefix(String guid)
	{
		return getProfileRoot(guid) + "\\State";
	}

	public static String getProfileStatePrefix(UUID guid)
	{
		return getProfileStatePrefix((guid != null) ? guid.toString() : null);
	}

	public static String getProfileStatePrefix(Profile profile)
	{
		return getProfileStatePrefix((profile != null) ? profile.getUUID() : null);
	}

	public static Config.Key getProfileStateKey(String guid, String name)
	{
		return new Config.Key(getProfileStatePrefix(guid),name);
	}

	public static Config.Key getProfileStateKey(UUID guid, String name)
	{
		return getProfileStateKey((guid != null) ? guid.toString() : null, name);
	}

	public static Config.Key getProfileStateKey(Profile profile, String name)
	{
		return getProfileStateKey((profile != null) ? profile.getUUID() : null, name);
	}

	public static Config.Key getActiveProfileStateKey(String name)
	{
		return getProfileStateKey(getActiveProfileUUID(), name);
	}

	// returns the prefix of the profile's current connection subkey
	public static String getCurrentConnectionPrefix(String guid)
	{
		// The subkey name comes from Config.getCurrentSubkey, which receives the caller's guid
		// unchanged, possibly null, giving Profiles\<guid>\<subkey>.
		return getProfileRoot(guid) +
		       "\\" +
		       Config.getCurrentSubkey(guid);
	}

	public static String getCurrentConnectionPrefix(UUID guid)
	{
		return getCurrentConnectionPrefix((guid != null) ? guid.toString() : null);
	}

	public static String getCurrentConnectionPrefix(Profile profile)
	{
		return getCurrentConnectionPrefix((profile != null) ? profile.getUUID() : null);
	}

	// returns full key for setting specified (in the profile's current connection subkey)
	public static Config.Key getCurrentConnectionKey(String guid, String name)
	{
		return new Config.Key(getCurrentConnectionPrefix(guid), name);
	}

	public static Config.Key getCurrentConnectionKey(UUID guid, String name)
	{
		return getCurrentConnectionKey((guid != null) ? guid.toString() : null, name);
	}

	public static Config.Key getCurrentConnectionKey(Profile profile, String... path)
	{
		// Joins the path parts with backslashes; ("A", "B") becomes A\B and is used as the setting
		// name, and an empty path gives an empty name.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < path.length; i++)
		{
			if (i > 0) sb.append("\\");
			sb.append(path[i]);
		}
		UUID guid = (profile != null) ? profile.getUUID() : null;
		return getCurrentConnectionKey(guid,sb.toString());
	}

    	public static String getCurrentConnectionSettingsPrefix(String guid)
    	{
	    // Appends Settings below the current connection subkey.
	    return getCurrentConnectionPrefix(guid) + "\\Settings";
    	}
}
