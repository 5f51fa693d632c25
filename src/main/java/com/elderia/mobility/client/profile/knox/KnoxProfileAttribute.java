/*
 * Maps each key of the KNOX VPN JSON to three things: the section object under KNOX_VPN_PARAMETERS
 * that holds it, the profile setting it fills, and the Java type used to read it. KnoxProfile
 * walks values() in declaration order. For each entry it opens the section named by
 * getSection().getName(), reads the key from getName(), and picks a reader by getValueType(). Keys
 * are matched case-sensitively, so a spelling that differs from the JSON falls back to the
 * setting's default.
 */
package com.elderia.mobility.client.profile.knox;

import com.elderia.mobility.client.profile.ProfileSetting;

public enum KnoxProfileAttribute {

	// these should match the keys in the KNOX profile JSON exactly.
	// ProfileAttribute
	NAME(KnoxProfileSection.PROFILE_ATTRIBUTE, "profileName", ProfileSetting.PROFILE_NAME, String.class),
	/**
	 * Declared as Integer.class, but KnoxProfile reads it with getInt and stores a boolean: 2
	 * gives true, 0 gives false, and a missing key gives false.
	 */
	VPN_ROUTE_TYPE(KnoxProfileSection.PROFILE_ATTRIBUTE, "vpn_route_type", ProfileSetting.VPN_TYPE_PER_APP, Integer.class),
	// Knox
	UID_PID_SEARCH_ENABLED(KnoxProfileSection.KNOX, "uidpid_search_enabled", ProfileSetting.ENABLE_META_DATA, Boolean.class), 
	// Vendor
	MMS(KnoxProfileSection.VENDOR, "Server", ProfileSetting.NMS_ADDRESS, String.class), 
	DEVICE_NAME(KnoxProfileSection.VENDOR, "DeviceName", ProfileSetting.DEVICE_NAME, String.class),
	EAP_SERVER(KnoxProfileSection.VENDOR, "ServerSuffix", ProfileSetting.EAP_HOST, String.class),
	/**
	 * Both certificate alias entries are read again by KnoxProfile.deleteProperty, which restores
	 * the alias settings from the stored JSON instead of deleting them.
	 */
	CERTIFICATE_ALIAS(KnoxProfileSection.VENDOR, "CertificateAlias", ProfileSetting.CERTIFICATE_USER_ALIAS, String.class),
	DEVICE_CERTIFICATE_ALIAS(KnoxProfileSection.VENDOR, "DeviceCertificateAlias", ProfileSetting.CERTIFICATE_DEVICE_ALIAS, String.class),
	EAP_SERVER_VALIDATE(KnoxProfileSection.VENDOR, "ValidateServer", ProfileSetting.EAP_CERT_VALIDATE, Boolean.class),
	NEVER_PROMPT(KnoxProfileSection.VENDOR, "NeverPrompt", ProfileSetting.NEVER_PROMPT, Boolean.class),
	USERNAME(KnoxProfileSection.VENDOR, "Username",	ProfileSetting.USERNAME, String.class),
	/**
	 * The same key is replaced in the vendor object by obscurePasswordInJsonString before the JSON
	 * is kept.
	 */
	PASSWORD(KnoxProfileSection.VENDOR, "Password",	ProfileSetting.PASSWORD, String.class),
	DOMAIN(KnoxProfileSection.VENDOR, "Domain",	ProfileSetting.DOMAIN, String.class),
	DEBUG_LOGGING_ENABLED(KnoxProfileSection.VENDOR, "DebugLoggingEnabled", ProfileSetting.DEBUG_LOGGING, Boolean.class),
	;
	
	private KnoxProfileSection mSection;
	private String mName;
	private Class<?> mValueType;
	private ProfileSetting mSetting;

	private KnoxProfileAttribute(KnoxProfileSection section, String name, ProfileSetting setting, Class<?> valueType) {
		mSection = section;
		mName = name;
		mValueType = valueType;
		mSetting = setting;
	}

	public KnoxProfileSection getSection() {
		return mSection;
	}

	public String getName() {
		return mName;
	}

	public Class<?> getValueType() {
		return mValueType;
	}
	
	/**
	 * Every entry above passes a setting, so KnoxProfile.initProfile handles them all; an entry
	 * with a null setting would be skipped.
	 */
	public ProfileSetting getProfileSetting() {
		return mSetting;
	}
}
