/*
 * Reads and writes CA certificates and client private keys in device key stores, under the aliases
 * a CertificateAlias supplies. Each public method opens a fresh store through getLocalKeyStore.
 * That method tries the TIMA store only when the flag is set, and otherwise, or after a TIMA
 * failure, loads the Android key store. Install methods replace an existing entry under the same
 * alias, and lookups return null when the alias is absent. No store() call follows a change, so
 * writes depend on the provider keeping entries itself.
 */
package com.elderia.mobility.client.configuration;

import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.logging.Log;
import com.elderia.mobility.client.util.CertificateAlias;

import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

public class LocalKeyStore {
    /**
     * System CA store, reached only through getGlobalKeyStore and kept apart from the store used
     * for installs.
     */
    public static final String KEYSTORE_GLOBAL = "AndroidCAStore";

    private static final String KEYSTORE_ANDROID = "AndroidKeyStore";
    private static final String KEYSTORE_TIMA = "TIMAKeyStore";
    /**
     * Starts false, so getLocalKeyStore uses the Android key store unless this is set to true.
     */
    private static Boolean mTIMAKeyStoreEnabled = false;

    public static KeyStore getLocalKeyStore() throws Exception {
        if (mTIMAKeyStoreEnabled) {
            // Any error loading the TIMA store is logged, and the method falls through to the
            // Android key store instead of throwing.
            try {
                KeyStore ks = KeyStore.getInstance(KEYSTORE_TIMA);
                if (ks != null) {
                    // Loading with null parameters opens a provider-backed store that needs no
                    // file or password.
                    ks.load(null, null);
                    return ks;
                }
            }
            catch (Exception e) {
                Log.d(EventCategories.EV_SRC_NOMAD_MES,
                        Messages.EV_TIMA_KEYSTORE_EXCEPTION, e.getMessage());
                e.printStackTrace();
            }
        }

        KeyStore ks = KeyStore.getInstance(KEYSTORE_ANDROID);
        if (ks != null) {
            ks.load(null, null);
            return ks;
        }
        return null;
    }

    public static KeyStore getGlobalKeyStore() throws Exception {
        KeyStore ks = KeyStore.getInstance(KEYSTORE_GLOBAL);
        if (ks != null) {
            ks.load(null, null);
            return ks;
        }
        return null;
    }

    public static boolean installCertificate(CertificateAlias certAlias,
                                             Certificate caCertificate)
            throws Exception {

        // Throws if the store cannot be loaded; false is returned only when no store object is
        // obtained.
        KeyStore ks = getLocalKeyStore();
        if (ks != null) {
            // An existing entry under the CA alias is deleted first, so the new certificate
            // replaces it.
            if (ks.getEntry(certAlias.getCACertAlias(), null) != null) {
                ks.deleteEntry(certAlias.getCACertAlias());
            }
            ks.setCertificateEntry(certAlias.getCACertAlias(), caCertificate);
            return true;
        }

        return false;
    }

    private static Certificate getCertificate(String name) throws Exception {
        KeyStore ks = getLocalKeyStore();

        // An absent alias yields null.
        if (ks != null && ks.containsAlias(name)) {
            return ks.getCertificate(name);
        }
        return null;
    }

    public static Certificate getCertificate(CertificateAlias certAlias) throws Exception {
        return getCertificate(certAlias.getCACertAlias());
    }

    public static boolean installPrivateKey(CertificateAlias clientCertAlias,
                                            KeyStore.PrivateKeyEntry clientPrivateKeyEntry)
            throws Exception {

        KeyStore ks = getLocalKeyStore();

        if (ks != null) {
            // Same replace-then-set order as installCertificate, but under the private-key alias;
            // the entry's certificate chain is stored with the key.
            if (ks.getEntry(clientCertAlias.getPrivateKeyAlias(), null) != null) {
                ks.deleteEntry(clientCertAlias.getPrivateKeyAlias());
            }
            ks.setEntry(clientCertAlias.getPrivateKeyAlias(), clientPrivateKeyEntry,
                    null);
            return true;
        }

        return false;
    }

    public static PrivateKey getPrivateKey(CertificateAlias clientCertAlias)
            throws Exception {

        KeyStore ks = getLocalKeyStore();
        // Only key entries are read, and the entry is taken to be a private-key entry; a
        // certificate-only entry under this alias returns null.
        if (ks != null && ks.isKeyEntry(clientCertAlias.getPrivateKeyAlias())) {
            KeyStore.PrivateKeyEntry pk =
                    (KeyStore.PrivateKeyEntry) ks.getEntry(clientCertAlias.getPrivateKeyAlias(), null);
            return pk.getPrivateKey();
        }

        return null;
    }

    public static X509Certificate getCertificateForPrivateKey(CertificateAlias clientCertAlias)
            throws Exception {

        KeyStore ks = getLocalKeyStore();
        if (ks != null && ks.isKeyEntry(clientCertAlias.getPrivateKeyAlias())) {
            KeyStore.PrivateKeyEntry pk =
                    (KeyStore.PrivateKeyEntry) ks.getEntry(clientCertAlias.getPrivateKeyAlias(), null);
            // Returns the first certificate of the entry's chain, cast to X.509.
            return (X509Certificate) pk.getCertificate();
        }

        return null;
    }

    public static Boolean deletePrivateKeyEntry(CertificateAlias clientCertAlias)
            throws Exception {

        KeyStore ks = getLocalKeyStore();
        if (ks != null) {
            // Deletes without checking that the entry exists, so true means a store was opened,
            // not that an entry was removed.
            ks.deleteEntry(clientCertAlias.getPrivateKeyAlias());
            return true;
        }

        return false;
    }

    public static Boolean deleteCertificate(X509Certificate cert)
            throws Exception {

        KeyStore ks = getLocalKeyStore();
        if (ks != null) {
            // The alias is found by matching the certificate itself; false is returned when no
            // entry holds it.
            String alias = ks.getCertificateAlias(cert);
            if (alias != null) {
                ks.deleteEntry(alias);
                return true;
            }
        }
        return false;
    }

    public static Boolean deleteCertificateEntry(CertificateAlias cert)
            throws Exception {

        KeyStore ks = getLocalKeyStore();
        if (ks != null) {
            // As in deletePrivateKeyEntry, true only reports that a store was opened.
            ks.deleteEntry(cert.getCACertAlias());
            return true;
        }
        return false;
    }

}
