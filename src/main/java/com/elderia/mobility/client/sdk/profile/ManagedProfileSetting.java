/*
 * Lists the profile settings, each paired with the key used in bundles and the value type
 * getFromBundle uses to pick parsing. getName and toString both return that key, and fromString
 * looks a constant up by key ignoring case, returning null for null input or no match.
 */
package com.elderia.mobility.client.sdk.profile;

public enum ManagedProfileSetting
{
    NAME("profileName",         String.class),
    SERVER("Server",            String.class),
    DEVICE("DeviceName",        String.class),
    USERNAME("Username",        String.class),
    PASSWORD("Password",        String.class),
    DOMAIN("Domain",            String.class),
    EAP_HOST("ServerSuffix",    String.class),
    EAP_VALIDATE("ValidateServer",  Boolean.class),
    CERTIFICATE_ALIAS("CertificateAlias",   String.class),
    @Deprecated SUPPRESS_WARNINGS("SuppressWarnings", Boolean.class),
    DEBUG_LOGGING("DebugLoggingEnabled", Boolean.class),
    /**
     * Declared as an array type, but the value travels as a single JSON text string.
     */
    APPLICATIONS_LIST("ApplicationsList", String[].class),
    APPLICATIONS_EXCLUDED("ApplicationsExcluded", Boolean.class),
    UUID("uuid",                String.class);
    
    private String name;
    private Class<?> type;
    
    private ManagedProfileSetting(String name, Class<?> type)
    {
        this.name = name;
        this.type = type;
    }
    
    public String getName() {
        return this.name;
    }
    
    @Override
    public String toString()
    {
        return name;
    }
    
    public Class<?> getType()
    {
        return type;
    }
    
    /**
     * Matches against the key, not the constant name: "server" finds SERVER, while "EAP_HOST"
     * finds nothing because that key is "ServerSuffix".
     */
    public static ManagedProfileSetting fromString(String value)
    {
        if( value == null )
        {
            return null;
        }
        
        for (ManagedProfileSetting setting : values())
        {
            if (setting.name.compareToIgnoreCase(value) == 0)
            {
                return setting;
            }
        }
        
        return null;
    }
}
