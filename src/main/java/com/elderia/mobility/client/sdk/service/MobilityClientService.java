package com.elderia.mobility.client.sdk.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.elderia.mobility.client.sdk.profile.ManagedCertificateInfo;
import com.elderia.mobility.client.sdk.profile.ManagedProfile;
import com.elderia.mobility.client.sdk.profile.ManagedProfileSetting;
import com.elderia.mobility.client.sdk.state.MobilityStateChangeListener;
import com.elderia.mobility.client.sdk.state.MobilityStateUpdateReceiver;
import com.elderia.mobility.client.sdk.util.OsVersion;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Controller for accessing and managing configuration within Mobility Client.
 *
 * This class provides an interface to all the API calls Mobility Client SDK
 * offers.
 */
public class MobilityClientService {

    /** Name of the Secure Mobility Client Android application package. This is
     * used to bind to it.
     */
    public static final String PACKAGE_NAME =
            "com.elderia.mobility.client";

    /** Name of the class within the Secure Mobility Client that implements the
     * <code>Service</code> we bind to.
     */
    public static final String SERVICE_NAME =
            "com.elderia.mobility.client.MobilityVpnService";

    /**
     * Callbacks are driven by mConnection. onMobilityServiceDisconnected runs before mBound is
     * cleared, so isServiceBound() still returns true inside it.
     */
    public interface MobilityServiceListener {
        /**
         * Invoked when the service attempt to connect from the SDK was
         * successful. At this point, the SDK will be able to invoke APIs on
         * this object.
         */
        public void onMobilityServiceBound();

        /**
         * Invoked when the service was successful bound but then disconnected,
         * such as due to a crash or the "am force-stop" command was issued.
         * APIs on this object will likely start failing if invoked.
         */
        public void onMobilityServiceDisconnected();
    }

    /**
     * Set by bindService and null until then. unbindService and setMobilityStateChangeListener
     * both need it.
     */
    private Context mContext;

    /**
     * True only between onServiceConnected and onServiceDisconnected. Every API method checks it
     * before touching mService.
     */
    private boolean mBound;

    /**
     * May be null, in which case the connection callbacks notify nobody.
     */
    private MobilityServiceListener mBoundListener;

    /**
     * True from bindService until the matching unbindService.
     */
    private boolean mBindRequested;

    /**
     * Android delivers these callbacks on the main thread, some time after bindService returns.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className,
                IBinder binder) {
            // Both fields are set before the listener runs, so API calls made from
            // onMobilityServiceBound pass the bound check and reach the service.
            mBound = true;
            mService = IMobilityVpnService.Stub.asInterface(binder);
            if (mBoundListener != null) {
                mBoundListener.onMobilityServiceBound();
            }
        }

        public void onServiceDisconnected(ComponentName className) {
            // mService is left as is. After this, calls are rejected by the bound check rather
            // than by the dead binder.
            if (mBoundListener != null) {
                mBoundListener.onMobilityServiceDisconnected();
            }
            mBound = false;
        }
    };

    /**
     * Created by setMobilityStateChangeListener and unregistered by unbindService.
     */
    private MobilityStateUpdateReceiver mUpdateReceiver;

    /**
     * Interface object used to make remote calls to a service running in a
     * different process. This object is set once the service connection
     * is established.
     */
    private IMobilityVpnService mService;

    /**
     * Binds this API object to the <i>Secure Mobility Client</i>. This is a necessary
     * call in order to perform any VPN operations.
     *
     * @return <code>true</code> if managed configuration can potentially be set
     *         within <i>Secure Mobility Client</i>, <code>false</code> otherwise.
     * @param context Application Context
     * @param listener Listener for service connection state changes.
     */
    public boolean bindService(Context context,
            MobilityServiceListener listener) {
        mContext = context;
        mBoundListener = listener;
        // Binding is asynchronous. API calls fail with ERROR_SERVICE_NOT_CONNECTED until
        // onServiceConnected arrives.
        mBound = false;

        Intent intent = new Intent();
        // The explicit component plus the AIDL interface's fully qualified name as action must
        // match what the client app's service accepts.
        intent.setClassName(PACKAGE_NAME, SERVICE_NAME);
        intent.setAction(IMobilityVpnService.class.getName());

        // The result only says whether the bind request was accepted, not that the service is
        // connected. BIND_AUTO_CREATE starts the service if it is not running.
        mBindRequested = true;
        return mContext.bindService(intent, mConnection,
                Context.BIND_AUTO_CREATE);
    }

    /**
     * Unbinds this API object from the <i>Secure Mobility Client</i>. This should only
     * be called once a session with <i>Secure Mobility Client</i> is no longer
     * required.
     */
    public void unbindService() {
        // Context.unbindService throws for an unknown connection. Clearing the flag turns a second
        // unbindService into a no-op.
        if (mBindRequested) {
            if (mContext != null) {
                mContext.unbindService(mConnection);
            }
            mBindRequested = false;
        }

        // unregisterReceiver also throws for an unregistered receiver, so it is cleared after its
        // single unregistration.
        if (mUpdateReceiver != null) {
            if (mContext != null) {
                mContext.unregisterReceiver(mUpdateReceiver);
            }
            mUpdateReceiver = null;
        }
    }

    /**
     * Obtains a boolean value containing whether the service is bound or not.
     */
    public boolean isServiceBound() {
        return mBound;
    }

    /**
     * Create a new configuration in <i>Secure Mobility Client</i> from the
     * contents of given Managed Profile.
     *
     * @return UUID assigned to the created Configuration.
     * @param profile Managed Profile to create in <i>Secure Mobility Client</i>.
     * @throws MobilityServiceException if the configuration could not be
     *                                  created.
     * @deprecated Use {@link #saveConfiguration(ManagedProfile)} instead.
     */
    @Deprecated
    public UUID createConfiguration(ManagedProfile profile)
            throws MobilityServiceException {
        return saveConfiguration(profile);
    }

    /**
     * Saves the contents of the given Managed Profile as a configuration in
     * <i>Secure Mobility Client</i>, uploading any certificates it carries.
     * The UUID assigned to the configuration is also set on the given profile.
     *
     * @return UUID assigned to the created Configuration.
     * @param profile Managed Profile to create in <i>Secure Mobility Client</i>.
     * @throws MobilityServiceException if the configuration could not be
     *                                  created.
     */
    public UUID saveConfiguration(ManagedProfile profile)
            throws MobilityServiceException {
        // Each API method starts with this check, so nothing is sent to the service before the
        // connection exists.
        if (!isServiceBound()) {
            throw new MobilityServiceException(
                    MobilityStatus.ERROR_SERVICE_NOT_CONNECTED,
                    "Service interface is not bound");
        }

        try {
            MobilityStatus status;
            // Passed empty and filled by the service with the UUID it assigns. The certificate
            // uploads below and the return value rely on it being set.
            MobilityUUID uuid = new MobilityUUID();

            // Create the configuration
            status = mService.createConfiguration(profile.getAsBundle(),
                    uuid);

            // Any status other than SUCCESS stops here, before the profile is changed or
            // certificates are sent.
            if (MobilityStatus.FAILED(status)) {
                throw new MobilityServiceException(status,
                        "Could not create configuration");
            }

            // Written before the uploads. If an upload below fails, the configuration already
            // exists and the profile keeps this UUID, since nothing removes it.
            profile.setProperty(ManagedProfileSetting.UUID, uuid.toString());

            // If we have an existing User Certificate, upload it.
            if (profile.hasUserCertificatePaylod()) {
                // User certificate goes before the CA certificate. A failure here means the CA
                // certificate is not sent.
                status = mService.setUserCertificate(uuid,
                        profile.getUserCertificateData(),
                        profile.getUserCertificatePassword());
                if (MobilityStatus.FAILED(status)) {
                    throw new MobilityServiceException(status,
                            "Could not set User Certificate");
                }
            }

            // If we have an existing Certificate Authority, upload it.
            if (profile.hasCACertificatePayload()) {
                status = mService.setCACertificate(uuid,
                        profile.getCACertificateData());
                if (MobilityStatus.FAILED(status)) {
                    throw new MobilityServiceException(status,
                            "Could not set Certificate Authority");
                }
            }

            return uuid.getUuid();

        } catch (RemoteException e) {
            // Wrapped exceptions carry the default ERROR status, with the RemoteException as
            // cause.
            throw new MobilityServiceException(e,
                    "Could not perform remote invocation");
        }
    }

    /**
     * Remove an existing configuration from <i>Secure Mobility Client</i>.
     *
     * @return Whether the removal process was successful.
     * @param profile Managed profile to remove from <i>Secure Mobility Client</i>.
     * @throws MobilityServiceException if the removal process could not be
     *                                  started.
     */
    public boolean removeConfiguration(ManagedProfile profile)
            throws MobilityServiceException {
        if (!isServiceBound()) {
            throw new MobilityServiceException(
                    MobilityStatus.ERROR_SERVICE_NOT_CONNECTED,
                    "Service interface is not bound");
        }

        try {
            MobilityStatus status = mService.removeConfiguration(
                    new MobilityUUID(profile.getProfileUuid()));

            if (MobilityStatus.FAILED(status)) {
                throw new MobilityServiceException(status,
                        "Could not remove configuration");
            }

            // Only ever returns true; every failure is thrown.
            return true;
        } catch (RemoteException e) {
            throw new MobilityServiceException(e,
                    "Could not perform remote invocation");
        }
    }

    /**
     * Obtain a specific configuration from <i>Secure Mobility Client</i>.
     *
     * @return ManagedProfile wrapping the entire configuration.
     * @param uuid UUID of the Configuration.
     * @throws MobilityServiceException if the configuration could not be
     *                                  retrieved.
     */
    public ManagedProfile getConfiguration(UUID uuid)
            throws MobilityServiceException {
        if (!isServiceBound()) {
            throw new MobilityServiceException(
                    MobilityStatus.ERROR_SERVICE_NOT_CONNECTED,
                    "Service interface is not bound");
        }

        try {
            Bundle profileBundle = mService.getConfiguration(
                    new MobilityUUID(uuid));
            // Also carries the default ERROR status, since no status code is available.
            if (profileBundle == null)
                throw new MobilityServiceException("Unable to retrieve "
                        + "profile");

            // A null result is returned as is, without certificate lookups.
            ManagedProfile profile = ManagedProfile.getFromBundle(
                    profileBundle);

            if (profile != null) {
                // Set before the certificate queries below, which pass profile.getProfileUuid() to
                // the service.
                profile.setProperty(ManagedProfileSetting.UUID,
                        uuid.toString());

                // A missing or unsupported certificate yields null and leaves the details unset.
                // Any other failure status throws and fails the whole retrieval.
                ManagedCertificateInfo caCertInfo = getCACertificate(profile);
                if (caCertInfo != null) {
                    profile.setCACertificateDetails(caCertInfo);
                }

                ManagedCertificateInfo userCertInfo =
                        getUserCertificate(profile);
                if (userCertInfo != null) {
                    profile.setUserCertificateDetails(userCertInfo);
                }
            }

            return profile;
        } catch (RemoteException e) {
            throw new MobilityServiceException(e,
                    "Could not perform remote invocation");
        }
    }

    /**
     * Obtain existing configurations from <i>Secure Mobility Client</i>.
     *
     * @return ManagedProfiles wrapping the entire configurations.
     * @throws MobilityServiceException if the configurations could not be
     *                                  retrieved.
     */
    public List<ManagedProfile> getConfigurations()
            throws MobilityServiceException {
        if (!isServiceBound()) {
            throw new MobilityServiceException(
                    MobilityStatus.ERROR_SERVICE_NOT_CONNECTED,
                    "Service interface is not bound");
        }

        try {
            List<ManagedProfile> profiles = new ArrayList<>();
            // A null list from the service makes this method return null. An empty list yields an
            // empty result.
            List<MobilityUUID> mobilityUUIDs = mService.getAllConfigurations();

            if (mobilityUUIDs != null) {
                for (MobilityUUID mobilityUUID : mobilityUUIDs) {
                    // Each entry costs three remote calls: configuration, CA and user certificate.
                    // Four configurations therefore take 13 calls including getAllConfigurations.
                    // One failure aborts the whole list.
                    ManagedProfile profile = getConfiguration(
                            mobilityUUID.getUuid());
                    if (profile != null) {
                        profiles.add(profile);
                    }
                }
                return profiles;
            }
            return null;
        } catch (RemoteException e) {
            throw new MobilityServiceException(e,
                    "Could not perform remote invocation");
        }
    }

    /**
     * Obtains information on the User Certificate present or not in the given
     * Configuration in <i>Secure Mobility Client</i>.
     *
     * @return ManagedCertificateInfo wrapping the User Certificate information
     *         or null if none could be retrieved or does not exist.
     * @param profile Managed Profile of the configuration to retrieve
     *                information on.
     * @throws MobilityServiceException if the information could not be
     *                                  retrieved.
     */
    public ManagedCertificateInfo getUserCertificate(ManagedProfile profile)
            throws MobilityServiceException {
        if (!isServiceBound()) {
            throw new MobilityServiceException(
                    MobilityStatus.ERROR_SERVICE_NOT_CONNECTED,
                    "Service interface is not bound");
        }

        try {
            ManagedCertificateInfo certificateInfo =
                    new ManagedCertificateInfo();
            MobilityStatus status = mService.getUserCertificate(
                    new MobilityUUID(profile.getProfileUuid()),
                    certificateInfo);

            // ERROR_NO_SUCH_ENTRY and ERROR_NOT_SUPPORTED mean there is no certificate to report,
            // so null is returned rather than an exception.
            switch (status) {
                case SUCCESS:
                    return certificateInfo;
                case ERROR_NO_SUCH_ENTRY:
                case ERROR_NOT_SUPPORTED:
                    return null;
                default:
                    throw new MobilityServiceException(status,
                            "Could not get User Certificate information");
            }
        } catch (RemoteException e) {
            throw new MobilityServiceException(e,
                    "Could not perform remote invocation");
        }
    }

    /**
     * Sets the User Certificate in the given Configuration into <i>Secure
     * Mobility Client</i>.
     *
     * @return Whether the process was successful.
     * @param profile Managed Profile of the configuration to set the User
     *                Certificate to.
     * @param certificateData User Certificate stored in binary form.
     * @param certificatePassword Password for the Certificate, can be null.
     * @throws MobilityServiceException if the information could not be
     *                                  set.
     */
    public boolean setUserCertificate(ManagedProfile profile,
            byte[] certificateData, String certificatePassword)
            throws MobilityServiceException {
        if (!isServiceBound()) {
            throw new MobilityServiceException(
                    MobilityStatus.ERROR_SERVICE_NOT_CONNECTED,
                    "Service interface is not bound");
        }

        try {
            MobilityStatus status = mService.setUserCertificate(
                    new MobilityUUID(profile.getProfileUuid()),
                    certificateData, certificatePassword);

            // Any non-SUCCESS status throws, so a true return always means the service accepted
            // the certificate.
            if (MobilityStatus.FAILED(status)) {
                throw new MobilityServiceException(status,
                        "Could not set User Certificate");
            }

            return true;
        } catch (RemoteException e) {
            throw new MobilityServiceException(e,
                    "Could not perform remote invocation");
        }
    }

    /**
     * Obtains information on the Certificate Authority present or not in the
     * given Configuration in <i>Secure Mobility Client</i>.
     *
     * @return ManagedCertificateInfo wrapping the Certificate Authority
     *         information or null if none could be retrieved or the
     *         information does not exist.
     * @param profile Managed Profile of the configuration to retrieve
     *                information on.
     * @throws MobilityServiceException if the information could not be
     *                                  retrieved.
     */
    public ManagedCertificateInfo getCACertificate(ManagedProfile profile)
            throws MobilityServiceException {
        if (!isServiceBound()) {
            throw new MobilityServiceException(
                    MobilityStatus.ERROR_SERVICE_NOT_CONNECTED,
                    "Service interface is not bound");
        }

        try {
            ManagedCertificateInfo certificateInfo =
                    new ManagedCertificateInfo();
            MobilityStatus status = mService.getCACertificate(
                    new MobilityUUID(profile.getProfileUuid()),
                    certificateInfo);

            switch (status) {
                case SUCCESS:
                    return certificateInfo;
                case ERROR_NO_SUCH_ENTRY:
                case ERROR_NOT_SUPPORTED:
                    return null;
                default:
                    throw new MobilityServiceException(status,
                            "Could not get Certificate Authority information");
            }
        } catch (RemoteException e) {
            throw new MobilityServiceException(e,
                    "Could not perform remote invocation");
        }
    }

    /**
     * Sets the Certificate Authority in the given Configuration into <i>Secure
     * Mobility Client</i>.
     *
     * @return Whether the process was successful.
     * @param profile Managed Profile of the configuration to set the
     *                Certificate Authority to.
     * @param certificateData CA Certificate stored in binary form.
     * @throws MobilityServiceException if the information could not be
     *                                  set.
     */
    public boolean setCACertificate(ManagedProfile profile,
            byte[] certificateData) throws MobilityServiceException {
        if (!isServiceBound()) {
            throw new MobilityServiceException(
                    MobilityStatus.ERROR_SERVICE_NOT_CONNECTED,
                    "Service interface is not bound");
        }

        try {
            MobilityStatus status = mService.setCACertificate(
                    new MobilityUUID(profile.getProfileUuid()),
                    certificateData);

            if (MobilityStatus.FAILED(status)) {
                throw new MobilityServiceException(status,
                        "Could not set Certificate Authority");
            }

            return true;
        } catch (RemoteException e) {
            throw new MobilityServiceException(e,
                    "Could not perform remote invocation");
        }
    }

    /**
     * Begins the Connection Model for the given managed profile in <i>Secure
     * Mobility Client</i>.
     *
     * This API is asynchronous and will return instantly rather than wait
     * to determine whether or not the Connection Model has started or not.
     * To determine whether the model has begun successfully, it is necessary
     * to use {@link MobilityStateChangeListener} via
     * {@link #setMobilityStateChangeListener(MobilityStateChangeListener)} to
     * retrieve that information.
     *
     * @return Whether the process was successful.
     * @param profile ManagedProfile of the configuration to start.
     * @throws MobilityServiceException if the information could not be
     *                                  retrieved.
     */
    public boolean startConfiguration(ManagedProfile profile)
            throws MobilityServiceException {
        if (!isServiceBound()) {
            throw new MobilityServiceException(
                    MobilityStatus.ERROR_SERVICE_NOT_CONNECTED,
                    "Service interface is not bound");
        }

        try {
            MobilityStatus status = mService.startConnection(
                    new MobilityUUID(profile.getProfileUuid()));

            // ERROR_IN_PROGRESS counts as accepted. Whether the model actually starts is only
            // reported through the state change listener.
            switch (status) {
                case SUCCESS:
                case ERROR_IN_PROGRESS:
                    return true;
                default:
                    throw new MobilityServiceException(status,
                            "Could not start configuration");
            }
        } catch (RemoteException e) {
            throw new MobilityServiceException(e,
                    "Could not perform remote invocation");
        }
    }

    /**
     * Ends the Connection Model for the given managed profile in <i>Secure
     * Mobility Client</i>.
     *
     * @return Whether the process was successful.
     * @param profile ManagedProfile of the configuration to stop.
     * @throws MobilityServiceException if the information could not be
     *                                  retrieved.
     */
    public boolean stopConfiguration(ManagedProfile profile)
            throws MobilityServiceException {
        if (!isServiceBound()) {
            throw new MobilityServiceException(
                    MobilityStatus.ERROR_SERVICE_NOT_CONNECTED,
                    "Service interface is not bound");
        }

        try {
            MobilityStatus status = mService.stopConnection(
                    new MobilityUUID(profile.getProfileUuid()));

            // As with start, an operation already in progress is treated as accepted.
            switch (status) {
                case SUCCESS:
                case ERROR_IN_PROGRESS:
                    return true;
                default:
                    throw new MobilityServiceException(status,
                            "Could not stop configuration");
            }
        } catch (RemoteException e) {
            throw new MobilityServiceException(e,
                    "Could not perform remote invocation");
        }
    }

    /**
     * Register a listener for whenever the state of the Connection Model
     * changes. This is used primarily to monitor a specific model's current
     * status as it attempts to connect.
     *
     * This is a necessary step in order to determine whether
     * {@link #startConfiguration(ManagedProfile)} successfully started the
     * corresponding Connection Model.
     *
     * @param listener is the object to call update to whenever the state of
     *                 the Connection Model changes.
     * @throws MobilityServiceException if something goes wrong.
     */
    public void setMobilityStateChangeListener(MobilityStateChangeListener
            listener) throws MobilityServiceException {
        if (!isServiceBound()) {
            throw new MobilityServiceException(
                    MobilityStatus.ERROR_SERVICE_NOT_CONNECTED,
                    "Service interface is not bound");
        }

        try {
            // Only reachable without bindService if mBound was set some other way; bindService
            // always sets mContext first.
            if (mContext == null) {
                throw new MobilityServiceException("Context not initialized, "
                        + "did you call bind first?");
            }

            // The receiver is registered before the service is told to notify, so no state
            // broadcast arrives before a receiver exists. If enabling fails, it stays registered
            // until unbindService.
            if (mUpdateReceiver != null) {
                mContext.unregisterReceiver(mUpdateReceiver);
            }
            mUpdateReceiver = new MobilityStateUpdateReceiver(listener);

            // From Android 13, runtime receivers for non-system broadcasts must declare an export
            // flag. RECEIVER_EXPORTED lets broadcasts from the client app's separate package
            // arrive.
            if (OsVersion.isOnTiramisuOrAbove()) {
                mContext.registerReceiver(mUpdateReceiver,
                        MobilityStateUpdateReceiver.getIntentFilter(),
                        Context.RECEIVER_EXPORTED);
            } else {
                mContext.registerReceiver(mUpdateReceiver,
                        MobilityStateUpdateReceiver.getIntentFilter());
            }
            // The package name identifies this app to the service when enabling notifications.
            MobilityStatus status = mService.setStateChangeNotifierEnabled(
                    true, mContext.getPackageName());

            if (MobilityStatus.FAILED(status)) {
                throw new MobilityServiceException(status,
                        "Could not enable State Change listener");
            }
        } catch (RemoteException e) {
            throw new MobilityServiceException(e,
                    "Could not perform remote invocation");
        }
    }

    /**
     * Perform an immediate query to obtain the current status of the
     * Connection Model in <i>Secure Mobility Client</i>.
     *
     * It is not necessary to call this if {@link #setMobilityStateChangeListener(MobilityStateChangeListener)}
     * has been registered, that method should be used instead.
     *
     * @return Bundle containing the status of the Connection Model.
     * @throws MobilityServiceException if something goes wrong.
     */
    public Bundle getState() throws MobilityServiceException {
        if (!isServiceBound()) {
            throw new MobilityServiceException(
                    MobilityStatus.ERROR_SERVICE_NOT_CONNECTED,
                    "Service interface is not bound");
        }

        try {
            // The argument is passed as null.
            return mService.getState(null);
        } catch (RemoteException e) {
            throw new MobilityServiceException(e,
                    "Could not perform remote invocation");
        }
    }
}
