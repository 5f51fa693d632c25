/*
 * Registers a SystemEventListener's binder callback with the remote service under this app's
 * package name. It also reports back when the app has finished a task for a system event.
 */
package com.britetia.spcclib.spcccommon;

import android.content.Context;
import android.os.RemoteException;

import com.britetia.spccservice.aidl.IServiceInterface;

public class SPCCCommon {
    IServiceInterface mServiceInterface;
    Context mContext;

    public SPCCCommon(IServiceInterface serviceInterface, Context context) {
        mServiceInterface = serviceInterface;
        mContext = context;
    }

    public boolean registerSystemEventListener(SystemEventListener listener, int event) {
        boolean ret = false;
        try {
            ret = mServiceInterface.registerSystemEventListener(mContext.getPackageName(),
                    listener.callBack, event);
        } catch (RemoteException re) {
        }
        return ret;
    }

    /**
     * Unlike registerSystemEventListener, this lets a RemoteException propagate, so callers must
     * catch it.
     */
    public void onSystemEventTaskComplete(int taskType) throws RemoteException {
        mServiceInterface.onSystemEventTaskComplete(mContext.getPackageName(), taskType);
    }
}
