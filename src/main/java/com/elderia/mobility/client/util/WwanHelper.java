package com.elderia.mobility.client.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import com.elderia.mobility.client.SharedApplication;
import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.logging.Log;

/**
 * Utility class to provide various WWAN related interfaces 
 *
 */
public class WwanHelper
{
    /**
     * This is static, so the once-only report is shared by every caller for the life of the
     * process.
     */
    private static boolean mReportedNoPhone = false;

    /**
     * Get the phone number for this device using {@link TelephonyManager}.
     * <p>This method will return null if required permissions are
     * missing or if the phone number is invalid.</p>
     * @param aTelephonyManager the Telephone manager for this device.
     * @return the phone number for this device, or null if unavailable or invalid
     */
    public static String getPhoneNumberFromTelephonyManager(TelephonyManager aTelephonyManager) {
        // READ_PHONE_STATE is checked first on every version. Without it no number is read, and
        // null goes on to validatePhoneNumber.
        int hasPermissionResult = ContextCompat.checkSelfPermission(
                SharedApplication.getSharedApplicationContext(),
                android.Manifest.permission.READ_PHONE_STATE);
        String phoneNumberString = null;

        if (hasPermissionResult == PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // From R on, reading the number also requires READ_PHONE_NUMBERS
                if (ContextCompat.checkSelfPermission(
                        SharedApplication.getSharedApplicationContext(),
                        android.Manifest.permission.READ_PHONE_NUMBERS) == PackageManager.PERMISSION_GRANTED) {
                    // From Tiramisu on, the number is taken from SubscriptionManager for the
                    // default subscription instead of getLine1Number.
                    if (OsVersion.isOnTiramisuOrAbove()) {
                        SubscriptionManager subscriptionManager;

                        subscriptionManager = (SubscriptionManager)SharedApplication.getSharedApplicationContext()
                                .getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);

                        // If the service is unavailable, the number stays null and is reported as
                        // missing.
                        if (subscriptionManager != null) {
                            phoneNumberString = subscriptionManager.getPhoneNumber(SubscriptionManager.DEFAULT_SUBSCRIPTION_ID);
                        }
                    } else {
                        phoneNumberString = aTelephonyManager.getLine1Number();
                    }
                } else {
                    Log.e(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_MISSING_PERMISSION_REASON,
                            "READ_PHONE_NUMBERS", "phone number unavailable");
                }
            } else {
                phoneNumberString = aTelephonyManager.getLine1Number();
            }
        } else {
            Log.e(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_MISSING_PERMISSION_REASON,
                    "READ_PHONE_STATE", "phone number unavailable");
        }

        // Every path, including a missing permission, ends here, so null and "00" numbers are
        // filtered and reported the same way.
        return validatePhoneNumber(phoneNumberString);
    }

    /* Return the phone number if it is usable, otherwise null.
     * A missing phone number is only reported once until a valid number is seen again. */
    public static String validatePhoneNumber(String aPhoneNumber) {
        String returnPhoneNumber = null;

        // Null and empty are treated alike. They are logged at debug once, then stay silent until
        // a usable number clears the flag. A "00" number is logged at warn on every call and
        // leaves the flag unchanged.
        if (aPhoneNumber != null && !aPhoneNumber.isEmpty()) {
            if (aPhoneNumber.startsWith("00")) {
                // Numbers with a "00" international prefix are rejected; the "+" form is expected.
                Log.w(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_WWAN_REPORTING_INVALID_PHONE, aPhoneNumber);
            } else {
                returnPhoneNumber = aPhoneNumber;
                // A usable number re-arms the missing-number message, so a later loss of the
                // number is logged again.
                mReportedNoPhone = false;
            }
        } else {
            if (!mReportedNoPhone) {
                Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_WWAN_REPORTING_NO_PHONE);
                mReportedNoPhone = true;
            }
        }

        return returnPhoneNumber;
    }

    /**
     * Lets a caller re-arm the missing-number message without a valid number being seen first.
     */
    public static void resetMissingPhoneNumberReporting () {
        mReportedNoPhone = false;
    }
}
