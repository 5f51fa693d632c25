/*
 * Registers a JCA provider named AndroidKeyStore whose KeyStore and RSA KeyPairGenerator share the
 * static ENTRIES map. A pair generated with a KeyGenParameterSpec can then be read back under the
 * spec's alias through KeyStore.getInstance("AndroidKeyStore"). The listener adds the provider
 * once when the run starts. Store reads and writes ENTRIES by alias. Generator adds a fresh JDK
 * pair, with a KeyCertificate that holds only the public key. The generator must be initialized
 * with the spec before generateKeyPair, because that call sets the alias.
 */
package com.elderia.mobility.client;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStore;
import java.security.KeyStoreSpi;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for Android's "AndroidKeyStore" provider, which Robolectric does not have: a KeyStore
 * kept in memory and an RSA KeyPairGenerator that stores its pair there under the alias of the
 * KeyGenParameterSpec, as the device's provider does. Surefire installs it as a RunListener (pom.xml)
 * before any app starts; AppProcess empties the store after each test.
 */
public class TestAndroidKeyStore extends RunListener {

    /**
     * A ConcurrentHashMap, so any thread can read and write at once. It rejects null aliases and
     * null entries with NullPointerException, and the entries outlive a single test because the
     * map is static.
     */
    static final Map<String, KeyStore.Entry> ENTRIES = new ConcurrentHashMap<>();

    @Override
    public void testRunStarted(Description description) {
        if (Security.getProvider("AndroidKeyStore") == null) {
            java.security.Provider provider = new java.security.Provider("AndroidKeyStore", "1.0", "test") { };
            // Each provider entry maps "Type.Algorithm" to a class name that the JCA instantiates
            // through its public no-argument constructor. Store and Generator are therefore public
            // static nested classes.
            provider.put("KeyStore.AndroidKeyStore", Store.class.getName());
            provider.put("KeyPairGenerator.RSA", Generator.class.getName());
            Security.addProvider(provider);
        }
    }

    public static class Store extends KeyStoreSpi {
        public Key engineGetKey(String alias, char[] password) {
            KeyStore.Entry e = ENTRIES.get(alias);
            // Only a private-key entry carries a key. A certificate entry or an unknown alias
            // gives null.
            return e instanceof KeyStore.PrivateKeyEntry ? ((KeyStore.PrivateKeyEntry) e).getPrivateKey() : null;
        }
        public Certificate[] engineGetCertificateChain(String alias) {
            KeyStore.Entry e = ENTRIES.get(alias);
            return e instanceof KeyStore.PrivateKeyEntry ? ((KeyStore.PrivateKeyEntry) e).getCertificateChain() : null;
        }
        public Certificate engineGetCertificate(String alias) {
            KeyStore.Entry e = ENTRIES.get(alias);
            if (e instanceof KeyStore.TrustedCertificateEntry) return ((KeyStore.TrustedCertificateEntry) e).getTrustedCertificate();
            // A trusted-certificate entry gives its certificate. A key entry gives chain[0]
            // through PrivateKeyEntry.getCertificate.
            return e instanceof KeyStore.PrivateKeyEntry ? ((KeyStore.PrivateKeyEntry) e).getCertificate() : null;
        }
        public Date engineGetCreationDate(String alias) { return ENTRIES.containsKey(alias) ? new Date() : null; }
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            // The cast admits only private keys, so a secret key fails with ClassCastException.
            // PrivateKeyEntry also rejects an empty chain, or one whose first certificate's public
            // key has a different algorithm than the key.
            ENTRIES.put(alias, new KeyStore.PrivateKeyEntry((java.security.PrivateKey) key, chain));
        }
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) { throw new UnsupportedOperationException(); }
        public void engineSetCertificateEntry(String alias, Certificate cert) {
            ENTRIES.put(alias, new KeyStore.TrustedCertificateEntry(cert));
        }
        public void engineSetEntry(String alias, KeyStore.Entry entry, KeyStore.ProtectionParameter p) { ENTRIES.put(alias, entry); }
        public KeyStore.Entry engineGetEntry(String alias, KeyStore.ProtectionParameter p) { return ENTRIES.get(alias); }
        public void engineDeleteEntry(String alias) { ENTRIES.remove(alias); }
        /**
         * The enumeration over the concurrent key set is weakly consistent, so changes made while
         * iterating do not throw.
         */
        public Enumeration<String> engineAliases() { return Collections.enumeration(ENTRIES.keySet()); }
        public boolean engineContainsAlias(String alias) { return ENTRIES.containsKey(alias); }
        public int engineSize() { return ENTRIES.size(); }
        public boolean engineIsKeyEntry(String alias) { return ENTRIES.get(alias) instanceof KeyStore.PrivateKeyEntry; }
        public boolean engineIsCertificateEntry(String alias) { return ENTRIES.get(alias) instanceof KeyStore.TrustedCertificateEntry; }
        /**
         * A linear scan using Certificate.equals, which compares encoded forms. For a
         * KeyCertificate that is the public key's encoding, so two certificates over one key
         * match, and whichever alias the scan reaches first is returned.
         */
        public String engineGetCertificateAlias(Certificate cert) {
            for (String alias : ENTRIES.keySet()) {
                if (cert.equals(engineGetCertificate(alias))) return alias;
            }
            return null;
        }
        /**
         * Nothing is persisted or loaded; the store lives only in ENTRIES. KeyStore.load(null)
         * therefore succeeds and keeps the existing entries.
         */
        public void engineStore(java.io.OutputStream out, char[] password) { }
        public void engineLoad(java.io.InputStream in, char[] password) { }
    }

    /** Takes the alias from the KeyGenParameterSpec (by reflection: the spec is an Android class). */
    public static class Generator extends KeyPairGeneratorSpi {
        private String alias;

        /**
         * The key size is ignored; generateKeyPair always uses the SunRsaSign generator's default
         * size.
         */
        public void initialize(int keysize, SecureRandom random) { }
        @Override
        public void initialize(AlgorithmParameterSpec params, SecureRandom random) {
            try {
                // Reflection keeps the Android spec type out of this class. A spec without a
                // public getKeystoreAlias method ends in IllegalArgumentException.
                alias = (String) params.getClass().getMethod("getKeystoreAlias").invoke(params);
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(e);
            }
        }
        public KeyPair generateKeyPair() {
            try {
                // Each call makes a new pair, and put replaces any earlier entry under the same
                // alias. The certificate's RSA public key matches the RSA private key, as
                // PrivateKeyEntry requires.
                KeyPair pair = KeyPairGenerator.getInstance("RSA", "SunRsaSign").generateKeyPair();
                ENTRIES.put(alias, new KeyStore.PrivateKeyEntry(pair.getPrivate(),
                        new Certificate[] {new KeyCertificate(pair.getPublic())}));
                return pair;
            } catch (java.security.GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The generator's certificate carries only the public key, which is all the app reads of it. */
    static class KeyCertificate extends Certificate {
        private final PublicKey key;

        /**
         * X.509 is only the string that getType reports. getEncoded gives the bare public-key
         * encoding, not a parsed certificate.
         */
        KeyCertificate(PublicKey key) { super("X.509"); this.key = key; }
        public byte[] getEncoded() { return key.getEncoded(); }
        public void verify(PublicKey k) { }
        public void verify(PublicKey k, String provider) { }
        public String toString() { return "certificate of " + key.getAlgorithm() + " key"; }
        public PublicKey getPublicKey() { return key; }
    }
}
