package com.elderia.mobility.client.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.elderia.mobility.client.RestrictionManager;
import com.elderia.mobility.client.SharedApplication;
import com.elderia.mobility.client.configuration.PushedSetting;
import com.elderia.mobility.client.profile.PasswordProperty;
import com.elderia.mobility.client.profile.Profile;
import com.elderia.mobility.client.profile.ProfileManager;
import com.elderia.mobility.client.profile.ProfileSetting;
import com.elderia.mobility.client.security.Security;
import com.elderia.mobility.client.ui.PrivateKeyChooserActivity;
import com.elderia.mobility.client.ui.TextUtil;
import com.elderia.mobility.client.util.ArrayUtil;
import com.elderia.mobility.client.util.CertificateAlias;
import com.elderia.mobility.client.util.CertificateStoreEntry;
import com.elderia.mobility.client.util.StringUtil;
import com.elderia.mobility.client.util.UserCertificateStore;

import java.util.Arrays;

/**
 * Package-private; used by DialogBuilder to answer prompts from stored profile data.
 */
class DialogHelper {
    /*
     * Returns true when profile credentials are supplied and prompt response was
     * handled.
     */
    private static boolean tryPasswordCredentials(Bundle params, Profile profile) {
        // attempt to use profile credentials
        boolean goodUserPassMatch = false;

        // initialize credential array
        ArrayUtil.zeroArray(params.getCharArray("domain"));
        // Wipes the incoming arrays in place before they are replaced, so earlier characters do
        // not linger in those arrays.
        ArrayUtil.zeroArray(params.getCharArray("userName"));
        ArrayUtil.zeroArray(params.getCharArray("password"));

        // initialize domain, username, password, and 'AuthenticationError' arrays
        String userNameString = (String) profile.getProperty(ProfileSetting.USERNAME);
        if (userNameString != null) {
            char[] userNameCharArray = userNameString.toCharArray();
            // One extra element, which Arrays.copyOf fills with '\0': "bob" becomes b,o,b,\0 with
            // length 4.
            params.putCharArray("userName", Arrays.copyOf(userNameCharArray, userNameCharArray.length + 1));
        }

        String domainString = (String) profile.getProperty(ProfileSetting.DOMAIN);
        if (profile.getProperty(ProfileSetting.DOMAIN) != null) {
            char[] domainCharArray = domainString.toCharArray();
            params.putCharArray("domain", Arrays.copyOf(domainCharArray, domainCharArray.length + 1));
        }

        // Clears any earlier error text before the response goes out.
        params.putString("AuthenticationError", "");

        // set the event id to dialog credentials
        params.putInt("eventId", Security.BIND_EVENT_MOBILITY_DIALOG_CREDS);

        // A password is supplied only when the profile has one and it decrypts to non-null. A null
        // decrypt leaves goodUserPassMatch false.
        PasswordProperty passwordProperty = profile.getPassword(ProfileSetting.PASSWORD);
        if (passwordProperty != null) {
            // For unmanaged profiles the saved password is used only if pushed settings allow
            // saving. Otherwise it is removed and the profile saved, so later prompts find none.
            // Managed profiles always use the stored password.
            if (!profile.isManaged()) {
                if (!PushedSetting.AllowSavePassword(profile)) {
                    // clear out saved password if one cannot be saved.
                    profile.setPassword(null);
                    ProfileManager.getInstance().saveProfile(profile);
                } else {
                    // password present, can look for a valid saved password then.
                    String decryptedPbw = passwordProperty.getDecrypted();
                    if (decryptedPbw != null) {
                        char[] passwordCharArray = decryptedPbw.toCharArray();
                        params.putCharArray("password", Arrays.copyOf(passwordCharArray, passwordCharArray.length + 1));
                        goodUserPassMatch = true;
                    }
                }

            } else {
                // managed profile, use the saved password.
                String decryptedPbw = passwordProperty.getDecrypted();
                if (decryptedPbw != null) {
                    char[] passwordCharArray = decryptedPbw.toCharArray();
                    params.putCharArray("password", Arrays.copyOf(passwordCharArray, passwordCharArray.length + 1));
                    goodUserPassMatch = true;
                }
            }
        }

        // Only on success are missing or empty arrays replaced by a single '\0' and the response
        // sent. On failure nothing is sent here and the caller answers the prompt.
        if (goodUserPassMatch) {
            // ensure non-null char arrays
            char[] data = params.getCharArray("domain");
            if (data == null || data.length < 1) {
                params.putCharArray("domain", new char[1]);
            }

            data = params.getCharArray("userName");
            if (data == null || data.length < 1) {
                params.putCharArray("userName", new char[1]);
            }

            data = params.getCharArray("password");
            if (data == null || data.length < 1) {
                params.putCharArray("password", new char[1]);
            }

            // send prompt response
            Security.promptResponse(params);
        }
        return goodUserPassMatch;
    }

    /*
     * Returns true when restriction manager certificate credentials are supplied
     * and prompt response was handled.
     */
    private static boolean tryRestrictionsCertificateCredentials(Bundle params, Profile profile) {
        boolean certificateHandled = false;

        Context context = SharedApplication.getSharedApplicationContext();

        // On Android Q or later without overlay permission this returns false before checking
        // restrictions, so the other certificate sources are tried.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Settings.canDrawOverlays(context))
            // Drawing over apps disabled, do not display key chooser activity
            return certificateHandled;
        else if (RestrictionManager.isRestrictionEnabled()
            && RestrictionManager.isWorkProfileCertificateEnabled()
            && RestrictionManager.isVendorImplementingCertificateChooserByPass()
            && (context != null)) {
            String url = RestrictionManager.getWorkProfileCertificateAlias(profile);
            Intent certificateIntent = PrivateKeyChooserActivity.getIntent(context, params, url);
            // Counts as handled once the chooser activity is started; no response is sent from
            // this method.
            certificateHandled = true;
            context.startActivity(certificateIntent);
        }
        return certificateHandled;
    }

    /*
     * Returns true when authentication credentials are supplied by certificate
     * and prompt response was handled.
     */
    private static boolean tryUserCertificateCredentials(Bundle params, Profile profile) {
        boolean certificateHandled = false;

        // Any exception leaves certificateHandled false, so the caller continues with the
        // thumbprint lookup.
        try {
            // check the profile's certificate key
            CertificateAlias certUrl = profile.getCertificateKey();
            if (certUrl.isValid()) {
                CertificateStoreEntry certificateStoreEntry = new CertificateStoreEntry(certUrl.getAlias());
                // This only checks whether the certificate was previously found accessible,
                // so the private key can be supplied without prompting the user.
                if (params.getBoolean("certificateAccessible", false)) {
                    // init profile cache information
                    String value = certificateStoreEntry.getUsername();
                    if (value != null) {
                        char[] userNameCharArray = value.toCharArray();
                        params.putCharArray("userName", Arrays.copyOf(userNameCharArray, userNameCharArray.length + 1));
                    }

                    value = certUrl.getURL();
                    if (value != null) {
                        char[] url = value.toCharArray();
                        params.putCharArray("certUrl", Arrays.copyOf(url, url.length + 1));
                    }

                    // set the event id to dialog credentials
                    params.putInt("eventId", Security.BIND_EVENT_MOBILITY_DIALOG_CREDS);

                    // send prompt response
                    certificateHandled = true;
                    Security.promptResponse(params);
                }
            }
        } catch (Exception ex) {
        }

        return certificateHandled;
    }

    /*
     * Attempts to use profile authentication credentials.
     *
     * Returns true when profile credentials are supplied and prompt response was handled.
     */
    public static boolean tryProfileCreds(Bundle params) {
        boolean result = false;

        // Check for previously saved credentials for this profile.
        Profile profile = ProfileManager.getInstance().getActiveProfile();
        // getInt without a default reads 0 for a missing type, which matches no case and returns
        // false.
        switch (params.getInt("promptType")) {
            case 16:
                // The saved password is tried only when the profile has a non-empty username.
                if (!StringUtil.isEmpty(profile.getUsername())) {
                    result = tryPasswordCredentials(params, profile);
                }
                break;
            case 22:
            case 28:
                // Order: restriction-managed chooser, then the profile certificate key, then the
                // last thumbprint. Each step runs only if the previous one did not handle the
                // prompt.
                result = tryRestrictionsCertificateCredentials(params, profile);
                if (!result) {
                    result = tryUserCertificateCredentials(params, profile);
                }
                if (!result) {
                    // attempt to use last certificate thumbprint.
                    CertificateAlias certUrl;
                    if (params.getInt("promptType") == 27
                            || params.getInt("promptType") == 28) {
                        certUrl = profile.getLastDeviceCertificateThumbprint();
                    } else {
                        certUrl = profile.getLastCertificateThumbprint();
                    }
                    
                    // When the entry is accessible, this fills certUrl and userName in params,
                    // sends the prompt response and returns true.
                    if (certUrl.isValid()) {
                        CertificateStoreEntry certificateStoreEntry = UserCertificateStore.getEntryForKeyChainAlias(certUrl);
                        if (UserCertificateStore.isCertificateAccessible(certificateStoreEntry)) {
                            // initialize certificate cache information from active profile.
                            params.putCharArray("certUrl", TextUtil.getCharArray(certificateStoreEntry.getKey().getURL(), true));
                            params.putCharArray("userName", TextUtil.getCharArray(certificateStoreEntry.getUsername(), true));
                            // set the event id to dialog credentials
                            params.putInt("eventId", Security.BIND_EVENT_MOBILITY_DIALOG_CREDS);
                            result = true;
                            // send prompt response
                            Security.promptResponse(params);
                        }
                    }
                }
                break;
        }
        return result;
    }

    /*
     * Used to drop lesser priority prompt events
     *
     * Returns false for failover and problem priorities and for events that are
     * below the pending dialog priority
     */
    public static boolean priorityCheck(final DialogPriority priority) {
        // Returns true only for priorities other than FAILOVER and PROBLEM that are at or above
        // the pending dialog priority.
        return !(DialogPriority.FAILOVER == priority || DialogPriority.PROBLEM == priority)
                && priority.greaterOrEqual(DialogManager.getPendingDialogPriority());
    }

}
