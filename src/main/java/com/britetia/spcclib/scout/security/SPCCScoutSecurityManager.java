/*
 * Forwards device security and power actions to a remote service through the IServiceInterface
 * given to the constructor: setting the screen lock PIN, doFDR, rebooting, writing the FDR system
 * property, configuring a static IP and going to sleep. Each method makes one call on that
 * interface and logs any RemoteException under TAG instead of rethrowing it. Callers therefore see
 * a failure only as false from the boolean methods, and not at all from the void ones.
 */
package com.britetia.spcclib.scout.security;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import com.britetia.spccservice.aidl.IServiceInterface;

public class SPCCScoutSecurityManager
{

    static final private String TAG = "SPCCScoutSecurityMgr";
    IServiceInterface mServiceInterface;
    Context mContext;

    public SPCCScoutSecurityManager(IServiceInterface serviceInterface, Context context) {
        mServiceInterface = serviceInterface;
        mContext = context;
    }

    /**
     * Returns false both when the service reports failure and when the binder call throws, so the
     * two cases cannot be told apart here.
     */
    public boolean setScreenLockPin(String lock){
        boolean ret = false;
        try {
            ret = mServiceInterface.setScreenLockPin(lock);
        } catch (RemoteException re) {
            Log.e(TAG," : setScreenLockPin : "+re.getMessage());
        }
        return ret;
    }

    public void doFDR() {
        try {
            mServiceInterface.doFDR();
        } catch (RemoteException re) {
            Log.e(TAG," : doFDR : "+re.getMessage());
        }
    }

    public void doReboot() {
        try {
            mServiceInterface.doReboot();
        } catch (RemoteException re) {
            Log.e(TAG," : doReboot : "+re.getMessage());
        }
    }

    public void writeSystemPropValueForFDR(boolean enable) {
        try {
            mServiceInterface.writeSystemPropValueForFDR(enable);
        } catch (RemoteException re) {
            Log.e(TAG," : writeSystemPropValueForFDR : "+re.getMessage());
        }
    }

    public boolean configurationOfStaticIp(String ipForms) {
        boolean ret = false;
        try {
            ret = mServiceInterface.configurationOfStaticIp(ipForms);
        } catch (RemoteException re) {
            Log.e(TAG," : staticIpConfiguration : "+re.getMessage());
        }
        return ret;
    }

    public void goToSleep() {
        try {
            mServiceInterface.goToSleep();
        } catch (RemoteException re) {
            Log.e(TAG," : goToSleep : "+re.getMessage());
        }
    }

}
