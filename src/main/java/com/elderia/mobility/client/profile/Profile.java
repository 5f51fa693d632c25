/*
 * Represents one profile: a type and UUID, a map of explicitly set settings that fall back to each
 * ProfileSetting's default when read, and a separate map of runtime state. Typed getters and
 * setters funnel through getProperty and setProperty, mostly writing only when the value changes
 * and deleting on null. getAsBundle and fromBundle turn settings into strings keyed by property
 * key and parse them back by setting type. update and compareSettings walk every ProfileSetting to
 * merge from, or compare against, another profile. Equality and hashing rest on the UUID alone.
 */
package com.elderia.mobility.client.profile;

import android.os.Bundle;

import com.elderia.mobility.client.configuration.ConfigDefaults;
import com.elderia.mobility.client.gen.MesCfgSettings;
import com.elderia.mobility.client.util.CertificateAlias;
import com.elderia.mobility.client.util.OsVersion;
import com.elderia.mobility.client.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;

public class Profile {
    private ProfileType type;
    private UUID uuid;
    /**
     * Only explicitly set, non-null settings live here; a missing key means the setting's default
     * applies on read.
     */
    private HashMap<ProfileSetting, Object> propertyMap = new HashMap<>();
    /**
     * Runtime state kept apart from settings; copyOf, the bundle methods, update and
     * compareSettings never touch it.
     */
    private HashMap<ProfileState, Object> stateMap = new HashMap<>();

    public Profile (ProfileType type, UUID uuid) {
        this.type = type;
        this.uuid = uuid;

        // A null UUID is replaced by a random one, giving the profile its own identity.
        if (uuid == null)
            this.uuid = UUID.randomUUID();
    }

    public String getName() {
        return (String)getProperty(ProfileSetting.PROFILE_NAME);
    }

    public void setName(String name) {
        // A null name throws from name.equals; an unchanged name writes nothing, so a name still
        // coming from the default stays unset.
        if (!name.equals(getProperty(ProfileSetting.PROFILE_NAME)))
            setProperty(ProfileSetting.PROFILE_NAME, name);
    }

    public UUID getUUID() {
        return uuid;
    }

    public ProfileType getProfileType() {
        return type;
    }

    public boolean isManaged() {
        return type == ProfileType.MANAGED || type == ProfileType.KNOX;
    }

    public Set<ProfileSetting> getProperties() {
        // Live key set of the explicitly stored settings only; settings that read from their
        // defaults are not included.
        return propertyMap.keySet();
    }

    public static Profile copyOf(Profile source) {
        // Copies only explicit settings under the same type and UUID; value objects are shared by
        // reference, and runtime state is not copied.
        Profile copy = new Profile(source.getProfileType(), source.getUUID());
        for (ProfileSetting setting : source.getProperties())
            copy.setProperty(setting, source.getProperty(setting));
        return copy;
    }

    public Bundle getAsBundle() {
        Bundle bundle = new Bundle();
        // UUID and type travel as Serializable; every explicit setting follows as a string under
        // its property key.
        bundle.putSerializable("UUID", this.getUUID());
        bundle.putSerializable("TYPE", this.getProfileType());

        for (ProfileSetting setting : this.getProperties()) {
            switch (setting.getType()) {
                case BOOLEAN:
                    // Booleans and integers become text, e.g. true becomes "true" and 443 becomes
                    // "443", which fromBundle parses back.
                    bundle.putString(setting.getPropertyKey(), String.valueOf(this.getBooleanProperty(setting)));
                    break;
                case INTEGER:
                    bundle.putString(setting.getPropertyKey(), String.valueOf(this.getProperty(setting)));
                    break;
                case STRING:
                    bundle.putString(setting.getPropertyKey(), (String)this.getProperty(setting));
                    break;
                case SERVER_ADDRESS: {
                    ServerAddressProperty address = (ServerAddressProperty)this.getProperty(setting);
                    bundle.putString(setting.getPropertyKey(), address.getAddress());
                }
                    break;
                case CERTIFICATE_ALIAS: {
                    CertificateAlias cert = (CertificateAlias)this.getProperty(setting);
                    bundle.putString(setting.getPropertyKey(), cert.getAlias());
                }
                    break;
                case PASSWORD: {
                    PasswordProperty password = this.getPassword(setting);
                    // The bundle carries the decrypted password text; fromBundle encrypts it
                    // again.
                    bundle.putString(setting.getPropertyKey(), password.getDecrypted());
                }
                    break;
                default:
                    break;
            }
        }

        return bundle;
    }

    public Profile fromBundle(Bundle bundle) {
        // From API 33 the typed getSerializable overload is used; older releases need the untyped
        // call and a cast.
        if (OsVersion.isOnTiramisuOrAbove()) {
            this.uuid = bundle.getSerializable("UUID", UUID.class);
            this.type = bundle.getSerializable("TYPE", ProfileType.class);
        } else {
            this.uuid = (UUID) bundle.getSerializable("UUID");
            this.type = (ProfileType) bundle.getSerializable("TYPE");
        }

        // Walks every setting but writes only those present in the bundle; settings absent from it
        // keep their current values here.
        for (ProfileSetting setting : ProfileSetting.values()) {
            String propData = bundle.getString(setting.getPropertyKey());
            if (propData != null) {
                switch (setting.getType()) {
                    case BOOLEAN:
                        this.setProperty(setting, Boolean.parseBoolean(propData));
                        break;
                    case INTEGER:
                        // Non-numeric text throws NumberFormatException, leaving later settings
                        // unread.
                        this.setProperty(setting, Integer.parseInt(propData));
                        break;
                    case STRING:
                        this.setProperty(setting, propData);
                        break;
                    case SERVER_ADDRESS:
                        this.setProperty(setting, new ServerAddressProperty(propData));
                        break;
                    case CERTIFICATE_ALIAS:
                        this.setProperty(setting, CertificateAlias.createAliasFromString(propData));
                        break;
                    case PASSWORD:
                        this.setProperty(setting, new PasswordProperty(propData));
                        break;
                    default:
                        break;
                }

            }
        }

        // Always null; the parsed values are applied to this instance.
        return null;
    }

    /*
     * Update this profile to match the settings of the given updatedProfile.
     * Changed settings are added to updatedSettings; returns its size.
     */
    public int update(Profile updatedProfile, HashSet<ProfileSetting> updatedSettings) {
        // With a null set the changes are still applied, but only the count reaches the caller.
        if (updatedSettings == null)
            updatedSettings = new HashSet<>();

        for (ProfileSetting setting : ProfileSetting.values()) {
            // Both sides go through getProperty, so defaults fill gaps. Example: this holds X
            // while updatedProfile lacks the setting, whose default is D; updatedVal is D, which
            // differs from X, so D is stored explicitly and reported. Deletion happens only when
            // the resolved updated value is null.
            Object currVal = this.getProperty(setting);
            Object updatedVal = updatedProfile.getProperty(setting);

            if (currVal == null && updatedVal == null)
                continue;

            if (currVal != null && updatedVal == null) {
                deleteProperty(setting);
                updatedSettings.add(setting);
            } else if (currVal == null) {
                setProperty(setting, updatedVal);
                updatedSettings.add(setting);
            } else if (!currVal.equals(updatedVal)) {
                setProperty(setting, updatedVal);
                updatedSettings.add(setting);
            }
        }

        return updatedSettings.size();
    }

    public Object getProperty(ProfileSetting setting) {
        // Returns the stored value, else the setting's default; null only when neither exists.
        Object value = propertyMap.get(setting);

        if (value == null) {
            value = setting.getDefaultValue();
        }

        return value;
    }

    public PasswordProperty getPassword(ProfileSetting setting) {
        // Reads the map directly, skipping defaults; null when the setting is unset or holds
        // something other than a PasswordProperty.
        Object value = propertyMap.get(setting);

        if (value instanceof PasswordProperty) {
            return (PasswordProperty)value;
        } else {
            return null;
        }
    }

    protected Object getPropertyFromString(ProfileSettingType type, String value) {
        // Parses text the same way fromBundle does; unrecognised types get the raw string back.
        switch (type) {
            case BOOLEAN:
                return Boolean.parseBoolean(value);
            case INTEGER:
                return Integer.parseInt(value);
            case STRING:
                return value;
            case SERVER_ADDRESS:
                return new ServerAddressProperty(value);
            case CERTIFICATE_ALIAS:
                return CertificateAlias.createAliasFromString(value);
            case PASSWORD:
                return new PasswordProperty(value);
            default:
                return value;
        }
    }

    public void setProperty(ProfileSetting setting, Object value) {
        // A null value deletes the entry, so the map never holds null and hasProperty means
        // explicitly set.
        if (value != null) {
            propertyMap.put(setting, value);
        } else {
            deleteProperty(setting);
        }
    }

    public boolean getBooleanProperty(ProfileSetting setting) {
        // An explicit value counts as true only if it is the shared Boolean.TRUE instance, which
        // autoboxed values such as those from fromBundle are. An unset setting uses its default as
        // a Boolean, or false when there is none.
        if (hasProperty(setting)) {
            Object value = getProperty(setting);
            if (value == Boolean.TRUE)
                return true;
            else
                return false;
        } else {
            Object def = setting.getDefaultValue();
            if (def != null)
                return (Boolean)def;
            return false;
        }
    }

    public void deleteProperty(ProfileSetting setting) {
        propertyMap.remove(setting);
    }

    public boolean hasProperty(ProfileSetting setting) {
        return propertyMap.containsKey(setting);
    }

    @Override
    public String toString() {
        // Uses getName, so a default name appears when none is set.
        return getName() + "@{" + getUUID() + "}";
    }

    @Override
    public boolean equals(Object obj) {
        // Profiles are equal when their UUIDs match; type and settings are ignored, matching
        // hashCode.
        if (obj == null || obj.getClass() != getClass() || !this.getUUID().equals(((Profile)obj).getUUID()))
            return false;
        return true;
    }

    // indicates whether a settings change requires the profile to be reloaded;
    // name changes don't require a reload
    public boolean settingsChangesRequireReload(Object obj) {
        // Example: if only PROFILE_NAME differs, compareSettings returns true and no reload is
        // needed; any other difference yields true here.
        return !compareSettings(obj, Arrays.asList(ProfileSetting.PROFILE_NAME));
    }

    // indicates whether the profile settings match; UUIDs must match

    public boolean compareSettings(Object obj) {
        return compareSettings(obj, null);
    }

    public boolean compareSettings(Object obj, List<ProfileSetting> exceptions) {
        // A null argument or a different UUID throws IllegalArgumentException, and a non-Profile
        // argument fails the cast with ClassCastException.
        Profile checkedProfile = (Profile)obj;
        if (obj == null || !uuid.equals(checkedProfile.getUUID()))
            throw new IllegalArgumentException("Invalid profile");

        for (ProfileSetting setting : ProfileSetting.values()) {
            // Defaults fill gaps on both sides, as in update. Settings listed in exceptions skip
            // only the equality check: one side null and the other not still returns false.
            Object currVal = this.getProperty(setting);
            Object updatedVal = checkedProfile.getProperty(setting);

            if (currVal == null && updatedVal == null)
                continue;

            if (currVal != null && updatedVal == null) {
                return false;
            }
            else if (currVal == null) {
                return false;
            }
            else if ((exceptions == null || !exceptions.contains(setting)) && !currVal.equals(updatedVal))
            {
                return false;
            }
        }
        return true;
    }
    // get existing username for profile
    public String getUsername() {
        return (String)getProperty(ProfileSetting.USERNAME);
    }

    public void setUsername(String username) {
        // Null removes the username; an equal value writes nothing.
        if (username == null)
            deleteProperty(ProfileSetting.USERNAME);
        else if (!username.equals(getUsername()))
            setProperty(ProfileSetting.USERNAME, username);
    }

    public String getDomain() {
        return (String)getProperty(ProfileSetting.DOMAIN);
    }

    public void setDomain(String domain) {
        if (domain == null)
            deleteProperty(ProfileSetting.DOMAIN);
        else if (!domain.equals(getDomain()))
            setProperty(ProfileSetting.DOMAIN, domain);
    }

    public String getPassword() {
        // Never exposes the password: returns the placeholder when PASSWORD resolves to a value,
        // including a default, and empty text otherwise.
        Object objPassword = getProperty(ProfileSetting.PASSWORD);
        String password = "";

        if (objPassword != null) {
            password = PasswordProperty.PLACEHOLDER;
        }

        return password;
    }

    public void setPassword(String password) {
        // The new text is encrypted first and stored only if PasswordProperty.equals sees a
        // difference. Passing back the placeholder that getPassword returns therefore leaves the
        // current password unchanged; null deletes it.
        if (password != null) {
            PasswordProperty newPassword = new PasswordProperty(password);
            PasswordProperty currentPassword = (PasswordProperty)getProperty(ProfileSetting.PASSWORD);
            if (currentPassword == null || !currentPassword.equals(newPassword))
                setProperty(ProfileSetting.PASSWORD, newPassword);
        } else
            deleteProperty(ProfileSetting.PASSWORD);
    }

    // set application list in the profile
    public void setApplicationList(List<String> list, boolean excluded) {
        if (list != null) {
            // The list is stored as JSON array text, e.g. a and b become ["a","b"], together with
            // the exclusion flag; null clears both.
            setProperty(ProfileSetting.APPLICATIONS_LIST, new JSONArray(list).toString());
            setProperty(ProfileSetting.APPLICATIONS_EXCLUDED, excluded);
        } else {
            deleteProperty(ProfileSetting.APPLICATIONS_LIST);
            deleteProperty(ProfileSetting.APPLICATIONS_EXCLUDED);
        }
    }

    // get existing application list for profile
    public List<String> getApplicationList() {
        String list = (String)getProperty(ProfileSetting.APPLICATIONS_LIST);
        if (list != null) {
            // Malformed JSON text yields null, as does an absent list with no default.
            try {
                JSONArray array = new JSONArray(list);
                ArrayList<String> stringList = new ArrayList<String>();
                for (int i = 0; i < array.length(); i++)
                    stringList.add(array.getString(i));
                return stringList;
            } catch (Exception ex) {
                return null;
            }
        }
        return null;
    }

    public Boolean getEapCertValidate() {
        // The setting or its default wins; the configuration default under ValidateCerts is
        // consulted only when both are null.
        if (getProperty(ProfileSetting.EAP_CERT_VALIDATE) != null)
            return (Boolean)getProperty(ProfileSetting.EAP_CERT_VALIDATE);
        else
            return ConfigDefaults.getDefaultBoolean("ValidateCerts", MesCfgSettings.MESCFG_EAP_VALIDATE_DEFAULT);
    }

    public void setEapCertValidate(Boolean validateEAPServer) {
        // A null argument throws from equals; an unchanged value writes nothing.
        if (!(validateEAPServer.equals(getProperty(ProfileSetting.EAP_CERT_VALIDATE))))
            setProperty(ProfileSetting.EAP_CERT_VALIDATE, validateEAPServer);
    }

    public Boolean getImaCertValidate() {
        if (getProperty(ProfileSetting.IMA_CERT_VALIDATE) != null)
            return (Boolean)getProperty(ProfileSetting.IMA_CERT_VALIDATE);
        else
            return ConfigDefaults.getDefaultBoolean("ValidateIMACert", MesCfgSettings.MESCFG_IMA_VALIDATE_SERVER_CERT_DEFAULT);
    }

    public void setImaCertValidate(Boolean validateIMAServer) {
        if (!(validateIMAServer.equals(getProperty(ProfileSetting.IMA_CERT_VALIDATE))))
            setProperty(ProfileSetting.IMA_CERT_VALIDATE, validateIMAServer);
    }

    public CertificateAlias getLastDeviceCertificateThumbprint() {
        // Checks hasProperty rather than defaults, so an unset alias comes back as the empty
        // alias, never null.
        if (hasProperty(ProfileSetting.CERTIFICATE_DEVICE_ALIAS))
            return (CertificateAlias)getProperty(ProfileSetting.CERTIFICATE_DEVICE_ALIAS);
        else
            return CertificateAlias.getEmptyAlias();
    }

    public void setLastDeviceCertificateThumbprint(CertificateAlias alias) {
        // Stores a differing alias, deletes on null and ignores an equal one; the other alias
        // setters follow the same pattern.
        if (alias != null && !alias.equals(getProperty(ProfileSetting.CERTIFICATE_DEVICE_ALIAS)))
            setProperty(ProfileSetting.CERTIFICATE_DEVICE_ALIAS, alias);
        else if (alias == null)
            deleteProperty(ProfileSetting.CERTIFICATE_DEVICE_ALIAS);
    }

    public CertificateAlias getLastCertificateThumbprint() {
        if (hasProperty(ProfileSetting.CERTIFICATE_USER_ALIAS))
            return (CertificateAlias)getProperty(ProfileSetting.CERTIFICATE_USER_ALIAS);
        else
            return CertificateAlias.getEmptyAlias();
    }

    public void setLastCertificateThumbprint(CertificateAlias alias) {
        if (alias != null && !alias.equals(getProperty(ProfileSetting.CERTIFICATE_USER_ALIAS)))
            setProperty(ProfileSetting.CERTIFICATE_USER_ALIAS, alias);
        else if (alias == null)
            deleteProperty(ProfileSetting.CERTIFICATE_USER_ALIAS);
    }
    public void setCertificateKey(CertificateAlias alias) {
        if (alias != null && !alias.equals(getProperty(ProfileSetting.CERTIFICATE_KEY)))
            setProperty(ProfileSetting.CERTIFICATE_KEY, alias);
        else if (alias == null)
            deleteProperty(ProfileSetting.CERTIFICATE_KEY);
    }

    public CertificateAlias getCertificateKey() {
        if (hasProperty(ProfileSetting.CERTIFICATE_KEY))
            return (CertificateAlias)getProperty(ProfileSetting.CERTIFICATE_KEY);
        else
            return CertificateAlias.getEmptyAlias();
    }

    public CertificateAlias getCertificateAlias() {
        if (hasProperty(ProfileSetting.CERTIFICATE_ALIAS))
            return (CertificateAlias)getProperty(ProfileSetting.CERTIFICATE_ALIAS);
        else
            return CertificateAlias.getEmptyAlias();
    }

    public void setTrustedCertificate(CertificateAlias alias) {
        if (alias != null && !alias.equals(getProperty(ProfileSetting.TRUSTED_CERTIFICATE_ALIAS)))
            setProperty(ProfileSetting.TRUSTED_CERTIFICATE_ALIAS, alias);
        else if (alias == null)
            deleteProperty(ProfileSetting.TRUSTED_CERTIFICATE_ALIAS);
    }

    public CertificateAlias getTrustedCertificate() {
        if (hasProperty(ProfileSetting.TRUSTED_CERTIFICATE_ALIAS))
            return (CertificateAlias)getProperty(ProfileSetting.TRUSTED_CERTIFICATE_ALIAS);
        else
            return CertificateAlias.getEmptyAlias();
    }

    boolean hasCertificateCreds() {
        // Unset aliases come back empty, so the result is true when any of the four aliases passes
        // CertificateAlias.isValid.
        CertificateAlias lastDeviceCert = getLastDeviceCertificateThumbprint();
        CertificateAlias lastUserCert = getLastCertificateThumbprint();
        CertificateAlias keyCert = getCertificateKey();
        CertificateAlias userCert = getCertificateAlias();

        return lastUserCert.isValid() || lastDeviceCert.isValid() ||
                keyCert.isValid() || userCert.isValid();
    }

    // get/set the EAP host name
    public String getEapHost() {
        // An unset host falls back to the configuration default under HostToMatch, or to empty
        // text.
        if (hasProperty(ProfileSetting.EAP_HOST))
            return (String)getProperty(ProfileSetting.EAP_HOST);
        else {
            return ConfigDefaults.getDefaultString("HostToMatch", "");
        }
    }

    public void setEapHost(String eapHost) {
        // Also keeps EAP_HOST_MATCH in step: a non-empty host sets it true, and empty text sets it
        // false. A null host throws from equals.
        if (!eapHost.equals(getProperty(ProfileSetting.EAP_HOST))) {
            setProperty(ProfileSetting.EAP_HOST, eapHost);
            setProperty(ProfileSetting.EAP_HOST_MATCH, !eapHost.isEmpty());
        }
    }

    // get/set the NMS address
    public String getServerAddress() {
        ServerAddressProperty nmsAddress = (ServerAddressProperty)getProperty(ProfileSetting.NMS_ADDRESS);
        // Empty text when no address is stored and no default exists.
        if (nmsAddress != null)
            return nmsAddress.getAddress();
        else
            return "";
    }

    public void setServerAddress(String structuredAddress) {
        // Equality is decided by ServerAddressProperty.equals; an equal address writes nothing.
        if (!new ServerAddressProperty(structuredAddress).equals(getProperty(ProfileSetting.NMS_ADDRESS)))
            setProperty(ProfileSetting.NMS_ADDRESS, new ServerAddressProperty(structuredAddress));
    }

    // return everything but the port at the end of the address
    public String getServerAddressWithoutPort() {
        ServerAddressProperty nmsAddress = (ServerAddressProperty)getProperty(ProfileSetting.NMS_ADDRESS);
        if (nmsAddress != null) {
            String nmsAddr = nmsAddress.getAddress();

            String hostPort[] = StringUtil.parseAddressAndPort(nmsAddr);
            // If parsing gives an empty array, the whole address is returned unchanged.
            if (hostPort.length > 0)
                return hostPort[0];
            else
                return nmsAddr;
        }
        return "";
    }

    @Override
    public int hashCode() {
        return getUUID().hashCode();
    }

    public boolean isValid() {
        // A default NMS_ADDRESS also counts, since getProperty supplies it.
        return (getProperty(ProfileSetting.NMS_ADDRESS) != null);
    }

    public boolean setBooleanState(ProfileState state, Boolean value) {
        // The value is stored before the comparison, so a null value is saved and then throws.
        // Returns true only when the value equals the previous one; a first call returns false.
        Boolean oldValue = (Boolean)stateMap.get(state);
        stateMap.put(state, value);

        return value.equals(oldValue);
    }

    public boolean getBooleanState(ProfileState state) {
        Boolean value = (Boolean)stateMap.get(state);
        // An unset state reads as false.
        if (value == null)
            return false;
        return value.booleanValue();
    }

    public void setState(ProfileState state, String value) {
        stateMap.put(state, value);
    }

    public String getState(ProfileState state) {
        // Casts to String, so reading a state stored by setBooleanState throws ClassCastException.
        return (String)stateMap.get(state);
    }

    public void clearState(ProfileState state) {
        stateMap.remove(state);
    }
}
