/*
 * Passes external-display requests to the service's AIDL interface, where each method calls the
 * remote method of the same name. A RemoteException becomes a fallback: false for availability, -1
 * for int results, and nothing for void calls. Any other result from the service is returned
 * unchanged. Only RemoteException is caught, so other runtime exceptions reach the caller.
 */
package com.britetia.spcclib.control;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.britetia.spccservice.aidl.IServiceInterface;

import java.util.List;

public class ExternalDisplayManager {
    private final String TAG = "SPCCScoutUsbcManagerLib";
    /**
     * Set once by the constructor and never checked for null here; getSpccService builds this
     * class only when it has an interface.
     */
    IServiceInterface mServiceInterface;
    Context mContext;

    public ExternalDisplayManager(IServiceInterface service, Context ctx) {
        mServiceInterface = service;
        mContext = ctx;
    }

    /**
     * False means either that the service reported no display or that the remote call failed; the
     * caller cannot tell which.
     */
    public boolean isExterDisplayAvailable() {
        Log.d(TAG, "readAccessory");
        try {
            return mServiceInterface.isExterDisplayAvailable();
        } catch (RemoteException e) {
            return false;
        }
    }

    public void turnOffExternalDisplay() {
        Log.d(TAG, "readAccessory");
        try {
            mServiceInterface.turnOffExternalDisplay();
        } catch (RemoteException e) {
        }
    }

    public void disableExternalDisplay(boolean status) {
        Log.d(TAG, "disableExternalDisplay");
        try {
            mServiceInterface.disableExternalDisplay(status);
        } catch (RemoteException e) {
        }
    }

    /**
     * A -1 here can come from the service itself or from a failed call.
     */
    public int showExtDispMessage(int msgId, Bundle message) {
        Log.d(TAG, "showExtDispMessage");
        try {
            return mServiceInterface.showExtDispMessage(msgId, message);
        } catch (RemoteException e) {
            return -1;
        }
    }

    public int removeExtDispMessage(int msgId) {
        Log.d(TAG, "removeExtDispMessage");
        try {
            return mServiceInterface.removeExtDispMessage(msgId);
        } catch (RemoteException e) {
            return -1;
        }
    }

    public int removeAll() {
        Log.d(TAG, "removeAll");
        try {
            return mServiceInterface.removeAll();
        } catch (RemoteException e) {
            return -1;
        }
    }

    /**
     * Never contacts the service and always returns -1; only the byte array overload reaches the
     * remote side.
     */
    public int showExtDispAppStatus(Drawable status) {
        Log.d(TAG, "showExtDispAppStatus with Drawable");
        return -1;
    }

    public int showExtDispAppStatus(byte[] image) {
        Log.d(TAG, "showExtDispAppStatus");
        try {
            return mServiceInterface.showExtDispAppStatus(image);
        } catch (RemoteException e) {
            return -1;
        }
    }

    public int removeExtDispAppStatus() {
        Log.d(TAG, "removeExtDispAppStatus");
        try {
            return mServiceInterface.removeExtDispAppStatus();
        } catch (RemoteException e) {
            return -1;
        }
    }

    /**
     * The raw list goes to the service as it is, so its elements must be types the AIDL interface
     * can marshal.
     */
    public int showExtDispList (String title, @SuppressWarnings("rawtypes") List fileList) {
        Log.d(TAG, "showExtDispList");
        try {
            return mServiceInterface.showExtDispList(title,fileList);
        } catch (RemoteException e) {
            return -1;
        }
    }

    public void turnOnExternalDisplay() {
        Log.d(TAG, "turnOnExternalDisplay");
        try {
            mServiceInterface.turnOnExternalDisplay();
        } catch (RemoteException e) {
        }
    }
}
