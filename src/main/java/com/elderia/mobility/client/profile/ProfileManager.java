/*
 * Keeps an in-memory map of profiles keyed by UUID, loaded once from ProfileStore when the
 * singleton is built, and sends every add, update, save and delete through the matching
 * ProfileStore before changing the map. The active profile is cached in a field, written to Config
 * on change, and re-resolved from ConfigHelper.getActiveProfileUUID on each lookup. Listener
 * events are posted to the UI thread and delivered while holding the same lock that guards the
 * map. When the VPN is running, changes to the active profile are deferred: a delete waits for the
 * VPN-stopped notification, and an update that needs a reconnect disconnects and then restarts
 * once the VPN is no longer reported as started. Static helpers decide whether the user may start
 * or stop the active connection and clear stored certificate thumbprints.
 */
package com.elderia.mobility.client.profile;

import com.elderia.mobility.client.INmVpnNotifications;
import com.elderia.mobility.client.NmVpn;
import com.elderia.mobility.client.SharedApplication;
import com.elderia.mobility.client.configuration.Config;
import com.elderia.mobility.client.configuration.ConfigHelper;
import com.elderia.mobility.client.configuration.PushedSetting;
import com.elderia.mobility.client.gen.MesCfgSettings;
import com.elderia.mobility.client.gen.NmStatus;
import com.elderia.mobility.client.profile.managed.ManagedProfileSetting;
import com.elderia.mobility.client.ui.DeviceConnectState;
import com.elderia.mobility.client.ui.status.StatusResult;
import com.elderia.mobility.client.ui.status.StatusResultReceiver;
import com.elderia.mobility.client.util.CertificateAlias;
import com.elderia.mobility.client.util.NmUiThreadHandler;
import com.elderia.mobility.client.util.StringUtil;
import com.elderia.mobility.client.vnic.NmVpnServiceStandard;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/** Manages the current set of profiles */
public class ProfileManager {

    /**
     * Bit flags combined with OR in updateProfile; when both reconnect and vNIC flags are set, the
     * reconnect branch wins and no separate vNIC update is forced.
     */
    private static final int ACTION_NONE = 0;
    private static final int ACTION_RECONNECT = 1;
    private static final int ACTION_UPDATE_VNIC = 2;

    /**
     * Created eagerly at class load; getInstance builds a new one only if this is null.
     */
    private static ProfileManager instance = new ProfileManager();

    /**
     * Built once by the constructor; every read and write below holds mLock.
     */
    private HashMap<UUID, Profile> mProfileMap;
    /**
     * Cached value only: getActiveProfile overwrites it from the UUID returned by ConfigHelper
     * whenever that string is non-empty, which sets it to null if that UUID is no longer in the
     * map.
     */
    private Profile mActiveProfile = null;
    /**
     * Single monitor for the map, the active profile and the listener list; the posted
     * notification runnables also take it while calling listeners on the UI thread.
     */
    private final Object mLock = new Object();
    /**
     * A plain ArrayList, used only while holding mLock for add, remove and iteration.
     */
    private Collection<ProfileChangeListener> mChangeListeners = new ArrayList<ProfileChangeListener>();

    /**
     * Kept as a field so the receiver created in the constructor stays reachable; its callback
     * refreshes the active profile's IMA certificate validation flag from Config on connect and
     * disconnect.
     */
    private StatusResultReceiver mReceiver;

    /**
     * Posted to the UI thread when the VPN stops after a reconnect-requiring update. While the VPN
     * is still reported as started, it reposts itself with a 500 ms delay. connect is called once
     * the VPN is no longer reported as started.
     */
    private Runnable mDelayedStart = new Runnable() {
        public void run() {
            if (NmVpn.isVpnStarted()) {
                // wait briefly before checking again
                NmUiThreadHandler.getHandler().postDelayed(this, 500);
                return;
            }

            // restart the connection
            NmVpnServiceStandard.connect(SharedApplication.getSharedApplicationContext());
        }
    };

    private ProfileManager() {
        mProfileMap = initializeProfiles();
        // The event is only posted here, and the runnable reads mChangeListeners when it runs, so
        // a listener registered before the post executes still receives this first list-modified
        // event.
        notifyProfileListModifiedListeners();
        mReceiver = new StatusResultReceiver(new StatusResultReceiver.StatusResultAdapter() {
            public void onStateChange(StatusResult status) {
                DeviceConnectState state = status.getDeviceConnectedState();

                Profile current = ProfileManager.getInstance().getActiveProfile();
                if (current != null) {
                    switch (state) {
                    case DS_CONNECTED:
                    case DS_DISCONNECTED: {
                        // IMA certificate validation state changes when we connect/disconnect - we
                        // want to have those changes reflected in the profile state, for display within
                        // the UI
                        current.setImaCertValidate(Config.getBool(ConfigHelper.getProfileSettingsKey(current,
                                ProfileSetting.IMA_CERT_VALIDATE.getPropertyKey()),
                                MesCfgSettings.MESCFG_IMA_VALIDATE_SERVER_CERT_DEFAULT.booleanValue()));

                        break;
                    }

                    default:
                        break;
                    }
                }
            }

        });
    }

    /** @return a hash map of profiles */
    private HashMap<UUID, Profile> initializeProfiles() {
        // Builds a fresh map and returns it; the constructor assigns it to mProfileMap.
        synchronized (mLock) {
            HashMap<UUID, Profile> profiles = new HashMap<UUID, Profile>();
            for (String uuid : ProfileStore.getProfileList()) {
                UUID id;
                // A stored entry that is not a valid UUID string is skipped rather than failing
                // the whole load.
                try {
                    id = UUID.fromString(uuid);
                } catch (IllegalArgumentException iae) {
                    continue;
                }

                ProfileStore store = ProfileStore.getProfileStoreForUUID(id);
                // Entries for which no owning store is found are left out of the map.
                if (store == null) {
                    continue;
                }

                Profile p = store.getProfile(id);
                profiles.put(id, p);
            }
            return profiles;
        }
    }

    /** @return a collection of all profiles */
    public Collection<Profile> getAllProfiles() {
        synchronized (mLock) {
            // note that we return a copy so that the caller can access it
            // without having to synchronize with the rest of this class
            Collection<Profile> profileList = new HashSet<Profile>();
            for (UUID key : mProfileMap.keySet()) {
                profileList.add(mProfileMap.get(key));
            }
            return profileList;
        }
    }

    /** @param listener
     *            add a profile change listener */
    public void addProfileChangeListener(ProfileChangeListener listener) {
        synchronized (mLock) {
            mChangeListeners.add(listener);
        }
    }

    /** @param listener
     *            remove a profile change listener */
    public void delProfileChangeListener(ProfileChangeListener listener) {
        synchronized (mLock) {
            mChangeListeners.remove(listener);
        }
    }

    /** @param profile
     *            notify listeners that a profile has been modified */
    public void profileChanged(Profile profile) {
        // Only queues the modified event; it neither persists the profile nor changes the map.
        notifyProfileModifiedListeners(profile);
    }

    /** Notify active profile switch listeners */
    private void notifyActiveProfileSwitchListeners() {
        // The runnable reads mActiveProfile when it runs, not when it was posted, so two quick
        // switches can both report the later profile.
        NmUiThreadHandler.getHandler().post(new Runnable() {

            @Override
            public void run() {
                synchronized (mLock) {
                    for (ProfileChangeListener listener : mChangeListeners) {
                        listener.onActiveProfileSwitch(mActiveProfile);
                    }
                }
            }
        });
    }

    /** Notify profile list has been modified listeners */
    private void notifyProfileListModifiedListeners() {
        NmUiThreadHandler.getHandler().post(new Runnable() {

            @Override
            public void run() {
                synchronized (mLock) {
                    for (ProfileChangeListener listener : mChangeListeners) {
                        listener.onProfileListModified();
                    }
                }
            }
        });
    }

    /** @param modifiedProfile
     *            notify profile has been modified listeners */
    private void notifyProfileModifiedListeners(final Profile modifiedProfile) {
        // The profile is captured when the event is queued, so each posted event reports its own
        // profile.
        NmUiThreadHandler.getHandler().post(new Runnable() {

            @Override
            public void run() {
                synchronized (mLock) {
                    for (ProfileChangeListener listener : mChangeListeners) {
                        listener.onProfileModified(modifiedProfile);
                    }
                }
            }
        });
    }

    /** @param pId
     *            get the profile with the given UUID */
    public Profile getProfile(UUID pId) {
        synchronized (mLock) {
            return mProfileMap.get(pId);
        }
    }

    /**
     * Get
     * 
     * @param type
     * @param name
     * @return the profile of type and with the given name
     * */
    public Profile getProfile(ProfileType type, String name) {
        synchronized (mLock) {
            for (Profile profile : mProfileMap.values()) {
                // Returns the first match in HashMap iteration order, which is unspecified, so if
                // several profiles share a type and name, which one is returned is arbitrary.
                if (profile.getProfileType() == type && profile.getName().equals(name)) {
                    return profile;
                }
            }
            return null;
        }
    }

    /**
     * Get
     * 
     * @param type
     * @return the profiles of type
     * */
    public Set<Profile> getProfiles(ProfileType type) {
        synchronized (mLock) {
            Set<Profile> profiles = new HashSet<Profile>();
            for (Profile profile : mProfileMap.values()) {
                if (profile.getProfileType() == type) {
                    profiles.add(profile);
                }
            }
            return profiles;
        }
    }

    /**
     * @return true when a profile with the given UUID exists
     * @param pId
     */
    private Boolean profileExist(UUID pId) {
        // The lock is reentrant, so the nested getProfile call takes mLock again without blocking.
        synchronized (mLock) {
            return getProfile(pId) != null;
        }
    }

    /**
     * Will add profile if the profile does not exists otherwise it will update
     * the current profile.
     * 
     * @param newProfile
     *            - updated or new profile
     * @return MesStatus
     */
    public int updateProfile(Profile newProfile) {
        synchronized (mLock) {
            // Whether the UUID is already in the map decides between update and add; an unknown
            // UUID is handed to addProfile.
            Profile currentProfile = mProfileMap.get(newProfile.getUUID());
            if (currentProfile == null) {
                return addProfile(newProfile);
            }

            // The store is chosen from the existing profile's type, not from the incoming one.
            ProfileStore profileStore = ProfileStoreFactory.getProfileStore(currentProfile.getProfileType());
            if (profileStore == null) {
                // Unsupported profile type
                return Integer.MIN_VALUE;
            }

            HashSet<ManagedProfileSetting> modifiedSettings = new HashSet<ManagedProfileSetting>();
            // The store receives the empty set, and whatever it contains afterwards decides what
            // the running VPN must do below.
            int status = profileStore.updateProfile(currentProfile, newProfile, modifiedSettings);
            if (NmStatus.NM_SUCCEEDED(status)) {
                // Only an update to the active profile while the VPN runs touches the live
                // connection; with the VPN down, the updated profile is simply made active.
                if (NmVpn.isVpnStarted()) {
                    if (currentProfile.equals(getActiveProfile())) {
                        // Example: one changed setting requiring reconnect and another requiring a
                        // vNIC update give 1 | 2 = 3, so the reconnect path runs and
                        // forceVnicUpdate is not called.
                        int requiredAction = ACTION_NONE;
                        for (ManagedProfileSetting setting : modifiedSettings) {
                            if (setting.requireReconnect()) {
                                requiredAction |= ACTION_RECONNECT;
                            }
                            if (setting.requireUpdateVnic()) {
                                requiredAction |= ACTION_UPDATE_VNIC;
                            }
                        }

                        if ((requiredAction & ACTION_RECONNECT) != 0) {
                            // Registered before disconnect is called so the listener is already in
                            // place when the stop event arrives; it queues mDelayedStart once and
                            // then deregisters itself.
                            NmVpn.registerForNotifications(new INmVpnNotifications() {
                                public void onVpnStopped() {
                                    // restart the connection
                                    NmUiThreadHandler.getHandler().post(mDelayedStart);

                                    NmVpn.deregisterForNotifications(this, null);
                                }

                                @Override
                                public void onVpnStarted() {}
                            });

                            NmVpnServiceStandard.disconnect();
                        }
                        else if ((requiredAction & ACTION_UPDATE_VNIC) != 0) {
                            NmVpnServiceStandard.forceVnicUpdate();
                        }
                    }
                }
                else {
                    setActiveProfile(currentProfile);
                }

                // Queued on every successful update, whether or not a reconnect or vNIC update was
                // triggered.
                notifyProfileModifiedListeners(currentProfile);
            }

            // The store's status is passed through unchanged; Integer.MIN_VALUE marks a profile
            // type with no store.
            return status;
        }
    }

    /**
     * @param profile
     * @return MesStatus
     */
    public int addProfile(Profile profile) {
        synchronized (mLock) {
            // A UUID that is already present is rejected with its own status code instead of being
            // overwritten.
            if (getProfile(profile.getUUID()) != null) {
                // Add failed cause the profile already exists, use update
                // profile instead.
                return -2147483645;
            }

            try {
                ProfileStore profileStore = ProfileStoreFactory.getProfileStore(profile.getProfileType());
                // After saving, the profile is read back, so the map holds the store's re-read
                // object rather than the caller's.
                if (profileStore.saveProfile(profile)) {
                    profile = profileStore.readProfile(profile);
                    if (profile != null) {
                        // The duplicate check above ran under the same lock, so put is expected to
                        // return null here; a non-null previous entry queues a modified event as
                        // well.
                        if (mProfileMap.put(profile.getUUID(), profile) != null) {
                            notifyProfileModifiedListeners(profile);
                        }

                        // make the new profile active when the VPN isn't running
                        if (!NmVpn.isVpnStarted()) {
                            setActiveProfile(profile);
                        }

                        notifyProfileListModifiedListeners();
                        // 0 means success; Integer.MIN_VALUE below covers both a failed save and a
                        // null read-back.
                        return 0;
                    }
                }

                return Integer.MIN_VALUE;
            }
            catch (InvalidProfileException e) {
                return e.getStatusCode();
            }
        }
    }

    /**
     * Completes the deletion of the specified profile
     * 
     * @param profile
     * @return MesStatus
     */
    private int deleteProfileImpl(Profile profile) {
        // Returns 0 even when the store reports the profile was not removed; in that case the map
        // and the active profile are left as they were.
        try {
            ProfileStore profileStore = ProfileStoreFactory.getProfileStore(profile.getProfileType());
            if (profileStore.removeProfile(profile)) {
                mProfileMap.remove(profile.getUUID());

                // The profile has already left the map, so getActiveProfile inside this check
                // finds no profile for the stored UUID and itself falls back to the first
                // remaining profile; the deleted profile stops being active even though this check
                // then compares false.
                if (isActiveProfile(profile)) {
                    setActiveProfile(getDefaultProfile());
                }
                notifyProfileListModifiedListeners();
            }

            return 0;
        }
        catch (InvalidProfileException e) {
            return e.getStatusCode();
        }
    }

    /**
     * Starts the process of deleting the specified profile from the VPN, if the
     * VPN is running the profile must be disconnected and then the deletion can
     * continue
     * 
     * @param profile
     * @return MesStatus
     */
    public int deleteProfile(final Profile profile) {
        synchronized (mLock) {
            if (profileExist(profile.getUUID())) {
                // Only the active profile of a running VPN needs deferring; any other profile is
                // deleted at once.
                if (NmVpn.isVpnStarted() && isActiveProfile(profile)) {
                    // register for the VPN stop event
                    NmVpn.registerForNotifications(new INmVpnNotifications() {
                        public void onVpnStopped() {
                            deleteProfileImpl(profile);

                            NmVpn.deregisterForNotifications(this, null);
                        }

                        @Override
                        public void onVpnStarted() {}
                    });

                    // disconnect the VPN
                    NmVpnServiceStandard.disconnect();

                    // 0 here means the deletion was scheduled, not completed; the status of the
                    // deferred deleteProfileImpl call is not reported.
                    return 0;
                }
                else {
                    return deleteProfileImpl(profile);
                }
            }
            else {
                // Deleting a profile that is not in the map is reported as success.
                return 0;
            }
        }
    }

    /** @return the active profile */
    public Profile getActiveProfile() {
        synchronized (mLock) {
            // The UUID from ConfigHelper takes precedence over the cached field on every call; a
            // malformed non-empty value makes UUID.fromString throw IllegalArgumentException.
            String activeProfileUUID = ConfigHelper.getActiveProfileUUID();
            if (!StringUtil.isEmpty(activeProfileUUID)) {
                mActiveProfile = getProfile(UUID.fromString(activeProfileUUID));
            }

            // Falls back to the first profile the map's iterator yields and makes it active; with
            // an empty map the method returns null.
            if (mActiveProfile == null) {
                Profile profile = getDefaultProfile();
                if (profile != null) {
                    setActiveProfile(profile);
                }
            }

            return mActiveProfile;
        }
    }

    /**
     * Sets the active profile
     * 
     * @param profile
     *            to set as the active profile
     */
    public void setActiveProfile(Profile profile) {
        synchronized (mLock) {
            // Written to Config under "CurrentProfile" as well as cached; the switch event is
            // queued while still holding the lock.
            Config.setString("CurrentProfile", profile.getUUID().toString());
            mActiveProfile = profile;
            notifyActiveProfileSwitchListeners();
        }
    }

    /**
     * Persists a profile to the profile store.
     * 
     * @param profile
     *            to save
     * @return MesStatus
     */
    public int saveProfile(Profile profile) {
        // Unlike addProfile, this stores the caller's object and overwrites any existing entry; a
        // list-modified event is queued only when the UUID was new, a modified event is queued in
        // both cases, and applyInitialSettings runs before any queued listener executes.
        try {
            synchronized (mLock) {
                ProfileStore profileStore = ProfileStoreFactory.getProfileStore(profile.getProfileType());
                if (profileStore != null) {
                    if (profileStore.saveProfile(profile)) {
                        if (mProfileMap.put(profile.getUUID(), profile) == null) {
                            notifyProfileListModifiedListeners();
                        }

                        notifyProfileModifiedListeners(profile);
                        profileStore.applyInitialSettings(profile);

                        return 0;
                    }
                    // else failed to save the profile
                }
                // else profile type not supported
            }
        }
        catch (InvalidProfileException e) {
            // fall through and report an error
        }

        // Reached for an unsupported type, a failed save or an InvalidProfileException, all
        // reported as Integer.MIN_VALUE.
        return Integer.MIN_VALUE;
    }

    /** @return the default profile */
    private Profile getDefaultProfile() {
        synchronized (mLock) {
            if (!mProfileMap.isEmpty()) {
                // The "default" is whatever HashMap iteration returns first, not a stored choice,
                // so it is not tied to insertion order.
                return mProfileMap.values().iterator().next();
            }
            else {
                return null;
            }
        }
    }

    /** @return static instance of profile manager */
    public static synchronized ProfileManager getInstance() {
        // Static synchronization guards lazy creation; because the field is already set at class
        // load, this branch runs only if it is null.
        if (instance == null) {
            instance = new ProfileManager();
        }
        return instance;
    }

    /** @return true when the profile is the active profile */
    public boolean isActiveProfile(Profile profile) {
        // Goes through getActiveProfile, so the call can also make the default profile active when
        // the stored UUID no longer matches a profile.
        return profile.equals(getActiveProfile());
    }

    /**
     * Example: no active profile or no NMS_ADDRESS gives false; a per-app profile with an address
     * gives its STARTED state; a per-user profile with an address gives active.isValid().
     */
    public static boolean canUserStartActiveConnection() {
        boolean canStart;

        Profile active = getInstance().getActiveProfile();
        if (active == null) {
            canStart = false;
        }
        else {
            // This calls getActiveProfile again, so the profile checked here comes from a separate
            // lookup than the one stored in active.
            if (!isServerConfiguredOnActiveProfile()) {
                canStart = false;
            }
            else {
                if (active.getBooleanProperty(ProfileSetting.VPN_TYPE_PER_APP)) {
                    canStart = active.getBooleanState(ProfileState.STARTED);
                }
                else {
                    // per-user VPNs can start when the profile is valid
                    canStart = active.isValid();
                }
            }
        }

        return canStart;
    }

    public static boolean isServerConfiguredOnActiveProfile() {
        return isServerConfigured(getInstance().getActiveProfile());
    }

    private static boolean isServerConfigured(Profile profile) {
        return profile != null && profile.hasProperty(ProfileSetting.NMS_ADDRESS);
    }

    public static boolean canUserStopActiveConnection() {
        // Starts as true, so with no active profile the user may stop; a per-app profile or a
        // pushed setting that disallows disconnect each turn it to false.
        boolean canStop = true;

        Profile active = getInstance().getActiveProfile();
        if (active != null) {
            if (active.getBooleanProperty(ProfileSetting.VPN_TYPE_PER_APP)) {
                canStop = false;
            }
            if (!PushedSetting.GetAllowDisconnect(active)) {
                canStop = false;
            }
        }

        return canStop;
    }

    /**
     * Synchronized on the class, not on mLock; it loops over the copy returned by getAllProfiles,
     * so no store call runs while holding mLock.
     */
    public static synchronized void upgradeProfileVersion() {
        Collection<Profile> allProfiles = getInstance().getAllProfiles();

        for (Profile p : allProfiles) {
            ProfileStore store = ProfileStore.getProfileStoreForUUID(p.getUUID());
            store.upgradeProfile(p);
        }
    }

    /**
     * Returns false for a null profile, a null certificate alias or one whose isValid is false;
     * otherwise true if any other profile has a valid alias with the same alias string.
     */
    public boolean otherProfilesUseThisCertificate(CertificateAlias certAlias, Profile currentProfile) {
        int count = 0;
        if (currentProfile != null && certAlias != null && certAlias.isValid()) {
            Collection<Profile> allProfiles = getInstance().getAllProfiles();
            for (Profile p : allProfiles) {
                if (p.getUUID() != currentProfile.getUUID()) {
                    CertificateAlias alias = p.getCertificateKey();
                    if (alias != null && alias.isValid() && alias.getAlias().equals(certAlias.getAlias())) {
                        count++;
                    }
                }
            }
        }
        return count > 0;
    }

    /**
     * Clears the thumbprint on both the passed object and the map's entry, which can be separate
     * objects (addProfile stores a read-back copy), then deletes the "CertThumbprint" key under
     * the profile's settings prefix.
     */
    public static void removeLastCertificateThumbprint(Profile profile) {
        if (profile != null) {
            profile.setLastCertificateThumbprint(null);
            ProfileManager manager = ProfileManager.getInstance();
            if (manager != null) {
                Profile stored = manager.getProfile(profile.getUUID());
                if (stored != null) {
                    stored.setLastCertificateThumbprint(null);
                }
            }
            Config.deleteKey(ConfigHelper.getProfileSettingsPrefix(profile), "CertThumbprint");
        }
    }

    /**
     * Same pattern as the user-certificate variant, using the "DeviceCertThumbprint" key.
     */
    public static void removeLastDeviceCertificateThumbprint(Profile profile) {
        if (profile != null) {
            profile.setLastDeviceCertificateThumbprint(null);
            ProfileManager manager = ProfileManager.getInstance();
            if (manager != null) {
                Profile stored = manager.getProfile(profile.getUUID());
                if (stored != null) {
                    stored.setLastDeviceCertificateThumbprint(null);
                }
            }
            Config.deleteKey(ConfigHelper.getProfileSettingsPrefix(profile), "DeviceCertThumbprint");
        }
    }

}
