package com.elderia.locality.coredata.datatypes;

public class DataFieldsOpaqueBandwidth extends BaseDataFields {

    /**
     * The field name under which the bandwidth data is stored as an opaque blob.
     */
    public static final String BANDWIDTH_BLOB = "ob_bandwidth";

    public DataFieldsBandwidth getBandwidthBlob() {
        // Throws ClassCastException if the entry under BANDWIDTH_BLOB holds anything other than a
        // DataFieldsBandwidth.
        return (DataFieldsBandwidth) getObjectValue(BANDWIDTH_BLOB);
    }

    public DataFieldsOpaqueBandwidth putBandwidthBlob(DataFieldsBandwidth value) {
        return (DataFieldsOpaqueBandwidth) this.putImpl(BANDWIDTH_BLOB, value);
    }

}
