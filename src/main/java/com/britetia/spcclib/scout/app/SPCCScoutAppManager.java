/*
 * Forwards package and app-management requests to the remote service. The boolean methods return
 * false on RemoteException, so a false result can mean either a refusal by the service or a failed
 * call. The void methods log the exception message under TAG and return normally, leaving callers
 * no sign that anything failed. No argument is checked here; each value goes to the service
 * unchanged.
 */
package com.britetia.spcclib.scout.app;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import com.britetia.spccservice.aidl.IServiceInterface;

public class SPCCScoutAppManager {
    private static final String TAG = "SPCCScoutAppManager";
    Context mContext;
    IServiceInterface mServiceInterface;

    public SPCCScoutAppManager(IServiceInterface serviceInterface, Context context) {
        this.mServiceInterface = serviceInterface;
        this.mContext = context;
    }

    public boolean enablePackage(String packageName) {
        boolean status = false;
        try {
            status = this.mServiceInterface.enablePackage(packageName);
        } catch (RemoteException e) {
        }
        return status;
    }

    public boolean disablePackage(String packageName) {
        boolean status = false;
        try {
            status = this.mServiceInterface.disablePackage(packageName);
        } catch (RemoteException e) {
        }
        return status;
    }

    /**
     * A separate remote method from disablePackage, with the same false-on-failure handling.
     */
    public boolean disablePackageUser(String packageName) {
        boolean status = false;
        try {
            status = this.mServiceInterface.disablePackageUser(packageName);
        } catch (RemoteException e) {
        }
        return status;
    }

    /**
     * The path is forwarded as given; whether it must be absolute or readable by the service is up
     * to the service.
     */
    public boolean installPackage(String pkgPath) {
        boolean status = false;
        try {
            status = this.mServiceInterface.installPackage(pkgPath);
        } catch (RemoteException e) {
        }
        return status;
    }

    /**
     * Takes the same kind of argument as installPackage and passes it straight to the service.
     */
    public boolean unInstallPackage(String pkgPath) {
        boolean status = false;
        try {
            status = this.mServiceInterface.unInstallPackage(pkgPath);
        } catch (RemoteException e) {
        }
        return status;
    }

    /**
     * Takes no arguments; the service decides which preferred activity is replaced.
     */
    public void replacePreferredActivity() {
        try {
            this.mServiceInterface.replacePreferredActivity();
        } catch (RemoteException e) {
            Log.e(TAG, " : configVpnProfile : " + e.getMessage());
        }
    }

    public void forceStopPackage(String packageName) {
        try {
            this.mServiceInterface.forceStopPackage(packageName);
        } catch (RemoteException e) {
            Log.e(TAG, " : forceStopPackage : " + e.getMessage());
        }
    }

    public void setDefaultSMSApplication(String packagename) {
        try {
            this.mServiceInterface.setDefaultSMSApplication(packagename);
        } catch (RemoteException e) {
            Log.e(TAG, " : setDefaultSMSApplication : " + e.getMessage());
        }
    }

    /**
     * code, uid, packageName and mode all go through untouched, so any range rules belong to the
     * service.
     */
    public void setAppOpsManagerSettings(int code, int uid, String packageName, int mode) {
        try {
            this.mServiceInterface.setAppOpsManagerSettings(code, uid, packageName, mode);
        } catch (RemoteException e) {
            Log.e(TAG, " : setAppOpsManagerSettings : " + e.getMessage());
        }
    }
}
