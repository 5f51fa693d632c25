/*
 * Reports whether the device has enrolled fingerprints or a secure lock screen, each a one-off
 * query of the platform service for the given Context.
 */
package com.elderia.mobility.client.util;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

public class BiometricsHelper
{
    public static boolean isFingerprintRegistered( Context ctxt ) 
    {
        FingerprintManagerCompat fingerprintManager = FingerprintManagerCompat.from( ctxt );

        return fingerprintManager.hasEnrolledFingerprints();
    }
    
    public static boolean isSecuredByPassword( Context ctxt ) 
    {
        boolean secured = false;
        
        KeyguardManager keyguardManager = (KeyguardManager)ctxt.getSystemService( Context.KEYGUARD_SERVICE );
        if ( keyguardManager != null )
        {
            // isDeviceSecure exists only from API 23, so older releases use isKeyguardSecure; a
            // missing KeyguardManager leaves the result false.
            if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M )
            {
                secured = keyguardManager.isDeviceSecure();
            }
            else
            {
                secured = keyguardManager.isKeyguardSecure();
            }
        }

        return secured;
    }
}
