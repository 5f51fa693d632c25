/*
 * Adds, modifies, reads, lists and deletes accessory records held by a remote service through the
 * IServiceInterface given at construction, keyed by vendor and product ID strings. Each method
 * logs its own name at debug level and makes one remote call. Any RemoteException is discarded
 * silently and a fallback value is returned instead.
 */
package com.britetia.spcclib.scout.usbc;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import com.britetia.spccservice.aidl.IServiceInterface;
import com.britetia.spccservice.aidl.UsbcDBEntry;

import java.util.List;

public class SPCCScoutUsbcManager {
    IServiceInterface mServiceInterface;
    Context mContext;

    private final String TAG = "SPCCScoutUsbcManagerLib";

    public SPCCScoutUsbcManager(IServiceInterface serviceInterface, Context context) {
        mServiceInterface = serviceInterface;
        mContext = context;
    }

    /**
     * On a RemoteException the result stays false, and nothing is logged beyond the entry line.
     */
    public boolean addNewAccessory(String vendorID, String productID, String accessoryName, int state, String pkgName) {
        Log.d(TAG,"addNewAccessory");
        boolean ret= false;
        try {
            ret = mServiceInterface.addNewAccessory(vendorID, productID, accessoryName, state, pkgName);
        } catch (RemoteException re) {}
        return ret;
    }

    public boolean modifyAccessory(String vendorID, String productID, String accessoryName, int state, String pkgName) {
        Log.d(TAG,"modifyAccessory");
        boolean ret= false;
        try {
            ret = mServiceInterface.modifyAccessory(vendorID, productID, accessoryName, state, pkgName);
        } catch (RemoteException re) {}
        return ret;
    }

    /**
     * Returns null when the remote call throws, so callers must handle a null result.
     */
    public UsbcDBEntry readAccessory(String vendorID, String productID) {
        Log.d(TAG,"readAccessory");
        try {
            return mServiceInterface.readAccessory(vendorID, productID);
        } catch (RemoteException re) {
        }
        return null;
    }

    public List<UsbcDBEntry> readAllAccessories() {
        Log.d(TAG,"readAllAccessories");
        try {
            return mServiceInterface.readAllAccessories();
        } catch (RemoteException re) {
        }
        return null;
    }

    /**
     * Returns 0 on a RemoteException, so a 0 from this method may mean the remote call failed.
     */
    public int deleteAccessory(String vendorID, String productID) {
        Log.d(TAG,"deleteAccessory");
        try {
            return mServiceInterface.deleteAccessory(vendorID, productID);
        } catch (RemoteException re) {
        }
        return 0;
    }
}
