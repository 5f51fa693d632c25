/*
 * Holds a WWAN modem's readings as typed entries in the key/value map inherited from
 * BaseDataFields. Each public constant is a map key, and each getter and setter pair reads or
 * writes one key through the base class's typed accessors. Setters go through the private put,
 * which returns this object so calls chain, as in new
 * DataFieldsWwan().setID().setIMEI(x).setMCC(1). Every setRaw method writes a key ending in .r and
 * every setCalculated method a key ending in .c, so raw readings and derived values share one map.
 * When the radio goes off, nullFieldsWithRadioOff writes null to the fixed key set built in the
 * static block, and the channel setters keep a channel number and its ChannelType in step.
 */
package com.elderia.locality.coredata.datatypes;

import com.elderia.locality.bandwidth.ByteCountsTuple;
import com.elderia.mobility.client.configuration.ConfigSettings;

import java.text.MessageFormat;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Wwan data fields object.
 */
public final class DataFieldsWwan extends BaseDataFields {

    /**
     * These strings are the actual keys stored in the map and seen by anything reading getData().
     * Renaming a constant changes nothing stored, but changing its string value changes the key.
     * Every key here starts with w_.
     */
    public static final String ID = "w_id";
    public static final String IMEI = "w_imei";
    public static final String ESN = "w_esn";
    public static final String MEI = "w_mei";
    public static final String IMSI = "w_imsi";
    public static final String ICCID = "w_iccid";
    public static final String RADIO_STATUS = "w_radio";
    /**
     * Keys with a _2 suffix mirror their unsuffixed partner as a separate second set of readings,
     * each with its own getter and setter and its own map entry.
     */
    public static final String RADIO_STATUS_2 = "w_radio_2";
    public static final String SQ_BLACKOUT ="w_sqblk";
    public static final String PHONE_NUMBER = "w_pnum";
    public static final String MTU = "w_mtu";
    public static final String DNS_SUFFIX = "w_ssuf";
    /**
     * OS_CONNECTION_NAME and OSCN hold the same string w_oscn, so getOsConnectionName and getOscn
     * read one entry, and setOscn overwrites what setOsConnectionName wrote.
     */
    public static final String OS_CONNECTION_NAME = "w_oscn";
    public static final String OSCN = "w_oscn";
    public static final String CONNECTION_STATUS = "w_csta";
    public static final String IP_ADDRESS = "w_ip";
    public static final String DNS_SERVER = "w_dns";
    public static final String DHCP_SERVER = "w_dhcp";
    public static final String DEFAULT_GATEWAY = "w_dgtw";
    public static final String SUBNET_MASK = "w_snm";
    public static final String PRL_VERSION = "w_prlv";
    public static final String HOME_MCC = "w_hmcc";
    public static final String HOME_MNC = "w_hmnc";
    public static final String NET = "w_net";
    public static final String HOME_NET = "w_hnet";
    public static final String CARRIER_APN = "w_capn";
    public static final String ROAMING_STATUS = "w_rsta";
    /**
     * The plain byte counters are filled by setBytesSent, setBytesReceived or setBytesTransmitted,
     * while the .c variants are stored separately by the setCalculated methods and are not cleared
     * when the radio goes off.
     */
    public static final String BYTES_SENT = "w_tbys";
    public static final String CALCULATED_BYTES_SENT = "w_tbys.c";
    public static final String BYTES_RECEIVED = "w_tbyr";
    public static final String CALCULATED_BYTES_RECEIVED = "w_tbyr.c";
    public static final String MCC = "w_mcc";
    public static final String MNC = "w_mnc";
    public static final String CELL_TOWER_ID = "w_ctid";
    /**
     * RAW_NTT, RAW_NTT_2 and RAW_SA are cleared by nullFieldsWithRadioOff, but RAW_NTT_SS and
     * RAW_RTT_SS are not in that set and keep their last values.
     */
    public static final String RAW_NTT = "w_ntt.r";
    public static final String RAW_NTT_SS = "w_ntt_ss.r";
    public static final String RAW_RTT_SS = "w_rtt_ss.r";
    public static final String RAW_NTT_2 = "w_ntt_2.r";
    public static final String CALCULATED_NTT = "w_ntt.c";
    public static final String CALCULATED_NTT_2 = "w_ntt_2.c";
    public static final String CALCULATED_RTT = "w_rtt.c";
    public static final String CALCULATED_RTT_2 = "w_rtt_2.c";
    public static final String RAW_SA = "w_sa.r";
    public static final String CALCULATED_SA = "w_sa.c";
    /**
     * Raw RSRP is kept per technology, with LTE, a second LTE set and NR, while the calculated
     * value has one key per set. The RSRQ and RSSNR groups below follow the same layout.
     */
    public static final String RAW_LTE_RSRP = "w_ltersrp.r";
    public static final String RAW_LTE_RSRP_2 = "w_ltersrp_2.r";
    public static final String RAW_NR_RSRP = "w_nrrsrp.r";
    public static final String CALCULATED_RSRP = "w_rsrp.c";
    public static final String CALCULATED_RSRP_2 = "w_rsrp_2.c";

    public static final String RAW_LTE_RSRQ = "w_ltersrq.r";
    public static final String RAW_LTE_RSRQ_2 = "w_ltersrq_2.r";
    public static final String RAW_NR_RSRQ = "w_nrrsrq.r";
    public static final String CALCULATED_RSRQ = "w_rsrq.c";
    public static final String CALCULATED_RSRQ_2 = "w_rsrq_2.c";

    public static final String RAW_LTE_RSSNR = "w_lterssnr.r";
    public static final String RAW_LTE_RSSNR_2 = "w_lterssnr_2.r";
    public static final String RAW_NR_RSSNR = "w_nrrssnr.r";
    public static final String CALCULATED_RSSNR = "w_rssnr.c";
    public static final String CALCULATED_RSSNR_2 = "w_rssnr_2.c";

    public static final String CALCULATED_SQ = "w_sq.c";
    public static final String CALCULATED_SQ_2 = "w_sq_2.c";

    /**
     * Raw RSSI is kept per technology, with GSM, CDMA, WCDMA, LTE and a second LTE set, all of
     * which are cleared when the radio is off.
     */
    public static final String RAW_GSM_RSSI = "w_gsmrssi.r";
    public static final String RAW_CDMA_RSSI = "w_cdmarssi.r";
    public static final String RAW_WCDMA_RSSI = "w_wcdmarssi.r";
    public static final String RAW_LTE_RSSI = "w_lterssi.r";
    public static final String RAW_LTE_RSSI_2 = "w_lterssi_2.r";
    public static final String CALCULATED_RSSI = "w_rssi.c";
    /**
     * This key is w_rssi2.c, without the underscore that other second-set keys such as w_rsrp_2.c
     * use, so any consumer must match this exact string.
     */
    public static final String CALCULATED_RSSI_2 = "w_rssi2.c";
    public static final String RAW_BARS = "w_bars.r";
    public static final String CALCULATED_BARS = "w_bars.c";
    public static final String RAW_BARSSCALE = "w_barscl.r";
    public static final String CALCULATED_BARSSCALE = "w_barscl.c";
    public static final String CALCULATED_ROLLUP_TIME = "w_rollup.c";
    public static final String ENABLED = "w_enabled";
    public static final String CHANNEL = "w_channel";
    /**
     * CHANNEL_TYPE stores a ChannelType value and is written only alongside CHANNEL by
     * setLteChannel, setNrChannel and setNullChannel.
     */
    public static final String CHANNEL_TYPE = "w_channel_type";
    public static final String NR_BANDS = "w_nr_bands.r";
    /**
     * BAND uses the .c suffix, yet unlike the other .c keys it is in the radio-off set and is
     * cleared there.
     */
    public static final String BAND = "w_band.c";
    public static final String PCI = "w_pci";
    public static final String SID = "w_sid";

    /**
     * Tells whether the number stored under CHANNEL belongs to LTE or NR, since the channel
     * integer alone carries no technology.
     */
    public enum ChannelType {
        LTE,
        NR
    }

    /**
     * MessageFormat pattern joining two arguments with a dot; getWwanId fills it with the device
     * PID and the fixed text wwan.n0.
     */
    private static String WWAN_ID_FORMAT = "{0}.{1}";

    /**
     * Fields that are cleared when the radio is off.
     * Basically all fields only have valid/real data when the radio is on/receiving signal.
     */
    private static final Set<String> fieldsToNullOutWithRadioOff = new HashSet<> ();

    /**
     * Starts with no WWAN keys set by this class, including ID, so setID must be called for the
     * entry to carry an identifier.
     */
    public DataFieldsWwan() {
    }

    /**
     * The map is handed to the base class. The typed getters cast what they find, so a value of
     * the wrong type, for example a String under RADIO_STATUS, makes getRadioStatus throw
     * ClassCastException.
     */
    public DataFieldsWwan(Map<String, Object> map) {
        super(map);
    }

    /**
     * Copies every entry of the other object's map into this one, overwriting values under equal
     * keys. Any key is accepted, not only w_ keys. A null argument throws NullPointerException.
     */
    public DataFieldsWwan putAll(BaseDataFields fields) {
        this.data.putAll(fields.getData());
        return this;
    }

    /**
     * Private so every write goes through the typed setters. It casts the base result back to
     * DataFieldsWwan so the setters can chain, and the cast succeeds only when putImpl hands back
     * a DataFieldsWwan.
     */
    private DataFieldsWwan put(String key, Object value) {
        return (DataFieldsWwan) super.putImpl(key, value);
    }

    /**
     * Reads the PID from ConfigSettings on each call. With a PID string D1 the result is
     * D1.wwan.n0.
     */
    private String getWwanId() {
        return MessageFormat.format(WWAN_ID_FORMAT, ConfigSettings.getDevicePID(), "wwan.n0");
    }

    /**
     * Computes the identifier at call time, so calling setID again after the configured PID
     * changes stores the new value.
     */
    public DataFieldsWwan setID() {
        return this.put(ID, getWwanId());
    }

    public String getIMEI() {
        return getStringValue(IMEI);
    }

    public DataFieldsWwan setIMEI(String value) {
        return this.put(IMEI, value);
    }

    public String getESN() {
        return getStringValue(ESN);
    }

    public DataFieldsWwan setESN(String value) {
        return this.put(ESN, value);
    }

    public String getMEI() {
        return getStringValue(MEI);
    }

    public DataFieldsWwan setMEI(String value) {
        return this.put(MEI, value);
    }

    public String getIMSI() {
        return getStringValue(IMSI);
    }

    public DataFieldsWwan setIMSI(String value) {
        return this.put(IMSI, value);
    }

    public String getICCID() {
        return getStringValue(ICCID);
    }

    public DataFieldsWwan setICCID(String value) {
        return this.put(ICCID, value);
    }

    /**
     * Casts whatever is stored, so it returns null when the entry is null and throws
     * ClassCastException if a different type was put under this key through the map constructor or
     * putAll.
     */
    public RadioStatus getRadioStatus() {
        return (RadioStatus) getObjectValue(RADIO_STATUS);
    }

    public DataFieldsWwan setRadioStatus(RadioStatus value) {
        return this.put(RADIO_STATUS, value);
    }

    public RadioStatus getRadioStatus2() {
        return (RadioStatus) getObjectValue(RADIO_STATUS_2);
    }

    public DataFieldsWwan setRadioStatus2(RadioStatus value) {
        return this.put(RADIO_STATUS_2, value);
    }

    /**
     * Returns a boxed Boolean. A caller that uses it directly as an if condition unboxes it and
     * throws NullPointerException when the value is null.
     */
    public Boolean isSQBlackout() {
        return getBooleanValue(SQ_BLACKOUT);
    }

    public DataFieldsWwan setSQBlackout(Boolean value) {
        return this.put(SQ_BLACKOUT, value);
    }

    public String getPhoneNumber() {
        return getStringValue(PHONE_NUMBER);
    }

    public DataFieldsWwan setPhoneNumber(String value) {
        return this.put(PHONE_NUMBER, value);
    }

    /**
     * MTU is stored as a String, not a number, so callers must parse it before any arithmetic.
     */
    public String getMTU() {
        return getStringValue(MTU);
    }

    public DataFieldsWwan setMTU(String value) {
        return this.put(MTU, value);
    }

    public String getDnsSuffix() {
        return getStringValue(DNS_SUFFIX);
    }

    public DataFieldsWwan setDnsSuffix(String value) {
        return this.put(DNS_SUFFIX, value);
    }

    public String getOsConnectionName() {
        return getStringValue(OS_CONNECTION_NAME);
    }

    public DataFieldsWwan setOsConnectionName(String value) {
        return this.put(OS_CONNECTION_NAME, value);
    }

    public WwanConnectionState getConnectionStatus() {
        return (WwanConnectionState) getObjectValue(CONNECTION_STATUS);
    }

    public DataFieldsWwan setConnectionStatus(WwanConnectionState value) {
        return this.put(CONNECTION_STATUS, value);
    }

    public String getIpAddress() {
        return getStringValue(IP_ADDRESS);
    }

    public DataFieldsWwan setIpAddress(String value) {
        return this.put(IP_ADDRESS, value);
    }

    public String getDnsServer() {
        return getStringValue(DNS_SERVER);
    }

    public DataFieldsWwan setDnsServer(String value) {
        return this.put(DNS_SERVER, value);
    }

    public String getDhcpServer() {
        return getStringValue(DHCP_SERVER);
    }

    public DataFieldsWwan setDhcpServer(String value) {
        return this.put(DHCP_SERVER, value);
    }

    public String getDefaultGateway() {
        return getStringValue(DEFAULT_GATEWAY);
    }

    public DataFieldsWwan setDefaultGateway(String value) {
        return this.put(DEFAULT_GATEWAY, value);
    }

    public String getSubnetMask() {
        return getStringValue(SUBNET_MASK);
    }

    public DataFieldsWwan setSubnetMask(String value) {
        return this.put(SUBNET_MASK, value);
    }

    public String getPrlVersion() {
        return getStringValue(PRL_VERSION);
    }

    public DataFieldsWwan setPrlVersion(String value) {
        return this.put(PRL_VERSION, value);
    }

    /**
     * Country and network codes are held as Integers, so codes written as 01 and 001 both become 1
     * and leading zeros cannot be recovered from this entry.
     */
    public Integer getHomeMCC() {
        return getIntegerValue(HOME_MCC);
    }

    public DataFieldsWwan setHomeMCC(Integer value) {
        return this.put(HOME_MCC, value);
    }

    public Integer getHomeMNC() {
        return getIntegerValue(HOME_MNC);
    }

    public DataFieldsWwan setHomeMNC(Integer value) {
        return this.put(HOME_MNC, value);
    }

    public String getNet() {
        return getStringValue(NET);
    }

    public DataFieldsWwan setNet(String value) {
        return this.put(NET, value);
    }

    public String getHomeNet() {
        return getStringValue(HOME_NET);
    }

    public DataFieldsWwan setHomeNet(String value) {
        return this.put(HOME_NET, value);
    }

    public String getCarrierAPN() {
        return getStringValue(CARRIER_APN);
    }

    public DataFieldsWwan setCarrierAPN(String value) {
        return this.put(CARRIER_APN, value);
    }

    public RoamingStatus getRoamingStatus() {
        return (RoamingStatus) getObjectValue(ROAMING_STATUS);
    }

    public DataFieldsWwan setRoamingStatus(RoamingStatus value) {
        return this.put(ROAMING_STATUS, value);
    }

    public Long getBytesSent() {
        return getLongValue(BYTES_SENT);
    }

    public DataFieldsWwan setBytesSent(Long value) {
        return this.put(BYTES_SENT, value);
    }

    public Long getBytesReceived() {
        return getLongValue(BYTES_RECEIVED);
    }

    public DataFieldsWwan setBytesReceived(Long value) {
        return this.put(BYTES_RECEIVED, value);
    }

    /**
     * Writes both raw counters from one tuple, received from getRx and sent from getTx. A null
     * tuple throws NullPointerException before either key is written.
     */
    public DataFieldsWwan setBytesTransmitted(ByteCountsTuple values) {
        return this.put(BYTES_RECEIVED, values.getRx()).put(BYTES_SENT, values.getTx());
    }

    public Long getCalculatedBytesSent() {
        return getLongValue(CALCULATED_BYTES_SENT);
    }

    public DataFieldsWwan setCalculatedBytesSent(Long value) {
        return this.put(CALCULATED_BYTES_SENT, value);
    }

    public Long getCalculatedBytesReceived() {
        return getLongValue(CALCULATED_BYTES_RECEIVED);
    }

    public DataFieldsWwan setCalculatedBytesReceived(Long value) {
        return this.put(CALCULATED_BYTES_RECEIVED, value);
    }

    public Integer getMCC() {
        return getIntegerValue(MCC);
    }

    public DataFieldsWwan setMCC(Integer value) {
        return this.put(MCC, value);
    }

    public Integer getMNC() {
        return getIntegerValue(MNC);
    }

    public DataFieldsWwan setMNC(Integer value) {
        return this.put(MNC, value);
    }

    public Long getCellTowerId() {
        return getLongValue(CELL_TOWER_ID);
    }

    public DataFieldsWwan setCellTowerId(Long value) {
        return this.put(CELL_TOWER_ID, value);
    }

    /**
     * Technology getters cast stored objects the same way as getRadioStatus, so the stored type
     * must be NetworkTechnology or RadioTechnology as the return type says.
     */
    public NetworkTechnology getRawNTT() {
        return (NetworkTechnology) getObjectValue(RAW_NTT);
    }

    public DataFieldsWwan setRawNTT(NetworkTechnology value) {
        return this.put(RAW_NTT, value);
    }

    public Integer getRawNTTSS() {
        return getIntegerValue(RAW_NTT_SS);
    }

    public DataFieldsWwan setRawNTTSS(Integer value) {
        return this.put(RAW_NTT_SS, value);
    }

    public RadioTechnology getRawRTTSS() {
        return (RadioTechnology) getObjectValue(RAW_RTT_SS);
    }

    public DataFieldsWwan setRawRTTSS(RadioTechnology value) {
        return this.put(RAW_RTT_SS, value);
    }

    public NetworkTechnology getRawNTT2() {
        return (NetworkTechnology) getObjectValue(RAW_NTT_2);
    }

    public DataFieldsWwan setRawNTT2(NetworkTechnology value) {
        return this.put(RAW_NTT_2, value);
    }

    public NetworkTechnology getCalculatedNTT() {
        return (NetworkTechnology) getObjectValue(CALCULATED_NTT);
    }

    public DataFieldsWwan setCalculatedNTT(NetworkTechnology value) {
        return this.put(CALCULATED_NTT, value);
    }

    public NetworkTechnology getCalculatedNTT2() {
        return (NetworkTechnology) getObjectValue(CALCULATED_NTT_2);
    }

    public DataFieldsWwan setCalculatedNTT2(NetworkTechnology value) {
        return this.put(CALCULATED_NTT_2, value);
    }

    public RadioTechnology getCalculatedRTT() {
        return (RadioTechnology) getObjectValue(CALCULATED_RTT);
    }

    public DataFieldsWwan setCalculatedRTT(RadioTechnology value) {
        return this.put(CALCULATED_RTT, value);
    }

    public RadioTechnology getCalculatedRTT2() {
        return (RadioTechnology) getObjectValue(CALCULATED_RTT_2);
    }

    public DataFieldsWwan setCalculatedRTT2(RadioTechnology value) {
        return this.put(CALCULATED_RTT_2, value);
    }

    public Boolean getRawSa() {
        return getBooleanValue(RAW_SA);
    }

    public DataFieldsWwan setRawSa(Boolean value) {
        return this.put(RAW_SA, value);
    }

    public Boolean getCalculatedSa() {
        return getBooleanValue(CALCULATED_SA);
    }

    public DataFieldsWwan setCalculatedSa(Boolean value) {
        return this.put(CALCULATED_SA, value);
    }

    public Integer getRawLteRsrp() {
        return getIntegerValue(RAW_LTE_RSRP);
    }

    public DataFieldsWwan setRawLteRsrp(Integer value) {
        return this.put(RAW_LTE_RSRP, value);
    }

    public Integer getRawLteRsrp2() {
        return getIntegerValue(RAW_LTE_RSRP_2);
    }

    public DataFieldsWwan setRawLteRsrp2(Integer value) {
        return this.put(RAW_LTE_RSRP_2, value);
    }

    public Integer getRawNrRsrp() {
        return getIntegerValue(RAW_NR_RSRP);
    }

    public DataFieldsWwan setRawNrRsrp(Integer value) {
        return this.put(RAW_NR_RSRP, value);
    }

    public Integer getCalculatedRsrp() {
        return getIntegerValue(CALCULATED_RSRP);
    }

    public DataFieldsWwan setCalculatedRsrp(Integer value) {
        return this.put(CALCULATED_RSRP, value);
    }

    public Integer getCalculatedRsrp2() {
        return getIntegerValue(CALCULATED_RSRP_2);
    }

    public DataFieldsWwan setCalculatedRsrp2(Integer value) {
        return this.put(CALCULATED_RSRP_2, value);
    }

    public Integer getRawLteRsrq() {
        return getIntegerValue(RAW_LTE_RSRQ);
    }

    public DataFieldsWwan setRawLteRsrq(Integer value) {
        return this.put(RAW_LTE_RSRQ, value);
    }

    public Integer getRawLteRsrq2() {
        return getIntegerValue(RAW_LTE_RSRQ_2);
    }

    public DataFieldsWwan setRawLteRsrq2(Integer value) {
        return this.put(RAW_LTE_RSRQ_2, value);
    }

    public Integer getRawNrRsrq() {
        return getIntegerValue(RAW_NR_RSRQ);
    }

    public DataFieldsWwan setRawNrRsrq(Integer value) {
        return this.put(RAW_NR_RSRQ, value);
    }

    public Integer getCalculatedRsrq() {
        return getIntegerValue(CALCULATED_RSRQ);
    }

    public DataFieldsWwan setCalculatedRsrq(Integer value) {
        return this.put(CALCULATED_RSRQ, value);
    }

    public Integer getCalculatedRsrq2() {
        return getIntegerValue(CALCULATED_RSRQ_2);
    }

    public DataFieldsWwan setCalculatedRsrq2(Integer value) {
        return this.put(CALCULATED_RSRQ_2, value);
    }

    public Integer getRawLteRssnr() {
        return getIntegerValue(RAW_LTE_RSSNR);
    }

    public DataFieldsWwan setRawLteRssnr(Integer value) {
        return this.put(RAW_LTE_RSSNR, value);
    }

    public Integer getRawLteRssnr2() {
        return getIntegerValue(RAW_LTE_RSSNR_2);
    }

    public DataFieldsWwan setRawLteRssnr2(Integer value) {
        return this.put(RAW_LTE_RSSNR_2, value);
    }

    public Integer getRawNrRssnr() {
        return getIntegerValue(RAW_NR_RSSNR);
    }

    public DataFieldsWwan setRawNrRssnr(Integer value) {
        return this.put(RAW_NR_RSSNR, value);
    }

    public Integer getCalculatedRssnr() {
        return getIntegerValue(CALCULATED_RSSNR);
    }

    public DataFieldsWwan setCalculatedRssnr(Integer value) {
        return this.put(CALCULATED_RSSNR, value);
    }

    public Integer getCalculatedRssnr2() {
        return getIntegerValue(CALCULATED_RSSNR_2);
    }

    public DataFieldsWwan setCalculatedRssnr2(Integer value) {
        return this.put(CALCULATED_RSSNR_2, value);
    }

    public Integer getCalculatedSq() {
        return getIntegerValue(CALCULATED_SQ);
    }

    public DataFieldsWwan setCalculatedSq(Integer value) {
        return this.put(CALCULATED_SQ, value);
    }

    public Integer getCalculatedSq2() {
        return getIntegerValue(CALCULATED_SQ_2);
    }

    public DataFieldsWwan setCalculatedSq2(Integer value) {
        return this.put(CALCULATED_SQ_2, value);
    }

    public Integer getRawGsmRssi() {
        return getIntegerValue(RAW_GSM_RSSI);
    }

    public DataFieldsWwan setRawGsmRssi(Integer value) {
        return this.put(RAW_GSM_RSSI, value);
    }

    public Integer getRawCdmaRssi() {
        return getIntegerValue(RAW_CDMA_RSSI);
    }

    public DataFieldsWwan setRawCdmaRssi(Integer value) {
        return this.put(RAW_CDMA_RSSI, value);
    }

    public Integer getRawWcdmaRssi() {
        return getIntegerValue(RAW_WCDMA_RSSI);
    }

    public DataFieldsWwan setRawWcdmaRssi(Integer value) {
        return this.put(RAW_WCDMA_RSSI, value);
    }

    public Integer getRawLteRssi() {
        return getIntegerValue(RAW_LTE_RSSI);
    }

    public DataFieldsWwan setRawLteRssi(Integer value) {
        return this.put(RAW_LTE_RSSI, value);
    }

    public Integer getRawLteRssi2() {
        return getIntegerValue(RAW_LTE_RSSI_2);
    }

    public DataFieldsWwan setRawLteRssi2(Integer value) {
        return this.put(RAW_LTE_RSSI_2, value);
    }

    public Integer getCalculatedRssi() {
        return getIntegerValue(CALCULATED_RSSI);
    }

    public DataFieldsWwan setCalculatedRssi(Integer value) {
        return this.put(CALCULATED_RSSI, value);
    }

    public Integer getCalculatedRssi2() {
        return getIntegerValue(CALCULATED_RSSI_2);
    }

    public DataFieldsWwan setCalculatedRssi2(Integer value) {
        return this.put(CALCULATED_RSSI_2, value);
    }

    public Integer getRawBars() {
        return getIntegerValue(RAW_BARS);
    }

    public DataFieldsWwan setRawBars(Integer value) {
        return this.put(RAW_BARS, value);
    }

    /**
     * Calculated bars is a Float while raw bars is an Integer, so the derived value can hold
     * fractions such as 2.5.
     */
    public Float getCalculatedBars() {
        return getFloatValue(CALCULATED_BARS);
    }

    public DataFieldsWwan setCalculatedBars(Float value) {
        return this.put(CALCULATED_BARS, value);
    }

    public Integer getRawBarsScale() {
        return getIntegerValue(RAW_BARSSCALE);
    }

    public DataFieldsWwan setRawBarsScale(Integer value) {
        return this.put(RAW_BARSSCALE, value);
    }

    public Integer getCalculatedBarsScale() {
        return getIntegerValue(CALCULATED_BARSSCALE);
    }

    public DataFieldsWwan setCalculatedBarsScale(Integer value) {
        return this.put(CALCULATED_BARSSCALE, value);
    }

    public Long getCalculatedRollupTime() {
        return getLongValue(CALCULATED_ROLLUP_TIME);
    }

    public DataFieldsWwan setCalculatedRollupTime(Long value) {
        return this.put(CALCULATED_ROLLUP_TIME, value);
    }

    /**
     * Reads the same w_oscn entry as getOsConnectionName.
     */
    public String getOscn() {
        return getStringValue(OSCN);
    }

    public DataFieldsWwan setOscn(String value) {
        return this.put(OSCN, value);
    }

    public Boolean getEnabled() {
        return getBooleanValue(ENABLED);
    }

    public DataFieldsWwan setEnabled(Boolean value) {
        return this.put(ENABLED, value);
    }

    /**
     * Returns only the number. Pair it with getChannelType to know whether it is an LTE or NR
     * channel, since no setter writes CHANNEL without also writing the type.
     */
    public Integer getChannel() {
        return getIntegerValue(CHANNEL);
    }

    /**
     * Writes the channel and its type together so the two entries never describe different
     * technologies. setNrChannel does the same with ChannelType.NR.
     */
    public DataFieldsWwan setLteChannel(Integer value) {
        return this
            .put(CHANNEL, value)
            .put(CHANNEL_TYPE, ChannelType.LTE);
    }

    public DataFieldsWwan setNrChannel(Integer value) {
        return this
            .put(CHANNEL, value)
            .put(CHANNEL_TYPE, ChannelType.NR);
    }

    /**
     * Writes null to both keys together, matching how the radio-off reset clears CHANNEL and
     * CHANNEL_TYPE as a pair.
     */
    public DataFieldsWwan setNullChannel() {
        return this
            .put(CHANNEL, null)
            .put(CHANNEL_TYPE, null);
    }

    /**
     * Casts the stored object, so it is null after setNullChannel or nullFieldsWithRadioOff.
     */
    public ChannelType getChannelType() {
        return (ChannelType) getObjectValue(CHANNEL_TYPE);
    }

    /**
     * Returns an int array rather than a boxed list. This key is not in the radio-off set, so the
     * last band list survives a radio-off reset.
     */
    public int[] getNrBands() {
        return getIntArrayValue(NR_BANDS);
    }

    public DataFieldsWwan setNrBands(int[] value) {
        return this.put(NR_BANDS, value);
    }

    public Integer getBand() {
        return getIntegerValue(BAND);
    }

    public DataFieldsWwan setBand(Integer value) {
        return this.put(BAND, value);
    }

    public Integer getPci() {
        return getIntegerValue(PCI);
    }

    public DataFieldsWwan setPci(Integer value) {
        return this.put(PCI, value);
    }

    public Integer getSid() {
        return getIntegerValue(SID);
    }

    public DataFieldsWwan setSid(Integer value) {
        return this.put(SID, value);
    }

    /**
     * Writes null through put for each key in the static set. HashSet order is unspecified, but
     * each write is independent, so order does not matter. Keys outside the set, such as ID, IMEI,
     * ICCID, the radio and connection statuses, NET, ENABLED and most .c keys, keep their values.
     * Returns this so the call can chain with further setters.
     */
    public DataFieldsWwan nullFieldsWithRadioOff() {
        for (String id : fieldsToNullOutWithRadioOff) {
            put(id, null);
        }
        return this;
    }

    static {
        // Runs once when the class loads. Static initializers run in source order, so the set
        // field declared above is already created when these adds execute.
        fieldsToNullOutWithRadioOff.add(SQ_BLACKOUT);
        fieldsToNullOutWithRadioOff.add(MTU);
        fieldsToNullOutWithRadioOff.add(DNS_SUFFIX);
        fieldsToNullOutWithRadioOff.add(IP_ADDRESS);
        fieldsToNullOutWithRadioOff.add(DNS_SERVER);
        fieldsToNullOutWithRadioOff.add(DHCP_SERVER);
        fieldsToNullOutWithRadioOff.add(DEFAULT_GATEWAY);
        fieldsToNullOutWithRadioOff.add(SUBNET_MASK);
        fieldsToNullOutWithRadioOff.add(PRL_VERSION);
        fieldsToNullOutWithRadioOff.add(HOME_MCC);
        fieldsToNullOutWithRadioOff.add(HOME_MNC);
        fieldsToNullOutWithRadioOff.add(CARRIER_APN);
        fieldsToNullOutWithRadioOff.add(ROAMING_STATUS);
        // Both raw byte counters are cleared, while their calculated .c counterparts stay.
        fieldsToNullOutWithRadioOff.add(BYTES_SENT);
        fieldsToNullOutWithRadioOff.add(BYTES_RECEIVED);
        fieldsToNullOutWithRadioOff.add(MCC);
        fieldsToNullOutWithRadioOff.add(MNC);
        fieldsToNullOutWithRadioOff.add(CELL_TOWER_ID);
        fieldsToNullOutWithRadioOff.add(RAW_NTT);
        fieldsToNullOutWithRadioOff.add(RAW_SA);
        fieldsToNullOutWithRadioOff.add(RAW_NTT_2);
        // Each raw signal key in the LTE, GSM, CDMA, WCDMA and NR groups is listed here, but no
        // calculated signal key is, so derived RSRP, RSRQ, RSSNR, RSSI and SQ values outlast a
        // radio-off reset.
        fieldsToNullOutWithRadioOff.add(RAW_LTE_RSSI);
        fieldsToNullOutWithRadioOff.add(RAW_LTE_RSSI_2);
        fieldsToNullOutWithRadioOff.add(RAW_LTE_RSRP);
        fieldsToNullOutWithRadioOff.add(RAW_LTE_RSRP_2);
        fieldsToNullOutWithRadioOff.add(RAW_LTE_RSSNR);
        fieldsToNullOutWithRadioOff.add(RAW_LTE_RSSNR_2);
        fieldsToNullOutWithRadioOff.add(RAW_LTE_RSRQ);
        fieldsToNullOutWithRadioOff.add(RAW_LTE_RSRQ_2);
        fieldsToNullOutWithRadioOff.add(RAW_GSM_RSSI);
        fieldsToNullOutWithRadioOff.add(RAW_CDMA_RSSI);
        fieldsToNullOutWithRadioOff.add(RAW_WCDMA_RSSI);
        fieldsToNullOutWithRadioOff.add(RAW_NR_RSRP);
        fieldsToNullOutWithRadioOff.add(RAW_NR_RSRQ);
        fieldsToNullOutWithRadioOff.add(RAW_NR_RSSNR);
        fieldsToNullOutWithRadioOff.add(RAW_BARS);
        fieldsToNullOutWithRadioOff.add(RAW_BARSSCALE);
        // CHANNEL_TYPE and CHANNEL are cleared together, so after the reset neither a number nor a
        // technology is left behind.
        fieldsToNullOutWithRadioOff.add(CHANNEL_TYPE);
        fieldsToNullOutWithRadioOff.add(CHANNEL);
        // BAND is the only .c key in this set.
        fieldsToNullOutWithRadioOff.add(BAND);
        fieldsToNullOutWithRadioOff.add(PCI);
        // SID is the last key added. Identity fields and radio or connection status are never
        // added, so they remain readable while the radio is off.
        fieldsToNullOutWithRadioOff.add(SID);
    }
}
