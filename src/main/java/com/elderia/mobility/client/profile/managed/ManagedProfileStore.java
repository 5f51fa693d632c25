package com.elderia.mobility.client.profile.managed;

import com.elderia.mobility.client.configuration.Config;
import com.elderia.mobility.client.configuration.ConfigHelper;
import com.elderia.mobility.client.profile.Profile;
import com.elderia.mobility.client.profile.ProfileStore;

import java.lang.reflect.Constructor;
import java.util.UUID;

public class ManagedProfileStore extends ProfileStore {
	public ManagedProfileStore() {}
	
    /**
     * Given the id, load the profile from persistent storage.
     * @param profileId The unique id of the profile for the one to return.
     * @return The profile associated with the id specified or null if not found.
     */
	@Override
	public Profile getProfile(UUID profileId) {
        Profile profile = null, newProfile;
        String classType;
        Constructor<?> ctor;

        // The stored ClassType picks the Profile subclass to build. Without it, null is returned.
        classType = Config.getString(ConfigHelper.getProfileSettingsKey(profileId, "ClassType"), null);

        if (classType != null) {
            // A missing "Json" entry is passed on as null, and the subclass constructor must cope
            // with that.
            String stored = Config.getString(ConfigHelper.getProfileSettingsKey(
                    profileId, "Json"), null);
            
            // Any failure is printed and leaves null as the result. This includes an unknown
            // class, a missing public constructor, a class that is not a Profile, and an exception
            // thrown inside the constructor.
            try {
                // Find the class that matches the class type.
                ClassLoader classLoader = getClass().getClassLoader();

                if (classLoader != null) {
                    Class<?> typeClass = classLoader.loadClass(classType);

                    if (typeClass != null) {
                        // Get the constructor that takes the profile id and the stored string.
                        ctor = typeClass.getConstructor(new Class[] {UUID.class, String.class});

                        // Construct the profile from the stored string.
                        newProfile = (Profile)ctor.newInstance(profileId, stored);

                        // Read the remaining stored settings into the profile.
                        profile = readProfile(newProfile);
                    }
                }
            }
            catch (Exception e) { e.printStackTrace(); }
        }

        return profile;
    }
}
