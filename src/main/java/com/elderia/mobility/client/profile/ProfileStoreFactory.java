/*
 * Holds one shared store per profile type, built once in the static block, so every caller gets
 * the same instance for a type. Profiles are routed to a store either by type directly or by the
 * class name saved with the profile.
 */
package com.elderia.mobility.client.profile;

import com.elderia.mobility.client.profile.knox.KnoxProfile;
import com.elderia.mobility.client.profile.knox.KnoxProfileStore;
import com.elderia.mobility.client.profile.managed.ManagedProfileStore;

import java.util.HashMap;
import java.util.Map;

public class ProfileStoreFactory {
    private static Map<ProfileType, ProfileStore> map = new HashMap<ProfileType, ProfileStore>();
    static {
        map.put(ProfileType.KNOX, new KnoxProfileStore());
        map.put(ProfileType.MANAGED, new ManagedProfileStore());
        map.put(ProfileType.STANDARD, new StandardProfileStore());
    }
    public static ProfileStore getProfileStore(ProfileType type) {
        // A type that was not put in the static block yields null.
        return map.get(type);
    }

    static ProfileStore getProfileStoreForClass(String classType){
        if (classType.equals(StandardProfile.class.getName())){
            return getProfileStore(ProfileType.STANDARD);
        }
        if (classType.equals(KnoxProfile.class.getName())){
            return getProfileStore(ProfileType.KNOX);
        }

        // Any class name other than the standard or Knox profile class, including an unknown one,
        // falls through to the managed store.
        return getProfileStore(ProfileType.MANAGED);
    }
}
