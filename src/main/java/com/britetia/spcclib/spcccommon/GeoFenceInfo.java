package com.britetia.spcclib.spcccommon;

/**
 * A geofence for SPCCLocation: its id and the latitudes and longitudes of its corners, one pair per
 * index.
 */
public class GeoFenceInfo {
    public String geoId;
    public double[] latitudes;
    public double[] longitudes;
}
