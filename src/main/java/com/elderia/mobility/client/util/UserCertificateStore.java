/*
 * Keeps the user's private-key certificates, which are described by CertificateStoreEntry settings
 * in Config, and reaches each key either in the LocalKeyStore or in the Android KeyChain,
 * depending on the entry's key type. getCertificates and getEntryForKeyChainAlias scan the
 * enumerated entry keys, and lookupEntryInKeyChain falls back to reading the KeyChain and storing
 * a new entry. getCertificate, getPrivateKey and deleteCertificate branch on SYSTEM_KEY against
 * every other type, and resolve the local alias through getLocalKeyAlias. installCertificate
 * parses a PKCS#12 stream and stores the key before the entry; the read methods log failures and
 * return null instead of throwing.
 */
package com.elderia.mobility.client.util;

import android.content.Context;
import android.security.KeyChain;

import androidx.core.os.UserManagerCompat;

import com.elderia.mobility.client.SharedApplication;
import com.elderia.mobility.client.configuration.Config;
import com.elderia.mobility.client.configuration.LocalKeyStore;
import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.logging.Log;

import java.io.InputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.TreeSet;

/**
 * The user certificates: certificates with a private key, used to authenticate the user or the
 * device. Their descriptions are the CertificateStoreEntry settings that have a private key.
 * A LOCAL_KEY entry keeps its private key in the LocalKeyStore, under the alias of the entry
 * key (or, for entries moved from an older release, under the alias stored as its KeyChain
 * alias). A SYSTEM_KEY entry refers to a key in the Android KeyChain by its KeyChain alias.
 *
 * Calls that reach the KeyChain block and must not be made on the main thread.
 */
public class UserCertificateStore
{
    /**
     * KeyStore type name passed to KeyStore.getInstance when an installed file is parsed.
     */
    private static final String KEYSTORE_PKCS12 = "PKCS12";

    /**
     * Whether the private key of an entry can be used now.
     */
    public enum CertificateAvailability
    {
        /** The private key can be read. */
        AVAILABLE,

        /** The user's credential storage is still locked after boot; try again later. */
        KEYSTORE_LOCKED,

        /** The private key cannot be found or read. */
        NOT_AVAILABLE
    };

    /**
     * Lists the user certificates, with their certificate filled in where it can be read.
     *
     * @return entries with a private key, ordered by key
     */
    public static List<CertificateStoreEntry> getCertificates()
    {
        // Entries whose certificate cannot be read are still returned, only without a certificate
        // set, so a caller can still list and delete them.
        List<CertificateStoreEntry> result = new ArrayList<CertificateStoreEntry>();

        // Copying the enumerated keys into a TreeSet sorts them by key string and drops
        // duplicates, which gives the documented order.
        for ( String key : new TreeSet<String>( Config.getEnumeratedKeys( CertificateStoreEntry.getPrefix() ) ) )
        {
            CertificateStoreEntry entry = new CertificateStoreEntry( key );

            // Entries without a private key are not user certificates and are skipped.
            if ( entry.hasPrivateKey() )
            {
                // For SYSTEM_KEY entries this call reaches the KeyChain and may block.
                X509Certificate certificate = getCertificate( entry );
                if ( certificate != null )
                {
                    entry.setCertificate( certificate );
                }
                result.add( entry );
            }
        }

        return result;
    }

    /**
     * Finds the stored entry whose KeyChain alias is the given alias.
     *
     * @param alias KeyChain alias
     * @return the entry, or null if no stored entry has this alias
     */
    public static CertificateStoreEntry getEntryForKeyChainAlias( CertificateAlias alias )
    {
        // A null or invalid alias is answered with null without scanning the settings.
        if ( alias == null || !alias.isValid() )
        {
            return null;
        }

        // This scan is not sorted, so if two entries share an alias, the first one in Config's
        // enumeration order is returned.
        for ( String key : Config.getEnumeratedKeys( CertificateStoreEntry.getPrefix() ) )
        {
            CertificateStoreEntry entry = new CertificateStoreEntry( key );

            // Only entries with a private key can match, and the match uses
            // CertificateAlias.equals against the stored KeyChain alias.
            if ( entry.hasPrivateKey() && alias.equals( entry.getKeyChainAlias() ) )
            {
                return entry;
            }
        }

        return null;
    }

    /**
     * Finds the entry for a KeyChain alias. When no stored entry has this alias, the
     * certificate is read from the KeyChain and stored as a new SYSTEM_KEY entry.
     *
     * @param alias KeyChain alias
     * @return the entry, or null if the KeyChain has no certificate under this alias
     */
    public static CertificateStoreEntry lookupEntryInKeyChain( CertificateAlias alias )
    {
        // Stored entries are checked first, so an alias that is already known never creates a
        // second entry.
        CertificateStoreEntry entry = getEntryForKeyChainAlias( alias );

        // The checks are repeated here because a null result above also stands for a null or
        // invalid alias, and such an alias must not reach the KeyChain.
        if ( entry == null && alias != null && alias.isValid() )
        {
            // Blocks on the KeyChain; the result is null when the alias is unknown there or the
            // read failed, and a failure has already been logged.
            X509Certificate[] chain = getKeyChainCertificates( alias );

            if ( chain != null && chain.length > 0 )
            {
                // The leaf certificate, first in the chain, describes the entry, and it is stored
                // as a READWRITE SYSTEM_KEY entry under the same alias so that the next lookup
                // finds it in the settings.
                entry = CertificateStoreEntry.newCertificateEntry( chain[0],
                                                                   CertificateStoreEntry.KeyType.SYSTEM_KEY,
                                                                   alias.getAlias(),
                                                                   CertificateStoreEntry.READWRITE,
                                                                   CertificateStoreEntry.HAS_PRIVATE_KEY );
            }
        }

        return entry;
    }

    /**
     * Tells whether the private key of an entry can be used now. While the user's credential
     * storage is locked (after a reboot, before the user unlocks the device) the answer is
     * KEYSTORE_LOCKED.
     *
     * @param entry certificate entry
     * @return the availability of the entry's private key
     */
    public static CertificateAvailability getCertificateAvailability( CertificateStoreEntry entry )
    {
        // The lock state is checked before any key store is touched, so that a locked device is
        // reported as KEYSTORE_LOCKED rather than as a missing key.
        if ( !UserManagerCompat.isUserUnlocked( SharedApplication.getSharedApplicationContext() ) )
        {
            return CertificateAvailability.KEYSTORE_LOCKED;
        }

        // The private key is actually read to test that it exists, which may block on the
        // KeyChain; any failure inside getPrivateKey counts as NOT_AVAILABLE.
        return getPrivateKey( entry ) != null ? CertificateAvailability.AVAILABLE
                                              : CertificateAvailability.NOT_AVAILABLE;
    }

    /**
     * @param entry certificate entry, may be null
     * @return true if the entry's private key can be used now
     */
    public static boolean isCertificateAccessible( CertificateStoreEntry entry )
    {
        // A null entry gives false without a lock check, and KEYSTORE_LOCKED also gives false.
        return entry != null && getCertificateAvailability( entry ) == CertificateAvailability.AVAILABLE;
    }

    /**
     * Reads the certificate of an entry.
     *
     * @param entry certificate entry
     * @return the certificate, or null if it cannot be read
     */
    public static X509Certificate getCertificate( CertificateStoreEntry entry )
    {
        try
        {
            // SYSTEM_KEY entries read their chain from the KeyChain; every other key type is read
            // from the LocalKeyStore.
            if ( entry.getKeyType() == CertificateStoreEntry.KeyType.SYSTEM_KEY )
            {
                X509Certificate[] chain = getKeyChainCertificates( entry.getKeyChainAlias() );

                // The leaf is chain[0], and an empty or missing chain gives null.
                return ( chain != null && chain.length > 0 ) ? chain[0] : null;
            }

            // getLocalKeyAlias is used so that entries carrying a KeyChain alias from an older
            // release still find their key.
            return LocalKeyStore.getCertificateForPrivateKey( getLocalKeyAlias( entry ) );
        }
        catch ( Exception e )
        {
            // Every failure, a null entry included, is logged and turned into null, so callers see
            // only null for an unreadable certificate.
            Log.e( EventCategories.EV_SRC_NOMAD_CLIENT_UI, Messages.EV_CONFIG_CERTS_KEYSTORE, e );
        }

        return null;
    }

    /**
     * Reads the private key of an entry.
     *
     * @param entry certificate entry
     * @return the private key, or null if it cannot be read
     */
    public static PrivateKey getPrivateKey( CertificateStoreEntry entry )
    {
        try
        {
            if ( entry.getKeyType() == CertificateStoreEntry.KeyType.SYSTEM_KEY )
            {
                CertificateAlias alias = entry.getKeyChainAlias();

                // An invalid KeyChain alias never reaches KeyChain.getPrivateKey; that call
                // blocks, and any exception it throws becomes null in the catch below.
                return alias.isValid() ? KeyChain.getPrivateKey( getContext(), alias.getAlias() ) : null;
            }

            // LOCAL_KEY path, with the same alias resolution as getCertificate.
            return LocalKeyStore.getPrivateKey( getLocalKeyAlias( entry ) );
        }
        catch ( Exception e )
        {
            Log.e( EventCategories.EV_SRC_NOMAD_CLIENT_UI, Messages.EV_CONFIG_CERTS_KEYSTORE, e );
        }

        return null;
    }

    /**
     * Installs the first private key and its certificate chain from a PKCS#12 file into the
     * LocalKeyStore, and stores a LOCAL_KEY entry for it.
     *
     * @param inputStream the PKCS#12 data
     * @param password password of the PKCS#12 file and of its key
     * @param readOnly CertificateStoreEntry.READONLY or READWRITE
     * @return the new entry, or null if the file holds no private key
     * @throws Exception if the file cannot be read (for example a wrong password) or the key
     *         cannot be stored
     */
    public static CertificateStoreEntry installCertificate( InputStream inputStream,
                                                            String password,
                                                            Boolean readOnly )
        throws Exception
    {
        // A null password becomes an empty char array, so one secret serves both the file and its
        // key entries.
        char[] secret = password != null ? password.toCharArray() : new char[0];

        KeyStore pkcs12 = KeyStore.getInstance( KEYSTORE_PKCS12 );
        // A wrong password or malformed data fails here, and the exception goes to the caller,
        // unlike in the read methods.
        pkcs12.load( inputStream, secret );

        Enumeration<String> aliases = pkcs12.aliases();
        // Only the first alias that holds a private key with a non-empty chain is installed; any
        // further keys in the file are ignored.
        while ( aliases.hasMoreElements() )
        {
            String name = aliases.nextElement();

            if ( pkcs12.isKeyEntry( name ) )
            {
                Key key = pkcs12.getKey( name, secret );
                Certificate[] chain = pkcs12.getCertificateChain( name );

                // Key entries that hold no private key or have no chain are skipped, and the scan
                // goes on.
                if ( key instanceof PrivateKey && chain != null && chain.length > 0 )
                {
                    X509Certificate certificate = (X509Certificate)chain[0];

                    // The key is stored first, so a failure leaves no entry behind.
                    CertificateAlias alias = new CertificateStoreEntry( certificate ).getKey();
                    // The LocalKeyStore alias is the key that a CertificateStoreEntry built from
                    // this certificate gets, which is what getLocalKeyAlias falls back to when an
                    // entry has no valid KeyChain alias.
                    if ( !LocalKeyStore.installPrivateKey( alias,
                                                           new KeyStore.PrivateKeyEntry( (PrivateKey)key, chain ) ) )
                    {
                        // A refused install returns null, just as a file without a private key
                        // does, so callers cannot tell the two apart.
                        return null;
                    }

                    // The entry settings are written only after the key is stored, and readOnly is
                    // passed through as given.
                    return CertificateStoreEntry.newCertificateEntry( certificate,
                                                                      CertificateStoreEntry.KeyType.LOCAL_KEY,
                                                                      readOnly,
                                                                      CertificateStoreEntry.HAS_PRIVATE_KEY );
                }
            }
        }

        return null;
    }

    /**
     * Removes an entry. The private key of a LOCAL_KEY entry is deleted from the LocalKeyStore;
     * a key in the Android KeyChain cannot be deleted by the application and stays there.
     *
     * @param entry certificate entry
     * @return true if the entry was removed
     */
    public static boolean deleteCertificate( CertificateStoreEntry entry )
    {
        try
        {
            // Every key type except SYSTEM_KEY has its key deleted locally; a KeyChain key is left
            // in place.
            if ( entry.getKeyType() != CertificateStoreEntry.KeyType.SYSTEM_KEY )
            {
                LocalKeyStore.deletePrivateKeyEntry( getLocalKeyAlias( entry ) );
            }

            // The settings are cleared only after the local key is deleted, so if the deletion
            // throws, the entry stays and false is returned.
            entry.clearMesCfgSettings();
            return true;
        }
        catch ( Exception e )
        {
            Log.e( EventCategories.EV_SRC_NOMAD_CLIENT_UI, Messages.EV_CONFIG_CERTS_KEYSTORE, e );
        }

        return false;
    }

    /**
     * Alias of a LOCAL_KEY entry's private key in the LocalKeyStore.
     */
    private static CertificateAlias getLocalKeyAlias( CertificateStoreEntry entry )
    {
        // A valid KeyChain alias takes precedence over the entry key.
        CertificateAlias alias = entry.getKeyChainAlias();

        return alias.isValid() ? alias : entry.getKey();
    }

    private static X509Certificate[] getKeyChainCertificates( CertificateAlias alias )
    {
        // An invalid alias gives null without reaching the KeyChain.
        if ( !alias.isValid() )
        {
            return null;
        }

        try
        {
            // KeyChain.getCertificateChain blocks; exceptions are logged and also give null.
            return KeyChain.getCertificateChain( getContext(), alias.getAlias() );
        }
        catch ( Exception e )
        {
            Log.e( EventCategories.EV_SRC_NOMAD_CLIENT_UI, Messages.EV_CONFIG_CERTS_KEYSTORE, e );
        }

        return null;
    }

    private static Context getContext()
    {
        // All KeyChain calls use the shared application context rather than a caller's context.
        return SharedApplication.getSharedApplicationContext();
    }
}
