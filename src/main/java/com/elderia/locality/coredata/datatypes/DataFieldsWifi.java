/*
 * Describes the Wi-Fi interface as entries in the inherited data map under keys prefixed "wi_".
 * Each setter writes through the private put, and each getter reads back through a typed base
 * accessor or, for the enum-like types, a cast. Byte counters exist both raw and as ".c"
 * calculated values under distinct keys. The ID is not passed in but built from the configured
 * device PID plus a fixed adapter tag, and setBytesTransmitted writes both raw counters from one
 * tuple.
 */
package com.elderia.locality.coredata.datatypes;

import com.elderia.locality.bandwidth.ByteCountsTuple;
import com.elderia.mobility.client.configuration.ConfigSettings;

import java.text.MessageFormat;
import java.util.Map;

public class DataFieldsWifi extends BaseDataFields {

    /**
     * The following constants encode the generic data (prefix) and specific wireless network
     * properties in the fields of this message.
     */
    public static final String ID = "wi_id";
    public static final String AUTH = "wi_auth";
    public static final String RSSI = "wi_rssi";
    public static final String SSID = "wi_ssid";
    public static final String BSSID = "wi_bssid";
    public static final String ENABLED = "wi_enabled";
    public static final String SECURITY = "wi_security";
    public static final String CONNECTION_STATUS = "wi_csta";
    public static final String IP_ADDRESS = "wi_ip";
    public static final String BYTES_SENT = "wi_tbys";
    public static final String BYTES_RECEIVED = "wi_tbyr";
    /**
     * Calculated counters live under separate ".c" keys, so setting them leaves the raw BYTES_SENT
     * and BYTES_RECEIVED values unchanged.
     */
    public static final String CALCULATED_BYTES_SENT = "wi_tbys.c";
    public static final String CALCULATED_BYTES_RECEIVED = "wi_tbyr.c";
    public static final String OSCN = "wi_oscn";
    public static final String METERED = "wi_metered";
    public static final String MAC = "wi_mac";
    public static final String CHANNEL = "wi_channel";
    public static final String RXRATE = "wi_rxrate";
    public static final String TXRATE = "wi_txrate";
    public static final String RADIO = "wi_radio";
    // This is the standard format for wifi entries
    private static String WIFI_ID_FORMAT = "{0}.{1}";

    public DataFieldsWifi() {
    }

    private DataFieldsWifi put(String key, Object value) {
        return (DataFieldsWifi) super.putImpl(key, value);
    }

    /**
     * Builds the holder from an existing key/value map through the base constructor; values from
     * that map are later cast by the enum getters.
     */
    public DataFieldsWifi(Map<String, Object> map) {
        super(map);
    }

    private String getWifiId() {
        // Reads the device PID from ConfigSettings on each call, so the ID reflects the PID at the
        // time setID runs. For example, PID abc gives abc.wifi.n0.
        return MessageFormat.format(WIFI_ID_FORMAT, ConfigSettings.getDevicePID(),
                "wifi.n0");
    }

    /**
     * Takes no argument; the stored ID always comes from getWifiId.
     */
    public DataFieldsWifi setID() {
        return put(ID, getWifiId());
    }

    public String getMac() {
        return getStringValue(MAC);
    }

    public DataFieldsWifi setMac(String value) {
        return put(MAC, value);
    }

    public WifiAuth getAuth() {
        // Casts the stored Object back to WifiAuth; a value of another type under AUTH, for
        // example from the map constructor, throws ClassCastException.
        return (WifiAuth) getObjectValue(AUTH);
    }

    public DataFieldsWifi setAuth(WifiAuth value) {
        return put(AUTH, value);
    }

    public Integer getRssi() {
        return getIntegerValue(RSSI);
    }

    public DataFieldsWifi setRssi(Integer value) {
        return put(RSSI, value);
    }

    public String getSsid() {
        return getStringValue(SSID);
    }

    public DataFieldsWifi setSsid(String value) {
        return put(SSID, value);
    }

    public String getBssid() {
        return getStringValue(BSSID);
    }

    public DataFieldsWifi setBssid(String value) {
        return put(BSSID, value);
    }

    public Boolean getEnabled() {
        return getBooleanValue(ENABLED);
    }

    public DataFieldsWifi setEnabled(Boolean value) {
        return put(ENABLED, value);
    }

    public Boolean getSecurity() {
        return getBooleanValue(SECURITY);
    }

    public DataFieldsWifi setSecurity(Boolean value) {
        return put(SECURITY, value);
    }

    public WifiConnectionState getConnectionStatus() {
        // The same cast rule as getAuth applies: the stored value must be a WifiConnectionState.
        return (WifiConnectionState) getObjectValue(CONNECTION_STATUS);
    }

    public DataFieldsWifi setConnectionStatus(WifiConnectionState value) {
        return put(CONNECTION_STATUS, value);
    }

    public String getIpAddress() {
        return getStringValue(IP_ADDRESS);
    }

    public DataFieldsWifi setIpAddress(String value) {
        return put(IP_ADDRESS, value);
    }

    public Long getBytesSent() {
        return getLongValue(BYTES_SENT);
    }

    public DataFieldsWifi setBytesSent(Long value) {
        return put(BYTES_SENT, value);
    }

    public Long getBytesReceived() {
        return getLongValue(BYTES_RECEIVED);
    }

    public DataFieldsWifi setBytesReceived(Long value) {
        return put(BYTES_RECEIVED, value);
    }

    /**
     * Maps the tuple's rx count to BYTES_RECEIVED and its tx count to BYTES_SENT. A null tuple
     * throws NullPointerException before anything is written.
     */
    public DataFieldsWifi setBytesTransmitted(ByteCountsTuple byteCountsTuple) {
        return put(BYTES_RECEIVED, byteCountsTuple.getRx()).put(BYTES_SENT, byteCountsTuple.getTx());
    }

    public Long getCalculatedBytesSent() {
        return getLongValue(CALCULATED_BYTES_SENT);
    }

    public DataFieldsWifi setCalculatedBytesSent(Long value) {
        return put(CALCULATED_BYTES_SENT, value);
    }

    public Long getCalculatedBytesReceived() {
        return getLongValue(CALCULATED_BYTES_RECEIVED);
    }

    public DataFieldsWifi setCalculatedBytesReceived(Long value) {
        return put(CALCULATED_BYTES_RECEIVED, value);
    }

    public String getOscn() {
        return getStringValue(OSCN);
    }

    public DataFieldsWifi setOscn(String value) {
        return put(OSCN, value);
    }

    public Boolean getMetered() {
        return getBooleanValue(METERED);
    }

    public DataFieldsWifi setMetered(Boolean value) {
        return put(METERED, value);
    }

    public Integer getChannel() {
        return getIntegerValue(CHANNEL);
    }

    public DataFieldsWifi setChannel(Integer value) {
        return put(CHANNEL, value);
    }

    public Integer getRxrate() {
        return getIntegerValue(RXRATE);
    }

    public DataFieldsWifi setRxrate(Integer value) {
        return put(RXRATE, value);
    }

    public Integer getTxrate() {
        return getIntegerValue(TXRATE);
    }

    public DataFieldsWifi setTxrate(Integer value) {
        return put(TXRATE, value);
    }

    public WifiRadio getRadio() {
        // The same cast rule applies: the value stored under RADIO must be a WifiRadio.
        return (WifiRadio) getObjectValue(RADIO);
    }

    public DataFieldsWifi setRadio(WifiRadio value) {
        return put(RADIO, value);
    }
}
