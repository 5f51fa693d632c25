/*
 * Controls a remote per-app service: it switches the whole service on or off, grants or removes
 * privileges for a named package, and queries them. It also toggles device-wide install and
 * uninstall locks and sets whether a package is enabled. Every method calls the IServiceInterface
 * passed to the constructor once. The service, privilege and query methods print the stack trace
 * of a RemoteException, while the lock methods and setApplicationEnabled swallow it silently. All
 * of them fall back to false or 0.
 */
package com.britetia.spcclib.sentrify;

import android.os.RemoteException;
import android.util.Log;

import com.britetia.spccservice.aidl.IServiceInterface;

public class SPCCSentrifyManager {

    /**
     * Each constant is a single bit, so they can be combined with | and tested with &; for example
     * NO_UNINSTALL_FEATURE | RESTART_ON_CRASH_FEATURE is 1 + 4 = 5.
     */
    public static final int NO_UNINSTALL_FEATURE = 1 << 0;
    public static final int DO_NOT_KILL_FEATURE = 1 << 1;
    public static final int RESTART_ON_CRASH_FEATURE = 1 << 2;
    public static final int CLEAR_DATA_FEATURE = 1 << 3;
    public static final int CLEAR_DEFAULT_FEATURE = 1 << 4;

    private static final String TAG = "SPCCSentrify";
    private IServiceInterface mServiceInterface;

    public SPCCSentrifyManager(IServiceInterface serviceInterface) {
        mServiceInterface = serviceInterface;
    }

    public void enableService(boolean enabled) {
        Log.d(TAG, "spcclib enableService = " + enabled);

        try {
            mServiceInterface.enableSentrifyService(enabled);
        } catch (RemoteException re){
            re.printStackTrace();
        }
    }

    public boolean isEnabled() {
        boolean enabled = false;
        try {
            enabled = mServiceInterface.isSentrifyEnabled();
        } catch (RemoteException re){
            re.printStackTrace();
        }

        return enabled;
    }

    /**
     * The three options go to the service as separate booleans, not as the bit flags above; the
     * log line records all four arguments first.
     */
    public void enable(String pkgName, boolean skipUninstall, boolean restartOnCrash, boolean singleTask) {
        try{
            Log.d(TAG, "spcclib enable: " + pkgName + " " + skipUninstall + " " + restartOnCrash + " " + singleTask);

            mServiceInterface.enableSentrifyPrivileges(pkgName, skipUninstall,
                    restartOnCrash, singleTask);
        }  catch (RemoteException re){
            re.printStackTrace();
        }
    }

    public void disable(String pkgName) {
        try {
            Log.d(TAG, "spcclib disable sentrify previlages " + pkgName);
            mServiceInterface.disableSentrifyPrivileges(pkgName);
        } catch (RemoteException re){
            re.printStackTrace();
        }
    }

    public boolean isPrivilegedApplication (String pkgName) {
        boolean status = false;
        try {
            status = mServiceInterface.isPrivilegedApplication(pkgName);
        } catch (RemoteException re){
            re.printStackTrace();
        }

        return status;
    }

    /**
     * Falls back to 0 when the remote call throws, so a 0 result can also mean the service was
     * unreachable.
     */
    public int getAppPrivileges(String pkgName) {
        int status = 0;
        try {
            status = mServiceInterface.getAppPrivileges(pkgName);
        } catch (RemoteException re){
            re.printStackTrace();
        }
        return status;
    }

    /**
     * Returns false on a RemoteException, so false does not show whether the lock was refused or
     * the call failed.
     */
    public boolean setAppInstallLock(boolean lock) {
        try{
            return mServiceInterface.setAppInstallLock(lock);
        } catch (RemoteException re){}

        return false;
    }

    public boolean getAppInstallLock(){
        try{
            return mServiceInterface.getAppInstallLock();
        } catch (RemoteException re){}

        return false;
    }

    public boolean setAppUninstallLock(boolean lock){
        try{
            return mServiceInterface.setAppUninstallLock(lock);
        } catch (RemoteException re){}

        return false;
    }

    public boolean getAppUninstallLock(){
        try{
            return mServiceInterface.getAppUninstallLock();
        } catch (RemoteException re){}

        return false;
    }

    public boolean setApplicationEnabled(String packageName, boolean lock){
        boolean value = false;
        try{
            value = mServiceInterface.setApplicationEnabled(packageName, lock);

        } catch (RemoteException re){}

        return value;
    }
}
