/*
 * Encrypts strings with AES in CBC mode under the key from EncryptionKey.getEncryptionKey(),
 * returning a fresh 16-byte IV followed by the ciphertext. decode splits that layout apart and
 * decrypts it. encode wraps any failure in a RuntimeException, while decode returns null instead.
 */
package com.elderia.mobility.client.configuration;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * This class provides basic obfuscation for user secrets (such as passwords) stored in the
 * configuration store.
 */
public class EncryptedStringEncoder implements ConfigEncoder {

  private static final String KEY_ALG = "AES";
  private static final String AES_MODE = "AES/CBC/PKCS5Padding";
  /**
   * Strings become UTF-16LE bytes before encryption and are rebuilt with the same charset
   * afterwards, so both directions must use it.
   */
  private static final Charset KEY_CHARSET = StandardCharsets.UTF_16LE;
  /**
   * Also the IV length. For example, a 4-character value gives 8 plaintext bytes, padded to 16
   * ciphertext bytes, so the encoded array is 32 bytes.
   */
  private static final int AES_BLK_SIZE = 16;

  /**
   * A new IV on each call means encoding the same value twice yields different bytes.
   */
  private static byte[] random() {
    final byte[] iv = new byte[AES_BLK_SIZE];
    SecureRandom sr = new SecureRandom();
    sr.nextBytes(iv);
    return iv;
  }

  private static byte[] encrypt(Key keySpec, IvParameterSpec ivSpec, byte[] plaintext)
      throws Exception {
    Cipher c = Cipher.getInstance(AES_MODE);
    c.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
    return c.doFinal(plaintext);
  }

  private static byte[] decrypt(Key keySpec, IvParameterSpec ivSpec, byte[] ciphertext)
      throws Exception {
    Cipher c = Cipher.getInstance(AES_MODE);
    c.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
    return c.doFinal(ciphertext);
  }

  @Override
  public byte[] encode(String value) {
    try {
      byte[] iv = random();
      byte[] encrypted = encrypt(
              new SecretKeySpec(EncryptionKey.getEncryptionKey(), KEY_ALG),
              new IvParameterSpec(iv), value.getBytes(KEY_CHARSET));

      // The IV goes first, so decode can read exactly AES_BLK_SIZE bytes of IV and treat the rest
      // as ciphertext.
      ByteBuffer bb = ByteBuffer.allocate(iv.length + encrypted.length);
      bb.put(iv);
      bb.put(encrypted);
      return bb.array();

    } catch (Exception ex) {
      throw new RuntimeException("unable to encrypt password", ex);
    }
  }

  @Override
  public String decode(byte[] encoded) {
    try {
      byte[] en_iv = new byte[AES_BLK_SIZE];
      // Input shorter than 16 bytes gives a negative array size, which the catch below turns into
      // null.
      byte[] en_encrypted = new byte[encoded.length - AES_BLK_SIZE];

      // Get the raw encrypted bytes as two separate arrays

      ByteBuffer bb = ByteBuffer.wrap(encoded);
      bb.get(en_iv);
      bb.get(en_encrypted);

      // Now convert to the actual password

      return new String(decrypt(new SecretKeySpec(EncryptionKey.getEncryptionKey(), KEY_ALG),
              new IvParameterSpec(en_iv), en_encrypted), KEY_CHARSET);

    } catch (Exception ex) {
      return null;
    }
  }
}
