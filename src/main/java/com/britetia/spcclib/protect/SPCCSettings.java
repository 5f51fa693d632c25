/*
 * Forwards APN and GPS settings requests to the remote service and reduces each answer to a
 * boolean. A RemoteException is swallowed and yields false. The string-based APN methods make no
 * remote call when carrier or apn is null or empty, while mcc and mnc are passed on unchecked.
 */
package com.britetia.spcclib.protect;

import android.os.RemoteException;

import com.britetia.spccservice.aidl.APNInfo;
import com.britetia.spccservice.aidl.IServiceInterface;

public class SPCCSettings {
    IServiceInterface mServiceInterface;

    public SPCCSettings(IServiceInterface service) {
        this.mServiceInterface = service;
    }

    public boolean setGPSState(boolean state) {
        boolean result = false;
        try {
            result = this.mServiceInterface.setGPSState(state);
            return result;
        } catch (RemoteException e) {
            return false;
        }
    }

    /**
     * The service returns an int here; any non-negative value counts as success, so 0 gives true
     * and -1 gives false.
     */
    public boolean createApn(String carrier, String apn, String mcc, String mnc) {
        boolean result = false;
        if (carrier != null && !carrier.isEmpty() && apn != null && !apn.isEmpty()) {
            try {
                result = this.mServiceInterface.createApn(carrier, apn, mcc, mnc) >= 0;
            } catch (RemoteException e) {
            }
        }
        return result;
    }

    /**
     * Uses the separate createApnDefault remote call, which already returns a boolean, so no
     * threshold is applied.
     */
    public boolean createApn(String carrier, String apn, String mcc, String mnc, boolean setAsDefault) {
        boolean result = false;
        if (carrier != null && !carrier.isEmpty() && apn != null && !apn.isEmpty()) {
            try {
                result = this.mServiceInterface.createApnDefault(carrier, apn, mcc, mnc, setAsDefault);
            } catch (RemoteException e) {
            }
        }
        return result;
    }

    public boolean setDefaultApn(String carrier, String apn) {
        boolean result = false;
        if (carrier != null && !carrier.isEmpty() && apn != null && !apn.isEmpty()) {
            try {
                result = this.mServiceInterface.setDefaultApn(carrier, apn);
            } catch (RemoteException e) {
            }
        }
        return result;
    }

    public boolean deleteApn(String carrier, String apn) {
        boolean result = false;
        if (carrier != null && !carrier.isEmpty() && apn != null && !apn.isEmpty()) {
            try {
                result = this.mServiceInterface.deleteApn(carrier, apn);
            } catch (RemoteException e) {
            }
        }
        return result;
    }

    /**
     * A false result covers three cases: the APN is absent, the arguments were rejected locally,
     * or the remote call failed.
     */
    public boolean isApnExists(String carrier, String apn) {
        boolean result = false;
        if (carrier != null && !carrier.isEmpty() && apn != null && !apn.isEmpty()) {
            try {
                result = this.mServiceInterface.isApnExists(carrier, apn);
            } catch (RemoteException e) {
            }
        }
        return result;
    }

    /**
     * The APNInfo overloads check only for a null object; its fields go to the service
     * unvalidated.
     */
    public boolean createApn(APNInfo info) {
        boolean result = false;
        if (info != null) {
            try {
                result = this.mServiceInterface.createAPN(info);
            } catch (RemoteException e) {
            }
        }
        return result;
    }

    /**
     * Same null guard as above, with SetASDefault passed through to createAPNDefault.
     */
    public boolean createApn(APNInfo info, boolean SetASDefault) {
        boolean result = false;
        if (info != null) {
            try {
                result = this.mServiceInterface.createAPNDefault(info, SetASDefault);
            } catch (RemoteException e) {
            }
        }
        return result;
    }
}
