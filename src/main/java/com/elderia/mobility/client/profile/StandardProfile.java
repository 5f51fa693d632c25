package com.elderia.mobility.client.profile;

import com.elderia.mobility.client.R;
import com.elderia.mobility.client.util.StringUtil;

import java.util.UUID;

public class StandardProfile extends Profile {

    /** Construct a new default profile - used for creating a profile to add. */
    public StandardProfile() {
        // A fresh random UUID makes each default profile distinct.
        super(ProfileType.STANDARD, UUID.randomUUID());
        setProperty(ProfileSetting.PROFILE_NAME, StringUtil.getResourceString(R.string.ui_default_settings_name));
        // The stored class name lets getProfileStoreForUUID pick the standard store again.
        setProperty(ProfileSetting.CLASS_TYPE, this.getClass().getName());
    }

    /**
     * Construct a standard profile with an UUID, a NMS address, and a profile
     * name.
     */
    StandardProfile(final UUID uuid, final String nmsAddress, final String profileName) {
        super(ProfileType.STANDARD, uuid);

        setProperty(ProfileSetting.NMS_ADDRESS, nmsAddress);
        setProperty(ProfileSetting.CLASS_TYPE, this.getClass().getName());
        setProperty(ProfileSetting.PROFILE_NAME, profileName);
    }
}
