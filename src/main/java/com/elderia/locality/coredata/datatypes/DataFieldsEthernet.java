/*
 * Keeps one Ethernet adapter's values in the key/value store inherited from BaseDataFields, and
 * each setter writes under a fixed "e_" key through put and returns this so calls chain. Getters
 * read the same keys back through the base class's typed accessors. The ID is derived from the
 * device PID plus a fixed suffix. MAN and MOD are filled from a string resource instead of from
 * arguments. Byte counts can be set one at a time or together from a ByteCountsTuple.
 */
package com.elderia.locality.coredata.datatypes;

import com.elderia.locality.bandwidth.ByteCountsTuple;
import com.elderia.mobility.client.R;
import com.elderia.mobility.client.SharedApplication;
import com.elderia.mobility.client.configuration.ConfigSettings;

import java.text.MessageFormat;

public final class DataFieldsEthernet extends BaseDataFields {

    public static final String ID = "e_id";
    public static final String CONNECTION_STATUS = "e_csta";
    public static final String IP_ADDRESS = "e_ip";

    public static final String BYTES_RECEIVED = "e_tbyr";
    public static final String BYTES_SENT = "e_tbys";
    /**
     * The calculated counters reuse the raw counter keys with a ".c" suffix, so a raw key and its
     * calculated twin differ only in that suffix.
     */
    public static final String CALCULATED_BYTES_SENT = "e_tbys.c";
    public static final String CALCULATED_BYTES_RECEIVED = "e_tbyr.c";

    public static final String MAN = "e_man";
    public static final String MOD = "e_mod";
    public static final String OSCN = "e_oscn";

    private static final String ETHERNET_ID_FORMAT = "{0}.{1}";

    /**
     * Copies every entry of the other object's map into this one, so a key present in both ends up
     * with the incoming value; returns this for chaining.
     */
    public DataFieldsEthernet putAll(BaseDataFields data) {
        this.data.putAll(data.getData());
        return this;
    }

    /**
     * Single write path for all setters; it casts putImpl's result back to this type so chained
     * calls keep the Ethernet setters available.
     */
    private DataFieldsEthernet put(String key, Object val) {
        return (DataFieldsEthernet) super.putImpl(key, val);
    }

    /**
     * Fills {0} with the device PID and {1} with "nic.n0", so a PID of abc yields "abc.nic.n0".
     */
    private String getEthernetId() {
        return MessageFormat.format(ETHERNET_ID_FORMAT, ConfigSettings.getDevicePID(),
                "nic.n0");
    }

    public DataFieldsEthernet setID() {
        return put(ID, getEthernetId());
    }

    public EthernetConnectionState getConnectionStatus() {
        return (EthernetConnectionState) getObjectValue(CONNECTION_STATUS);
    }

    public DataFieldsEthernet setConnectionStatus(EthernetConnectionState val) {
        return put(CONNECTION_STATUS, val);
    }

    public String getIpAddress() {
        return getStringValue(IP_ADDRESS);
    }

    public DataFieldsEthernet setIpAddress(String val) {
        return put(IP_ADDRESS, val);
    }

    public String getMan() {
        return getStringValue(MAN);
    }

    /**
     * MAN and MOD are both set from the same resource, so after both setters run they hold
     * identical text.
     */
    public DataFieldsEthernet setMan() {
        return put(MAN, SharedApplication.getSharedApplicationContext().getString(
                R.string.diagnostic_external_adapter));
    }

    public String getMod() {
        return getStringValue(MOD);
    }

    public DataFieldsEthernet setMod() {
        return put(MOD, SharedApplication.getSharedApplicationContext().getString(
                R.string.diagnostic_external_adapter));
    }

    public String getOscn() {
        return getStringValue(OSCN);
    }

    public DataFieldsEthernet setOscn(String val) {
        return put(OSCN, val);
    }

    public Long getBytesSent() {
        return getLongValue(BYTES_SENT);
    }

    public DataFieldsEthernet setBytesSent(Long val) {
        return put(BYTES_SENT, val);
    }

    public Long getBytesReceived() {
        return getLongValue(BYTES_RECEIVED);
    }

    public DataFieldsEthernet setBytesReceived(Long val) {
        return put(BYTES_RECEIVED, val);
    }

    /**
     * Writes rx to the received key and tx to the sent key in two chained puts; a null tuple
     * throws NullPointerException before either write happens.
     */
    public DataFieldsEthernet setBytesTransmitted(ByteCountsTuple val) {
        return put(BYTES_RECEIVED, val.getRx()).put(BYTES_SENT, val.getTx());
    }

    public Long getCalculatedBytesSent() {
        return getLongValue(CALCULATED_BYTES_SENT);
    }

    public DataFieldsEthernet setCalculatedBytesSent(Long val) {
        return put(CALCULATED_BYTES_SENT, val);
    }

    public Long getCalculatedBytesReceived() {
        return getLongValue(CALCULATED_BYTES_RECEIVED);
    }

    public DataFieldsEthernet setCalculatedBytesReceived(Long val) {
        return put(CALCULATED_BYTES_RECEIVED, val);
    }
}
