/*
 * Encrypts configuration strings to raw AES bytes and back, deriving the AES key on each call from
 * the stored secret and the UUID. encode and decode both rebuild the key through PBKDF2 with the
 * UUID text as salt. They then run AES in CBC mode with a fixed IV, so a value decodes only with
 * the same secret and UUID it was encoded with. Every failure is swallowed and reported as null.
 */
package com.elderia.mobility.client.configuration;

import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.logging.Log;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/*
    This class handles legacy encryption and decryption of strings stored in the
    configuration, using an AES key derived from a secret and a UUID salt.
 */

public class LegacyEncryptedStringEncoder implements ConfigEncoder {
    /**
     * Sixteen characters give the 16 bytes that AES-CBC needs for an IV; encode and decode must
     * use the same one.
     */
    private static final String KEY_IV = "This is Magic IV";
    private static final Charset KEY_CHARSET = StandardCharsets.UTF_8;
    /**
     * Key length in bits, so PBKDF2 yields a 16-byte AES-128 key.
     */
    private static final int KEY_LEN = 128;
    private static final String KEY_ALG = "AES";
    private static final String CIPHER_ALGORITHM = "AES/CBC/PKCS5Padding";

    private static final String KEY_FACTORY_SPEC = "PBKDF2WithHmacSHA1";
    private static final int KEY_ITER = 1000;

    private UUID uuid;
    private String secret;

    public LegacyEncryptedStringEncoder(UUID uuid, String secret) {
        this.uuid = uuid;
        this.secret = secret;
    }

    /* (non-Javadoc)
     * @see com.elderia.mobility.client.
     * configuration.ConfigEncoder#encode(java.lang.String)
     */
    @Override
    public byte[] encode(String data) {
        // Returns null if the key cannot be derived, including for a null secret or UUID, or if
        // encryption fails; the result is raw ciphertext, not Base64.
        byte[] ret = null;
        try {
            Key secretKey = getSecretKeySpec(
                    secret, getSalt(uuid));
            ret = encrypt(secretKey, data);
        } catch (Exception e) {
        }
        return ret;
    }

    /* (non-Javadoc)
     * @see com.elderia.mobility.client.
     * configuration.ConfigEncoder#decode(byte[])
     */
    @Override
    public String decode(byte[] raw) {
        // Returns null for null input, a different secret or UUID, or corrupt bytes; only failures
        // inside decrypt are logged.
        String ret = null;
        try {
            Key secretKey = getSecretKeySpec(
                    secret, getSalt(uuid));
            ret = decrypt(secretKey, raw);
        } catch (Exception e) {
        }
        return ret;
    }

    private static byte[] getSalt(UUID uuid) {
        // The salt is the 36-character canonical UUID text as UTF-8, so 36 bytes rather than the
        // UUID's 16 raw bytes.
        return uuid.toString().getBytes(KEY_CHARSET);
    }

    private static Key getSecretKeySpec(String password, byte[] salt)
            throws InvalidKeySpecException, NoSuchAlgorithmException {

        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(
                KEY_FACTORY_SPEC);
        KeySpec keySpec = new PBEKeySpec(
                password.toCharArray(), salt, KEY_ITER, KEY_LEN);

        return new SecretKeySpec(keyFactory.generateSecret(
                keySpec).getEncoded(), KEY_ALG);
    }

    private static byte[] encrypt(Key secretKey, String data) {
        byte[] encrypted = null;
        try {
            AlgorithmParameterSpec ivSpec = new IvParameterSpec(
                    KEY_IV.getBytes(KEY_CHARSET));
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivSpec);
            // PKCS5 padding rounds up to whole 16-byte blocks: a 5-byte string gives 16 bytes and
            // a 16-byte string gives 32. A null data string throws here and yields null.
            encrypted = cipher.doFinal(data.getBytes(KEY_CHARSET));
        } catch (Exception e) {
        }
        return encrypted;
    }

    private static String decrypt(Key secretKey, byte[] encrypted) {
        String decrypted = null;
        // A null input skips decryption and returns null without logging.
        if (encrypted != null) {
            try {
                AlgorithmParameterSpec ivSpec = new IvParameterSpec(
                        KEY_IV.getBytes(KEY_CHARSET));
                Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
                cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
                byte[] decryptedPlainBytes = cipher.doFinal(encrypted);
                decrypted = new String(decryptedPlainBytes, KEY_CHARSET);
            } catch (Exception e) {
                Log.d(EventCategories.EV_SRC_NOMAD_CLIENT_UI,
                        Messages.EV_EXCEPTION_DECRYPT_PASSWORD, e.getMessage());
            }
        }
        return decrypted;
    }
}
