/*
 * Holds a password only as ciphertext produced by EncryptedStringEncoder. It encrypts plaintext on
 * construction or adopts existing ciphertext, and decrypts on every read. Equality compares
 * decrypted text, with the display placeholder matching anything when it is on the argument side.
 * The static helpers recover passwords stored under the profile's seed key with the legacy
 * encoder, keyed by the profile UUID plus a device or unique id, and re-encrypt them with the
 * current encoder.
 */
package com.elderia.mobility.client.profile;

import com.elderia.mobility.client.configuration.Config;
import com.elderia.mobility.client.configuration.ConfigEncoder;
import com.elderia.mobility.client.configuration.ConfigHelper;
import com.elderia.mobility.client.configuration.DeviceID;
import com.elderia.mobility.client.configuration.EncryptedStringEncoder;
import com.elderia.mobility.client.configuration.LegacyEncryptedStringEncoder;
import com.elderia.mobility.client.configuration.UniqueID;
import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.logging.Log;
import com.elderia.mobility.client.util.StringUtil;

import java.util.Arrays;

public class PasswordProperty {
    /**
     * Shown instead of the real text by toString and Profile.getPassword; an argument to equals
     * that decrypts to this string matches any password.
     */
    public static final String PLACEHOLDER = "(Password)";
    private ConfigEncoder encoder = new EncryptedStringEncoder();
    private byte[] cipherText;

    PasswordProperty(String plainText) {
        cipherText = encoder.encode(plainText);
    }

    /**
     * Keeps the given array reference itself, with no copy.
     */
    PasswordProperty(byte[] cipher) {
        cipherText = cipher;
    }

    public byte[] getEncrypted() {
        // Returns a clone, so changes made by the caller never reach the stored ciphertext.
        return cipherText.clone();
    }

    public String getDecrypted() {
        return encoder.decode(cipherText);
    }

    public boolean isValid() {
        return (cipherText != null && encoder.decode(cipherText) != null);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        String passwordObj = ((PasswordProperty) obj).getDecrypted();
        String decrypted = this.getDecrypted();

        // Example: if the argument decrypts to the placeholder the result is true whatever this
        // holds; otherwise, if this decrypts to null or empty text, the result is false.
        if (PLACEHOLDER.equals(passwordObj) ||
                (!StringUtil.isEmpty(decrypted) && decrypted.equals(passwordObj))) {
            return true;
        }

        return false;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(cipherText);
    }

    @Override
    public String toString() {
        return "Decrypted: [ " + PLACEHOLDER + " ] ";
    }

    // read a password stored with the legacy encoder keyed by the device id
    public static PasswordProperty getPasswordV0(Profile profile) {
        try {
            String deviceId = DeviceID.getDeviceID();
            String password = new LegacyEncryptedStringEncoder(profile.getUUID(), deviceId).
                    decode(Config.getBinary(ConfigHelper.getProfileSettingsKey(profile, "seed")));
            // A null decode result and any exception both end in a null return, with the exception
            // logged; a decoded value is re-encrypted with the current encoder.
            if (password != null) {
                return new PasswordProperty(password);
            }
        } catch (Exception e) {
            Log.d(EventCategories.EV_SRC_NOMAD_CLIENT_UI, Messages.EV_PASSWORD_EXCEPTION_PROFILE_ONE, e);
        }
        return null;
    }

    // get existing password for profile
    public static PasswordProperty getPasswordV1(Profile profile) {
        try {
            // Same as getPasswordV0, except the legacy key uses UniqueID rather than DeviceID.
            String uniqueId = UniqueID.getUniqueID();
            String password = new LegacyEncryptedStringEncoder(profile.getUUID(), uniqueId).
                    decode(Config.getBinary(ConfigHelper.getProfileSettingsKey(profile,
                            "seed")));
            if (password != null) {
                return new PasswordProperty(password);
            }
        } catch (Exception e) {
            Log.d(EventCategories.EV_SRC_NOMAD_CLIENT_UI, Messages.EV_PASSWORD_EXCEPTION_PROFILE, e);
        }
        return null;
    }
}
