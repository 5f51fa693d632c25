package com.elderia.mobility.client.profile.knox;

import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.logging.Log;
import com.elderia.mobility.client.profile.InvalidProfileException;
import com.elderia.mobility.client.profile.InvalidPropertyException;
import com.elderia.mobility.client.profile.Profile;
import com.elderia.mobility.client.profile.ProfileSetting;
import com.elderia.mobility.client.profile.ProfileType;
import com.elderia.mobility.client.util.StringUtil;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds information for a KNOX VPN profile.
 */
public class KnoxProfile extends Profile {
	/** The top level name for the JSON structure holding the complete KNOX profile. */
	private static final String TOP_LEVEL_NAME = "KNOX_VPN_PARAMETERS";
	
	/** Contains the error message string if the KNOX profile contained an error. */
	private String mErrorString = null;
	
	/** The JSON string representing the KNOX profile. */
	private final String jsonProfile;
	
	/**
	 * Construct a KNOX profile with the specified id and JSON string.
	 * @param id The unique id of the profile.
	 * @param jsonString The JSON formatted string containing the KNOX profile configuration.
	 */
	public KnoxProfile(UUID id, String jsonString) {
		// The profile name is read straight from the JSON with an empty-string fallback, so the
		// name is set even when the profileName key is missing.
		super(ProfileType.KNOX, id);
		
		setProperty(ProfileSetting.PROFILE_NAME, getStringFromProfile(jsonString, KnoxProfileAttribute.NAME, ""));
		setProperty(ProfileSetting.CLASS_TYPE, getClass().getName());
		
		// Settings are read from the raw string before the password is obscured. Reading them
		// afterwards would store "<password omitted>" as the password.
		initProfile(jsonString);
		// The stored JSON keeps everything except a non-empty password. deleteProperty later reads
		// the certificate aliases back from this copy.
		jsonProfile = obscurePasswordInJsonString(jsonString);
		
		if (jsonProfile != null) {
			setProperty(ProfileSetting.JSON, jsonProfile);
		}
	}
	
	/**
	 * Set the settings from the specified KNOX profile.
	 * @param jsonString The JSON formatted string containing the KNOX profile configuration.
	 */
	private void initProfile(String jsonString) {
		try {
			// Every attribute that has a ProfileSetting is read. When a key is missing, the reader
			// returns the setting's default value.
			for (KnoxProfileAttribute profileAttribute : KnoxProfileAttribute.values()) {
				ProfileSetting setting = profileAttribute.getProfileSetting();
				
				if (setting != null) {
					Class<?> attributeClass = profileAttribute.getValueType();
					
					if (attributeClass == Boolean.class) {
						boolean value = getBooleanFromProfile(jsonString, profileAttribute, (Boolean)setting.getDefaultValue());
						
						setProperty(setting, value);
					}
					else if (attributeClass == String.class) {
						String value = getStringFromProfile(jsonString, profileAttribute, (String)setting.getDefaultValue());
						
						// An empty value, whether found or defaulted, is skipped, so the setting
						// keeps whatever value it already had.
						if (!StringUtil.isEmpty(value)) {
							Object object = getPropertyFromString(setting.getType(), value);
							
							setProperty(setting, object);
						}
					}
					else if (attributeClass == Integer.class) {
						// Integer attributes are stored as flags. Any non-zero value gives true,
						// and 0 or a missing key gives false, not the setting default. For
						// example, vpn_route_type 2 gives true.
						boolean value = getBooleanIntegerFromProfile(jsonString, profileAttribute);
						
						setProperty(setting, value);
					}
				}
			}
		}
		catch (InvalidPropertyException err) {
			// InvalidProfileException is thrown here without a throws clause, so it is unchecked
			// and escapes the constructor.
			throw new InvalidProfileException(err.getMessage(), Integer.MIN_VALUE);
		}
	}

	/**
	 * Deletes a property. The certificate alias settings are instead restored
	 * from the aliases in the KNOX profile JSON.
	 *
	 * @param setting The profile setting to delete.
	 */
	@Override
	public void deleteProperty(ProfileSetting setting) {
		// The two alias settings are reset from the profile JSON rather than removed. If the JSON
		// alias is empty, the current value stays as it is.
		switch (setting) {
        	case CERTIFICATE_USER_ALIAS: {
        		String alias = getStringFromProfile(
    					jsonProfile, KnoxProfileAttribute.CERTIFICATE_ALIAS, "");
        		if (!StringUtil.isEmpty(alias)) {
        			Object object = getPropertyFromString(setting.getType(), alias);
        			setProperty(setting, object);
        		}
        		break;	
        	}
        	case CERTIFICATE_DEVICE_ALIAS:{
        		String alias = getStringFromProfile(
    					jsonProfile, KnoxProfileAttribute.DEVICE_CERTIFICATE_ALIAS, "");
        		if (!StringUtil.isEmpty(alias)) {
        			Object object = getPropertyFromString(setting.getType(), alias);
        			setProperty(setting, object);
        		}
        		break;	
        	}
        	default: 
        		super.deleteProperty(setting);
        }
    }
	
	/** 
	 * Identify if there is an error for this KNOX profile. 
	 * @return The error string if there is an error, null otherwise.
	 */
	public synchronized String getErrorString() {
		return mErrorString;
	}
	
	/**
	 * Set the error string
	 * @param error The error string to set.
	 */
	public synchronized void setErrorString(String error) {
		mErrorString = error;
	}
	
	/** Clear the error string from this KNOX profile. */
	public synchronized void clearErrorString() {
		mErrorString = null;
	}
	
	/** 
	 * Obtains JSON object for the respective section (i.e ipsec, ssl, knox...), 
	 * so that we can later obtain an specific attribute from that JSON object.
	 * @param jsonString, the JSON string of the KNOX profile.
	 * @param knoxProfileAttribute, used to identify the section of the object we want 
	 * 			to access to and the actual name of the object.
	 * @return A JSON object representing the respective section the KNOX profile attribute belongs to.
	 */
	private static JSONObject getJsonObjectFromProfile(String jsonString,
			KnoxProfileAttribute knoxProfileAttribute) {
		JSONObject object = null;

		if (jsonString != null) {
			try {
				// With org.json, a missing top-level or section key throws, so this returns null
				// after a debug log. Callers then fall back to their default values.
				JSONObject topObject = new JSONObject(jsonString).getJSONObject(TOP_LEVEL_NAME);
				if (topObject != null) {
					object = topObject.getJSONObject(knoxProfileAttribute.getSection().getName());
				}
	        } catch (JSONException err) {
	        	Log.d(EventCategories.EV_SRC_NOMAD_NMVNIC, Messages.EV_KNOX_ERROR_JSON_PARSE_OBJECT, 
												knoxProfileAttribute.getSection().getName(),
												err.toString());
	        }
		}

		return object;
	}
	
	/**
	 * Gets a string attribute value from the KNOX profile specified.
	 * @param jsonString The KNOX profile in JSON format.
	 * @param profileAttribute The KNOX profile attribute to retrieve taken from {@link KnoxProfileAttribute}.
	 * @param defaultValue The default string to return if none found.
	 * @return The value of the KNOX profile attribute.
	 */
	private static String getStringFromProfile(String jsonString, KnoxProfileAttribute profileAttribute, String defaultValue) {
		String value = defaultValue;
		
		try {
			JSONObject jsonObject = getJsonObjectFromProfile(jsonString, profileAttribute);
			if (jsonObject != null) {
				// A missing key throws and is caught below, and the default is returned.
				value = jsonObject.getString(profileAttribute.getName());
			}
		} catch (JSONException err) {
			Log.d(EventCategories.EV_SRC_NOMAD_NMVNIC, Messages.EV_KNOX_ERROR_JSON_PARSE_ATTR, 
											  profileAttribute.getSection().getName(), 
											  profileAttribute.getValueType().getName(),
											  profileAttribute.getValueType(),
											  err.toString());
		}
		return value;
	}
	
	/**
	 * Gets a boolean attribute that is store as an integer value
	 * @param jsonString The KNOX profile in JSON format.
	 * @param profileAttribute The KNOX profile attribute to retrieve taken from {@link KnoxProfileAttribute}.
	 * @return The value of the KNOX profile attribute.
	 */
	private static boolean getBooleanIntegerFromProfile(String jsonString,
			KnoxProfileAttribute profileAttribute) {
		boolean value = false;
		try {
			JSONObject jsonObject = getJsonObjectFromProfile(jsonString,
					profileAttribute);
			if (jsonObject != null) {
				// For example, 0 gives false, and 1 or -1 gives true.
				value = (0 != jsonObject.getInt(profileAttribute
						.getName())) ? true : false;
			}
		} catch (JSONException err) {
			Log.d(EventCategories.EV_SRC_NOMAD_NMVNIC, Messages.EV_KNOX_ERROR_JSON_PARSE_ATTR,
											  profileAttribute.getSection().getName(), 
											  profileAttribute.getName(),
											  profileAttribute.getValueType(),
											  err.toString());
		}

		return value;
	}

	/**
	 * Gets a boolean attribute value from the KNOX profile specified.
	 * @param jsonString The KNOX profile in JSON format.
	 * @param profileAttribute The KNOX profile attribute to retrieve taken from {@link KnoxProfileAttribute}.
	 * @param defaultValue The default boolean to return if none found.
	 * @return The value of the KNOX profile attribute.
	 */
	private static boolean getBooleanFromProfile(String jsonString, KnoxProfileAttribute profileAttribute, Boolean defaultValue) {
		// A null default is treated as false.
		boolean value = ((defaultValue == null)?false:defaultValue);
		
		try {
			JSONObject jsonObject = getJsonObjectFromProfile(jsonString, profileAttribute);
			if (jsonObject != null) {
				value = jsonObject.getBoolean(profileAttribute.getName());
			}
        } catch (JSONException err) {
        	Log.d(EventCategories.EV_SRC_NOMAD_NMVNIC, Messages.EV_KNOX_ERROR_JSON_PARSE_ATTR,
		  									  profileAttribute.getSection().getName(),
		  									  profileAttribute.getName(),
		  									  profileAttribute.getValueType(),
		  									  err.toString());
        }

		return value;
	}
	
	/** 
	 * Replaces a non-empty password in the JSON string with <password omitted>.
	 * 
	 * @param jsonString The JSON string to obfuscate.
	 * @return The new JSON string with the password obfuscated.
	 */
	public static String obscurePasswordInJsonString(String jsonString) {
		try {
			// create a copy of the JSON String
			JSONObject newObject = new JSONObject(jsonString);

			// assign the respective section of JSON object to a new JSON Object
			JSONObject topObject = newObject.getJSONObject(TOP_LEVEL_NAME); // KNOX_VPN_PARAMETERS
			if (topObject != null) {
				//Get the "vendor" JsonObject
				JSONObject vendorObject = topObject.getJSONObject(KnoxProfileSection.VENDOR.getName());
				if (vendorObject != null) {
					// A missing key or a JSON null is left untouched. A non-string value is always
					// replaced, and an empty string is kept.
					if (!vendorObject.isNull(KnoxProfileAttribute.PASSWORD.getName())) {
						Object pwObject = vendorObject.get(KnoxProfileAttribute.PASSWORD.getName());
						boolean hasPassword = true;
						if (pwObject instanceof String) {
							hasPassword = !((String)pwObject).isEmpty();
						}
						if (hasPassword) {
							vendorObject.put(KnoxProfileAttribute.PASSWORD.getName(), "<password omitted>");
						}
					}
				}
			}
			
			// The result is re-serialized, so key order and spacing may differ from the input even
			// when no password was replaced.
			jsonString = newObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// If parsing fails, the input string is returned exactly as it was given.
		return jsonString;
	}
}
