/*
 * Bridges Java and the native security layer for credential prompts and EAP certificate work.
 * promptResponse and promptCancel wrap a Bundle in a JniObject and send it through
 * promptResponseDownCall, which holds the native downcall read lock. Bind event ids are resolved
 * by name from native code during class initialization. The eap methods report status through a
 * one-element int array that starts at Integer.MIN_VALUE and is overwritten on success or on a
 * known failure. clearCredentials also deletes the saved user name, domain and seed from the
 * profile's connection config.
 */
package com.elderia.mobility.client.security;

import android.os.Bundle;

import com.elderia.mobility.client.configuration.Config;
import com.elderia.mobility.client.configuration.ConfigHelper;
import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.gen.NmStatus;
import com.elderia.mobility.client.jni.JniObject;
import com.elderia.mobility.client.logging.Log;
import com.elderia.mobility.client.nativecode.NativeCode;
import com.elderia.mobility.client.profile.Profile;
import com.elderia.mobility.client.ui.dialog.DialogManager;
import com.elderia.mobility.client.ui.dialog.DialogPriority;
import com.elderia.mobility.client.util.CertificateAlias;
import com.elderia.mobility.client.util.CertificateHelper;
import com.elderia.mobility.client.util.CertificateStoreEntry;
import com.elderia.mobility.client.util.UserCertificateStore;

import java.io.ByteArrayInputStream;
import java.security.PrivateKey;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Collection;

public class Security
{
    /**
     * Each id is resolved through a native call while the class initializes, so the native library
     * must be loaded before Security is first used.
     */
    public static final int BIND_EVENT_UNKNOWN = bindEventNameToId( "BIND_EVENT_UNKNOWN" );
    public static final int BIND_EVENT_NEW_NTLM_PASSWORD = bindEventNameToId( "NEW_NTLM_PASSWORD" );
    public static final int BIND_EVENT_DLG_USER_DISCONNECT = bindEventNameToId( "DLG_USER_DISCONNECT" );
    public static final int BIND_EVENT_MOBILITY_DIALOG_CREDS = bindEventNameToId( "MOBILITY_DIALOG_CREDS" );
    public static final int BIND_EVENT_OTP_DIALOG_CREDS = bindEventNameToId( "OTP_DIALOG_CREDS" );
    public static final int BIND_EVENT_USER_DOESNT_HAVE_CERT = bindEventNameToId("USER_DOESNT_HAVE_CERT");
    public static final int BIND_EVENT_NO_DEFAULT_CREDS = bindEventNameToId("NO_DEFAULT_CREDS");
    public static final int BIND_EVENT_LOGON_NOTICE_ACCEPTED = bindEventNameToId("LOGON_NOTICE_ACCEPTED");
    public static final int BIND_EVENT_BIOMETRIC_CHECK_SUCCESS = bindEventNameToId("BIOMETRIC_CHECK_SUCCESS");

    /**
     * Calls into native prompting code to return a prompt response.
     * @param promptData data to return to the native prompt callback.
     * @return 
     *     the native result, or an error status if the native code is not running
     */
    private static int promptResponseDownCall( final JniObject promptData )
    {
        // Returned unchanged when native code is not running, whether before or after the lock is
        // taken.
        int result = -2146041854;
        
        // The native code may stop before the lock is held, so check again under the lock.
        if( NativeCode.isRunning() )
        {
            try
            {
                NativeCode.acquireDowncallReadLock();
                if (NativeCode.isRunning())
                {
                    result = ssiPromptResponseDownCall(promptData);
                }
            }
            finally
            {
                NativeCode.releaseDowncallReadLock();
            }
        }
        return result;
    }

    /**
     * Looks up the ID of a bind event in the native prompting code.
     * @param name name of the prompt to search for.
     * @return prompt event ID for the requested name.
     */
    private static int bindEventNameToId(final String name)
    {
        return ssiBindEventNameToId(name);
    }

    public static JniObject processPromptBlob(final byte[] rawData, 
        final JniObject promptBlob)
    {
        // Passes the raw bytes and the target object straight to native code and returns what it
        // produces.
        return ssiProcessPromptBlob(rawData, promptBlob);
    }

    /**
     * Clears any cached connection credentials.
     * @param currentProfile profile whose connection settings are cleared.
     * @return reason code.
     */
    public static int clearCredentials( final Profile currentProfile )
    {
        // Native credentials are cleared first. The stored config keys are removed only when that
        // reports success, so a failure leaves the saved user name, domain and seed in place.
        int reason = ssiClearCredentials();
        
        if ( NmStatus.NM_SUCCEEDED( reason ) )
        {
            final String prefix = ConfigHelper.getCurrentConnectionPrefix(currentProfile);

            Config.deleteKey(prefix, "Username");
            Config.deleteKey(prefix, "Domain");
            Config.deleteKey(prefix, "seed");
        }

        return reason;
    }

    public static void promptCancel( Bundle result )
    {
        // Overwrites any eventId already in the Bundle, so every cancel reaches native code as a
        // user disconnect.
        result.putInt("eventId", BIND_EVENT_DLG_USER_DISCONNECT);

        // The Bundle entries are copied into a new JniObject, which is cleared after the downcall;
        // the downcall's status is not returned to the caller.
        JniObject promptResult = new JniObject();
        promptResult.putAll(result);

        promptResponseDownCall(promptResult);

        promptResult.clear();
    }

    public static void promptResponse(Bundle result) 
    {
        JniObject promptResult = new JniObject();
        promptResult.putAll(result);

        promptResponseDownCall(promptResult);

        promptResult.clear();
    }

    public static boolean eapValidateCertificate( final byte[] certificate, 
        final int flags, final int[] nmStatus) 
    {
        // Starts at Integer.MIN_VALUE and stays there if parsing throws CertificateException; the
        // return value is NM_SUCCEEDED applied to the final status.
        nmStatus[0] = Integer.MIN_VALUE;
        try 
        {
            final CertificateFactory factory = CertificateFactory.getInstance("X.509" );
            if( factory != null )
            {
                @SuppressWarnings( "unchecked" )
                final Collection<X509Certificate> certs = (Collection<X509Certificate>)factory.generateCertificates( 
                    new ByteArrayInputStream( certificate) );
    
                // Input that parses to no certificates reports -2146303995 instead of validating
                // an empty chain.
                if( certs == null || certs.isEmpty() )
                {
                    nmStatus[0] = -2146303995;
                }
                else
                {
                    // The whole parsed collection, in the order the factory returned it, is passed
                    // to CertificateHelper.validateCertificate, and its result becomes the status.
                    final X509Certificate[] collectionCopy = certs.toArray( 
                        new X509Certificate[certs.size()] );
                    nmStatus[0] = CertificateHelper.validateCertificate( collectionCopy );
                }
            }
        }
        catch( CertificateException e )
        {
            Log.e(EventCategories.EV_SRC_NOMAD_CLIENT_UI, 
                Messages.EV_CONFIG_CERTS_KEYSTORE, e);
        }

        return NmStatus.NM_SUCCEEDED( nmStatus[0] );
    }

    public static byte[] eapGetCertificate( final String certPath, final int[] nmStatus) 
    {
        nmStatus[0] = Integer.MIN_VALUE;
        byte[] result = null;

        try {
            // The path is turned into an alias and looked up in the user store; a null certificate
            // leaves the status at Integer.MIN_VALUE and returns null.
            final X509Certificate cert = UserCertificateStore.getCertificate( 
                new CertificateStoreEntry(
                CertificateAlias.createAliasFromString(certPath).getAlias() )  );
            if( cert != null ) 
            {
                result = cert.getEncoded();
                if( result != null )
                {
                    // The status becomes 0 only once encoded bytes exist.
                    nmStatus[0] = 0;
                }
            }
        }
        catch( CertificateException e ) 
        {
            // An encoding failure reports -2146238451, and the method returns null.
            nmStatus[0] = -2146238451;
            Log.e( EventCategories.EV_SRC_NOMAD_CLIENT_UI, 
                Messages.EV_CONFIG_CERTS_KEYSTORE, e );
        } 
        return result;
    }

    public static byte[] eapSignHash(final String fld_path, final byte[] hash, 
        final int dwHashLen, final int[] pnErrOut) 
    {
        pnErrOut[0] = Integer.MIN_VALUE;
        byte[] signedHash = null;

        try {
            final PrivateKey privateKey = UserCertificateStore.getPrivateKey( 
                new CertificateStoreEntry(
                CertificateAlias.createAliasFromString(fld_path).getAlias() ) );
            if( privateKey != null ) 
            {
                // dwHashLen is passed along with the hash. The status becomes 0 only for a
                // non-null signature, and a missing key leaves it at Integer.MIN_VALUE.
                signedHash = CertificateHelper.signHash( privateKey, hash, 
                    dwHashLen );
                if( signedHash != null ) {
                    pnErrOut[0] = 0;
                }
            }
        }
        catch( SignatureException e ) 
        {
            // A signing failure reports -2146238451, the same value eapGetCertificate uses for
            // encoding errors.
            pnErrOut[0] = -2146238451;
            Log.e( EventCategories.EV_SRC_NOMAD_CLIENT_UI, 
                Messages.EV_CONFIG_CERTS_KEYSTORE, e );
        } 
        return signedHash;
    }
    
    /**
     * Cancels any outstanding "User Problem" prompts that may be displayed.
     */
    public static void clearProblemDialog() 
    {
        DialogManager.queuePromptCancel( DialogPriority.PROBLEM );
    }

    /**
     * Native entry points, each called only from the wrapper methods above.
     */
    private static native JniObject ssiProcessPromptBlob(final byte[] blob, 
        final JniObject parameters);
    private static native int ssiBindEventNameToId(final String name);
    private static native int ssiClearCredentials();
    private static native int ssiPromptResponseDownCall(final JniObject result);
}
