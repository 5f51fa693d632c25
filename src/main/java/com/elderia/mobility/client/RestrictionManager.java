/*
 * Turns managed app configuration from the device policy controller into a client profile, and
 * checks whether an installed device-admin package from a fixed set meets a minimum version.
 * resolveRestrictions merges the live restriction bundle with defaults declared in the manifest.
 * getRestrictedProfile wraps that result in a ManagedProfile under a UUID persisted in Config.
 * applyCurrentRestrictions either saves that profile or deletes the one stored under the persisted
 * UUID. The same persisted UUID marks a profile as restriction-derived for the certificate alias
 * checks. The lookups fall back to null or false when the shared Application or context is null.
 */
package com.elderia.mobility.client;

import android.app.Application;
import android.app.admin.DeviceAdminInfo;
import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.RestrictionEntry;
import android.content.RestrictionsManager;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;

import com.elderia.mobility.client.configuration.Config;
import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.logging.Log;
import com.elderia.mobility.client.profile.InvalidProfileException;
import com.elderia.mobility.client.profile.Profile;
import com.elderia.mobility.client.profile.ProfileManager;
import com.elderia.mobility.client.profile.managed.ManagedProfile;
import com.elderia.mobility.client.profile.managed.ManagedProfileSetting;
import com.elderia.mobility.client.util.CertificateAlias;
import com.elderia.mobility.client.util.OsVersion;
import com.elderia.mobility.client.util.StringUtil;
import com.elderia.mobility.client.util.VersionUtil;

import java.util.List;
import java.util.UUID;

public class RestrictionManager {

    /**
     * Package names of the device-admin agents recognised by
     * isVendorImplementingCertificateChooserByPass; matching is by exact string equality in its
     * switch.
     */
    private static final String MOBILEIRON_GO = "com.mobileiron.anyware.android";
    private static final String AIRWATCH_HUB = "com.airwatch.androidagent";
    private static final String SOTI_MOBICONTROL = "net.soti.mobicontrol.androidwork";

    /**
     * Returns null when the shared Application is unavailable, and every caller below checks for
     * that before use.
     */
    private static RestrictionsManager getRestrictionsManager() {
        Application application = SharedApplication.getSharedApplication();
        if (application != null) {
            return (RestrictionsManager) application.getSystemService(Context.RESTRICTIONS_SERVICE);
        }
        return null;
    }

    private static Bundle getCurrentAppRestrictions() {
        RestrictionsManager restrictionsManager = getRestrictionsManager();
        if (restrictionsManager != null) {
            return restrictionsManager.getApplicationRestrictions();
        }
        return null;
    }

    /**
     * Restriction entries declared in the manifest for this app's own package; they supply the
     * keys and default values that resolveRestrictions iterates over.
     */
    private static List<RestrictionEntry> getRestrictionsFromManifest() {
        RestrictionsManager restrictionsManager = getRestrictionsManager();
        if (restrictionsManager != null) {
            return restrictionsManager.getManifestRestrictions(SharedApplication.getSharedApplication().getPackageName());
        }
        return null;
    }

    /**
     * Returns null when no live restrictions are set or the bundle is empty. Otherwise it returns
     * a bundle holding only manifest-declared keys, with every value stored as a string; that
     * bundle is empty if the manifest list is null.
     */
    private static Bundle resolveRestrictions() {
        Bundle appData = getCurrentAppRestrictions();
        if (appData != null && !appData.isEmpty()) {
            Bundle output = new Bundle();
            List<RestrictionEntry> manifest = getRestrictionsFromManifest();
            if (manifest != null) {
                for (RestrictionEntry entry : manifest) {
                    String value = null;
                    String key = entry.getKey();
                    // The live value wins, and otherwise the manifest default is used, except that
                    // a false boolean or an integer 0 default is dropped. For example, an integer
                    // entry with default 0 that is absent from appData yields null and no key in
                    // output, while one with default 5 yields "5".
                    switch (entry.getType()) {
                        case RestrictionEntry.TYPE_BOOLEAN:
                            if (appData.containsKey(key)) {
                                value = Boolean.toString(appData.getBoolean(key));
                            } else if (entry.getSelectedState()) {
                                value = Boolean.toString(entry.getSelectedState());
                            }
                            break;
                        case RestrictionEntry.TYPE_INTEGER:
                            if (appData.containsKey(key)) {
                                value = Integer.toString(appData.getInt(key));
                            } else if (entry.getIntValue() != 0) {
                                value = Integer.toString(entry.getIntValue());
                            }
                            break;
                        case RestrictionEntry.TYPE_STRING:
                            if (appData.containsKey(key)) {
                                value = appData.getString(key);
                            } else if (entry.getSelectedString() != null) {
                                value = entry.getSelectedString();
                            }
                        default:
                            break;
                    }
                    // Empty strings are skipped too, so a string restriction set to "" looks the
                    // same as an unset one.
                    if (value != null && !value.isEmpty()) {
                        output.putString(key, value);
                    }
                }
            }
            return output;
        }
        return null;
    }

    /**
     * Builds a ManagedProfile from the resolved restrictions, adding a UUID setting, and returns
     * null when there are no restrictions or the profile is rejected.
     */
    private static Profile getRestrictedProfile() {
        try {
            Bundle data = resolveRestrictions();
            if (data != null && !data.isEmpty()) {
                // Reusing the persisted UUID gives every call the same profile identity; only the
                // first call with restrictions generates and stores one.
                UUID uuid = getRestrictedProfileUUID();
                if (uuid == null) {
                    uuid = UUID.randomUUID();
                    setRestrictedProfileUUID(uuid);
                }
                data.putString(ManagedProfileSetting.UUID.getPropertyKey(), uuid.toString());
                return new ManagedProfile(data);
            }
        } catch (InvalidProfileException e) {
            Log.d(EventCategories.EV_SRC_NOMAD_CLIENT_UI, Messages.EV_RESTRICTIONS_NOT_APPLIED, e.getMessage());
        }
        return null;
    }

    private static void setRestrictedProfileUUID(UUID uuid) {
        Config.setString("Android4WorkUUID", uuid.toString());
    }

    /**
     * UUID.fromString throws IllegalArgumentException if the stored text is malformed, and that
     * exception is not caught here.
     */
    private static UUID getRestrictedProfileUUID() {
        String uuidString = Config.getString("Android4WorkUUID", null);
        if (uuidString != null) {
            return UUID.fromString(uuidString);
        }
        return null;
    }

    /**
     * True only when the resolved restrictions contain the server name key; other restrictions on
     * their own do not count.
     */
    public static boolean isRestrictionEnabled() {
        ManagedProfileSetting setting = ManagedProfileSetting.SERVER_NAME;
        Bundle restrictionData = resolveRestrictions();
        if (restrictionData != null && !restrictionData.isEmpty() && restrictionData.containsKey(setting.getPropertyKey())) {
            return true;
        }
        return false;
    }

    /**
     * Called from RestrictionReceiver on each restrictions-changed broadcast. A valid profile goes
     * through updateProfile; otherwise the profile stored under the persisted UUID is deleted, so
     * removing the configuration removes the profile. The UUID stays in Config, so a later
     * configuration reuses it.
     */
    static void applyCurrentRestrictions() {
        Profile profile = getRestrictedProfile();
        if (profile != null && profile.isValid()) {
            ProfileManager.getInstance().updateProfile(profile);
        } else {
            UUID profileUUID = getRestrictedProfileUUID();
            if (profileUUID != null) {
                profile = ProfileManager.getInstance().getProfile(profileUUID);
                if (profile != null) {
                    ProfileManager.getInstance().deleteProfile(profile);
                }
            }
        }
    }

    /**
     * True only when the active profile is the restriction-derived one and it carries a valid
     * certificate alias.
     */
    public static boolean isWorkProfileCertificateEnabled() {
        return !StringUtil.isEmpty(getWorkProfileCertificateAlias(ProfileManager.getInstance().getActiveProfile()));
    }

    /**
     * profile must be non-null. Any profile not created from restrictions gives null, since its
     * UUID differs from the persisted one, and equals(null) is false when none is persisted.
     */
    public static String getWorkProfileCertificateAlias(Profile profile) {
        if (profile.getUUID().equals(getRestrictedProfileUUID())) {
            CertificateAlias certAlias = profile.getCertificateAlias();
            if (certAlias.isValid()) {
                return certAlias.toString();
            }
        }
        return null;
    }

    /**
     * Throws NameNotFoundException if the package is not installed, and the caller swallows it.
     * API 33 and later use the PackageInfoFlags overload.
     */
    private static boolean isMobileIronGoCompatible(Context context, String packageName) throws PackageManager.NameNotFoundException {
        PackageInfo info;
        if (OsVersion.isOnTiramisuOrAbove()) {
            info
                    = context.getPackageManager().getPackageInfo(packageName, PackageManager
                    .PackageInfoFlags.of(0));
        } else {
            info = context.getPackageManager().getPackageInfo(packageName, 0);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return (info.getLongVersionCode() >= 550) ? true : false;
        } else {
            int[] minVersion = new int[]{50, 0, 0, 10};
            String[] versionString = info.versionName.split("\\.");
            return VersionUtil.compare(versionString, minVersion);
        }
    }

    private static boolean isAirWatchHubCompatibile(Context context, String packageName) throws PackageManager.NameNotFoundException {
        PackageInfo info;
        if (OsVersion.isOnTiramisuOrAbove()) {
            info
                    = context.getPackageManager().getPackageInfo(packageName, PackageManager
                    .PackageInfoFlags.of(0));
        } else {
            info = context.getPackageManager().getPackageInfo(packageName, 0);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return (info.getLongVersionCode() >= 2102) ? true : false;
        } else {
            int[] minVersion = new int[]{19, 4, 0, 29};
            String[] versionString = info.versionName.split("\\.");
            return VersionUtil.compare(versionString, minVersion);
        }
    }

    private static boolean isMobiControlCompatibile(Context context, String packageName) throws PackageManager.NameNotFoundException {
        PackageInfo info;
        if (OsVersion.isOnTiramisuOrAbove()) {
            info
                    = context.getPackageManager().getPackageInfo(packageName, PackageManager
                    .PackageInfoFlags.of(0));
        } else {
            info = context.getPackageManager().getPackageInfo(packageName, 0);
        }
        // This check switches to the long version code only from API 29, one level later than the
        // other two.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return (info.getLongVersionCode() >= 14001579) ? true : false;
        } else {
            int[] minVersion = new int[]{14, 0, 0, 1579};
            // A versionName such as "14.0.0 Build 1579" becomes "14.0.0.1579" and splits into [14,
            // 0, 0, 1579] before the comparison.
            String[] versionString = info.versionName.replace(" Build ", ".").split("\\.");
            return VersionUtil.compare(versionString, minVersion);
        }
    }

    /**
     * Scans the receivers that handle the device-admin-enabled action, requesting their meta-data
     * so DeviceAdminInfo can be built. Returns true at the first package from the fixed set that
     * passes its version check.
     */
    public static boolean isVendorImplementingCertificateChooserByPass() {
        Context context = SharedApplication.getSharedApplicationContext();
        if (context != null) {
            List<ResolveInfo> ras;
            if (OsVersion.isOnTiramisuOrAbove()) {
                ras = context.getPackageManager()
                        .queryBroadcastReceivers(new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED), PackageManager.ResolveInfoFlags.of(PackageManager.GET_META_DATA));
            } else {
                ras = context.getPackageManager().queryBroadcastReceivers(new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED), PackageManager.GET_META_DATA);
            }
            // An incompatible agent of the first kind lets the scan continue, while an
            // incompatible agent of either other kind ends it with false. Unrecognised packages
            // fall out of the switch, and the loop moves on.
            for (ResolveInfo ra : ras) {
                try {
                    // DeviceAdminInfo parsing and the version lookups can throw; any exception
                    // skips this receiver, and the scan continues.
                    DeviceAdminInfo info = new DeviceAdminInfo(context, ra);
                    String packageName = info.getPackageName();
                    switch (packageName) {
                        case MOBILEIRON_GO:
                            if (RestrictionManager.isMobileIronGoCompatible(context, packageName)) {
                                Log.d(EventCategories.EV_SRC_NOMAD_CLIENT_UI, Messages.EV_RESTRICTIONS_MOBILEIRON_INSTALLED);
                                return true;
                            }
                            break;
                        case AIRWATCH_HUB:
                            if (RestrictionManager.isAirWatchHubCompatibile(context, packageName)) {
                                Log.d(EventCategories.EV_SRC_NOMAD_CLIENT_UI, Messages.EV_RESTRICTIONS_AIRWATCH_INSTALLED);
                                return true;
                            }
                            return false;
                        case SOTI_MOBICONTROL:
                            if (RestrictionManager.isMobiControlCompatibile(context, packageName)) {
                                Log.d(EventCategories.EV_SRC_NOMAD_CLIENT_UI, Messages.EV_RESTRICTIONS_SOTI_INSTALLED);
                                return true;
                            }
                            return false;
                    }
                } catch (Exception ex) {
                }
            }
        }
        return false;
    }

}
