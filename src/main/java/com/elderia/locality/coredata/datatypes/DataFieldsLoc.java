/*
 * Stores location readings as entries in the inherited data map under keys prefixed "l_", with raw
 * and calculated (".c"-suffixed) coordinates kept under separate keys. Each setter writes one key
 * through the private put, which delegates to putImpl and returns this object so setters can be
 * chained. Each getter reads its key back through the base class's typed accessor. putAll merges
 * another holder's entries in, and toString renders the whole map.
 */
package com.elderia.locality.coredata.datatypes;

import java.util.Map;

public final class DataFieldsLoc extends BaseDataFields {

    /**
     * The following constants encode the location data prefix (l_) and specific location
     * properties in the fields of this message.
     */
    public static final String LATITUDE = "l_lat";
    public static final String LONGITUDE = "l_lon";
    public static final String ACCURACY_METERS = "l_accm";
    public static final String UPDATE_TIME = "l_updt";
    public static final String IN_GPS_BACKOFF = "l_backoff";
    public static final String CURRENT = "l_current";
    /**
     * A calculated value uses the raw key plus a ".c" suffix, so setting a calculated latitude
     * never touches LATITUDE and the two are read independently.
     */
    public static final String CALCULATED_LOCATED = "l_isloc.c";
    public static final String CALCULATED_LATITUDE = "l_lat.c";
    public static final String CALCULATED_LONGITUDE = "l_lon.c";
    public static final String NOT_TRYING_TO_COLLECT_LOCATION = "l_noloc";

    public DataFieldsLoc() {
        super();
    }

    public DataFieldsLoc(Map<String, Object> map) {
        super(map);
    }

    @Override
    public String toString() {
        // Appends every entry as key=value followed by a comma, in the map's iteration order. The
        // output always keeps a trailing comma, e.g. l_lat=1.5,l_lon=2.0, and an empty map yields
        // an empty string.
        StringBuilder b = new StringBuilder();
        for (Map.Entry<String, Object> item : data.entrySet()) {
            b.append(item.getKey() + "=" + item.getValue() + ",");
        }
        return b.toString();
    }

    /**
     * Copies all data from the specified source.
     *
     * @param source the source to copy data from
     * @return this
     */
    public DataFieldsLoc putAll(BaseDataFields source) {
        // Keys present in both maps take the source's value, and keys only in this object stay.
        // Values are shared by reference with the source, not cloned.
        data.putAll(source.getData());
        return this;
    }

    private DataFieldsLoc put(String key, Object value) {
        // The cast holds only if putImpl returns this same object; the typed setters rely on it to
        // hand back a DataFieldsLoc for chaining.
        return (DataFieldsLoc) super.putImpl(key, value);
    }

    public Double getLatitude() {
        return getDoubleValue(LATITUDE);
    }

    public DataFieldsLoc setLatitude(Double val) {
        return put(LATITUDE, val);
    }

    public Double getLongitude() {
        return getDoubleValue(LONGITUDE);
    }

    public DataFieldsLoc setLongitude(Double val) {
        return put(LONGITUDE, val);
    }

    public Float getAccuracyInMeters() {
        return getFloatValue(ACCURACY_METERS);
    }

    public DataFieldsLoc setAccuracyInMeters(Float val) {
        return put(ACCURACY_METERS, val);
    }

    public Long getLocationUpdateTime() {
        return getLongValue(UPDATE_TIME);
    }

    public DataFieldsLoc setLocationUpdateTime(Long val) {
        return put(UPDATE_TIME, val);
    }

    public Boolean isInGpsBackoff() {
        return getBooleanValue(IN_GPS_BACKOFF);
    }

    public DataFieldsLoc setGpsBackoff(Boolean val) {
        return put(IN_GPS_BACKOFF, val);
    }

    public Boolean isCurrent() {
        return getBooleanValue(CURRENT);
    }

    public DataFieldsLoc setCurrent(Boolean val) {
        return put(CURRENT, val);
    }

    public Boolean isCalculatedLocated() {
        return getBooleanValue(CALCULATED_LOCATED);
    }

    public DataFieldsLoc setCalculatedLocated(Boolean val) {
        return put(CALCULATED_LOCATED, val);
    }

    public Double getCalculatedLatitude() {
        return getDoubleValue(CALCULATED_LATITUDE);
    }

    public DataFieldsLoc setCalculatedLatitude(Double val) {
        return put(CALCULATED_LATITUDE, val);
    }

    public Double getCalculatedLongitude() {
        return getDoubleValue(CALCULATED_LONGITUDE);
    }

    public DataFieldsLoc setCalculatedLongitude(Double val) {
        return put(CALCULATED_LONGITUDE, val);
    }

    public Boolean isNotTryingToCollectLocation() {
        return getBooleanValue(NOT_TRYING_TO_COLLECT_LOCATION);
    }

    public DataFieldsLoc setNotTryingToCollectLocation(Boolean val) {
        return put(NOT_TRYING_TO_COLLECT_LOCATION, val);
    }


}
