package com.elderia.mobility.client.profile.managed;

import android.os.Bundle;

import com.elderia.mobility.client.profile.InvalidProfileException;
import com.elderia.mobility.client.profile.InvalidPropertyException;
import com.elderia.mobility.client.profile.Profile;
import com.elderia.mobility.client.profile.ProfileSetting;
import com.elderia.mobility.client.profile.ProfileType;
import com.elderia.mobility.client.profile.ServerAddressProperty;
import com.elderia.mobility.client.util.CertificateAlias;

import java.util.UUID;

public class ManagedProfile extends Profile {
    /**
     * The id comes from the bundle's "uuid" key. If the key is absent, the id is null. A malformed
     * string makes UUID.fromString throw IllegalArgumentException.
     */
    public ManagedProfile(Bundle props) {
        super(ProfileType.MANAGED, getUuidFromBundle(props));
        
    	initProfile(props);
        
    	// ManagedProfileStore loads this class name and calls its (UUID, String) constructor by
    	// reflection.
    	setProperty(ProfileSetting.CLASS_TYPE, getClass().getName());
    }

    /**
     * Create a new profile from the stored string.
     * @param id The profile UUID.
     * @param stored The stored string.
     */
	public ManagedProfile(UUID id, String stored) {
		// ManagedProfileStore finds this constructor reflectively, so its signature must stay
		// (UUID, String).
		super(ProfileType.MANAGED, id);
		
		// Don't do anything with the stored string now, the subclass will deal with it.
	}
	
	/**
	 * Copy the values of the enterprise VPN profile into this object . 
	 * @param props The bundle of properties representing the enterprise VPN settings to load.
	 */
	private void initProfile(Bundle props) {
		try {
			for (ManagedProfileSetting value: ManagedProfileSetting.values()) {
				ProfileSetting setting = value.getProfileSetting();
				
				// Keys absent from the bundle leave the setting unchanged. Entries without a
				// ProfileSetting, such as uuid and VpnType, are never copied.
				if (props.containsKey(value.getPropertyKey())) {
					String stringValue = props.getString(value.getPropertyKey());
					
					if (setting != null) {
						setProperty(setting, getPropertyFromString(setting.getType(), stringValue));					
					}
				}
			}
		}
		catch (InvalidPropertyException err) {
			throw new InvalidProfileException(err.getMessage(), Integer.MIN_VALUE);
		}
	}

	/**
	 * Creates a bundle of the managed properties of the specified profile.
	 * @param profile The profile to turn into a property bundle.
	 * @return The Bundle of profile properties.
	 */
	public static Bundle getPropertyBundle(Profile profile) {
		Bundle bundle = new Bundle();

		for (ManagedProfileSetting value: ManagedProfileSetting.values()) {
			ProfileSetting property = value.getProfileSetting();

			if (property != null) {
				switch (property.getType()) {
					case SERVER_ADDRESS:
						ServerAddressProperty serverAddress = (ServerAddressProperty)profile.getProperty(property);
						if(serverAddress != null) {
							bundle.putString(value.getPropertyKey(), serverAddress.getAddress());
						}
		            	break;
		            case STRING:
		            	// STRING properties are put even when they are null.
		            	bundle.putString(value.getPropertyKey(), (String)profile.getProperty(property));
		            	break;
		            case CERTIFICATE_ALIAS:
		            	CertificateAlias alias = (CertificateAlias) profile.getProperty(property);
		            	
		            	// An alias that is missing or invalid is left out of the bundle.
		            	if ((alias != null) && (alias.isValid())) {
		            		bundle.putString(value.getPropertyKey(), alias.getAlias());
		            	}
		        		break;
		            case INTEGER:
		            	Integer integer = (Integer)profile.getProperty(property);
		            	
		            	// Unboxing here requires every INTEGER property to be set. A null value
		            	// would throw NullPointerException.
		            	bundle.putInt(value.getPropertyKey(), integer);
		            	
		            	break;
		            case BOOLEAN:
		            	bundle.putBoolean(value.getPropertyKey(), profile.getBooleanProperty(property));
		            	
		            	break;
		            case PASSWORD:
		            	if (profile.getPassword(property) != null) {
		            		// The real password is never exported. The placeholder only signals
		            		// that a password is set.
		            		bundle.putString(value.getPropertyKey(), "(Password)");
		            		
		            		break;
		            	}
		            	
		            	break;
		            default:
		            	break;
				}
			}
		}
		
		return bundle;
	}

	private static UUID getUuidFromBundle(Bundle props) {
		String idString = props.getString(ManagedProfileSetting.UUID.getPropertyKey());
		UUID id = null;
		
		if (idString != null) {
		    id = UUID.fromString(idString);
		}

		return id;
	}
}
