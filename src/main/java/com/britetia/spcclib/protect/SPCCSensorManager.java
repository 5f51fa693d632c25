/*
 * Registers a SensorEventListener with the remote service, sending the caller's package name, the
 * listener's binder stub, the requested sensor, and the listener's current fall height and impact
 * threshold.
 */
package com.britetia.spcclib.protect;

import android.content.Context;
import android.os.RemoteException;

import com.britetia.spccservice.aidl.IServiceInterface;

public class SPCCSensorManager {
    Context mContext;
    IServiceInterface mServiceInterface;

    public SPCCSensorManager(IServiceInterface service, Context context) {
        this.mServiceInterface = service;
        this.mContext = context;
    }

    public boolean registerSensorEventListener(SensorEventListener sensorListener, int requiredSensor) {
        boolean result = false;
        try {
            // Height and threshold are read once here, so setter calls made after registration
            // reach the service only if the listener is registered again.
            result = this.mServiceInterface.registerSensorEventListener(this.mContext.getPackageName(), sensorListener.callBack, requiredSensor, sensorListener.getFallHeight(), sensorListener.getImpactThreshold());
            return result;
        } catch (RemoteException e) {
            return result;
        }
    }
}
