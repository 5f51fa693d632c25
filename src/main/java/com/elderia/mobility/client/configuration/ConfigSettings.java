/*
 * Typed accessors for individual client settings stored through Config. Most getters fall back
 * first to the XML defaults loaded by ConfigDefaults and then to constants from MesCfgSettings.
 * Some consult pushed policy in PushedSetting before any local value. Several setters also pass
 * the new value to the running event logger or to native packet capture, so the change applies
 * there as well as in storage. ChangeListener filters SharedPreferences change callbacks down to a
 * set of watched names, optionally after taking the final name from a profile State or Settings
 * key.
 */
package com.elderia.mobility.client.configuration;

import android.content.SharedPreferences;

import com.elderia.locality.svc.coll.ScreenAwake;
import com.elderia.mobility.client.SharedApplication;
import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.MesCfgSettings;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.gen.NmStatus;
import com.elderia.mobility.client.logging.EventLog;
import com.elderia.mobility.client.logging.Log;
import com.elderia.mobility.client.logging.Logger;
import com.elderia.mobility.client.nativecode.Rpc;
import com.elderia.mobility.client.util.StringUtil;

import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ConfigSettings
{
    public static boolean getConnectOnStartup()
    {
	// Only when the user may override is the locally stored value used, with the default chain;
	// otherwise the pushed value wins and any stored value is ignored.
	if (PushedSetting.ConnectOnStartupUserOverride())
	{
	    return Config.getBool(
		"ConnectOnStartup",
		ConfigDefaults.getDefaultBoolean(
		    "ConnectOnStartup",
		    MesCfgSettings.MESCFG_CONNECT_ON_STARTUP_DEFAULT));
	}
	return PushedSetting.GetConnectOnStartup();
    }

    public static void setConnectOnStartup(boolean on)
    {
	Config.setBool("ConnectOnStartup", on);
    }

    public static boolean getConnectOnStartupOverride()
    {
	if (PushedSetting.ConnectOnStartupUserOverride())
	{
	    return Config.getBool(
		"ConnectOnStartupOverride",
		ConfigDefaults.getDefaultBoolean(
		    "ConnectOnStartupOverride",
		    MesCfgSettings.MESCFG_CONNECT_ON_STARTUP_OVERRIDE_DEFAULT));
	}
	// Without user override permission this is always false, whatever is stored.
	return false;
    }

    public static void setConnectOnStartupOverride(boolean on)
    {
	Config.setBool("ConnectOnStartupOverride", on);
    }

    /**
     * Enable debug events. This function also updates the event logger,
     * if one is present.
     */
    public static void setEnableDebugEvents(Boolean val)
    {
	Config.setBool("EnableDebugEvents", val);
	Logger elog = Log.getEventLogger();
	if (elog != null)
	{
	    // Before an event logger exists, only the stored value changes and takes effect when it is
	    // read later.
	    elog.setDebugEvents(val);
	}
    }

    /**
     * Enable trace events. This function also updates the event logger,
     * if one is present.
     */
    public static void setEnableTraceEvents(Boolean val)
    {
	Config.setBool("EnableTraceEvents", val);
	Logger elog = Log.getEventLogger();
	if (elog != null)
	{
	    elog.setTraceEvents(val);
	}
    }

    /**
     * Enable logging to Android's logcat.
     */
    public static void setConsoleLogging(Boolean val)
    {
	Config.setBool("EnableLogcat", val);
	Logger elog = Log.getEventLogger();
	if (elog != null)
	{
	    elog.setConsoleLogging(val);
	}
    }

    /**
     * Enable packet capture.
     */
    public static void setEnablePacketCapture(Boolean val)
    {
	Config.setBool("EnablePacketCapture", val);
	// Stored first, then applied to the native side right away.
	Rpc.setPacketCapture(val);
    }

    public static boolean getConsoleLogging()
    {
	return Config.getBool(
			"EnableLogcat",
			ConfigDefaults.getDefaultBoolean(
			    "EnableLogcat",
			    MesCfgSettings.MESCFG_ENABLE_LOGCAT_DEFAULT));
    }

    public static boolean getEnableDebugEvents()
    {
	// A three-way choice: LOCALLY_MANAGED reads the stored value, ON gives true and any other
	// choice gives false.
	PushedSetting.Choice choice = PushedSetting.GetDebugEvents();
	if (PushedSetting.Choice.LOCALLY_MANAGED == choice)
	{
	    return Config.getBool(
			"EnableDebugEvents",
			ConfigDefaults.getDefaultBoolean(
			    "EnableDebugEvents",
			    MesCfgSettings.MESCFG_ENABLE_DEBUG_EVENTS_DEFAULT));
	}
	else
	{
	    return PushedSetting.Choice.ON == choice;
	}
    }

    public static boolean getEnableTraceEvents()
    {
	return Config.getBool(
			"EnableTraceEvents",
			ConfigDefaults.getDefaultBoolean(
			    "EnableTraceEvents",
			    MesCfgSettings.MESCFG_ENABLE_TRACE_EVENTS_DEFAULT));
    }

    public static boolean getEnablePacketCapture()
    {
        return Config.getBool(
                        "EnablePacketCapture",
                        ConfigDefaults.getDefaultBoolean(
                            "EnablePacketCapture",
                            MesCfgSettings.MESCFG_ENABLE_PACKET_CAPTURE_DEFAULT));
    }

    public static String getDeviceName()
    {
	// One-element array used as an out-parameter that receives the data length.
	int dataLen[] = new int[1];
	// Called first with a null buffer.
	int result = MesCfg.mescfgGetBinaryRaw(null,dataLen,"ComputerName", null, null);
	// the first call only reports the required buffer length
	if (-2147483641 == result)
	{
	    // A reported length of zero yields null without a second call.
	    if (dataLen[0] > 0)
	    {
		byte[] value = new byte[dataLen[0]];
		// The second call fills a buffer sized exactly to the reported length.
		result = MesCfg.mescfgGetBinaryRaw(value,dataLen,"ComputerName", null, null);
		if (NmStatus.NM_SUCCEEDED(result))
		{
		    // deal with c-style (null-terminated) strings
		    return new String(
			    value,
			    0,
			    dataLen[0]-2,
			    StringUtil.NATIVE_UNICODE_CHARSET);
		}
	    }
	}
	// Reached when the first call returns any other status, the length is zero, or the second call
	// does not succeed.
	return null;
    }

    public static void setDeviceName(String name)
    {
	Config.setString("ComputerName", name);
    }

    public static String getSerialNumber()
    {
	try
	{
	    // The form without a default throws Config.NotFound when the key is absent, which maps to
	    // null here.
	    return Config.getString("SerialNumber");
	}
	catch(Config.NotFound nfe)
	{
	    return null;
	}
    }

    public static void setSerialNumber(String serialNumber)
    {
	Config.setString("SerialNumber", serialNumber);
    }

    public static boolean getEventSourceEnabled(EventCategories category)
    {
	// Event sources are enabled unless the stored value or a loaded default says otherwise.
	return Config.getBool(
		    category.name(),
		    ConfigDefaults.getDefaultBoolean(category.name(), true));
    }

    public static boolean getEventSourceEnabled(EventCategories category, boolean defaultVal)
    {
	return Config.getBool(
		    category.name(),
		    ConfigDefaults.getDefaultBoolean(category.name(), defaultVal));
    }

    public static void setEventSourceEnabled(EventCategories category, boolean enabled)
    {
	Config.setBool(category.name(), enabled);
	Logger logger = Log.getEventLogger();
	// Only an EventLog supports per-category switching; with any other logger, only the stored
	// value changes.
	if (logger instanceof EventLog)
	{
	    ((EventLog)logger).setEventSourceEnabled(category, enabled);
	}
    }

    public static boolean getStopSubsystemsSetting()
    {
        return Config.getBool(
                        "StopSubsystems",
                        ConfigDefaults.getDefaultBoolean("StopSubsystems", false));
    }

    public static String getDevicePID()
    {
        try
        {
	    byte[] value = Config.getBinary("PID");
	    if (value != null)
	    {
		// deal with c-style (null-terminated) strings
		return new String(value, 0, value.length - 1,StringUtil.DEFAULT_CHARSET);
	    }
        }
        catch (Exception ex)
        {
	    // assume not there...
        }
        return null;
    }

    public static boolean getConfigImported()
    {
	return Config.getBool("ConfigImported", false);
    }

    public static void setConfigImported()
    {
	Config.setBool("ConfigImported", true);
    }

    public static String getVersionInstalled()
    {
	return Config.getString("VersionInstalled", null);
    }

    public static void setVersionInstalled(String version)
    {
	Config.setString("VersionInstalled", version);
    }

    public static int getMaxVnicRoutes(Integer defaultValue)
    {
	try
	{
	    // The stored long is narrowed to int by the cast; any failure, including an absent key,
	    // returns defaultValue.
	    return (int)Config.getLong("MaxVnicRoutes");
	}
	catch(Exception e)
	{
	    return defaultValue;
	}
    }

    public static int getSignalQualityBarScale()
    {
	try
	{
	    return (int)Config.getLong("SignalQualityBarScale");
	}
	catch(Exception e)
	{
	    // Any failure to read, including absence, gives the built-in default scale.
	    return MesCfgSettings.MESCFG_SQ_BAR_SCALE_DEFAULT;
	}
    }

    public static void setSignalQualityBarScale(int numBars)
    {
	Config.setLong("SignalQualityBarScale",numBars);
    }

    public static String getLastReportingURL() throws Config.NotFound
    {
	// Callers must handle Config.NotFound when no URL has been stored.
	return Config.getString("LastReportingURL");
    }

    public static void setLastReportingURL(String address)
    {
	Config.setString("LastReportingURL", address);
    }

    public static boolean isDiagnosticsEnabled()
    {
	// Counts as enabled whenever the pushed reporting URL is non-null, even if it is empty.
	return (null != PushedSetting.getReportingURL());
    }

    public static boolean isLocationCollectionEnabled()
    {
	return PushedSetting.isLocationCollectionEnabled();
    }

    public static boolean getAdditionalVpnPrompt()
    {
	// Stays true until setNoAdditionalVpnPrompt stores false; nothing here sets it back to true.
	return Config.getBool("AdditionalVpnPrompt", true);
    }

    public static void setNoAdditionalVpnPrompt()
    {
        Config.setBool("AdditionalVpnPrompt", false);
    }

    public static long getBootTime()
    {
	// Zero means unset; the first call stores the current time in milliseconds since the epoch and
	// the recursive call re-reads it.
	long bootTime = Config.getLong("BootTime", 0);
	if (0 != bootTime)
	{
	    return bootTime;
	}
	else
	{
	    setBootTime();
	    return getBootTime();
	}
    }

    public static void setBootTime()
    {
	Config.setLong("BootTime", new Date().getTime());
    }

    public static boolean isDisplayNeverSleep()
    {
        return ScreenAwake.isScreenAlwaysOn();
    }

    /**
     * Listener class invoked when a subset of settings change value
     */
    public abstract static class ChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener
    {
        /**
         * Selects how changed preference keys are matched against the watched names
         */
        public enum ChangeType {GLOBAL,STATE,SETTING}

	/**
	 * For STATE and SETTING listeners these are final setting names, not full keys.
	 */
	private final HashSet<String> keys = new HashSet<String>();
	/**
	 * Instance captured at register, so unregister detaches from the same object.
	 */
	private SharedPreferences prefs;
	/**
	 * Null for GLOBAL, which compares the full changed key.
	 */
	private Pattern regex;
	private boolean registered;

	/**
	 * Example: with SETTING, the key Profiles\abc\Settings\Roaming matches and group 2 is Roaming;
	 * the name must consist only of word characters.
	 */
	public ChangeListener(ChangeType cType, String... keyNames)
	{
	    keys.addAll(Arrays.asList(keyNames));
	    switch(cType)
	    {
	    case GLOBAL:
		regex = null;
		break;
	    case STATE:
	        regex = Pattern.compile("Profiles\\\\(.*)\\\\State\\\\(\\w+)");
		break;
	    case SETTING:
		regex = Pattern.compile("Profiles\\\\(.*)\\\\Settings\\\\(\\w+)");
		break;
	    }
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
	{
	    try
	    {
		// Null or empty keys are ignored.
		if (StringUtil.isEmpty(key)) return;
		if (null != regex)
		{
		    Matcher m = regex.matcher(key);
		    if (m.matches())
		    {
			// Only the final name is compared and passed on, so the same name changing in any
			// profile triggers notify.
			key = m.group(2);
			if (keys.contains(key))
			{
			    notify(key);
			}
		    }
		}
		else if (keys.contains(key))
		{
		    notify(key);
		}
	    }
	    catch(Exception e)
	    {
		// Exceptions, including any thrown by notify, are logged instead of reaching the
		// SharedPreferences caller.
		Log.e(EventCategories.EV_SRC_NOMAD_CLIENT_UI, Messages.EV_CONFIG_DISPATCH_OF_NOTIFICATION_FAILED, e);
	    }
	}

	/**
	 * Returns this so additions and removals can be chained.
	 */
	public ChangeListener add(String key)
	{
	    keys.add(key);
	    return this;
	}

	public ChangeListener remove(String key)
	{
	    keys.remove(key);
	    return this;
	}

	public synchronized ChangeListener register()
	{
	    // If no SharedPreferences is available, the listener is marked registered but receives no
	    // callbacks.
	    this.prefs = SharedApplication.getSharedPreferences();
	    if (this.prefs != null)
	    {
		this.prefs.registerOnSharedPreferenceChangeListener(this);
	    }
	    this.registered = true;
	    return this;
	}

	public synchronized ChangeListener unregister()
	{
	    if (this.prefs != null)
	    {
		this.prefs.unregisterOnSharedPreferenceChangeListener(this);
	    }
	    // Cleared even when no SharedPreferences was captured.
	    this.registered = false;
	    return this;
	}

	public synchronized boolean isRegistered()
	{
	    return this.registered;
	}

	/**
	 * Receives the matched name: the full key for GLOBAL and the final name for STATE and SETTING.
	 */
	public abstract void notify(String settingName);
    }

}
