/*
 * Loads standard profiles from the Config, and moves legacy settings from another Config path into
 * a newly created standard profile. importProfile builds a profile with a fresh random UUID, moves
 * named leaf settings under its settings prefix, and moves the current-subkey and IMP State
 * subtrees. It then returns the profile as read back by getProfile, which passes through
 * readProfile and so its upgrade and initial-settings steps.
 */
package com.elderia.mobility.client.profile;

import com.elderia.mobility.client.configuration.Config;
import com.elderia.mobility.client.configuration.ConfigHelper;

import java.util.Set;
import java.util.UUID;

public class StandardProfileStore extends ProfileStore {

    @Override
    public Profile getProfile(UUID id){
        // When no ProfileName is stored, the name falls back to "Standard Android VPN".
        String profileName = Config.getString(ConfigHelper.getProfileSettingsKey(id, "ProfileName"), "Standard Android VPN");
        final Profile profile = new StandardProfile(id, Config.getStringUTF16(ConfigHelper.getProfileSettingsKey(id, "MmsAddress")), profileName);
        return readProfile(profile);
    }

    /**
     * Recursively moves the subtree at parent\parentKey to the same relative place under path. For
     * parent "A", path "P", parentKey "K", the source is "A\K" and the destination is "P\A\K"; a
     * parent of "\A" gives the same destination without a doubled separator. A null parent makes
     * the source just "K" and the destination "P\K".
     */
    private static boolean importKeys(String parent, String path, String parentKey) {

        String keyPath = parent + "\\";
        if(parent == null)
            keyPath = "";
        String currKey = keyPath + parentKey;
        if (!keyPath.startsWith("\\")) {
            keyPath = path + "\\" + keyPath;
        }
        else{
            keyPath = path + keyPath;
        }
        String key = keyPath + parentKey;
        boolean success = true;
        Set<String> children = Config.getEnumeratedKeys(currKey);
        // Each child is tried even after an earlier failure, because the recursive or move call
        // comes before the && success term.
        for (String child : children) {
            if (!Config.isLeaf(currKey, child))
                success = importKeys(currKey, path, child) && success;
            else
                success = Config.moveSetting(currKey, key, child) && success;
        }
        return success;
    }

    private static void importCurrentSubkey(String path, Profile profile) {
        String key = Config.getString(new Config.Key(path, "CurrentSubkey"), null);
        if (key != null) {
            // CurrentSubkey itself moves into the state prefix only when its whole subtree moved.
            boolean moved = importKeys(path, ConfigHelper.getProfileRoot(profile), key);
            if (moved) {
                Config.moveSetting(path, ConfigHelper.getProfileStatePrefix(profile), "CurrentSubkey");
            }
        }
    }
    private static void importImpState(String path, Profile profile) {
        importKeys(path, ConfigHelper.getProfileStatePrefix(profile), "\\IMP State");
    }

    public static Profile importProfile(String fromPath) {
        StandardProfile profile = new StandardProfile();

        // The profile name is written under the state prefix only when an MmsAddress setting was
        // found and moved.
        if (Config.moveSetting(fromPath, ConfigHelper.getProfileSettingsPrefix(profile), "MmsAddress")) {
            Config.setString(ConfigHelper.getProfileStateKey(profile, "ProfileName"), profile.getName());
        }
        Config.moveSetting(fromPath, ConfigHelper.getProfileSettingsPrefix(profile), "HostMatch");
        Config.moveSetting(fromPath, ConfigHelper.getProfileSettingsPrefix(profile), "HostToMatch");
        Config.moveSetting(fromPath, ConfigHelper.getProfileSettingsPrefix(profile), "ValidateCerts");
        Config.moveSetting(fromPath, ConfigHelper.getProfileSettingsPrefix(profile), "CertThumbprint");
        Config.moveSetting(fromPath, ConfigHelper.getProfileSettingsPrefix(profile), "DeviceCertThumbprint");
        Config.moveSetting(fromPath, ConfigHelper.getProfileSettingsPrefix(profile), "VirtualAddress");
        Config.moveSetting(fromPath, ConfigHelper.getProfileSettingsPrefix(profile), "NcpInterfaceName");

        importCurrentSubkey(fromPath, profile);
        importImpState(fromPath, profile);

        // The profile is reread through a new store, so the result holds exactly the settings now
        // under the new UUID, not the in-memory object.
        return (new StandardProfileStore()).getProfile(profile.getUUID());
    }
}
