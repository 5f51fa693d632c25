package com.elderia.mobility.client.profile;

/**
 * Callbacks for profile changes: switching the active profile, edits, and list changes.
 */
public interface ProfileChangeListener {
    // active profile switched
    public void onActiveProfileSwitch(Profile profile);

    // a profile was modified
    public void onProfileModified(Profile profile);

    // the profile list was modified
    public void onProfileListModified();
}
