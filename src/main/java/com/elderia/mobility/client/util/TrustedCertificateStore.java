package com.elderia.mobility.client.util;

import com.elderia.mobility.client.configuration.Config;
import com.elderia.mobility.client.configuration.LocalKeyStore;
import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.logging.Log;

import java.io.InputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * The trusted CA certificates added to the application: the CertificateStoreEntry settings
 * without a private key, whose certificates are kept in the LocalKeyStore under the CA alias
 * of the entry key.
 */
public class TrustedCertificateStore
{
    private static final String CERTIFICATE_TYPE = "X.509";

    /**
     * Lists the trusted certificates, with their certificate filled in where it can be read.
     *
     * @return entries without a private key, ordered by key
     */
    public static CertificateStoreEntry[] getCertificates()
    {
        List<CertificateStoreEntry> result = new ArrayList<CertificateStoreEntry>();

        for ( String key : new TreeSet<String>( Config.getEnumeratedKeys( CertificateStoreEntry.getPrefix() ) ) )
        {
            CertificateStoreEntry entry = new CertificateStoreEntry( key );

            if ( !entry.hasPrivateKey() )
            {
                try
                {
                    X509Certificate certificate = getCertificate( entry.getKey() );
                    if ( certificate != null )
                    {
                        entry.setCertificate( certificate );
                    }
                }
                catch ( Exception e )
                {
                    Log.e( EventCategories.EV_SRC_NOMAD_CLIENT_UI, Messages.EV_CONFIG_CERTS_KEYSTORE, e );
                }
                result.add( entry );
            }
        }

        return result.toArray( new CertificateStoreEntry[0] );
    }

    /**
     * Reads a trusted certificate.
     *
     * @param alias entry key of the certificate
     * @return the certificate, or null if the LocalKeyStore has none under this alias
     * @throws Exception if the LocalKeyStore cannot be read
     */
    public static X509Certificate getCertificate( CertificateAlias alias ) throws Exception
    {
        return (X509Certificate)LocalKeyStore.getCertificate( alias );
    }

    /**
     * Installs a CA certificate (DER or PEM) into the LocalKeyStore and stores a LOCAL_KEY entry
     * for it.
     *
     * @param inputStream the certificate data
     * @param readOnly CertificateStoreEntry.READONLY or READWRITE
     * @return the new entry, or null if the LocalKeyStore is not available
     * @throws Exception if the data is not a certificate or it cannot be stored
     */
    public static CertificateStoreEntry installCertificate( InputStream inputStream, Boolean readOnly )
        throws Exception
    {
        X509Certificate certificate =
            (X509Certificate)CertificateFactory.getInstance( CERTIFICATE_TYPE ).generateCertificate( inputStream );

        // The certificate is stored first, so a failure leaves no entry behind.
        CertificateAlias alias = new CertificateStoreEntry( certificate ).getKey();
        if ( !LocalKeyStore.installCertificate( alias, certificate ) )
        {
            return null;
        }

        return CertificateStoreEntry.newCertificateEntry( certificate,
                                                          CertificateStoreEntry.KeyType.LOCAL_KEY,
                                                          readOnly,
                                                          CertificateStoreEntry.NO_PRIVATE_KEY );
    }

    /**
     * Removes a trusted certificate from the LocalKeyStore, and its entry.
     *
     * @param entry certificate entry
     * @return true if it was removed
     */
    public static boolean deleteCertificate( CertificateStoreEntry entry )
    {
        try
        {
            LocalKeyStore.deleteCertificateEntry( entry.getKey() );
            entry.clearMesCfgSettings();
            return true;
        }
        catch ( Exception e )
        {
            Log.e( EventCategories.EV_SRC_NOMAD_CLIENT_UI, Messages.EV_CONFIG_CERTS_KEYSTORE, e );
        }

        return false;
    }
}
