/*
 * Lists the per-profile settings, giving each one the key used to store it in configuration, a
 * value kind from ProfileSettingType and an optional default. The defaults are resolved once, when
 * the enum is initialized, by passing the key and the supplied value to ConfigDefaults.getDefault;
 * the results are kept in final fields and do not change afterwards. getEnum maps a stored key
 * back to its constant, and code elsewhere reads the keys through getPropertyKey.
 */
package com.elderia.mobility.client.profile;

import com.elderia.mobility.client.configuration.ConfigDefaults;
import com.elderia.mobility.client.gen.MesCfgSettings;

public enum ProfileSetting {

    PROFILE_NAME(ProfileSettingType.STRING, "ProfileName"),
    CONNECT_ON_STARTUP(ProfileSettingType.BOOLEAN, "ConnectOnStartup", MesCfgSettings.MESCFG_CONNECT_ON_STARTUP_DEFAULT),
    CONNECT_ON_STARTUP_OVERRIDE(ProfileSettingType.BOOLEAN, "ConnectOnStartupOverride",
            MesCfgSettings.MESCFG_CONNECT_ON_STARTUP_OVERRIDE_DEFAULT),
    EAP_HOST(ProfileSettingType.STRING, "HostToMatch", ""),
    EAP_HOST_MATCH(ProfileSettingType.BOOLEAN, "HostMatch", MesCfgSettings.MESCFG_EAP_HOSTMATCH_DEFAULT),
    EAP_CERT_VALIDATE(ProfileSettingType.BOOLEAN, "ValidateCerts", MesCfgSettings.MESCFG_EAP_VALIDATE_DEFAULT),
    IMA_CERT_VALIDATE(ProfileSettingType.BOOLEAN, "ValidateIMACert", MesCfgSettings.MESCFG_IMA_VALIDATE_SERVER_CERT_DEFAULT),
    IMA_CERT_VALIDATE_OVERRIDE(ProfileSettingType.BOOLEAN, "ValidateIMACertOverride"),
    DEBUG_LOGGING(ProfileSettingType.BOOLEAN, "EnableDebugEvents", MesCfgSettings.MESCFG_ENABLE_DEBUG_EVENTS_DEFAULT),
    DEVICE_NAME(ProfileSettingType.STRING, "ComputerName"),
    SERIAL_NUMBER(ProfileSettingType.STRING, "SerialNumber"),
    NMS_ADDRESS(ProfileSettingType.SERVER_ADDRESS, "MmsAddress"),
    NEVER_PROMPT(ProfileSettingType.BOOLEAN, "AllDialogQuell"),
    HTTP_PROXY_ADDRESS(ProfileSettingType.STRING, "HttpProxyAddress"),
    HTTP_PROXY_PORT(ProfileSettingType.STRING, "HttpProxyPort"),
    CERTIFICATE_KEY(ProfileSettingType.CERTIFICATE_ALIAS, "CertificateKey"),
    CERTIFICATE_ALIAS(ProfileSettingType.CERTIFICATE_ALIAS, "CertificateAlias"),
    TRUSTED_CERTIFICATE_ALIAS(ProfileSettingType.CERTIFICATE_ALIAS, "TrustedCertificate"),
    CERTIFICATE_USER_ALIAS(ProfileSettingType.CERTIFICATE_ALIAS, "CertThumbprint"),
    CERTIFICATE_DEVICE_ALIAS(ProfileSettingType.CERTIFICATE_ALIAS, "DeviceCertThumbprint"),
    APPLIED_PROFILE_SETTINGS(ProfileSettingType.BOOLEAN, "AppliedProfileSettings"),
    CLASS_TYPE(ProfileSettingType.STRING, "ClassType"),
    DOMAIN(ProfileSettingType.STRING, "Domain"),
    ENABLE_META_DATA(ProfileSettingType.BOOLEAN, "MetaData"),
    JSON(ProfileSettingType.STRING, "Json"),
    PASSWORD(ProfileSettingType.PASSWORD, "seed"),
    USERNAME(ProfileSettingType.STRING, "Username"),
    VPN_TYPE_PER_APP(ProfileSettingType.BOOLEAN, "VpnType"),
    APPLICATIONS_LIST(ProfileSettingType.STRING, "ApplicationsList"),
    APPLICATIONS_EXCLUDED(ProfileSettingType.BOOLEAN, "ApplicationsExcluded"),
    PROFILE_VERSION(ProfileSettingType.INTEGER, "Version");

    /**
     * The configuration key, not the constant's name(); getPropertyKey and getEnum both use it.
     */
    protected final String name;
    protected final Object value;
    protected final ProfileSettingType type;

    /**
     * The stored default is whatever ConfigDefaults.getDefault returns for this key and the
     * supplied value, not necessarily the supplied value itself.
     */
    private ProfileSetting(ProfileSettingType type, String key, Object defaultValue) {
        name = key;
        this.type = type;
        value = ConfigDefaults.getDefault(key, defaultValue);
    }

    /**
     * Settings built with this constructor have no default, and getDefaultValue returns null for
     * them.
     */
    private ProfileSetting(ProfileSettingType type, String key) {
        name = key;
        this.type = type;
        value = null;
    }

    public ProfileSettingType getType() {
        return type;
    }

    public String getPropertyKey() {
        return name;
    }

    public Object getDefaultValue() {
        return value;
    }

    /**
     * Linear, case-sensitive exact match on the key; an unknown key returns null, and a null key
     * throws NullPointerException from compareTo.
     */
    public static ProfileSetting getEnum(String key) {
        for (ProfileSetting field : values()) {
            if (field.name.compareTo(key) == 0)
                return field;
        }
        return null;
    }

}
