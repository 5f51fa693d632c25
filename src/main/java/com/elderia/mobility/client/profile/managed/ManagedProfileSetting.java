/*
 * Maps keys of a managed-configuration Bundle to profile settings. Each entry also carries flags
 * telling whether a change to that value needs a reconnect or an updateVnic step. ManagedProfile
 * reads each key present in the bundle and converts its string through the setting's type.
 * getPropertyBundle writes the values back under the same keys, and entries without a setting are
 * skipped in both directions.
 */
package com.elderia.mobility.client.profile.managed;

import com.elderia.mobility.client.profile.ProfileSetting;

public enum ManagedProfileSetting {
	PROFILE_NAME("profileName", ProfileSetting.PROFILE_NAME),
	/**
	 * SERVER_NAME is the only entry that requires a reconnect. APPLICATIONS_LIST and
	 * APPLICATIONS_EXCLUDED are the only ones that require updateVnic.
	 */
	SERVER_NAME("Server", ProfileSetting.NMS_ADDRESS, true, false),
	DEVICE_NAME("DeviceName", ProfileSetting.DEVICE_NAME),
	SERIAL_NUMBER("SerialNumber", ProfileSetting.SERIAL_NUMBER),
	USER_NAME("Username", ProfileSetting.USERNAME),
	PASSWORD("Password", ProfileSetting.PASSWORD),
	DOMAIN("Domain", ProfileSetting.DOMAIN),
	EAP_HOST("ServerSuffix", ProfileSetting.EAP_HOST),
	EAP_VALIDATE("ValidateServer", ProfileSetting.EAP_CERT_VALIDATE),
	IMA_VALIDATE("ValidateMobilityServer", ProfileSetting.IMA_CERT_VALIDATE_OVERRIDE),
	DEBUG_LOGGING("DebugLoggingEnabled", ProfileSetting.DEBUG_LOGGING),
	CERTIFICATE_ALIAS("CertificateAlias", ProfileSetting.CERTIFICATE_ALIAS),
	APPLICATIONS_LIST("ApplicationsList", ProfileSetting.APPLICATIONS_LIST, false, true),
	APPLICATIONS_EXCLUDED("ApplicationsExcluded", ProfileSetting.APPLICATIONS_EXCLUDED, false, true),
	NEVER_PROMPT("NeverPrompt", ProfileSetting.NEVER_PROMPT),
	HTTP_PROXY_ADDRESS("HttpProxyAddress", ProfileSetting.HTTP_PROXY_ADDRESS),
	HTTP_PROXY_PORT("HttpProxyPort", ProfileSetting.HTTP_PROXY_PORT),
	/**
	 * These two have no setting. ManagedProfile.getUuidFromBundle reads the uuid key separately to
	 * build the profile id.
	 */
	UUID("uuid"),
	VPN_TYPE("VpnType"),
    ;
    
	private final String key;
    private final ProfileSetting setting;
    private boolean reconnect;
    private boolean updateVnic;
    
	/**
	 * The one-argument form leaves setting null, and both shorter forms leave the two flags false.
	 */
	private ManagedProfileSetting(String key) {
		this.key = key;
		this.setting = null;
		this.reconnect = false;
		this.updateVnic = false;
	}

    private ManagedProfileSetting(String key, ProfileSetting setting) {
		this.key = key;
		this.setting = setting;
		this.reconnect = false;
        this.updateVnic = false;
	}
    
    private ManagedProfileSetting(String key, ProfileSetting setting, boolean requireReconnect, boolean requireUpdateVnic) {
		this.key = key;
		this.setting = setting;
		this.reconnect = requireReconnect;
        this.updateVnic = requireUpdateVnic;
	}
    
    public boolean requireReconnect() {
    	return reconnect;
    }

    public boolean requireUpdateVnic() {
        return updateVnic;
	}
    
    public String getPropertyKey() {
    	return key;
    }

    public ProfileSetting getProfileSetting() {
    	return setting;
    }
}
