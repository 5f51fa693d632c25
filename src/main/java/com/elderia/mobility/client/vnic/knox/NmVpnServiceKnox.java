/*
 * Exposes a Knox VPN service-provider binder through which the system creates, lists, reads,
 * deletes, starts and stops VPN connection profiles, and attaches user or CA certificates to them.
 * Each binder call first checks that the caller's UID is the system UID; a refused call returns an
 * error code, null or a default value rather than throwing. Profiles are looked up by connection
 * name as KNOX-type profiles through the ProfileManager singleton. Start and stop share one lock,
 * so checking whether the VPN runs and then connecting or disconnecting happen as one step.
 * Failures on an existing profile are stored in its ERROR_MSG state, which getErrorString later
 * hands back to the caller.
 */
package com.elderia.mobility.client.vnic.knox;

import android.content.Intent;
import android.os.IBinder;
import android.os.Process;

import com.elderia.mobility.client.NmVpn;
import com.elderia.mobility.client.R;
import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.gen.NmStatus;
import com.elderia.mobility.client.logging.Log;
import com.elderia.mobility.client.nativecode.Rpc;
import com.elderia.mobility.client.profile.InvalidProfileException;
import com.elderia.mobility.client.profile.Profile;
import com.elderia.mobility.client.profile.ProfileManager;
import com.elderia.mobility.client.profile.ProfileSetting;
import com.elderia.mobility.client.profile.ProfileState;
import com.elderia.mobility.client.profile.ProfileStore;
import com.elderia.mobility.client.profile.ProfileStoreFactory;
import com.elderia.mobility.client.profile.ProfileType;
import com.elderia.mobility.client.profile.knox.KnoxProfile;
import com.elderia.mobility.client.util.CertificateAlias;
import com.elderia.mobility.client.util.CertificateStoreEntry;
import com.elderia.mobility.client.util.StringUtil;
import com.elderia.mobility.client.util.TrustedCertificateStore;
import com.elderia.mobility.client.util.UserCertificateStore;
import com.elderia.mobility.client.vnic.NmVpnServiceStandard;
import com.samsung.android.knox.keystore.CertificateInfo;
import com.samsung.android.knox.net.vpn.serviceprovider.IKnoxVpnService;

import java.io.ByteArrayInputStream;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Builds on the standard VPN service, whose static connect and disconnect do the tunnel work, and
 * adds the Knox binder interface on top.
 */
public class NmVpnServiceKnox extends NmVpnServiceStandard
{
//----------------------------------------------------------------
// object state
//----------------------------------------------------------------

    private final Object mStartStopLock = new Object();

//----------------------------------------------------------------
// implementation

    private final IKnoxVpnService.Stub  mBinder = new IKnoxVpnService.Stub()
    {
        // Status codes returned to the Knox framework: 0 for success, 1 when the named profile
        // does not exist (start and stop only), and -1 for every other failure, including a
        // refused caller.
        private final int KNOX_STAT_SUCCESS =  0;
        private final int KNOX_STAT_INVALID =  1;
        private final int KNOX_STAT_ERROR   = -1;

        @Override
        public int createConnection( String profileJson )
        {
            // Integer.MIN_VALUE stays in place when the caller is refused, the profile is invalid
            // or parsing throws; it is then judged by NM_SUCCEEDED exactly like a status returned
            // by saveProfile.
            int  status = Integer.MIN_VALUE;

            if ( isCallPermitted() )
            {
                try
                {
                    // Each created connection gets a fresh random UUID, so creating from the same
                    // JSON twice yields two separate profile objects; a JSON document the profile
                    // cannot accept surfaces as InvalidProfileException.
                    Profile  profile = new KnoxProfile( UUID.randomUUID(), profileJson );

                    // A profile that parses but fails isValid is not saved; the warning gives the
                    // server-not-specified reason.
                    if ( profile.isValid() )
                    {
                        status = ProfileManager.getInstance().saveProfile( profile );
                    }
                    else
                    {
                        Log.w( EventCategories.EV_SRC_NOMAD_NMVNIC, Messages.EV_KNOX_ERROR_CREATE_PROFILE, profile.getName(),
                                        StringUtil.getResourceString( R.string.knox_reason_server_not_specified ) );
                    }
                }
                catch ( InvalidProfileException e )
                {
                    // The profile name is logged as unknown because construction itself failed
                    // before a name was available.
                    Log.d( EventCategories.EV_SRC_NOMAD_NMVNIC, Messages.EV_KNOX_ERROR_CREATE_PROFILE, "<unknown>", e.getMessage() );
                }
            }

            // Maps the ProfileManager status onto the Knox codes; KNOX_STAT_INVALID is never
            // returned from this method.
            int returnValue = NmStatus.NM_SUCCEEDED( status ) ? KNOX_STAT_SUCCESS : KNOX_STAT_ERROR;

            // The JSON may carry a password, so only the obscured form goes to the log.
            Log.d( EventCategories.EV_SRC_NOMAD_NMVNIC, Messages.EV_KNOX_CREATE_CONNECTION,
                            returnValue, KnoxProfile.obscurePasswordInJsonString( profileJson ) );

            return returnValue;
        }

        @Override
        public int removeConnection( String connectionName )
        {
            int  connectionStatus = KNOX_STAT_ERROR;

            if ( isCallPermitted() )
            {
                Profile  profile = ProfileManager.getInstance().getProfile( ProfileType.KNOX, connectionName );

                // A name that matches no profile counts as success, so removing an already-removed
                // connection returns 0; only a refused caller or a failed delete yields -1.
                if ( profile == null || NmStatus.NM_SUCCEEDED( ProfileManager.getInstance().deleteProfile( profile ) ) )
                {
                    connectionStatus = KNOX_STAT_SUCCESS;
                }
            }

            Log.d( EventCategories.EV_SRC_NOMAD_NMVNIC, Messages.EV_KNOX_REMOVE_CONNECTION, connectionName, connectionStatus );

            return connectionStatus;
        }

        @Override
        public List<String> getAllConnections()
        {
            // A refused caller gets null, while a permitted caller with no Knox profiles gets an
            // empty list, so the two cases can be told apart.
            List<String>  result = null;

            if ( isCallPermitted() )
            {
                result = new ArrayList<String>();

                Set<Profile>  profiles = ProfileManager.getInstance().getProfiles( ProfileType.KNOX );

                Log.d( EventCategories.EV_SRC_NOMAD_NMVNIC, Messages.EV_KNOX_GET_ALL_CONNECTIONS, profiles.size() );

                int       i = 0;
                String    json;
                
                for ( Profile  profile : profiles )
                {
                    // The stored JSON goes back to the caller unobscured; only the logged copy
                    // hides the password. A profile with no JSON property adds a null entry
                    // instead of being skipped.
                    json = (String) profile.getProperty( ProfileSetting.JSON );

                    result.add( json );

                    Log.d( EventCategories.EV_SRC_NOMAD_NMVNIC, Messages.EV_KNOX_GET_ALL_CONNECTIONS_INSTANCE, ++i,
                            json != null ? KnoxProfile.obscurePasswordInJsonString( json ) : null );
                }
            }

            return result;
        }

        @Override
        public String getConnection( String connectionName )
        {
            // Stays null both when the caller is refused and when no profile has this name.
            String  json = null;

            if ( isCallPermitted() )
            {
                KnoxProfile  profile = (KnoxProfile) ProfileManager.getInstance().getProfile( ProfileType.KNOX, connectionName );

                if ( profile != null )
                {
                    json = (String) profile.getProperty( ProfileSetting.JSON );
                }
            }

            Log.d( EventCategories.EV_SRC_NOMAD_NMVNIC, Messages.EV_KNOX_GET_CONNECTION, connectionName,
                    json != null ? KnoxProfile.obscurePasswordInJsonString( json ) : null );

            return json;
        }

        @Override
        public int startConnection( String connectionName )
        {
            int returnValue = KNOX_STAT_ERROR;

            if ( isCallPermitted() )
            {
                synchronized ( mStartStopLock )
                {
                    // Looked up inside the lock so the profile, the VPN state and the active
                    // profile are read consistently with any concurrent stop.
                    KnoxProfile  profile = (KnoxProfile) ProfileManager.getInstance().getProfile( ProfileType.KNOX, connectionName );

                    if ( profile != null )
                    {
                        // Only one VPN runs at a time, so a new connection is made only when none
                        // is started; otherwise the else branch decides whether the requested
                        // profile is the one already running.
                        if ( ! NmVpn.isVpnStarted() )
                        {
                            // connect to this profile

                            ProfileManager.getInstance().setActiveProfile( profile );

                            // The result of setBooleanState gates profileChanged, so listeners are
                            // notified only when it reports a change.
                            if ( profile.setBooleanState( ProfileState.STARTED, Boolean.TRUE ) )
                            {
                                ProfileManager.getInstance().profileChanged( profile );
                            }

                            // connect runs with this service as its context after the profile was
                            // made active just above, so setActiveProfile must stay before it.
                            int nmStatus = NmVpnServiceStandard.connect( NmVpnServiceKnox.this );

                            // On a failed connect STARTED is set back to false, while the profile
                            // remains the active one.
                            if ( !NmStatus.NM_SUCCEEDED( nmStatus ) )
                            {
                                // Error - reset profile to previous state

                                if ( profile.setBooleanState( ProfileState.STARTED, Boolean.FALSE ) )
                                {
                                    ProfileManager.getInstance().profileChanged( profile );
                                }
                            }

                            if ( NmStatus.NM_SUCCEEDED( nmStatus ) )
                            {
                                returnValue = KNOX_STAT_SUCCESS;
                            }
                        }
                        else
                        {
                            // already connected - is it to this profile?

                            if ( ! ProfileManager.getInstance().isActiveProfile( profile ) )
                            {
                                // Stores on the requested profile why the start was refused,
                                // naming both it and the profile currently in use, so
                                // getErrorString can report it; the return value stays -1.
                                String reason = StringUtil.getResourceString( R.string.knox_error_profile_already_active,
                                                                              profile.getName(),
                                                                              ProfileManager.getInstance().getActiveProfile().getName() );
                                profile.setState( ProfileState.ERROR_MSG, reason );

                                Log.w( EventCategories.EV_SRC_NOMAD_NMVNIC, Messages.EV_KNOX_ERROR_START_PROFILE, connectionName,
                                                StringUtil.getResourceString( R.string.knox_reason_active_vpn ) );
                            }
                            else
                            {
                                // connection to this profile already

                                returnValue = KNOX_STAT_SUCCESS;
                            }
                        }
                    }
                    else
                    {
                        Log.w( EventCategories.EV_SRC_NOMAD_NMVNIC, Messages.EV_KNOX_ERROR_START_PROFILE, connectionName,
                                            StringUtil.getResourceString( R.string.knox_reason_does_not_exist ) );
                        
                        // An unknown name returns 1 rather than -1, letting the framework tell a
                        // missing profile apart from a failed start.
                        returnValue = KNOX_STAT_INVALID;
                    }
                } // synchronized
            }

            Log.d( EventCategories.EV_SRC_NOMAD_NMVNIC, Messages.EV_KNOX_START_CONNECTION, connectionName, returnValue );

            return returnValue;
        }

        @Override
        public int stopConnection( String connectionName )
        {
            int  returnValue = KNOX_STAT_ERROR;

            if ( isCallPermitted() )
            {
                synchronized ( mStartStopLock )
                {
                    // Defaults to success: stopping a profile that is not running is treated as
                    // already done; only a refused caller gets -1 and an unknown name gets 1.
                    returnValue = KNOX_STAT_SUCCESS;

                    KnoxProfile  profile = (KnoxProfile) ProfileManager.getInstance().getProfile( ProfileType.KNOX, connectionName );

                    if ( profile == null )
                    {
                        Log.w( EventCategories.EV_SRC_NOMAD_NMVNIC, Messages.EV_KNOX_ERROR_STOP_PROFILE, connectionName,
                                            StringUtil.getResourceString( R.string.knox_reason_does_not_exist ) );
                        
                        returnValue = KNOX_STAT_INVALID;
                    }
                    else if ( ! NmVpn.isVpnStarted() )
                    {
                        // no VPN running; just update state

                        Log.d( EventCategories.EV_SRC_NOMAD_NMVNIC, Messages.EV_KNOX_DEBUG_STOP_PROFILE, connectionName,
                                            StringUtil.getResourceString( R.string.knox_reason_no_active_vpn ) );

                        // With no VPN running, STARTED is cleared only if this profile is the
                        // active one; other profiles are left untouched.
                        if ( ProfileManager.getInstance().isActiveProfile( profile ) )
                        {
                            if ( profile.setBooleanState( ProfileState.STARTED, Boolean.FALSE ) )
                            {
                                ProfileManager.getInstance().profileChanged( profile );
                            }
                        }
                    }
                    else if ( ! ProfileManager.getInstance().isActiveProfile( profile ) )
                    {
                        // Another profile owns the running VPN, so nothing is stopped and success
                        // is still returned.
                        Log.d( EventCategories.EV_SRC_NOMAD_NMVNIC, Messages.EV_KNOX_DEBUG_STOP_PROFILE, connectionName,
                                        StringUtil.getResourceString( R.string.knox_reason_not_the_active_profile ) );
                    }
                    else
                    {
                        // STARTED is cleared and listeners notified before the disconnect is
                        // requested.
                        if ( profile.setBooleanState( ProfileState.STARTED, Boolean.FALSE ) )
                        {
                            ProfileManager.getInstance().profileChanged( profile );
                        }

                        NmVpnServiceStandard.disconnect( 50 );
                    }
                } // synchronized
            }

            Log.d( EventCategories.EV_SRC_NOMAD_NMVNIC, Messages.EV_KNOX_STOP_CONNECTION, connectionName, returnValue );

            return returnValue;
        }

        @Override
        public int getState( String connectionName )
        {
            // KNOX_DELETED is the answer for a refused caller as well as for an unknown name.
            KnoxState  result = KnoxState.KNOX_DELETED;

            if ( isCallPermitted() )
            {
                Profile  profile = ProfileManager.getInstance().getProfile( ProfileType.KNOX, connectionName );

                if ( profile == null )
                {
                    result = KnoxState.KNOX_DELETED;
                }
                else
                {
                    // A profile that exists but is not the active one is always reported idle.
                    result = KnoxState.KNOX_IDLE;

                    if ( ProfileManager.getInstance().isActiveProfile( profile ) )
                    {
                        // Whenever NmVpn does not report the VPN as stopped, the native connection
                        // state from Rpc is translated into a Knox state.
                        if ( ! NmVpn.isVpnStopped() )
                        {
                            result = KnoxState.fromDeviceConnectedState( Rpc.getConnectionState() );
                        }

                        // If the result is still idle but Framework.isKnoxVpnStarted reports true,
                        // connecting is reported instead of idle.
                        if ( result == KnoxState.KNOX_IDLE && Framework.isKnoxVpnStarted() )
                        {
                            result = KnoxState.KNOX_CONNECTING;
                        }
                    }
                }
            }

            Log.d( EventCategories.EV_SRC_NOMAD_NMVNIC, Messages.EV_KNOX_GET_STATE, connectionName, result.getState() );

            return result.getState();
        }

        @Override
        public String getErrorString( String connectionName )
        {
            String errorString = null;
            
            if ( isCallPermitted() )
            {
                KnoxProfile  profile = (KnoxProfile) ProfileManager.getInstance().getProfile( ProfileType.KNOX, connectionName );

                if ( profile != null )
                {
                    // Holds whatever the last failing call stored on this profile; the certificate
                    // calls clear it first, so after one of them it reflects only that call.
                    errorString = profile.getState( ProfileState.ERROR_MSG );

                    // A missing or empty message is replaced by a generic not-set resource text,
                    // so the caller does not receive null or an empty string for an existing
                    // profile.
                    if ( errorString == null || errorString.isEmpty() )
                    {
                        errorString = StringUtil.getResourceString( R.string.knox_error_not_set );
                    }
                }
            }

            Log.d( EventCategories.EV_SRC_NOMAD_NMVNIC, Messages.EV_KNOX_GET_ERROR_STRING, connectionName, errorString );

            return errorString;
        }

        // Not supported: a permitted call stores an unsupported-method message on the profile, and
        // -1 is returned either way.
        @Override
        public int setVpnModeOfOperation( String connectionName, int mode )
        {
            if ( isCallPermitted() )
            {
                setUnsupportedMethodError( connectionName, "setVpnModeOfOperation()" );
            }

            // not supported.
            return KNOX_STAT_ERROR;
        }

        @Override
        public int getVpnModeOfOperation( String connectionName )
        {
            if ( isCallPermitted() )
            {
                setUnsupportedMethodError( connectionName, "getVpnModeOfOperation()" );
            }

            // not supported.
            return KNOX_STAT_ERROR;
        }

        // Same pattern as the mode methods: no retry setting is kept and false is returned in
        // every case.
        @Override
        public boolean setAutoRetryOnConnectionError( String connectionName, boolean autoRetryOnError )
        {
            if ( isCallPermitted() )
            {
                setUnsupportedMethodError( connectionName, "setAutoRetryOnConnectionError()" );
            }

            // not supported.
            return false;
        }

        @Override
        public boolean setUserCertificate( String connectionName, byte[] encodedCertificate, String alias )
        {
            try
            {
                // The profile is looked up before the permission check; an unknown name returns
                // false without storing any error, since there is no profile to hold one.
                KnoxProfile  profile = (KnoxProfile) ProfileManager.getInstance().getProfile( ProfileType.KNOX, connectionName );

                if ( profile != null )
                {
                    // The previous error is cleared first so that a later getErrorString reflects
                    // only this call.
                    profile.clearState( ProfileState.ERROR_MSG );

                    if ( isCallPermitted() )
                    {
                        // The encoded bytes are installed read-only into the user certificate
                        // store under the caller's alias; a null entry means installation failed.
                        CertificateStoreEntry  entry = UserCertificateStore.installCertificate(
                                new ByteArrayInputStream( encodedCertificate ), alias, CertificateStoreEntry.READONLY );

                        if ( entry != null )
                        {
                            // The profile's certificate key is updated and saved, then the store
                            // marks its credential type as certificate; when no KNOX store is
                            // available this update is skipped, yet true is still returned because
                            // the certificate itself was installed.
                            ProfileStore  store = ProfileStoreFactory.getProfileStore( ProfileType.KNOX );

                            if ( store != null )
                            {
                                profile.setCertificateKey( entry.getKey() );

                                ProfileManager.getInstance().saveProfile( profile );

                                store.setCredTypeToCertificate( profile );
                            }

                            return true;
                        }
                        else
                        {
                            setServiceInvocationError( connectionName, Messages.EV_KNOX_ERROR_CALL_SET_CERTIFICATE,
                                                        StringUtil.getResourceString( R.string.knox_reason_unknown_reason ) );
                        }
                    }
                    else
                    {
                        setServiceInvocationError( connectionName, Messages.EV_KNOX_ERROR_CALL_SET_CERTIFICATE,
                                                    StringUtil.getResourceString( R.string.knox_reason_not_permitted ) );
                    }
                }
            }
            catch ( Exception e )
            {
                // Any exception from installing or saving becomes the stored error via its
                // message, and false is returned.
                setServiceInvocationError( connectionName, Messages.EV_KNOX_ERROR_CALL_SET_CERTIFICATE, e.getMessage() );
            }

            return false;
        }

        @Override
        public CertificateInfo getUserCertificate( String connectionName )
        {
            try
            {
                KnoxProfile  profile = (KnoxProfile) ProfileManager.getInstance().getProfile( ProfileType.KNOX, connectionName );

                if ( profile != null )
                {
                    profile.clearState( ProfileState.ERROR_MSG );

                    if ( isCallPermitted() )
                    {
                        // The profile's certificate key is read as an alias; an invalid alias, or
                        // a lookup that finds no certificate, falls through to the unknown-reason
                        // error below.
                        CertificateAlias  certificateAlias = profile.getCertificateKey();

                        if ( certificateAlias.isValid() )
                        {
                            // The user store is queried through a CertificateStoreEntry built from
                            // the alias string, whereas getCACertificate passes the alias object
                            // straight to the trusted store.
                            X509Certificate certificate = UserCertificateStore.getCertificate(
                                    new CertificateStoreEntry( certificateAlias.getAlias() ) );

                            if ( certificate != null )
                            {
                                return new CertificateInfo( certificate );
                            }
                        }

                        setServiceInvocationError( connectionName, Messages.EV_KNOX_ERROR_CALL_GET_CERTIFICATE,
                                                    StringUtil.getResourceString( R.string.knox_reason_unknown_reason ) );
                    }
                    else
                    {
                        setServiceInvocationError( connectionName, Messages.EV_KNOX_ERROR_CALL_GET_CERTIFICATE,
                                                    StringUtil.getResourceString( R.string.knox_reason_not_permitted ) );
                    }
                }
            }
            catch ( Exception e )
            {
                setServiceInvocationError( connectionName, Messages.EV_KNOX_ERROR_CALL_GET_CERTIFICATE, e.getMessage() );
            }

            return null;
        }

        @Override
        public boolean setCACertificate( String connectionName, byte[] encodedCertificate )
        {
            try
            {
                KnoxProfile  profile = (KnoxProfile) ProfileManager.getInstance().getProfile( ProfileType.KNOX, connectionName );

                if ( profile != null )
                {
                    profile.clearState( ProfileState.ERROR_MSG );

                    if ( isCallPermitted() )
                    {
                        // No alias is supplied here: the trusted store chooses the entry key,
                        // which is then saved on the profile as its trusted certificate.
                        CertificateStoreEntry  entry = TrustedCertificateStore.installCertificate(
                                new ByteArrayInputStream( encodedCertificate ), CertificateStoreEntry.READONLY );

                        if ( entry != null )
                        {
                            profile.setTrustedCertificate( entry.getKey() );

                            ProfileManager.getInstance().saveProfile( profile );

                            return true;
                        }
                        else
                        {
                            setServiceInvocationError( connectionName, Messages.EV_KNOX_ERROR_CALL_SET_CERTIFICATE,
                                                        StringUtil.getResourceString( R.string.knox_reason_unknown_reason ) );
                        }
                    }
                    else
                    {
                        setServiceInvocationError( connectionName, Messages.EV_KNOX_ERROR_CALL_SET_CERTIFICATE,
                                                    StringUtil.getResourceString( R.string.knox_reason_not_permitted ) );
                    }
                }
                else
                {
                    setServiceInvocationError( connectionName, Messages.EV_KNOX_ERROR_CALL_SET_CERTIFICATE,
                                                StringUtil.getResourceString( R.string.knox_reason_does_not_exist ) );
                }
            }
            catch ( Exception e )
            {
                setServiceInvocationError( connectionName, Messages.EV_KNOX_ERROR_CALL_SET_CERTIFICATE, e.getMessage() );
            }

            return false;
        }

        @Override
        public CertificateInfo getCACertificate( String connectionName )
        {
            try
            {
                KnoxProfile  profile = (KnoxProfile) ProfileManager.getInstance().getProfile( ProfileType.KNOX, connectionName );

                if ( profile != null )
                {
                    if ( isCallPermitted() )
                    {
                        // Unlike the other certificate calls, the previous error is cleared only
                        // once the caller is permitted; a refused call replaces it with the
                        // not-permitted reason.
                        profile.clearState( ProfileState.ERROR_MSG );

                        CertificateAlias certificateAlias = profile.getTrustedCertificate();

                        if ( certificateAlias.isValid() )
                        {
                            // A null certificate, like an invalid alias, leads to the
                            // unknown-reason error and a null return.
                            X509Certificate certificate = TrustedCertificateStore.getCertificate( certificateAlias );

                            if ( certificate != null )
                            {
                                return new CertificateInfo( certificate );
                            }
                        }

                        setServiceInvocationError( connectionName, Messages.EV_KNOX_ERROR_CALL_GET_CERTIFICATE,
                                                    StringUtil.getResourceString( R.string.knox_reason_unknown_reason ) );
                    }
                    else
                    {
                        setServiceInvocationError( connectionName, Messages.EV_KNOX_ERROR_CALL_GET_CERTIFICATE,
                                                    StringUtil.getResourceString( R.string.knox_reason_not_permitted ) );
                    }
                }
                else
                {
                    setServiceInvocationError( connectionName, Messages.EV_KNOX_ERROR_CALL_GET_CERTIFICATE,
                                                StringUtil.getResourceString( R.string.knox_reason_does_not_exist) );
                }
            }
            catch ( Exception e )
            {
                setServiceInvocationError( connectionName, Messages.EV_KNOX_ERROR_CALL_GET_CERTIFICATE, e.getMessage() );
            }

            return null;
        }

        @Override
        public boolean setServerCertValidationUserAcceptanceCriteria( String connectionName,
                                                                        boolean serverCertValidationEnabled,
                                                                        List certValidationUserAcceptanceCriteria,
                                                                        int dataSet )
        {
            // The validation flag, criteria list and dataSet are not used; a permitted call only
            // stores the unsupported message, and false is returned in every case.
            if ( isCallPermitted() )
            {
                setUnsupportedMethodError( connectionName, "setServerCertValidationUserAcceptanceCriteria()" );
            }

            // not supported.
            return false;
        }

        // Stores a localized unsupported-method message naming the method when the profile exists,
        // and logs a warning whether or not it does.
        private void setUnsupportedMethodError( String connectionName, String methodName )
        {
            KnoxProfile  profile = (KnoxProfile) ProfileManager.getInstance().getProfile( ProfileType.KNOX, connectionName );

            if ( profile != null )
            {
                String logMsg = StringUtil.getResourceString( R.string.knox_error_interface_unsupported, methodName );

                profile.setState( ProfileState.ERROR_MSG, logMsg );
            }

            Log.w( EventCategories.EV_SRC_NOMAD_NMVNIC, Messages.EV_KNOX_ERROR_UNSUPPORTED_METHOD, methodName, connectionName );
        }

        // messageId formats the args into the text kept as the profile's error, and the same id
        // and args go to the log; when no profile matches the name, nothing is stored or logged.
        private void setServiceInvocationError( String connectionName, Messages messageId, Object... args )
        {
            KnoxProfile  profile = (KnoxProfile) ProfileManager.getInstance().getProfile( ProfileType.KNOX, connectionName );

            if ( profile != null )
            {
                profile.setState( ProfileState.ERROR_MSG, messageId.get( args ) );

                Log.w( EventCategories.EV_SRC_NOMAD_NMVNIC, messageId, args );
            }
        }

        // only the system may call into this service
        private boolean isCallPermitted()
        {
            // Binder's calling UID identifies the process behind the current transaction; only an
            // exact match with the system UID passes, so any other UID, this app's own included,
            // is refused.
            return getCallingUid() == Process.SYSTEM_UID;
        }
    };

//----------------------------------------------------------------
// service callbacks

    @Override
    public IBinder onBind( Intent intent )
    {
        // Every bind, whatever the intent, receives the same Knox binder instance.
        return mBinder;
    }
    
//----------------------------------------------------------------

    public static KnoxProfile getActiveKnoxProfile()
    {
        // The active profile may be of any type or absent.
        Profile  profile = ProfileManager.getInstance().getActiveProfile();

        // instanceof is false for null, so both no active profile and an active profile of another
        // type give null.
        if ( profile instanceof KnoxProfile )
        {
            return (KnoxProfile) profile;
        }

        return null;
    }
}
