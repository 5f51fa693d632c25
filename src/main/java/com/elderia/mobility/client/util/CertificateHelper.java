/*
 * Android certificate utilities: choosing a KeyChain RSA key, signing raw data with a private key,
 * reading display fields of a certificate through native parsers, and validating a server chain
 * for the active profile. validateCertificate drives the verification path. It checks the host
 * name against the profile's EAP host, then checks key usage and the trust chain against the local
 * key store, falling back to the global store. The private verify helpers return int status codes,
 * with 0 for success and distinct negative values for each failure. KeyChainCallback receives the
 * picker's result, records the chosen certificate through CertificateStoreEntry and hands it to a
 * subclass.
 */
package com.elderia.mobility.client.util;

import android.app.Activity;
import android.content.Context;
import android.net.http.SslCertificate;
import android.os.Bundle;
import android.security.KeyChain;
import android.security.KeyChainAliasCallback;

import com.elderia.mobility.client.SharedApplication;
import com.elderia.mobility.client.configuration.LocalKeyStore;
import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.gen.NmStatus;
import com.elderia.mobility.client.logging.Log;
import com.elderia.mobility.client.profile.Profile;
import com.elderia.mobility.client.profile.ProfileManager;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Utility class for working with X509 certificates.
 */
public class CertificateHelper
{
    /**
     * NONEwithRSA signs the bytes as given, applying PKCS#1 v1.5 padding but no hashing, so
     * callers pass an already computed hash.
     */
    private static final String SIGNATURE_TYPE = "NONEwithRSA";
    /**
     * Raw RSA with no padding, used for PADDING_NONE, where the data must be no longer than the
     * key's modulus.
     */
    private static final String CIPHER_TYPE = "RSA/ECB/NoPadding";
    
    /**
     * The server-authentication extended key usage OID, required on the leaf certificate by
     * validateCertificate.
     */
    private static final String OID_EKU_SERVER_AUTH = "1.3.6.1.5.5.7.3.1";
    
    /**
     * Tag numbers of the GeneralName choices that appear as the first element of each entry from
     * X509Certificate.getSubjectAlternativeNames.
     */
    private static final int SUBALTNAME_OTHERNAME       = 0;
    private static final int SUBALTNAME_RFC822NAME      = 1;
    private static final int SUBALTNAME_DNSNAME         = 2;
    private static final int SUBALTNAME_X400ADDRESS     = 3;
    private static final int SUBALTNAME_DIRECTORYNAME   = 4;
    private static final int SUBALTNAME_EDIPARTYNAME    = 5;
    private static final int SUBALTNAME_URI             = 6;
    private static final int SUBALTNAME_IPADDRESS       = 7;
    private static final int SUBALTNAME_REGISTREDID     = 8;

    /**
     * Padding selectors for signHash; any other value makes it return null without signing.
     */
    private static final int PADDING_NONE = 0;
    private static final int PADDING_PKCS1_5 = 1;

    /**
     * Invoke a KeyChain certificate dialog, asking for an RSA private key.
     * 
     * @param activity The current activity.
     * @param alias Suggested alias of certificate
     * @param callback Callback
     */
    public static void choosePrivateKeyAlias( Activity activity,
                                              CertificateAlias alias, 
                                              KeyChainCallback callback )
    {
        // Limits the picker to RSA keys with no issuer or host filter (port -1) and preselects the
        // given alias; the chosen alias, or null on cancel, arrives through callback.alias.
        KeyChain.choosePrivateKeyAlias( activity,
                                        callback,
                                        new String[]{ "RSA" }, 
                                        null, 
                                        null, 
                                        -1, 
                                        alias != null ? alias.getAlias() : null );
    }
    
    /**
     * Signs an array of bytes with a private key.
     * 
     * @param privateKey Private key to sign with.
     * @param data Data to be signed.
     * @param padding Padding to be used for signing.
     * @return Signed content.
     * @throws SignatureException if the signature cannot be done
     */
    public static byte[] signHash
    (
        PrivateKey privateKey, 
        byte[] data,
        int padding
    ) 
        throws SignatureException
    {
        // Stays null when privateKey is null or padding is neither supported value, so the caller
        // sees null instead of an exception.
        byte[] signature = null;
        
        // Every provider or key failure, including an unavailable algorithm, is rethrown as
        // SignatureException with the cause attached.
        try
        {
            if ( privateKey != null )
            {
                if ( padding == PADDING_PKCS1_5 )
                {
                    // Create a signature with no wrapper padding
                    Signature s = Signature.getInstance( SIGNATURE_TYPE );
                    s.initSign( privateKey );
                    s.update( data );
                    signature = s.sign();
                }
                else if ( padding == PADDING_NONE )
                {
                    Log.d( EventCategories.EV_SRC_NOMAD_CLIENT_UI, Messages.EV_GEN_ONE, "Cipher Sign" );
                    // Sign with no padding
                    Cipher cipher = Cipher.getInstance( CIPHER_TYPE );
                    cipher.init( Cipher.ENCRYPT_MODE, privateKey );
                    signature = cipher.doFinal( data );
                }
            }
        }
        catch ( Exception e )
        {
            // KeyStore and Cryptography exceptions not specialized
            throw new SignatureException( e );
        }

        return signature;
    }
    
    public static String getSubjectName( Certificate cert )
    {
        String result;
        
        try
        {
            // getEncoded yields the DER bytes the native parser reads; a null certificate or an
            // encoding failure gives null.
            result = getSubjectName( cert.getEncoded() );
        }
        catch ( Exception e )
        {
            result = null;
        }
        
        return result;
    }
    
    public static String getNotAfter( Certificate cert )
    {
        String result = null;
        
        try
        {
            // The native result is expected as yyyyMMddHHmmss followed by a literal Z; it is
            // reparsed and reformatted as a medium date for the default locale, and any parse
            // failure leaves null.
            String notAfter = getNotAfter( cert.getEncoded() );
            
            SimpleDateFormat sdf = new SimpleDateFormat( "yyyyMMddHHmmss'Z'", Locale.US );
            Date date = sdf.parse( notAfter );
            
            result = DateFormat.getDateInstance( DateFormat.MEDIUM, Locale.getDefault() ).format( date );
        }
        catch ( Exception e )
        {
        }
        
        return result;
    }
    
    public static String getIssuedTo( Certificate cert )
    {
        String result;
        
        try
        {
            result = getIssuedTo( cert.getEncoded() );
        }
        catch ( Exception e )
        {
            result = null;
        }
        
        return result;
    }
    
    public static String getIssuedBy( Certificate cert )
    {
        String result;
        
        try
        {
            result = getIssuedBy( cert.getEncoded() );
        }
        catch ( Exception e )
        {
            result = null;
        }
        
        return result;
    }
    
    /**
     * Return the user name from the Subject Alternate Name extension 
     * or the subject name from certificate.
     * 
     * @param cert Certificate object
     * @return Username 
     */
    public static String getUsername( Certificate cert )
    {
        String result;
        
        try
        {
            result = getUsername( cert.getEncoded() );
        }
        catch ( Exception e )
        {
            result = null;
        }
        
        return result;
    }
    
    private static String[] getSubjectAlternativeNames( X509Certificate cert, int nameType )
    {
        List<String> result = new ArrayList<String>();
        
        // Return an empty array in case of any errors
        
        try
        {
            // Each entry is a two-element list of tag and value; only string-valued tags are
            // collected, and a parsing failure yields an empty array rather than null, so callers
            // can simply test the length.
            if ( cert.getSubjectAlternativeNames() != null )
            {
                for ( List<?> curr : cert.getSubjectAlternativeNames() )
                {
                    // Unboxing the tag compares it by value, and entries of other types are passed
                    // over.
                    if ( nameType == (Integer)curr.get( 0 ) )
                    {
                        // Only the string-valued name types are supported
                        
                        switch ( nameType )
                        {
                            case SUBALTNAME_RFC822NAME:
                            case SUBALTNAME_DNSNAME:
                            case SUBALTNAME_URI:
                            case SUBALTNAME_IPADDRESS:
                            case SUBALTNAME_REGISTREDID:
                            {
                                result.add( (String)curr.get( 1 ) );
                            }
                            break;
                        }
                    }
                }
            }
        }
        catch ( CertificateParsingException e )
        {
        }
        
        return result.toArray( new String[0] );
    }
    
    public static String getCertificateAuthenticationName( CertificateAlias alias, 
                                                           Context context )
    {
        String result;
        
        // An invalid alias returns null without touching KeyChain.
        if ( alias.isValid() )
        {
            try
            {
                // Make sure we have a private key
                
                KeyChain.getPrivateKey( context, alias.getAlias() );
    
                // Obtain the corresponding certificate
                
                X509Certificate[] certChain = KeyChain.getCertificateChain( context, alias.getAlias() );
                
                result = CertificateHelper.getUsername( certChain[0] );
            }
            catch ( Exception e )
            {
                // Could be any kind of certificate related error
                
                result = null;
            }
        }
        else
        {
            result = null;
        }
        
        return result;
    }

    /**
     * Verify a certificate chain against a KeyStore.
     * 
     * @param ks KeyStore object to be used.
     * @param chain Certificate chain
     * @return NM_SUCCEEDED(result_code) determines if it was valid
     */
    private static int verifyCertificateChain
    (
        KeyStore ks, 
        X509Certificate[] chain
    )
    {
        // Builds trust managers from ks and asks the first X509TrustManager to accept chain as an
        // RSA server chain. It returns 0 on acceptance and Integer.MIN_VALUE when no X509 trust
        // manager exists, and each caught exception type maps to its own negative code.
        int result;
        
        try
        {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance( "X509" );
            
            if ( tmf != null )
            {
                // Initialising with the KeyStore makes its certificates the trust anchors for the
                // check.
                tmf.init( ks );
                
                TrustManager[] tms = tmf.getTrustManagers();
                if ( tms != null )
                {
                    for ( TrustManager tm : tms )
                    {
                        if ( tm instanceof X509TrustManager )
                        {
                            X509TrustManager xtm = (X509TrustManager)tm;
                            
                            // checkServerTrusted signals rejection by throwing, so reaching the
                            // return means the chain was accepted.
                            xtm.checkServerTrusted( chain, "RSA" );
                            return 0;
                        }
                    }
                    
                    result = Integer.MIN_VALUE;
                }
                else
                {
                    result = Integer.MIN_VALUE;
                }
            }
            else
            {
                result = Integer.MIN_VALUE;
            }
        }
        catch ( KeyStoreException | NoSuchAlgorithmException exc )
        {
            Log.e( EventCategories.EV_SRC_NOMAD_CLIENT_UI, Messages.EV_CONFIG_CERTS_KEYSTORE, exc );
            result = -2147483643; 
        }
        catch ( CertificateExpiredException | CertificateNotYetValidException e )
        {
            // Certificate is outside of its validity period

            result = -2146303998;
        }
        catch ( CertificateException exc )
        {
            // Necessary cert could not be found in system store.
            // Option to look for local CA certificate.

            if ( "AndroidCAStore".equals( ks.getType() ) )
            {
                Log.i( EventCategories.EV_SRC_NOMAD_CLIENT_UI, 
                       Messages.EV_CONFIG_CERTS_INVALID_SERVER_CERT, 
                       exc.getMessage() );
            }
            else
            {
                Log.d( EventCategories.EV_SRC_NOMAD_CLIENT_UI, Messages.EV_CONFIG_CERTS_VALIDATE_USING_LOCAL_CA_CERTIFICATE );
            }
            // The expiry exceptions are CertificateException subclasses caught above, so this code
            // covers only the other chain failures, whichever store type was used.
            result = -2146303995;
        }

        return result;
    }

    /**
     * This method verifies that the host name matches the name(s) listed in the server
     * certificate.

     * @param cert Server certificate
     * @param host Host name or fully qualified domain name
     * 
     * @return 0 if hostname comparison succeeded
     */
    private static int verifyHostname
    (
        X509Certificate cert, 
        String host
    )
    {
        // A null certificate falls straight through to the failure code.
        if ( cert != null )
        {
            // Check dNSName first
            
            String[] altNames = getSubjectAlternativeNames( cert, SUBALTNAME_DNSNAME );
            
            // dNSName entries are tried first and any match succeeds; when none match, the subject
            // common name is still tried as a second chance.
            if ( altNames.length > 0 )
            {
                for ( String curr : altNames )
                {
                    Log.d( EventCategories.EV_SRC_NOMAD_CLIENT_UI, Messages.EV_CONFIG_CERTS_HOSTNAME, curr );

                    if ( matchesHost( curr, host ) )
                    {
                        return 0;
                    }
                }
            }
    
            // Check the subject common name

            String cName = new SslCertificate( cert ).getIssuedTo().getCName();
            
            // SslCertificate supplies the subject CN; an empty CN cannot match, so the method ends
            // with the failure code.
            if ( !StringUtil.isEmpty( cName ) )
            {
                if ( matchesHost( cName, host ) )
                {
                    return 0;
                }
            }
        }

        return -2146303996;
    }

    /**
     * Check whether a certificate name is the given host or lies within it,
     * comparing whole domain labels without regard to case.
     *
     * @param name Name taken from the certificate
     * @param host Host name or domain
     * @return true if the name matches the host
     */
    private static boolean matchesHost( String name, String host )
    {
        if ( name == null || StringUtil.isEmpty( host ) )
        {
            return false;
        }

        // Example: name "VPN.Example.com" matches host "example.com" because it ends with
        // ".example.com", but "myexample.com" does not, since the dot before the host is required.
        String n = name.toLowerCase( Locale.US );
        String h = host.toLowerCase( Locale.US );

        // A host beginning with a dot is treated as a domain suffix, so ".example.com" matches any
        // name ending with it but not "example.com" itself.
        if ( h.startsWith( "." ) )
        {
            return n.endsWith( h );
        }

        return n.equals( h ) || n.endsWith( "." + h );
    }

    /**
     * Verify that the certificate has the digital signature key usage and, if it carries
     * an extended key usage extension, all of the given extended key usages.
     * 
     * @param cert Certificate
     * @param ekeyUsage Extended key usage OIDs that must be present
     * @throws CertificateException on cert parsing error
     * 
     * @return 0 if validation of key usage passed
     */
    private static int verifyCertificateKeyUsage
    (
        X509Certificate cert, 
        String... ekeyUsage
    ) 
        throws CertificateException
    {
        // Index 0 of the key-usage bits is digitalSignature; a certificate without a key-usage
        // extension fails here.
        boolean[] keyUsage = cert.getKeyUsage();
        
        int result = ( keyUsage != null && keyUsage[0] ) ? 0 : -2146303995;

        if ( NmStatus.NM_SUCCEEDED( result ) )
        {
            // Verify against extended key usage (eku)
            
            List<String> extendedKeyUsage = cert.getExtendedKeyUsage();
            
            // With no EKU extension the check passes on key usage alone; otherwise every requested
            // OID must be listed, and the first missing one fails it.
            if ( extendedKeyUsage != null )
            {
                for ( String curr : ekeyUsage )
                {
                    if ( !extendedKeyUsage.contains( curr ) )
                    {
                        result = -2146303995;
                        break;
                    }
                }
            }
        }
        
        return result;
    }

    /**
     * Validate the certificate based on the profile. This method validates the host name
     * if one has been set in the profile, checks to ensure it matches the certificate
     * and then validates the certificate chain. First it vets it against the local
     * key store and then against the system key store. 
     * 
     * @param certs Server certificate chain
     * @return NM_SUCCEEDED(result_code) determines if it was valid
     */
    public static int validateCertificate( X509Certificate[] certs )
    {
        // Validate the certificate in accordance with profile settings.

        Profile currentProfile = ProfileManager.getInstance().getActiveProfile();
        // The active profile is read on each call, so a profile change applies to the next
        // validation; an empty EAP host skips the host-name check entirely.
        String eapHost = currentProfile.getEapHost();
        int result;
        
        if ( !StringUtil.isEmpty( eapHost ) )
        {
            // Only the leaf at index 0 is matched against the host, and a mismatch returns at
            // once, before the profile's validation switch is read, so the host check applies even
            // when chain validation is off.
            result = CertificateHelper.verifyHostname( certs[0], eapHost );
            
            if ( NmStatus.NM_ERROR( result ) )
            {
                return result;
            }
        }
        else
        {
            result = Integer.MIN_VALUE;
        }
        
        // With validation disabled, the method reports success as soon as any configured host name
        // has matched.
        if ( !currentProfile.getEapCertValidate() )
        {
            // Skip certificate validation
       
            return 0;
        }

        // Starting from Integer.MIN_VALUE means that if neither key store is available, the method
        // returns that value.
        result = Integer.MIN_VALUE;

        // Next, try to validate the certificate using the local key store
        // before validating using the system store.
            
        try
        {
            KeyStore ks = LocalKeyStore.getLocalKeyStore();
            if ( ks != null )
            {
                // Key usage is checked before the chain, and a failure here skips the chain check
                // for this store; control then falls through to the global store.
                result = CertificateHelper.verifyCertificateKeyUsage( certs[0], OID_EKU_SERVER_AUTH );
                
                if ( NmStatus.NM_SUCCEEDED( result ) )
                {
                    // If the key usage is correct, then do the chain validation

                    result = CertificateHelper.verifyCertificateChain( ks, certs );
                    if ( NmStatus.NM_SUCCEEDED( result ) )
                    {
                            // A local success returns at once; a local failure is not final,
                            // because the global attempt below overwrites result.
                            return result;
                    }
                }
            }
        }
        catch ( Exception e )
        {
            // Cannot validate against the local key store -- not an error
            
            e.printStackTrace();
        }
        
        // Second, try to validate the certificate using the system key store.
        
        try
        {
            // The global store's outcome is final; if that store is null or throws before
            // assigning, the code from the local attempt is returned unchanged.
            KeyStore ks = LocalKeyStore.getGlobalKeyStore();
            if ( ks != null )
            {
                result = CertificateHelper.verifyCertificateKeyUsage( certs[0], OID_EKU_SERVER_AUTH );
    
                if ( NmStatus.NM_SUCCEEDED( result ) )
                {
                    // If the key usage is correct, then do the chain validation
                    
                    result = CertificateHelper.verifyCertificateChain( ks, certs );
                }
            }
        }
        catch ( Exception e )
        {
            // Cannot validate against the system key store -- not an error
            
            e.printStackTrace();
        }
    
        return result;
    }

    /**
     * Native parsers over the DER encoding of a certificate; callers use the public Certificate
     * wrappers above, which turn any failure into null.
     */
    private native static String getSubjectName( byte[] cert );
    private native static String getNotAfter( byte[] cert );
    private native static String getIssuedTo( byte[] cert );
    private native static String getIssuedBy( byte[] cert );
    private native static String getUsername( byte[] cert );
    
    /**
     * Callback class for invoking the KeyStore certificate picker
     */
    abstract public static class KeyChainCallback implements KeyChainAliasCallback
    {
        /**
         * Stops a second alias delivery for the same picker request from being processed. It is
         * set after a selection or a null alias, but not after a failure to read the chain, and
         * resetCallbackExecutedFlag clears it for reuse.
         */
        private boolean mCallbackExecuted;
        /**
         * Caller-supplied bundle, passed back unchanged to whichever result method runs.
         */
        private Bundle mBundleExtra;

        public KeyChainCallback( Bundle extra )
        {
            mBundleExtra = extra;
        }
        
        @Override
        public void alias( String alias )
        {
            if ( mCallbackExecuted )
            {
                return;
            }

            if ( alias != null )
            {
                CertificateStoreEntry entry;
                X509Certificate cert;
                
                try
                {
                    Context context = SharedApplication.getSharedApplicationContext();

                    X509Certificate[] chain = KeyChain.getCertificateChain( context, alias );
                    
                    cert = chain[0];
                    
                    // Records the chosen certificate in Config under its digest key as a system
                    // key with a private key and READWRITE, the false read-only value, before the
                    // entry is handed out.
                    entry = CertificateStoreEntry.newCertificateEntry( cert,
                                                                       CertificateStoreEntry.KeyType.SYSTEM_KEY,
                                                                       alias,
                                                                       CertificateStoreEntry.READWRITE,
                                                                       CertificateStoreEntry.HAS_PRIVATE_KEY );
                }
                catch ( Exception e )
                {
                    onCancelOrFailure( mBundleExtra );
                    return;
                }
                
                try
                {
                    // In case we already have one copy, let's delete it.
                    
                    LocalKeyStore.deleteCertificate( entry.getCertificate() );
                }
                catch ( Exception e )
                {
                    // No-op (will fail if cert doesn't exist in keystore)
                }

                // The subclass is called only after the delete attempt, whether or not that
                // attempt succeeded.
                onCertificateSelected( entry, mBundleExtra );
            }
            else
            {
                onCancelOrFailure( mBundleExtra );
            }

            mCallbackExecuted = true;
        }
        
        public void resetCallbackExecutedFlag()
        {
            mCallbackExecuted = false;
        }
        
        abstract public void onCertificateSelected( CertificateStoreEntry certificate, Bundle extra );
        
        /**
         * Does nothing by default; subclasses override it to react to a cancel or to a failure
         * while reading the chosen certificate.
         */
        public void onCancelOrFailure( Bundle extra )
        {
        }
    }
}
