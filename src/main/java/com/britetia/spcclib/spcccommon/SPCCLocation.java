/*
 * Starts and stops geofence tracking on a remote service. A start passes this app's package name,
 * the geoId and coordinate arrays from a GeoFenceInfo, and a PendingIntent to the service. The
 * rectangular methods are marked deprecated, and the polygon methods take the same arguments but
 * call the polygon counterparts on the service. Every RemoteException is swallowed and reported as
 * false.
 */
package com.britetia.spcclib.spcccommon;

import android.app.PendingIntent;
import android.content.Context;
import android.os.RemoteException;

import com.britetia.spccservice.aidl.IServiceInterface;

public class SPCCLocation {
    IServiceInterface mServiceInterface;
    Context mContext;

    public SPCCLocation(IServiceInterface serviceInterface, Context context) {
        mServiceInterface = serviceInterface;
        mContext = context;
    }

    @Deprecated
    public boolean startRectangularGeofenceTracking(GeoFenceInfo fence, PendingIntent msg) {
        boolean ret = false;

        if(fence == null || msg == null) {
            return ret;
        }
        try {
            if(fence.latitudes == null || fence.longitudes == null) return ret;
            ret = mServiceInterface.addRectangularGeoFence(mContext.getPackageName(),
                    fence.geoId, fence.latitudes, fence.longitudes, msg);
        }catch (RemoteException re) {}
        return ret;
    }

    /**
     * Returns false without any remote call if the fence, the intent or either coordinate array is
     * null; arrays of different lengths are passed on unchecked.
     */
    public boolean startPolygonGeofenceTracking(GeoFenceInfo fence, PendingIntent msg) {
        boolean ret = false;

        if(fence == null || msg == null) {
            return ret;
        }
        try {
            if(fence.latitudes == null || fence.longitudes == null) return ret;
            ret = mServiceInterface.addPolygonGeoFence(mContext.getPackageName(),
                    fence.geoId, fence.latitudes, fence.longitudes, msg);
        }catch (RemoteException re) {}
        return ret;
    }

    @Deprecated
    public boolean stopRectangularGeofenceTracking(int fenceId, String geoId) {
        boolean ret = false;
        try {
            ret = mServiceInterface.removeRectangularGeofence(fenceId, geoId);
        }catch (RemoteException re) {}
        return ret;
    }

    /**
     * Neither fenceId nor geoId is checked here; the result is whatever the service returns, or
     * false if the call throws.
     */
    public boolean stopPolygonGeofenceTracking(int fenceId, String geoId) {
        boolean ret = false;
        try {
            ret = mServiceInterface.removePolygonGeofence(fenceId, geoId);
        }catch (RemoteException re) {}
        return ret;
    }

    public static final String GEO_ID = "geoId";
    public static final String SPCC_GEOFENCE_STATE = "geofence_state";

    /**
     * Sends a caller-chosen key, a latitude and longitude, and the initial flag to the service
     * under this app's package name, ignoring any RemoteException.
     */
    private void setDebugMockLocation(int key, double latitude, double longitude,
                                      boolean initial) {
        try {
            mServiceInterface.setDebugMockLocation(mContext.getPackageName(),
                    key, latitude, longitude, initial);
        }catch (RemoteException re) {}
    }
}
