package com.elderia.mobility.client.profile;

import com.elderia.mobility.client.configuration.Config;
import com.elderia.mobility.client.configuration.ConfigHelper;
import com.elderia.mobility.client.configuration.ConfigSettings;
import com.elderia.mobility.client.configuration.LocalKeyStore;
import com.elderia.mobility.client.gen.AuthTypes;
import com.elderia.mobility.client.gen.CredTypes;
import com.elderia.mobility.client.profile.managed.ManagedProfileSetting;
import com.elderia.mobility.client.security.Security;
import com.elderia.mobility.client.util.CertificateAlias;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/** Reads, stores, updates and removes profiles in the Config. */
public abstract class ProfileStore {

    /**
     * Stored as the PROFILE_VERSION setting. Profiles with a lower value go through
     * upgradeProfile.
     */
    private static final int VERSION_1 = 1;
    private static final int VERSION_2 = 2;
    /**
     * storeProfile stamps every saved profile with this version.
     */
    private static final int VERSION_CURRENT = VERSION_2;
    /**
     * Returned when no version is stored, so such a profile counts as older than VERSION_1.
     */
    private static final int VERSION_DEFAULT = -1;

    /** Get a list of the keys under the profiles root. */
    static Set<String> getProfileList() {
        return Config.getEnumeratedKeys("Profiles");
    }

    /** Get the appropriate corresponding profileStore for a given Profile UUID. */
    public static ProfileStore getProfileStoreForUUID(final UUID profileUUID) {
        // The standard store is the fallback when the profile has no stored ClassType.
        ProfileStore profileStore = ProfileStoreFactory.getProfileStore(ProfileType.STANDARD);
        final String classType = Config.getString(ConfigHelper.getProfileSettingsKey(profileUUID, "ClassType"), null);
        if (classType != null) {
            // ClassType holds a fully qualified class name. Any name the factory does not
            // recognise maps to the managed store.
            profileStore = ProfileStoreFactory.getProfileStoreForClass(classType);
        }
        return profileStore;
    }

    /** Get the profile from the profile store. */
    public abstract Profile getProfile(UUID id);

    /** Perform validation for storing the profile. */
    Boolean saveProfile(final Profile profile) throws InvalidProfileException {
        // Null is rejected here because storeProfile dereferences the profile.
        if (profile == null) {
            throw new InvalidProfileException("Could not store profile, profile is invalid", -2147483625);
        }
        return storeProfile(profile);
    }

    /** Perform validation for removing the profile. */
    Boolean removeProfile(final Profile profile) throws InvalidProfileException {

        // Remove the Certificate
        final CertificateAlias certificateAlias = CertificateAlias.createAliasFromString(profile.getUUID().toString());
        // Key store entries are only touched when the UUID forms a valid alias. Each delete has
        // its own try, so a missing private key does not stop the certificate delete.
        if (certificateAlias.isValid()) {
            try {
                LocalKeyStore.deletePrivateKeyEntry(certificateAlias);

            } catch (final Exception e) {
                // No private key exists for connection
            }
            try {
                LocalKeyStore.deleteCertificateEntry(certificateAlias);

            } catch (final Exception e) {
                // No public cert exists for connection
            }
        }
        // Remove the connection and associated state
        Config.deleteKey(ConfigHelper.getProfileRoot(profile), null);

        // Always true. Key store failures are swallowed and the config tree is deleted regardless.
        return true;
    }

    /** Update the profile settings based on the managed properties.
     *  Compares each existing setting with the new setting, updates the profile setting and adds
     *  the setting to the changed settings set, which shows which properties have been changed.
     */
    public int updateProfile(final Profile profile, final Profile mappedNmsProperties, HashSet<ManagedProfileSetting> changedSettings) {
        // Set only by a server name change. It then also forces credential clearing and the cert
        // type reset.
        boolean triggerUpdate = false;

        // Null is accepted. A local set still drives the follow-up steps, but the caller cannot
        // see what changed.
        if (changedSettings == null) {
            changedSettings = new HashSet<ManagedProfileSetting>();
        }

        for (final ManagedProfileSetting setting : ManagedProfileSetting.values()) {
            final ProfileSetting profileSetting = setting.getProfileSetting();
            if (profileSetting != null){
                final Object settingValue = profile.getProperty(profileSetting);
                final Object managedValue = mappedNmsProperties.getProperty(profileSetting);

                // When both are absent the setting is neither written nor recorded as changed.
                if (settingValue == null && managedValue == null){
                    continue;
                }

                // A value dropped by the managed source is removed from both the profile and the
                // config.
                if (settingValue != null && managedValue == null){
                    //if managed value is null we clear property
                    deleteProperty(profile, profileSetting);
                    changedSettings.add(setting);
                } else if (settingValue == null) {
                    setProperty(profile, profileSetting, managedValue);
                    changedSettings.add(setting);
                } else if (!settingValue.equals(managedValue)){
                    setProperty(profile, profileSetting, managedValue);
                    changedSettings.add(setting);
                }
            }
        }

        // The current subkey must follow the new address before credentials and cred type are
        // reset below.
        if(changedSettings.contains(ManagedProfileSetting.SERVER_NAME)) {
            triggerUpdate = true;
            Config.setCurrentSubkey(profile, profile.getServerAddress());
        }
        //if server name or any credential setting is updated then clear the credentials
        if (triggerUpdate || changedSettings.contains(ManagedProfileSetting.USER_NAME)
                || changedSettings.contains(ManagedProfileSetting.PASSWORD)
                || changedSettings.contains(ManagedProfileSetting.DOMAIN)
                || changedSettings.contains(ManagedProfileSetting.CERTIFICATE_ALIAS)){
            Security.clearCredentials(profile);
        }
        //if server name is updated or cert alias is updated then update the cert type
        if (triggerUpdate || changedSettings.contains(ManagedProfileSetting.CERTIFICATE_ALIAS)){
            setCredTypeToCertificate(profile);
        }
        //if device identifier setting is updated set the new device identifier
        if (changedSettings.contains(ManagedProfileSetting.DEVICE_NAME)){
            setDeviceName(profile);
        }
        //set enable debug setting if it has changed
        if (changedSettings.contains(ManagedProfileSetting.DEBUG_LOGGING)){
            setEnableDebug(profile);
        }

        // Returns 0 whatever happened. Callers learn about changes only through changedSettings.
        return 0;
    }
    /** Given a property name and value set it in the config for the provided profile. */
    private void setPropertyInConfig(final Profile profile, final ProfileSetting profileSetting) {
        // Settings without a key are never written.
        final String key = profileSetting.getPropertyKey();
        try {
            final Object propertyValue = profile.getProperty(profileSetting);
            if (key != null) {
                // Each type has its own encoding. Booleans become 1/0 longs, server addresses
                // UTF-16 strings and passwords encrypted bytes. Other types are not written.
                switch (profileSetting.getType()) {
                    case STRING:
                        Config.setString(ConfigHelper.getProfileSettingsKey(profile, key), (String) propertyValue);
                        break;
                    case CERTIFICATE_ALIAS:
                        Config.setString(ConfigHelper.getProfileSettingsKey(profile, key), ((CertificateAlias) propertyValue).getURL());
                        break;
                    case BOOLEAN:
                        Config.setLong(ConfigHelper.getProfileSettingsKey(profile, key), ((Boolean) propertyValue ? 1L : 0L));
                        break;
                    case INTEGER:
                        Config.setLong(ConfigHelper.getProfileSettingsKey(profile, key), ((Integer) propertyValue));
                        break;
                    case SERVER_ADDRESS:
                        Config.setStringUTF16(ConfigHelper.getProfileSettingsKey(profile, key), ((ServerAddressProperty) propertyValue).getAddress());
                        break;
                    case PASSWORD:
                        Config.setBinary(ConfigHelper.getProfileSettingsKey(profile, key), ((PasswordProperty) propertyValue).getEncrypted());
                        break;
                    default:
                        break;
                }
            }
        } catch (final Exception e) {
            // A wrong value type, or a null boolean or integer, fails the cast or unboxing. The
            // in-memory value is kept even though the config write is lost.
            e.printStackTrace();
        }
    }

    /** Given a property name and value set it in both the property map and in config for the provided profile. */
    private void setProperty(final Profile profile, final ProfileSetting profileSetting, final Object propertyValue) {
        // Must come first: setPropertyInConfig reads the value back from the profile.
        profile.setProperty(profileSetting, propertyValue);

        setPropertyInConfig(profile, profileSetting);
    }

    /** Given a property name delete its property for the provided profile. */
    private void deleteProperty(final Profile profile, final ProfileSetting... profileSettings) {

        for (ProfileSetting setting : profileSettings) {
            profile.deleteProperty(setting);

            // Unlike deletePropertyInConfig, this also clears the in-memory value.
            Config.deleteKey(ConfigHelper.getProfileSettingsPrefix(profile), setting.getPropertyKey());
        }
    }

    /** Given a property name delete its property in the config for the provided profile. */
    private void deletePropertyInConfig(final Profile profile, final ProfileSetting... profileSettings) {

        for (ProfileSetting setting : profileSettings) {
            Config.deleteKey(ConfigHelper.getProfileSettingsPrefix(profile), setting.getPropertyKey());
        }
    }

    /**
     * Stores the profile settings into the Config under the profile settings prefix.
     */
    private Boolean storeProfile(final Profile profile) {

        // Set the current version
        profile.setProperty(ProfileSetting.PROFILE_VERSION, VERSION_CURRENT);

        // Mirrors the profile into config. Properties the profile lacks are deleted so stale
        // stored values do not survive.
        for (ProfileSetting entry : ProfileSetting.values()) {
            final String key = entry.getPropertyKey();
            if (key == null) { // settings without a key are not persisted
                continue;
            }

            if (profile.hasProperty(entry) == false) {
                deletePropertyInConfig(profile, entry);
            } else {
                setPropertyInConfig(profile, entry);
            }
        }
        // The current subkey is only moved when the profile has an address.
        if (profile.hasProperty(ProfileSetting.NMS_ADDRESS)) {
            Config.setCurrentSubkey(profile, profile.getServerAddress());
        }
        return true;
    }

    /** Reads each setting under the profile settings prefix into the profile.
     */
    protected Profile readProfile(final Profile profile) {
        // Only keys present in config are read. Settings missing there stay unset on the profile.
        for (final String key : Config.getEnumeratedKeys(ConfigHelper.getProfileSettingsPrefix(profile))) {
            final ProfileSetting profileSetting = ProfileSetting.getEnum(key);

            if (profileSetting == null) {
                // skip keys that are not known settings
                continue;
            }

            final Config.Key configKey = ConfigHelper.getProfileSettingsKey(profile, key);

            try {
                switch (profileSetting.getType()) {
                    case CERTIFICATE_ALIAS:
                        final String certificatePath = Config.getString(configKey);
                        final CertificateAlias certificateAlias = CertificateAlias.createAliasFromString(certificatePath);
                        profile.setProperty(profileSetting, certificateAlias);
                        break;
                    case BOOLEAN:
                        final boolean boolSetting = Config.getBool(configKey);
                        profile.setProperty(profileSetting, boolSetting);
                        break;
                    case INTEGER:
                        final long intSetting = Config.getLong(configKey);
                        profile.setProperty(profileSetting, intSetting);
                        break;
                    case SERVER_ADDRESS:
                        String addressSetting = Config.getStringUTF16(configKey);
                        profile.setProperty(profileSetting, new ServerAddressProperty(addressSetting));
                        break;
                    case PASSWORD:
                        final byte[] password = Config.getBinary(configKey);
                        final PasswordProperty passwordProperty = new PasswordProperty(password);
                        // An invalid stored password is skipped rather than set.
                        if (passwordProperty.isValid()) {
                            profile.setProperty(profileSetting, passwordProperty);
                        }
                        break;
                    default:
                        // Covers STRING. A missing key yields the setting's default instead of
                        // NotFound.
                        final String stringSetting = Config.getString(configKey,
                                (String) profileSetting.getDefaultValue());
                        profile.setProperty(profileSetting, stringSetting);
                        break;
                }

            } catch (final Config.NotFound notFound) {
                // The property is not set, so do not add it to the property set.
            }
        }
        // Upgrade runs after reading so it can replace a password read above. Initial settings run
        // last so they see the upgraded values.
        upgradeProfile(profile);

        applyInitialSettings(profile);

        return profile;
    }

    /**
     * A missing version (-1) or 0 reads the V0 password, and 1 reads the V1 password. 2 and above
     * are left alone. The version is only raised when a valid password is found, so profiles
     * without one are retried on every read.
     */
    public void upgradeProfile(Profile profile) {
        if (!profile.isValid()) {
            return;
        }
        PasswordProperty passwordProperty = null;
        long profileVersion = Config.getLong(ConfigHelper.getProfileSettingsKey(profile, ProfileSetting.PROFILE_VERSION.getPropertyKey()), VERSION_DEFAULT);
        if (profileVersion < VERSION_1) {
            passwordProperty = PasswordProperty.getPasswordV0(profile);
        }
        if (profileVersion == VERSION_1) {
            passwordProperty = PasswordProperty.getPasswordV1(profile);
        }
        if (passwordProperty != null && passwordProperty.isValid()) {
            setProperty(profile, ProfileSetting.PASSWORD, passwordProperty);
            setProperty(profile, ProfileSetting.PROFILE_VERSION, VERSION_CURRENT);
        }
    }

    public void setCredTypeToCertificate(Profile profile) {
        // Only profiles with certificate credentials get these connection values.
        if (profile.hasCertificateCreds()) {
            Config.setLong(ConfigHelper.getCurrentConnectionKey(profile, "UserAuthenticationType"), AuthTypes.EAP_PASSTHRU_AUTH_TYPE);
            Config.setLong(ConfigHelper.getCurrentConnectionKey(profile, "UserCredentialType"), CredTypes.CERTIFICATE_CRED_TYPE);
        }
    }

    private void setDeviceName(Profile profile) {
        String deviceName = (String) profile.getProperty(ProfileSetting.DEVICE_NAME);
        // A null or empty name leaves the global device name unchanged.
        if (deviceName != null && !deviceName.isEmpty()) {
            ConfigSettings.setDeviceName(deviceName);
        }
    }

    private void setSerialNumber(Profile profile) {
        String serialNumber = (String) profile.getProperty(ProfileSetting.SERIAL_NUMBER);
        // A null or empty serial number leaves the global value unchanged.
        if (serialNumber != null && !serialNumber.isEmpty()) {
            ConfigSettings.setSerialNumber(serialNumber);
        }
    }

    private void setEnableDebug(Profile profile) {
        if (profile.hasProperty(ProfileSetting.DEBUG_LOGGING)) {
            Boolean enableDebug = (Boolean)profile.getProperty(ProfileSetting.DEBUG_LOGGING);
            if (enableDebug != null) {
                ConfigSettings.setEnableDebugEvents(enableDebug);
            }
        }
    }

    void applyInitialSettings(Profile profile) {
        // Runs once per profile. The flag is stored at the end, so an exception in an earlier step
        // lets the whole sequence run again on the next read.
        if (!profile.isValid() || profile.getBooleanProperty(ProfileSetting.APPLIED_PROFILE_SETTINGS)) {
            return;
        }
        this.setCredTypeToCertificate(profile);
        Security.clearCredentials(profile);
        this.setDeviceName(profile);
        this.setSerialNumber(profile);
        this.setEnableDebug(profile);
        // Goes through setProperty so the flag is persisted and survives a reload.
        setProperty(profile, ProfileSetting.APPLIED_PROFILE_SETTINGS, true);
    }
}
