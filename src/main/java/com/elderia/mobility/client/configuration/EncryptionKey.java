/*
 * Keeps a byte key out of plain configuration by wrapping it with an RSA key pair held in the
 * Android key store. saveEncryptionKey first makes sure the key pair exists under a fixed alias.
 * It then encrypts the bytes with the certificate's public key and saves the Base64 result in
 * configuration. getEncryptionKey reads that string back and decrypts it with the private key. The
 * key pair and the configuration entry act as one unit: removeEncryptionKey deletes both, and a
 * failed encryption or decryption deletes the key-store entry so the next save creates a fresh
 * pair.
 */
package com.elderia.mobility.client.configuration;

import android.content.Context;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import com.elderia.mobility.client.SharedApplication;
import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.logging.Log;
import com.elderia.mobility.client.nativecode.EncryptionKeyNative;

import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.security.auth.x500.X500Principal;

public class EncryptionKey {

    /**
     * Single alias shared by every method here; creating, encrypting, decrypting and deleting all
     * act on this one entry.
     */
    private static final String MOBILITY_KEY_ALIAS = "EncryptionKeyAlias";
    private static final String KEY_ALGORITHM_RSA = "RSA";
    private static final String KEYSTORE_PROVIDER_ANDROID_KEYSTORE = "AndroidKeyStore";
    /**
     * Must agree with the PKCS1 encryption padding allowed when the key pair is generated, or the
     * cipher cannot use the key-store key.
     */
    private static final String RSA_ECB_PKCS1_PADDING = "RSA/ECB/PKCS1Padding";

    /**
     * Only delegates to native code; nothing in this class stores the result.
     */
    public static int createEncryptionKey() {
        return EncryptionKeyNative.createEncryptionKey();
    }

    /**
     * Returns 0 on success, the constant below when the key pair cannot be checked in the key
     * store, and Integer.MIN_VALUE when encryption yields nothing; on either failure configuration
     * is left unchanged.
     */
    public static int saveEncryptionKey(byte[] key) {
        // first try to create the key in the system key store
        if (!createKeyInStore(SharedApplication.getSharedApplicationContext())) {
            return -2147483642;
        }

        // then use the key from the system key store to encrypt and save the key
        String encryptedKey = encrypt(key);

        if (encryptedKey == null) {
            return Integer.MIN_VALUE;
        }

        // store the encrypted key in the configuration system
        Config.setString("RpcXgContext",
                encryptedKey);

        return 0;
    }

    /**
     * Returns null when nothing was saved, and also when decryption fails, in which case decrypt
     * has already deleted the key-store entry.
     */
    public static byte[] getEncryptionKey() {
        // get the encrypted key from configuration system
        String storedKey = Config.getString("RpcXgContext", null);
        if (storedKey == null)
            return null;

        // get the key from the system key store and use it to decrypt the key
        return decrypt(storedKey);
    }

    /**
     * Key-store errors propagate before the configuration entry is deleted, so a failure here
     * leaves the stored ciphertext in place.
     */
    public static void removeEncryptionKey() throws Exception {
        KeyStore ks = KeyStore.getInstance(KEYSTORE_PROVIDER_ANDROID_KEYSTORE);
        ks.load(null);

        // The certificate's presence is the test for the entry, so no delete is attempted for a
        // missing alias.
        if (ks.getCertificate(MOBILITY_KEY_ALIAS) != null) {
            ks.deleteEntry(MOBILITY_KEY_ALIAS);
        }

        Config.deleteKey("RpcXgContext");
    }

    /**
     * Wraps the raw key with the stored public key; returns null when no certificate exists under
     * the alias or on any exception listed in the catch.
     */
    private static String encrypt(byte[] key) {
        //get the key for the given entry
        KeyStore ks = null;
        try {
            ks = KeyStore.getInstance(KEYSTORE_PROVIDER_ANDROID_KEYSTORE);
            ks.load(null);

            if (ks.getCertificate(MOBILITY_KEY_ALIAS) == null)
                return null;

            PublicKey pubKey = ks.getCertificate(MOBILITY_KEY_ALIAS)
                    .getPublicKey();
            if (pubKey == null) {
                Log.e(EventCategories.EV_SRC_NOMAD_SECURITY,
                        Messages.EV_CONFIG_ENCRYPTION_KEY_NOT_FOUND);
                return null;
            }

            return encrypt(pubKey, key);
        }
        catch (NoSuchAlgorithmException | InvalidKeyException |
                NoSuchPaddingException | IllegalBlockSizeException |
                BadPaddingException | KeyStoreException | CertificateException | IOException e) {
            Log.e(EventCategories.EV_SRC_NOMAD_SECURITY,
                Messages.EV_CONFIG_ENCRYPTION_FAILED, e.getMessage());
            // After a failure the entry is dropped, so the next saveEncryptionKey call generates a
            // new key pair instead of reusing this one.
            if (ks != null) {
                try {
                    ks.deleteEntry(MOBILITY_KEY_ALIAS);
                } catch (Exception e1) {
                }
            }
        }

        return null;
    }

    /**
     * Returns true at once when the private key, its certificate and the public key are all
     * present; any exception during that check returns false, which saveEncryptionKey reports as a
     * failure.
     */
    private static boolean createKeyInStore(Context context) {
        KeyStore ks = null;

        try {
            ks = KeyStore.getInstance(KEYSTORE_PROVIDER_ANDROID_KEYSTORE);
            ks.load(null);

            PrivateKey privKey = (PrivateKey) ks.getKey(MOBILITY_KEY_ALIAS, null);
            if (privKey != null && ks.getCertificate(MOBILITY_KEY_ALIAS) != null
                    && ks.getCertificate(MOBILITY_KEY_ALIAS).getPublicKey() != null) {
                return true; //The key was already in the keystore...
            }
        }
        catch (Exception e) {
            return false;
        }

        AlgorithmParameterSpec aps = null;

        // Before API 23 the older generator spec is used, and it needs an explicit self-signed
        // certificate subject, serial number and validity window.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {

            Calendar start = new GregorianCalendar();
            Calendar end = new GregorianCalendar();
            // The certificate is valid from the moment of creation for 100 years.
            end.add(Calendar.YEAR, 100);

            aps = new KeyPairGeneratorSpec.Builder(context)
                    .setAlias(MOBILITY_KEY_ALIAS)
                    .setSubject(new X500Principal("CN=" + MOBILITY_KEY_ALIAS))
                    .setSerialNumber(BigInteger.valueOf(1337))
                    .setStartDate(start.getTime())
                    .setEndDate(end.getTime())
                    .build();
        } else {
            // On API 23 and later only decryption is declared as the key's purpose; encryption
            // uses the public key taken from the certificate.
            aps = new KeyGenParameterSpec.Builder(
                    MOBILITY_KEY_ALIAS,
                    KeyProperties.PURPOSE_DECRYPT)
                .setDigests(KeyProperties.DIGEST_SHA256,
                    KeyProperties.DIGEST_SHA512)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
                .build();
        }

        // The generated pair is written to the key store under the alias given in the spec, so the
        // returned pair is not kept.
        try {
            KeyPairGenerator kpg = KeyPairGenerator.getInstance(
                    KEY_ALGORITHM_RSA, KEYSTORE_PROVIDER_ANDROID_KEYSTORE);
            kpg.initialize(aps);
            kpg.generateKeyPair();
        }
        catch (NoSuchAlgorithmException | InvalidAlgorithmParameterException
                | NoSuchProviderException e) {
            // If generation fails, any partial entry is removed and true is still returned. The
            // following encrypt call then finds no certificate and returns null, so
            // saveEncryptionKey gives Integer.MIN_VALUE.
            try {
                ks.deleteEntry(MOBILITY_KEY_ALIAS);
            } catch (Exception e1) {}

            return true;
        }

        return true;
    }

    /**
     * Output is Base64 with Android's default flags, which the private decrypt reverses with the
     * same flags.
     */
    private static String encrypt(PublicKey key, byte[] data)
            throws NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeyException, IllegalBlockSizeException,
            BadPaddingException {

        Cipher cipher = Cipher.getInstance(RSA_ECB_PKCS1_PADDING);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        byte[] encrypted = cipher.doFinal(data);
        return Base64.encodeToString(encrypted, Base64.DEFAULT);
    }

    /**
     * Returns the plain key bytes or null. An unrecoverable key gets one retry, and any other
     * listed failure deletes the key-store entry.
     */
    public static byte[] decrypt(final String data){
        KeyStore ks = null;
        // Retry budget: the first UnrecoverableKeyException sees i equal to 1, so the test fails,
        // i drops to 0 and the loop runs again; a second one sees 0 and breaks, giving two
        // attempts in total.
        int i = 1;

        while(true){
            try{
                ks = KeyStore.getInstance(KEYSTORE_PROVIDER_ANDROID_KEYSTORE);
                ks.load(null);
                return decrypt( (PrivateKey)ks.getKey(MOBILITY_KEY_ALIAS, null), data);
            }
            catch(final UnrecoverableKeyException e){
                if (i-- == 0)
                    break;

            }
            catch (KeyStoreException | NoSuchAlgorithmException |
                    CertificateException | IOException |
                    InvalidKeyException | NoSuchPaddingException |
                    IllegalBlockSizeException  | BadPaddingException e) {
                break;
            }

        }
        //clean up the bad key if an exception has occurred
        if (ks != null) {
            try {
                ks.deleteEntry(MOBILITY_KEY_ALIAS);
            } catch (Exception e1) {
            }
        }
        return null;
    }

    private static byte[] decrypt(PrivateKey key, final String data)
            throws NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeyException, IllegalBlockSizeException,
            BadPaddingException{


        // A null string returns null without deleting the key-store entry, unlike the failure
        // paths in the public decrypt.
        if (data == null) {
            return null;
        }

        byte[] encrypted = Base64.decode(data, Base64.DEFAULT);

        Cipher cipher = Cipher.getInstance(RSA_ECB_PKCS1_PADDING);
        cipher.init(Cipher.DECRYPT_MODE, key);
        return cipher.doFinal(encrypted);
    }
}
