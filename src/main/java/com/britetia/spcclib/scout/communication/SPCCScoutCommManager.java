/*
 * Sets and reads the do-not-disturb mode through the remote service. A RemoteException is logged
 * under TAG and never rethrown.
 */
package com.britetia.spcclib.scout.communication;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import com.britetia.spccservice.aidl.IServiceInterface;

public class SPCCScoutCommManager {
    private static final String TAG = "SPCCScoutCommManager";
    Context mContext;
    IServiceInterface mServiceInterface;

    public SPCCScoutCommManager(IServiceInterface serviceInterface, Context context) {
        this.mServiceInterface = serviceInterface;
        this.mContext = context;
    }

    public void setDNDMode(int mode) {
        try {
            this.mServiceInterface.setDNDMode(mode);
        } catch (RemoteException e) {
            Log.e(TAG, " : setDNDMode : " + e.getMessage());
        }
    }

    /**
     * Returns 0 when the remote call fails, which looks the same as the service reporting state 0.
     */
    public int getDNDModeState() {
        try {
            return this.mServiceInterface.getDNDModeState();
        } catch (RemoteException e) {
            Log.e(TAG, " : getDNDModeState : " + e.getMessage());
            return 0;
        }
    }
}
