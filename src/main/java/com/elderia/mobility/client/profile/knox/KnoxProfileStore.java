package com.elderia.mobility.client.profile.knox;

import com.elderia.mobility.client.configuration.Config;
import com.elderia.mobility.client.configuration.ConfigHelper;
import com.elderia.mobility.client.profile.Profile;
import com.elderia.mobility.client.profile.ProfileStore;
import com.elderia.mobility.client.profile.managed.ManagedProfileSetting;

import java.util.HashSet;
import java.util.UUID;

public class KnoxProfileStore extends ProfileStore {
	public KnoxProfileStore() {}
	
    /**
     * Given the id, load the profile from persistent storage.
     * @param profileID The unique id of the profile for the one to return.
     * @return The profile associated with the id specified or null if not found.
     */
	@Override
    public Profile getProfile(UUID profileID) {
    	Profile profile = null;
    	// A KNOX profile exists only when a "Json" entry is stored under its id. Otherwise null is
    	// returned.
    	String jsonString = Config.getString(ConfigHelper.getProfileSettingsKey(
    			profileID, "Json"), null);
        if (jsonString != null) {
        	// The profile is built from the JSON first. What callers receive is the object
        	// returned by readProfile.
        	profile = new KnoxProfile(profileID, jsonString);
    		
        	profile = readProfile(profile);
        }
    	
        return profile;
    }

	/**
	 * Unsupported operation -- KNOX profiles cannot be updated.
	 */
	@Override
	public int updateProfile(Profile oldProfile, Profile newProfile, HashSet<ManagedProfileSetting> profileSettingsToUpdate) {
		// Updating always throws, so KNOX profiles must not be passed to this method.
		throw new UnsupportedOperationException();
	}
}
