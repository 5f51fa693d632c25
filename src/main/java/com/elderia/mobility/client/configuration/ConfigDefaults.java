/*
 * Loads default setting values from an XML stream of subkey elements, each holding setting
 * elements, into a static map keyed by the full key that Config.Key builds from the subkey name
 * and the setting name. Callers read it through typed lookups that fall back to a value they
 * supply. loadDefaultSettings runs under a lock: it first clears a fixed set of earlier applied
 * settings when a marker is set, then parses the document and converts each setting that has a
 * value attribute according to its type attribute. The loaded flag is set only when the document
 * as a whole parses. Entries are never removed, so a later load overwrites entries with the same
 * key and keeps the rest.
 */
package com.elderia.mobility.client.configuration;

import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.logging.Log;
import com.elderia.mobility.client.util.HexDump;
import com.elderia.mobility.client.util.StringUtil;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This class facilitates loading special default settings.  The default settings
 * are read from an xml stream of subkey/setting elements and kept in memory, where
 * they are looked up by their full key.
 */

public class ConfigDefaults
{
	/**
	 * Recognised values of the type attribute, matched against these constant names ignoring case;
	 * a missing or unknown type stores the raw text.
	 */
	private enum XmlDataType
	{
		bool_t,
		int_t,
		string_t,
		binstring_t,
		binstring16_t
	}

	/**
	 * Holds Boolean values for bool_t, Integer values for int_t and String values otherwise, with
	 * both binary types kept as hex text; only addDefaultSetting writes to it.
	 */
	private final static Map<String, Object> mDefaultsMap = new HashMap<String, Object>();
	/**
	 * Guards loading and the loaded flag.
	 */
	private final static Object mLock = new Object();
	private static boolean mInitialized = false;

	private static final String NAME_ATTRIB = "name";
	private static final String DATATYPE_ATTRIB = "type";
	private static final String VALUE_ATTRIB = "value";
	private static final String SUBKEY_TAG = "subkey";
	private static final String SETTING_TAG = "setting";
	/**
	 * Marker setting checked by reset10_00Defaults; a stored value of 1 triggers the cleanup.
	 */
	private static final String APPLIED_DEFAULTS = "AppliedDefaults";

	/**
	 * Once a load has parsed its document this stays true, even if a later load fails.
	 */
	public static boolean isDefaultSettingsLoaded()
	{
		synchronized(mLock)
		{
			return mInitialized;
		}
	}

	public static void loadDefaultSettings(InputStream xmlFile)
	{
		synchronized(mLock)
		{
			// Runs before parsing, so the cleanup happens even when the XML stream cannot be read.
			reset10_00Defaults();
			try
			{
				Element rootElem = getDocumentRoot(xmlFile);
				// getElementsByTagName matches descendants at any depth, not only direct children.
				NodeList nlSubkey = rootElem.getElementsByTagName(SUBKEY_TAG);
				for (int i = 0; i < nlSubkey.getLength(); i++)
				{
					Element subkeyElem = (Element)nlSubkey.item(i);
					NodeList nlSetting = subkeyElem.getElementsByTagName(SETTING_TAG);
					for (int j = 0; j < nlSetting.getLength(); j++)
    						{
							// The per-setting try means one bad value, such as int_t with "abc",
							// is logged and skipped while the remaining settings still load.
							try
							{
								Element settingElem = (Element)nlSetting.item(j);
								SettingAttributes settingAttributes = getSettingAttributes(subkeyElem, settingElem);
								// A setting with no value attribute is skipped, but value="" is
								// still converted and stored.
								if (settingAttributes.hasValue)
								{
									addDefaultSetting(settingAttributes);
								}
							}
							catch(Exception e)
							{
								Log.d(EventCategories.EV_SRC_NOMAD_CLIENT_UI, Messages.EV_CONFIG_PARSE_ERROR, e);
							}
    						}
				}
				// Reached only when the whole document parsed, whatever happened to individual
				// settings.
				mInitialized = true;
			}
			catch(Exception e)
			{
				// A parse failure or unreadable stream is logged and leaves the loaded flag as it
				// was.
				Log.d(EventCategories.EV_SRC_NOMAD_CLIENT_UI, Messages.EV_CONFIG_PARSE_ERROR, e);
			}
		}
	}

	/**
	 * Falls back to defaultVal when the name is absent or is stored with a non-integer type.
	 */
	public static Long getDefaultLong(String name, Long defaultVal)
	{
		Object value = mDefaultsMap.get(name);
		// Values from int_t are stored as Integer and widened here, so a stored 30 returns 30L.
		if (value instanceof Integer)
		{
			return Long.valueOf(((Integer)value).longValue());
		}
		return (value instanceof Long) ? (Long)value : defaultVal;
	}

	public static Boolean getDefaultBoolean(String name, Boolean defaultVal)
	{
		Object value = mDefaultsMap.get(name);
		// Only bool_t entries are Boolean; "true" stored under string_t still returns defaultVal.
		return (value instanceof Boolean) ? (Boolean)value : defaultVal;
	}

	public static String getDefaultString(String name, String defaultVal)
	{
		Object value = mDefaultsMap.get(name);
		// Binary types are stored as hex strings, so this also returns them.
		return (value instanceof String) ? (String)value : defaultVal;
	}

	public static Object getDefault(String name, Object defaultVal)
	{
		Object value = mDefaultsMap.get(name);
		// Falls back only when the key has no entry; any stored type is returned as is.
		return (value == null) ? defaultVal : value;
	}

	private static Element getDocumentRoot(InputStream xmlFile)  throws Exception
	{
		// Uses a default factory; any parse exception propagates to the outer catch in
		// loadDefaultSettings.
		DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
		Document dom = db.parse(xmlFile);
		return dom.getDocumentElement();
	}

	private static class SettingAttributes
	{
		String subkey;
		String name;
		String datatype;
		boolean hasValue;
		String value;
	}

	/**
	 * Per the DOM, getAttribute returns an empty string for a missing attribute, so a setting
	 * without a type gets datatype "" and is stored as raw text.
	 */
	private static SettingAttributes getSettingAttributes(Element subkeyElem, Element settingElem)
	{
		SettingAttributes settingAttributes = new SettingAttributes();
		settingAttributes.subkey = subkeyElem.getAttribute(NAME_ATTRIB);
		settingAttributes.name = settingElem.getAttribute(NAME_ATTRIB);
		settingAttributes.datatype = settingElem.getAttribute(DATATYPE_ATTRIB);
		// hasValue is what tells an absent value attribute apart from an empty one.
		settingAttributes.hasValue = (settingElem.hasAttribute(VALUE_ATTRIB)) ? true : false;
		settingAttributes.value = settingElem.getAttribute(VALUE_ATTRIB);
		return settingAttributes;
	}

	private static void addDefaultSetting(SettingAttributes settingAttributes)
	{
		Config.Key key = new Config.Key(settingAttributes.subkey, settingAttributes.name);
		// Boolean.parseBoolean ignores case, so "TRUE" gives true and any other text, "1"
		// included, gives false.
		if (settingAttributes.datatype.equalsIgnoreCase(XmlDataType.bool_t.name()))
		{
			mDefaultsMap.put(key.getKey(), Boolean.parseBoolean(settingAttributes.value));
		}
		else if (settingAttributes.datatype.equalsIgnoreCase(XmlDataType.int_t.name()))
		{
			// Integer.valueOf accepts only decimal text; "0x10" or "" throws, and the caller logs
			// and skips the setting.
			mDefaultsMap.put(key.getKey(), Integer.valueOf(settingAttributes.value));
		}
		else if (settingAttributes.datatype.equalsIgnoreCase(XmlDataType.binstring_t.name()))
		{
			// The text is encoded to bytes in the given charset and then stored as hex, not as the
			// bytes themselves.
			byte[] binVal = settingAttributes.value.getBytes(StringUtil.NATIVE_UNICODE_CHARSET);
			mDefaultsMap.put(key.getKey(), HexDump.toHex(binVal));
		}
		else if (settingAttributes.datatype.equalsIgnoreCase(XmlDataType.binstring16_t.name()))
		{
			byte[] binVal = settingAttributes.value.getBytes(StringUtil.NATIVE_CREDENTIALS_CHARSET);
			mDefaultsMap.put(key.getKey(), HexDump.toHex(binVal));
		}
		else
		{
			mDefaultsMap.put(key.getKey(), settingAttributes.value);
		}
	}

    /**
     * When the "AppliedDefaults" marker is set, this method removes the marker
     * together with a fixed set of previously applied settings.
     */
    private static void reset10_00Defaults()
    {
	    // Config.NotFound from the lookup or from any deletion ends the cleanup silently, and
	    // deletions after that point are not attempted.
	    try
	    {
		if (Config.getLong(APPLIED_DEFAULTS) == 1)
		{
			// The marker is deleted first, so the cleanup runs at most once even if a later
			// deletion throws.
			Config.deleteKey(APPLIED_DEFAULTS);
    			for (String s : new String[]
			{
				"AllowCertAuth",
				"SmartCardMode",
				"AllowUnattended",
				"DhcpInform",
				"DhcpPiggyback",
				"DhcpProvidesMmsAddress",
				"Roaming",
    			    	"RouteTableCheckInterval",
				"RouteTableCheckHysteresis",
				"MaxVnicRoutes",
				"RespondToRoamChallenges",
				"SecureConnections",
				"SetupInProcess",
				"EnableLogcat",
				"StopSubsystems"
    			})
    			{
    			    Config.deleteKey(s);
    			}
	
			// Delete the settings kept under the default settings subkey...
			String subkey = "\\IMP\\Default\\Settings";
			for (String s : new String[]
			{
				"ClientLocalPort",
				"MaxPortOpenRetries",
				"MinLocalPort"
			})
			{
				// The two-argument form deletes a name under the given subkey rather than at the
				// top level.
				Config.deleteKey(subkey, s);
			}
		}
	    }
	    catch(Config.NotFound e)
	    {
		// silence
	    }
    }
}
