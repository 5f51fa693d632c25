// Stand-in for the Knox SDK interface IKnoxVpnService (the SDK is not served by any registry):
// the members the app calls only, i.e. the methods vnic/knox/NmVpnServiceKnox.java implements in
// its Stub and returns from onBind. No transaction code is defined, so it is not callable across
// processes.
package com.samsung.android.knox.net.vpn.serviceprovider;

import com.samsung.android.knox.keystore.CertificateInfo;

import java.util.List;

/**
 * Calls the Knox VPN framework makes on a VPN service provider.
 */
public interface IKnoxVpnService extends android.os.IInterface {
    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends android.os.Binder implements IKnoxVpnService {
        private static final String DESCRIPTOR = "com.samsung.android.knox.net.vpn.serviceprovider.IKnoxVpnService";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }

    int createConnection(String profileJson) throws android.os.RemoteException;

    int removeConnection(String connectionName) throws android.os.RemoteException;

    List<String> getAllConnections() throws android.os.RemoteException;

    String getConnection(String connectionName) throws android.os.RemoteException;

    int startConnection(String connectionName) throws android.os.RemoteException;

    int stopConnection(String connectionName) throws android.os.RemoteException;

    int getState(String connectionName) throws android.os.RemoteException;

    String getErrorString(String connectionName) throws android.os.RemoteException;

    int setVpnModeOfOperation(String connectionName, int mode) throws android.os.RemoteException;

    int getVpnModeOfOperation(String connectionName) throws android.os.RemoteException;

    boolean setAutoRetryOnConnectionError(String connectionName, boolean autoRetryOnError) throws android.os.RemoteException;

    boolean setUserCertificate(String connectionName, byte[] encodedCertificate, String alias) throws android.os.RemoteException;

    CertificateInfo getUserCertificate(String connectionName) throws android.os.RemoteException;

    boolean setCACertificate(String connectionName, byte[] encodedCertificate) throws android.os.RemoteException;

    CertificateInfo getCACertificate(String connectionName) throws android.os.RemoteException;

    @SuppressWarnings("rawtypes")
    boolean setServerCertValidationUserAcceptanceCriteria(String connectionName, boolean serverCertValidationEnabled,
            List certValidationUserAcceptanceCriteria, int dataSet) throws android.os.RemoteException;
}
