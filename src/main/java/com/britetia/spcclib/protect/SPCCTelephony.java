/*
 * Forwards call-control requests to the remote service. Each method swallows RemoteException and
 * returns its starting value, which is false for the boolean calls and null for the
 * emergency-number lookup.
 */
package com.britetia.spcclib.protect;

import android.content.Context;
import android.os.RemoteException;

import com.britetia.spccservice.aidl.IServiceInterface;

public class SPCCTelephony {
    IServiceInterface mServiceInterface;

    public SPCCTelephony(IServiceInterface service) {
        this.mServiceInterface = service;
    }

    public boolean answerCall() {
        boolean result = false;
        try {
            result = this.mServiceInterface.answerCall();
        } catch (RemoteException e) {
        }
        return result;
    }

    public boolean endCall() {
        boolean result = false;
        try {
            result = this.mServiceInterface.endCall();
        } catch (RemoteException e) {
        }
        return result;
    }

    /**
     * The number goes to the service unchecked, so a null or empty string is the service's to
     * reject.
     */
    public boolean placeEmergencyCall(String number) {
        boolean result = false;
        try {
            result = this.mServiceInterface.placeEmergencyCall(number);
        } catch (RemoteException e) {
        }
        return result;
    }

    /**
     * Returns null when the remote call fails, so callers must null-check before using the array.
     */
    public String[] getEmergencyNumbers() {
        String[] result = null;
        try {
            result = this.mServiceInterface.getEmergencyNumbers();
        } catch (RemoteException e) {
        }
        return result;
    }

    /**
     * Registers listener.callBack under the context's package name for the given subId; later
     * state changes then arrive through the listener's Handler.
     */
    public boolean registerPreciseCallStateListener(Context context, PreciseCallStateListener listener, int subId) {
        boolean result = false;
        try {
            result = this.mServiceInterface.registerPreciseCallStateListener(context.getPackageName(), listener.callBack, subId);
        } catch (RemoteException e) {
        }
        return result;
    }
}
