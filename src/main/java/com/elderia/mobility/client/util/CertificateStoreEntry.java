/*
 * Describes one certificate in the certificate store, whose per-certificate settings live in
 * Config under "Certificates\<key>". The key is the HexDump.toHex form of the SHA-1 digest of the
 * certificate's signature, or a supplied key or alias. newCertificateEntry writes those settings
 * and returns an entry. The getters read them back and, for descriptive fields, fall back to
 * parsing the certificate through CertificateHelper when Config has nothing. The key is derived
 * lazily from the certificate when missing, so entries built from a certificate and from a stored
 * key address the same settings.
 */
package com.elderia.mobility.client.util;

import com.elderia.mobility.client.configuration.Config;

import java.io.Serializable;
import java.security.MessageDigest;
import java.security.cert.X509Certificate;

public class CertificateStoreEntry implements Serializable
{
    private static final String MESCFG_CERTIFICATE_PREFIX = "Certificates";

    /**
     * READONLY and READWRITE reuse the Boolean values of HAS_PRIVATE_KEY and NO_PRIVATE_KEY:
     * READONLY is true and READWRITE is false.
     */
    public static final Boolean HAS_PRIVATE_KEY     = true;
    public static final Boolean NO_PRIVATE_KEY      = false;
    public static final Boolean READONLY            = HAS_PRIVATE_KEY;
    public static final Boolean READWRITE           = NO_PRIVATE_KEY;

    public enum KeyType
    {
        LOCAL_KEY,

        SYSTEM_KEY
    };

    // Key names in certificate store
    
    static final String KEY_PRIVKEY     = "PrivateKey";
    /**
     * Element names under a certificate's Config key; each holds a string, with booleans stored as
     * "true" or "false".
     */
    static final String KEY_TYPE        = "Type"; 
    static final String KEY_READONLY    = "ReadOnly";
    static final String KEY_SUBJNAME    = "Subject";
    static final String KEY_USERNAME    = "Username";
    static final String KEY_ISSUED_TO   = "IssuedTo";
    static final String KEY_ALIAS       = "KeyChainAlias";
    
    // The key can either be the certificate alias (as a UUID string) or 
    // a string representing the SHA1 hash of the certificate signature.
    
    private String mKey;
    /**
     * May be null for entries built from a key or alias; the parsing fallbacks in the getters then
     * receive null and return null.
     */
    private X509Certificate mCertificate;
    /**
     * Fallback used by getKeyType only when Config has no Type value; the certificate constructor
     * leaves it null.
     */
    private KeyType mType;
    
    private static final String SHA1 = "SHA-1";

    public CertificateStoreEntry( X509Certificate certificate )
    {
        mCertificate = certificate;
        mKey = getKey( certificate );
    }

    public void setCertificate( X509Certificate mCertificate )
    {
        this.mCertificate = mCertificate;
    }

    public CertificateStoreEntry( String key )
    {
        mKey = key;
        // mType is still null here, so the entry's type is whatever Config holds, or null when
        // nothing is stored.
        mType = getKeyType();
    }

    public CertificateStoreEntry( CertificateAlias alias )
    {
        mKey = alias.getAlias();
        mType = getKeyType();
    }

    public CertificateStoreEntry( String key, KeyType type )
    {
        mKey = key;
        mType = type;
    }

    public X509Certificate getCertificate()
    {
        return mCertificate;
    }

    public boolean isReadOnly()
    {
        // A missing or empty value counts as false; otherwise Boolean.valueOf is true only for
        // "true" in any letter case.
        String value = Config.getString( getCertificateKey( CertificateStoreEntry.KEY_READONLY ), null );

        if ( StringUtil.isEmpty( value ) )
        {
            return false;
        }

        return Boolean.valueOf( value );
    }
    
    public boolean hasPrivateKey()
    {
        String value = Config.getString( getCertificateKey( CertificateStoreEntry.KEY_PRIVKEY ), null );

        if ( StringUtil.isEmpty( value ) )
        {
            return false;
        }

        return Boolean.valueOf( value );
    }

    public String getSubjectName()
    {
        // A stored value wins; only when it is missing is the certificate parsed, so an entry
        // without a certificate then gives null.
        String value = Config.getString( getCertificateKey( CertificateStoreEntry.KEY_SUBJNAME ), null );

        if ( StringUtil.isEmpty( value ) )
        {
            return CertificateHelper.getSubjectName( mCertificate );
        }

        return value;
    }
    
    public String getUsername()
    {
        String value = Config.getString( getCertificateKey( CertificateStoreEntry.KEY_USERNAME ), null );

        if ( StringUtil.isEmpty( value ) )
        {
            return CertificateHelper.getUsername( mCertificate );
        }

        return value;
    }
    
    public String getIssuedTo()
    {
        String value = Config.getString( getCertificateKey( CertificateStoreEntry.KEY_ISSUED_TO ), null );

        if ( StringUtil.isEmpty( value ) )
        {
            return CertificateHelper.getIssuedTo( mCertificate );
        }

        return value;
    }

    KeyType getKeyType()
    {
        String value = Config.getString( getCertificateKey( KEY_TYPE ), null );

        if ( StringUtil.isEmpty( value ) )
        {
            return mType;
        }

        // KeyType.valueOf throws IllegalArgumentException if Config holds a name other than
        // LOCAL_KEY or SYSTEM_KEY.
        return KeyType.valueOf( value );
    }

    public boolean exists()
    {
        // Element null addresses the certificate's whole Config key, so the entry exists when
        // anything is stored beneath it.
        return !Config.getEnumeratedKeys( getCertificateKey( mKey, null ) ).isEmpty();
    }
    
    public CertificateAlias getKeyChainAlias()
    {
        String result = Config.getString( getCertificateKey( CertificateStoreEntry.KEY_ALIAS ), null );
        
        if ( StringUtil.isEmpty( result ) )
        {
            return CertificateAlias.getEmptyAlias();
        }

        return CertificateAlias.createAliasFromString( result );
    }
    
    private Config.Key getCertificateKey( String element )
    {
        if ( StringUtil.isEmpty( mKey ) )
        {
            // Derives the key from the certificate and caches it; with neither a key nor a
            // certificate set, getKey throws RuntimeException.
            mKey = getKey( mCertificate );
        }

        return getCertificateKey( mKey, element );
    }
    
    public CertificateAlias getKey()
    {
        if ( StringUtil.isEmpty( mKey ) )
        {
            mKey = getKey( mCertificate );
        }

        return CertificateAlias.createAliasFromString( mKey );
    }
    
    private static String getKey( X509Certificate cert )
    {
        String key = null;
        
        try 
        { 
            // Generate a key from the SHA1 hash of the certificate signature
            
            MessageDigest md = MessageDigest.getInstance( SHA1 );
            // The digest covers the certificate's signature bytes, not the full encoding; any
            // failure, including a null certificate, becomes the RuntimeException below.
            key = HexDump.toHex( md.digest( cert.getSignature() ) );
        }
        catch ( Exception e )
        {
            throw new RuntimeException( "Could not obtain Certificate Key" );
        }
        
        return key;
    }

    static Config.Key getCertificateKey( String key, String element )
    {
        // With key "ab12" and element "Type", this builds a Config.Key for path
        // "Certificates\ab12" and element "Type".
        return new Config.Key( getPrefix() + "\\" + key, element );
    }
    
    public static CertificateStoreEntry newCertificateEntry( X509Certificate certificate, 
                                                             KeyType keyType, 
                                                             String keyChainAlias, 
                                                             boolean readOnly, 
                                                             boolean hasPrivateKey )
    {
        String key = getKey( certificate );
        
        // The Config writes come before the constructor so the returned entry's getters find these
        // values; the alias is written only when one is supplied.
        Config.setString( getCertificateKey( key, KEY_TYPE ), keyType.toString() );
        Config.setString( getCertificateKey( key, KEY_USERNAME ), CertificateHelper.getUsername( certificate ) );
        Config.setString( getCertificateKey( key, KEY_SUBJNAME ), CertificateHelper.getSubjectName( certificate ) );
        Config.setString( getCertificateKey( key, KEY_ISSUED_TO ), CertificateHelper.getIssuedTo( certificate ) );
        Config.setString( getCertificateKey( key, KEY_READONLY ), String.valueOf( readOnly ) );
        Config.setString( getCertificateKey( key, KEY_PRIVKEY ), String.valueOf( hasPrivateKey ) );

        if ( keyChainAlias != null )
        {
            Config.setString( getCertificateKey( key, KEY_ALIAS ), keyChainAlias );
        }
        
        return new CertificateStoreEntry( certificate );
    }
    
    public static CertificateStoreEntry newCertificateEntry( X509Certificate certificate, 
                                                             KeyType keyType, 
                                                             boolean readOnly, 
                                                             boolean hasPrivateKey )
    {
        return newCertificateEntry( certificate, keyType, null, readOnly, hasPrivateKey );
    }
    
    void clearMesCfgSettings()
    {
        // Deletes the whole Config key using mKey as it stands, without first deriving it from the
        // certificate.
        Config.deleteKey( getCertificateKey( mKey, null ) );
    }

    @Override
    public int hashCode()
    {
        // hashCode and equals both read the type from Config on every call, so they depend on the
        // current store contents as well as on the key; keys compare through
        // CertificateAlias.equals.
        KeyType type = getKeyType();
        return getKey().hashCode() + ( type == null ? 0 : type.hashCode() );
    }

    @Override
    public boolean equals( Object object )
    {
        if ( object != null && 
             object instanceof CertificateStoreEntry )
        {
            CertificateStoreEntry other = (CertificateStoreEntry)object;
            
            return other.getKeyType() == this.getKeyType() &&
                   other.getKey().equals( this.getKey() );
        }
        
        return false;
    }
    
    @Override
    public String toString()
    {
        // Note: add more information when required
    
        return 
              "Key: " + getKey() + ", " +
              "Username: " + getUsername() + ", " +
              "SubjectName" + getSubjectName() + ", ";
    }

    static String getPrefix()
    {
        return MESCFG_CERTIFICATE_PREFIX;
    }
}
