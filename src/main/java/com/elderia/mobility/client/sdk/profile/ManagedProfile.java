/*
 * Holds a connection profile as a map from ManagedProfileSetting to string values, with
 * certificate bytes, a password and certificate details kept outside that map. Builder writes
 * through setProperty, which ignores null values and stores booleans as "true" or "false".
 * createProfile hands the profile back only when isValid finds both a server and a name.
 * getAsBundle exports the map keyed by each setting's name, and getFromBundle reads it back
 * setting by setting, choosing how to parse from each setting's declared type. The bytes, password
 * and details never enter the bundle, so a round trip keeps only the map.
 */
package com.elderia.mobility.client.sdk.profile;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;

public class ManagedProfile
{
    public static final String                      DEFAULT_NAME    = "Untitled";
    /**
     * Every value is text: booleans as String.valueOf output and the application list as JSON
     * array text; NAME starts as "Untitled" in both constructors.
     */
    private HashMap<ManagedProfileSetting, String>  settings        = null;
    
    /**
     * Kept outside settings, so getAsBundle does not export these three.
     */
    private byte[]                  mUserCertificateData            = null;
    private String                  mUserCertificatePassword        = null;
    private byte[]                  mCACertificateData              = null;
    
    /**
     * Filled only through the setters below; Builder never sets them.
     */
    private ManagedCertificateInfo  mUserCertificateDetail          = null;
    private ManagedCertificateInfo  mCACertificateDetail            = null;
    
    /**
     * Every call mutates one profile, and createProfile returns that same instance, so builder
     * calls made after createProfile still change it.
     */
    public static class Builder
    {
        protected ManagedProfile profile;
        
        public Builder()
        {
            profile = new ManagedProfile();
        }
        
        /**
         * A null uuid leaves the UUID setting absent, and getProfileUuid then returns null.
         */
        public Builder( UUID uuid )
        {
            profile = new ManagedProfile(uuid);
        }
        
        /**
         * setProperty drops null, so setName(null) keeps "Untitled".
         */
        public Builder setName( String value )
        {
            profile.setProperty(ManagedProfileSetting.NAME, value);
            return this;
        }
        
        public Builder setServer( String value )
        {
            profile.setProperty(ManagedProfileSetting.SERVER, value);
            return this;
        }
        
        public Builder setUsername( String value )
        {
            profile.setProperty(ManagedProfileSetting.USERNAME, value);
            return this;
        }
        
        public Builder setPassword( String value )
        {
            profile.setProperty(ManagedProfileSetting.PASSWORD, value);
            return this;
        }
        
        public Builder setDomain( String value )
        {
            profile.setProperty(ManagedProfileSetting.DOMAIN, value);
            return this;
        }
        
        public Builder setDeviceName( String value )
        {
            profile.setProperty(ManagedProfileSetting.DEVICE, value);
            return this;
        }
        
        public Builder setCertificateAlias( String value )
        {
            profile.setProperty(ManagedProfileSetting.CERTIFICATE_ALIAS, value);
            return this;
        }
        
        public Builder setLoggingEnabled( boolean value )
        {
            profile.setProperty(ManagedProfileSetting.DEBUG_LOGGING, value);
            return this;
        }
        
        @Deprecated
        public Builder setSuppressWarnings( boolean value )
        {
            profile.setProperty(ManagedProfileSetting.SUPPRESS_WARNINGS, value);
            return this;
        }
        
        public Builder setEapHostSuffix( String value )
        {
            profile.setProperty(ManagedProfileSetting.EAP_HOST, value);
            return this;
        }
        
        public Builder setEapValidate( boolean value )
        {
            profile.setProperty(ManagedProfileSetting.EAP_VALIDATE, value);
            return this;
        }
        
        /**
         * Needs both bytes and password, or nothing changes. It removes any alias, so
         * setCertificateAlias called afterwards keeps both, while calling it before loses the
         * alias.
         */
        public Builder setUserCertificate( byte[] value, String password )
        {
            if( value != null && password != null )
            {
                profile.mUserCertificateData     = value;
                profile.mUserCertificatePassword = password;
                profile.clearProperty(ManagedProfileSetting.CERTIFICATE_ALIAS);
            }
            return this;
        }
        
        /**
         * Passing null clears earlier data, and hasCACertificatePayload then returns false.
         */
        public Builder setCACertificate( byte[] value )
        {
            profile.mCACertificateData = value;
            return this;
        }
        
        /**
         * A null list leaves both settings as they were. For example,
         * setDisallowedApplications(["a","b"]) stores ["a","b"] as JSON text with
         * APPLICATIONS_EXCLUDED "true".
         */
        public Builder setApplicationsList( List<String> value, boolean exclude )
        {
            if( value == null )
            {
                return this;
            }
            
            profile.setProperty(ManagedProfileSetting.APPLICATIONS_EXCLUDED, exclude);
            profile.setProperty(ManagedProfileSetting.APPLICATIONS_LIST,     new JSONArray(value).toString());
            return this;
        }
        
        public Builder setAllowedApplications( List<String> allowedApplications )
        {
            return setApplicationsList( allowedApplications, false );
        }
        
        public Builder setDisallowedApplications( List<String> disallowedApplications )
        {
            return setApplicationsList( disallowedApplications, true );
        }
        
        /**
         * isValid needs SERVER and NAME; NAME has a default, so in practice a missing server makes
         * this throw.
         */
        public ManagedProfile createProfile() throws ManagedProfileException
        {
            if (profile.isValid())
                return profile;
            else
                throw new ManagedProfileException( "Profile is invalid" );
        }
    }
    
    public ManagedProfile()
    {
        settings = new HashMap<ManagedProfileSetting, String>();
        settings.put( ManagedProfileSetting.NAME, DEFAULT_NAME );
    }
    
    public ManagedProfile(UUID uuid)
    {
        settings = new HashMap<ManagedProfileSetting, String>();
        settings.put( ManagedProfileSetting.NAME, DEFAULT_NAME );
        
        if( uuid != null )
        {
            settings.put( ManagedProfileSetting.UUID, uuid.toString() );
        }
    }
    
    public String getProfileName()
    {
        return settings.get(ManagedProfileSetting.NAME);
    }
    
    public String getServerAddress()
    {
        return settings.get(ManagedProfileSetting.SERVER);
    }
    
    public String getUsername()
    {
        return settings.get(ManagedProfileSetting.USERNAME);
    }
    
    public String getPassword()
    {
        return settings.get(ManagedProfileSetting.PASSWORD);
    }
    
    public String getDomain()
    {
        return settings.get(ManagedProfileSetting.DOMAIN);
    }
    
    public String getEapHostSuffix()
    {
        return settings.get(ManagedProfileSetting.EAP_HOST);
    }
    
    /**
     * Boolean.valueOf gives false for null or any text other than "true" in any case.
     */
    public boolean getEapValidate()
    {
        return Boolean.valueOf(settings.get(ManagedProfileSetting.EAP_VALIDATE));
    }
    
    public String getUserCertificateAlias()
    {
        return settings.get(ManagedProfileSetting.CERTIFICATE_ALIAS);
    }
    
    public String getDeviceName()
    {
        return settings.get(ManagedProfileSetting.DEVICE);
    }
    
    public boolean getDebugLogging()
    {
        return Boolean.valueOf(settings.get(ManagedProfileSetting.DEBUG_LOGGING));
    }
    
    @Deprecated
    public boolean suppressWarnings()
    {
        return Boolean.valueOf(settings.get(ManagedProfileSetting.SUPPRESS_WARNINGS));
    }
    
    /**
     * Returns null when the setting is absent or its text does not parse as a JSON array; "[]"
     * gives an empty list.
     */
    public List<String> getApplicationList()
    {
        List<String> applicationList = null;
        String applicationListData = settings.get(ManagedProfileSetting.APPLICATIONS_LIST);
        if( applicationListData == null )
        {
            return null;
        }
        else
        {
            try
            {
                JSONArray json = new JSONArray( applicationListData );
                applicationList = new ArrayList<String>();
                for( int i = 0; i < json.length(); i++ )
                {
                    applicationList.add( json.getString(i) );
                }
            }
            catch(Exception e)
            {
                applicationList = null;
            }
        }
        
        return applicationList;
    }
    
    public boolean isApplicationListDisallowed()
    {
        return Boolean.valueOf(settings.get(ManagedProfileSetting.APPLICATIONS_EXCLUDED));
    }
    
    public UUID getProfileUuid()
    {
        String uuidData = settings.get(ManagedProfileSetting.UUID);
        if( uuidData == null )
        {
            return null;
        }
        
        // UUID.fromString throws IllegalArgumentException for malformed text.
        return UUID.fromString( uuidData );
    }
    
    public byte[] getUserCertificateData()
    {
        return mUserCertificateData;
    }
    
    public String getUserCertificatePassword()
    {
        return mUserCertificatePassword;
    }
    
    public byte[] getCACertificateData()
    {
        return mCACertificateData;
    }
    
    public ManagedCertificateInfo getUserCertificateDetails()
    {
        return mUserCertificateDetail;
    }
    
    public ManagedCertificateInfo getCACertificateDetails()
    {
        return mCACertificateDetail;
    }

    public boolean hasCACertificatePayload()
    {
        return ( mCACertificateData != null );
    }
    
    public boolean hasUserCertificatePaylod()
    {
        // Matches setUserCertificate, which only stores bytes and password together.
        return ( mUserCertificateData != null && mUserCertificatePassword != null );
    }
    
    /**
     * Null is ignored, so this cannot remove a value; clearProperty does that.
     */
    public void setProperty( ManagedProfileSetting setting, String value )
    {
        if( value != null )
            settings.put(setting, value);
    }

    public void setProperty( ManagedProfileSetting setting, boolean value )
    {
        setProperty( setting, String.valueOf(value) );
    }
    
    public void clearProperty(ManagedProfileSetting setting)
    {
        settings.remove(setting);
    }
    
    public String getProperty( ManagedProfileSetting setting )
    {
        return settings.get(setting);
    }
    
    /**
     * Only settings present in the map are written, each as a string under the setting's name,
     * booleans and the JSON list included.
     */
    public Bundle getAsBundle()
    {
        Bundle bundle = new Bundle();
        
        for (ManagedProfileSetting s : settings.keySet())
        {
            bundle.putString(s.getName(), settings.get(s));
        }
        
        return bundle;
    }
    
    public boolean isValid()
    {
        if( settings.get(ManagedProfileSetting.SERVER) != null &&
            settings.get(ManagedProfileSetting.NAME)   != null )
        {
            return true;
        }
        else
        {
            return false;
        }
    }
    
    /**
     * Starting from a fresh profile keeps NAME as "Untitled" when the bundle has none. The bundle
     * must not be null.
     */
    public static ManagedProfile getFromBundle(Bundle value)
    {
        ManagedProfile profile = new ManagedProfile();
        
        for (ManagedProfileSetting setting : ManagedProfileSetting.values())
        {
            Class<?> type = setting.getType();
            
            // A string value wins; otherwise getBoolean returns false when the key is missing, so
            // every Boolean setting comes back stored, for example as "false".
            if ( type == Boolean.class )
            {
                String text = value.getString(setting.getName());
                if ( text != null )
                    profile.setProperty(setting, Boolean.parseBoolean(text));
                else
                    profile.setProperty(setting, value.getBoolean(setting.getName()));
            }
            
            // The application list (String[]) is stored as the JSON text that setApplicationsList makes.
            if ( type == String.class || type == String[].class )
                profile.setProperty(setting, value.getString(setting.getName()));
        }

        return profile;
    }
    
    public void setCACertificateDetails(ManagedCertificateInfo value)
    {
        mCACertificateDetail = value;
    }
    
    public void setUserCertificateDetails(ManagedCertificateInfo value)
    {
        mUserCertificateDetail = value;
    }
    
    @Override
    public String toString()
    {
        // With no name and no UUID this gives "[Untitled{<UUID>}]".
        String name = getProfileName();
        UUID   uuid = getProfileUuid();
        
        return 
            "[" + (name == null ? DEFAULT_NAME : name) + "{"  + 
            (uuid == null ? "<UUID>" : uuid.toString()) + "}]";
    }
}
