package com.elderia.mobility.client.util;

import java.io.Serializable;
import java.util.UUID;

/**
 * Container class that holds a certificate alias. The certificate alias
 * can either look like a UUID (e.g. 6a0f3469-5a54-4415-96d5-13fa5746c198)
 * or a SHA1 hash of the corresponding certificate (e.g.
 * 0xaf1b476b2048b769b082d178652699f914a77da2f).
 */
public final class CertificateAlias implements Serializable
{
    private static final String PREFIX_CA = "CA_";
    private static final String PREFIX_PK = "PRIV_";
    private static final String PREFIX_URL = "cert://";
    
    /**
     * Null exactly when the alias is invalid, since the factories never store an empty string.
     */
    private String mCertificateAlias;
    
    /**
     * Constructor.
     * 
     * @param alias Alias name
     */
    private CertificateAlias( String alias )
    {
        mCertificateAlias = alias;
    }

    /**
     * Create a certificate alias object from a string representing the certificate
     * alias, removing a leading cert:// or PRIV_ prefix from it. If the string is
     * NULL, or the string is an empty string, the returned object will not be valid.
     * 
     * @param string String object containing the certificate alias
     * @return A certificate alias object.
     */
    public static CertificateAlias createAliasFromString( String string )
    {
        // Strip a known prefix to get back the plain alias
        
        if ( !StringUtil.isEmpty( string ) )
        {
            if ( string.length() > PREFIX_URL.length() && string.startsWith( PREFIX_URL ) )
            {
                string = string.substring( PREFIX_URL.length() );
            }
            else if ( string.length() > PREFIX_PK.length() && string.startsWith( PREFIX_PK ) )
            {
                string = string.substring( PREFIX_PK.length() );
            }
            
            return new CertificateAlias( string );
        }
        else
        {
            return new CertificateAlias( null );
        }
    }

    public static CertificateAlias createAliasFromUUID( UUID uuid )
    {
        // A null UUID throws here, since toString is called on it.
        return createAliasFromString( uuid.toString() );
    }

    public boolean isValid()
    {
        return !StringUtil.isEmpty( mCertificateAlias );
    }
    
    /**
     * Create a certificate alias object from a character array. The content of the character
     * array is necessary to create a String. If the character array is NULL or has zero length,
     * the returned object will not be valid.
     * 
     * @param array The array to use for creating the String
     * @return A certificate alias object.
     */
    public static CertificateAlias createAliasFromCharArray( char[] array )
    {
        String string = null;
        
        if ( array != null )
        {
            // A zero-length array gives an empty string, which createAliasFromString turns into an
            // invalid alias.
            string = new String( array );
        }
        
        return createAliasFromString( string );
    }

    public String getAlias()
    {
        return mCertificateAlias;
    }
    
    public String getPrivateKeyAlias()
    {
        return PREFIX_PK + mCertificateAlias;
    }
    
    public String getCACertAlias()
    {
        return PREFIX_CA + mCertificateAlias;
    }
    
    public String getURL()
    {
        return mCertificateAlias != null ? PREFIX_URL + mCertificateAlias : null;
    }
    
    @Override
    public boolean equals( Object object )
    {
        boolean result = false;
        
        if ( object != null && 
             object.getClass() == getClass() &&
             object instanceof CertificateAlias )
        {
            CertificateAlias other = (CertificateAlias)object;
            // Two valid aliases match when their strings are equal, two invalid ones always match,
            // and a valid one never equals an invalid one.
            result = ( other.isValid() &&
                       other.isValid() == this.isValid() &&
                       other.getAlias().compareTo( this.mCertificateAlias ) == 0 )
                       || ( !other.isValid() && !this.isValid() );
        }
        
        return result;
    }

    @Override
    public int hashCode()
    {
        // Every invalid alias hashes to 0, which keeps hashCode consistent with equals.
        return isValid() ? mCertificateAlias.hashCode() : 0;
    }
    
    /**
     * Return an empty certificate alias object
     * 
     * @return An empty certificate alias object
     */
    public static CertificateAlias getEmptyAlias()
    {
        return createAliasFromString( null );
    }
    
    @Override
    public String toString()
    {
        return mCertificateAlias;
    }
}
