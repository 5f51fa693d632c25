/*
 * Turns a block of locality events into one JSON document made of a header, a baseline array, a
 * deltas array and a discreteEvents array, written with android.util.JsonWriter. Two static tables
 * map event field keys to FieldRenderer objects; each renderer supplies the output name, which may
 * be prefixed by an adapter object such as wwan.n0 and a hierarchy index, and converts the value,
 * mostly by passing it through or taking an enum's rendered form. renderEventsJson drives the
 * flow: it writes the header, then the baseline events filtered by the delta table, then the
 * block's events twice, once filtered by the delta table and once by the discrete table. Flow-list
 * and bandwidth values are written recursively as nested JSON using the same table. Separate
 * helpers strip the baseline from an already rendered string and decide which field keys may be
 * logged.
 */
package com.elderia.locality.render;

import android.util.JsonWriter;

import com.elderia.locality.coredata.datatypes.BaseDataFields;
import com.elderia.locality.coredata.datatypes.BatteryPowerSource;
import com.elderia.locality.coredata.datatypes.DataFieldsBandwidth;
import com.elderia.locality.coredata.datatypes.DataFieldsFlowList;
import com.elderia.locality.coredata.datatypes.DataFieldsSys;
import com.elderia.locality.coredata.datatypes.EthernetConnectionState;
import com.elderia.locality.coredata.datatypes.EventSource;
import com.elderia.locality.coredata.datatypes.LocalityTime;
import com.elderia.locality.coredata.datatypes.MobilityState;
import com.elderia.locality.coredata.datatypes.NetworkTechnology;
import com.elderia.locality.coredata.datatypes.RadioTechnology;
import com.elderia.locality.coredata.datatypes.RoamingStatus;
import com.elderia.locality.coredata.datatypes.WifiAuth;
import com.elderia.locality.coredata.datatypes.WifiConnectionState;
import com.elderia.locality.coredata.datatypes.WifiRadio;
import com.elderia.locality.coredata.datatypes.WwanConnectionState;
import com.elderia.locality.evt.BEventBlock;
import com.elderia.locality.evt.Event;
import com.elderia.locality.evt.EventBlock;
import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.logging.Log;
import com.elderia.mobility.client.net.NetworkType;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utility class to render batched fast path events into a JSON string.
 */
public class FastPathEventRenderer {
    /** Key for field containing delta events */
    static final String DELTAS = "deltas";

    /** Key for field containing fields */
    static final String FIELDS = "fields";

    /** Key for field containing event fields that should not be baselined */
    static final String DISCRETE_EVENTS = "discreteEvents";

    /**
     * Header keys written by renderHeader at the top of the document, before the baseline and
     * event arrays.
     */
    private static final String START_TIME = "startTime";
    private static final String END_TIME = "endTime";
    private static final String SEQUENCE = "sequence";

    /**
     * Key for each event's timestamp, written by renderEvent ahead of its fields object.
     */
    private static final String TIME = "time";
    /**
     * Parent prefixes for adapter fields, so a wwan field named rssi renders as wwan.n0.rssi;
     * InterfaceNameRenderer and AdapterTypeRenderer also emit these strings as values to name an
     * adapter.
     */
    public static final String WWAN_FIELD = "wwan.n0";
    public static final String WIFI_FIELD = "wifi.n0";
    public static final String ETHERNET_FIELD = "nic.n0";
	/**
	 * Parent prefix for the app-related fields and for the flow list, which
	 * DataFieldFlowListRenderer renders as app.flows.
	 */
	static final String APP_FIELD = "app";

    /**
     * Name of the baseline array; removeBaseline matches this same key to drop that array from a
     * rendered string.
     */
    private static final String BASELINE = "baseline";

    private static final String SESSION_ID_RENDER = "mobilitySession";

    /**
     * Output names for top-level and per-adapter values; where a renderer has a parent,
     * getRenderedFieldName joins it in front of these with dots.
     */
    private static final String PLATFORM = "plat";
    private static final String MANUFACTURER_RENDER = "manu";
    private static final String MODEL_RENDER = "model";
    private static final String OS_VERSION_RENDER = "osver";
    private static final String MOBILITY_CLIENT_VERSION_RENDER = "mobilityClientVersion";
    private static final String BASEBAND_RENDER = "fwver";
    private static final String ESN_RENDER = "esn";
    private static final String IMEI_RENDER = "imei";
    private static final String CONNECTION_STATUS_RENDER = "csta";
    private static final String ROAMING_STATUS_RENDER = "rsta";
    private static final String ACCM_RENDER = "accm";
    private static final String CURRENT_RENDER = "current";
    private static final String NOT_TRYING_TO_COLLECT_LOCATION_RENDER = "noloc";
    private static final String IP_ADDRESS_RENDER = "address";
    private static final String SID_RENDER = "sid";
    private static final String LAT_RENDER = "lat";
    private static final String LON_RENDER = "lon";
    private static final String PHONE_NUMBER_RENDER = "phone";
    private static final String MCC_RENDER = "mcc";
    private static final String HMCC_RENDER = "hmcc";
    private static final String MNC_RENDER = "mnc";
    private static final String HMNC_RENDER = "hmnc";
    private static final String NET_RENDER = "net";
    private static final String HNET_RENDER = "hnet";
    private static final String CELL_TOWER_ID_RENDER = "ctid";
    private static final String ICCID_RENDER = "iccid";
    private static final String IMSI_RENDER = "imsi";
    private static final String MEI_RENDER = "meid";
    private static final String SQ_RENDER = "sq";
    private static final String RSSI_RENDER = "rssi";
    private static final String RSRP_RENDER = "rsrp";
    private static final String RSRQ_RENDER = "rsrq";
    private static final String RSSNR_RENDER = "sinr";
    private static final String PCI_RENDER = "pci";
    private static final String SLEEP_RENDER = "sleep";
    private static final String ACTIVE_ADAPTER_RENDER = "activeAdapter";
    private static final String ID_RENDER = "id";
    private static final String OSCN_RENDER = "oscn";

    /**
     * Package-visible names for primary and secondary radio readings; the _2 variants hold the
     * second set of values under the same wwan.n0 parent.
     */
    static final String NTT_RENDER = "tech";
    static final String SA_RENDER = "sa";
    static final String NTT_2_RENDER = "tech_2";
    static final String RTT_RENDER = "radio";
    static final String RTT_2_RENDER = "radio_2";
    static final String RSRP_2_RENDER = "rsrp_2";
    static final String RSSI_2_RENDER = "rssi_2";
    static final String RSRQ_2_RENDER = "rsrq_2";
    static final String SQ_2_RENDER = "sq_2";
    static final String RSSNR_2_RENDER = "sinr_2";

    private static final String WWAN_ENABLED_RENDER = "enabled";
    private static final String WWAN_CHANNEL_RENDER = "channel";
    private static final String WWAN_BAND_RENDER = "band";

    /**
     * The ethernet and wifi id and oscn names share their text with ID_RENDER and OSCN_RENDER, so
     * each adapter's values stay apart only through the parent prefix.
     */
    private static final String ETHERNET_ID_RENDER = "id";
    private static final String ETHERNET_OSCN_RENDER = "oscn";

    private static final String WIFI_ID_RENDER = "id";
    private static final String WIFI_OSCN_RENDER = "oscn";
    private static final String WIFI_MAC_RENDER = "mac";
    private static final String WIFI_SSID_RENDER = "ssid";
    private static final String WIFI_BSSID_RENDER = "bssid";
    private static final String WIFI_ENABLED_RENDER = "enabled";
    private static final String WIFI_AUTH_RENDER = "auth";
    private static final String WIFI_RSSI_RENDER = "rssi";
    private static final String WIFI_SECURITY_RENDER = "security";
    private static final String WIFI_METERED_RENDER = "metered";
    private static final String WIFI_CHANNEL_RENDER = "channel";
    private static final String WIFI_RXRATE_RENDER = "rxrate";
    private static final String WIFI_TXRATE_RENDER = "txrate";
    private static final String WIFI_RADIO_RENDER = "radio";

    private static final String BYTES_SENT_RENDER = "txbytes";
    private static final String BYTES_RECEIVED_RENDER = "rxbytes";

    /**
     * Output names for bandwidth test results; most of them are filled from discrete fields, so
     * they appear only in discreteEvents or inside a nested bandwidth object.
     */
    static final String BANDWIDTH_ON_RENDER = "bw_testing";
    static final String BANDWIDTH_BLOB_RENDER = "bandwidthResult";
    static final String BANDWIDTH_TX_RATE_RENDER = "txbytespersec";
    static final String BANDWIDTH_TX_ACCURATE_RENDER = "txaccurate";
    static final String BANDWIDTH_RX_RATE_RENDER = "rxbytespersec";
    static final String BANDWIDTH_RX_ACCURATE_RENDER = "rxaccurate";
    static final String BANDWIDTH_LATENCY_RENDER = "latencyms";
    static final String BANDWIDTH_FAILED_RENDER = "fail";
    static final String BANDWIDTH_MEMO_RENDER = "memo";
    static final String BANDWIDTH_SOURCE_RENDER = "source";
    static final String BANDWIDTH_PASSTHROUGH_RENDER = "passthrough";
    static final String BANDWIDTH_ADAPTER_RENDER = "adapter";

    private static final String TAGS_JSON_RENDER = "tags";

    private static final String MOBILITY_ADAPTER_RENDER = "mobilityAdapter";
    private static final String MOBILITY_STATE_RENDER = "mobilityState";

    private static final String MOBILITY_DEVICE_NAME_RENDER = "m_device";
    private static final String MOBILITY_USER_NAME_RENDER = "m_user";

    /**
     * Output names for per-flow values; these are written inside each element of the flows array
     * when renderFlowList expands a DataFieldsFlowList.
     */
    static final String FLOW_LIST_RENDER = "flows";
    static final String FLOW_EVENT_RENDER = "event";
    static final String FLOW_REMOTE_NAME_RENDER = "name";
    static final String FLOW_IP_RENDER = "ip";
    static final String FLOW_PORT_RENDER = "port";
    static final String FLOW_PROT_RENDER = "prot";
    static final String FLOW_INTERFACE_NAME_RENDER = "link";
    static final String FLOW_RULE_NAME_RENDER = "policyRule";
    static final String FLOW_ICMP_TYPE_RENDER = "icmpType";
    static final String FLOW_ICMP_CODE_RENDER = "icmpCode";
    private static final String FLOW_LOCAL_IP_RENDER = "lip";
    private static final String FLOW_LOCAL_PORT_RENDER = "lport";
    static final String FLOW_DELTA_RX_RENDER = "rx";
    static final String FLOW_DELTA_TX_RENDER = "tx";
    static final String FLOW_DELTA_DURATION_RENDER = "dur";
    static final String FLOW_TOTAL_RX_RENDER = "trx";
    static final String FLOW_TOTAL_TX_RENDER = "ttx";
    static final String FLOW_TOTAL_DURATION_RENDER = "tdur";
    static final String FLOW_ID_RENDER = "id";
    private static final String FLOW_PASSTHROUGH_RENDER = "passthrough";
    static final String FLOW_REPUTATION_CATEGORIES_LIST_RENDER = "cat";
    private static final String FLOW_REPUTATION_VALUE_RENDER = "rep";
	static final String FLOW_PASSIVE_RENDER = "passive";
	static final String FLOW_INTERNAL_RENDER = "mobility";
	private static final String FLOW_VERSION_RENDER = "version";
	private static final String FLOW_APP_NAME_RENDER = "name";
	private static final String REPORTS_REPORT = "report";
	/**
	 * The literal asterisk is used as an output name under app, giving the JSON key app.* for the
	 * event field also keyed by an asterisk.
	 */
	private static final String FLOW_ALL_FIELDS_RENDER = "*";
    static final String FLOW_SWG_PROFILE_RENDER = "swgProfile";
    private static final String FLOW_PROCESS_ID_RENDER = "pid";

    /**
     * Output names for the imp counters, all registered as discrete fields with the .c suffix on
     * their input keys.
     */
    private static final String IMP_RX_BYTES_RENDER = "impRxBytes";
    private static final String IMP_TX_BYTES_RENDER = "impTxBytes";
    private static final String IMP_RX_DUPLICATE_FRAMES_RENDER = "impRxDuplicateFrames";
    private static final String IMP_RX_BYTES_DECOMPRESSED_RENDER = "impRxBytesDecompressed";
    private static final String IMP_RX_BYTES_DECOMPRESSIBLE_RENDER = "impRxBytesDecompressible";
    private static final String IMP_TX_BYTES_COMPRESSED_RENDER = "impTxBytesCompressed";
    private static final String IMP_TX_BYTES_COMPRESSIBLE_RENDER = "impTxBytesCompressible";
    private static final String IMP_RX_OUT_OF_ORDER_FRAMES_RENDER = "impRxOutOfOrderFrames";
    private static final String IMP_TX_RETRANSMIT_FRAMES_RENDER = "impTxRetransmitFrames";
    private static final String IMP_RX_PACKETS_RENDER = "impRxPackets";
    private static final String IMP_TX_PACKETS_RENDER = "impTxPackets";

    private static final String BATTERY_PERCENT_RENDER = "battPercent";
    private static final String BATTERY_POWEWR_SOURCE_RENDER = "powerSource";

    private static final String CONNECT_IFACE_POP_RENDER = "mobilityPop";
    private static final String RULESET_RULESET_RENDER = "policyRuleset";
    private static final String AUTH_DEV_ID_RENDER = "mobilityDevAuthIdentity";
    private static final String PUSHEDSETTINGS_DEVICE_CLASS_RENDER = "mobilityDeviceGroup";
    private static final String PUSHEDSETTINGS_USER_GROUP_RENDER = "mobilityUserGroup";

    /** Contains the fields to send on deltas */
    static final Map<String, FieldRenderer> deltaFieldsToSend = new HashMap<String, FieldRenderer>();
    static {
        // Each entry maps an event field key, as returned by BaseDataFields.getFieldFromKey, to
        // the renderer for it; a key absent from this map is left out of baseline and deltas.
        deltaFieldsToSend.put("plat", new ObjectFieldRenderer(PLATFORM));
        deltaFieldsToSend.put("s_man", new ObjectFieldRenderer(MANUFACTURER_RENDER));
        deltaFieldsToSend.put("s_mod", new ObjectFieldRenderer(MODEL_RENDER));
        deltaFieldsToSend.put("s_session_id", new ObjectFieldRenderer(SESSION_ID_RENDER));
        deltaFieldsToSend.put("activeAdapter", new ObjectFieldRenderer(ACTIVE_ADAPTER_RENDER));

        // From here the renderers carry a parent, so for example w_mcc renders as wwan.n0.mcc, or
        // wwan.n0.<index>.mcc when the stored key carries a hierarchy index.
        deltaFieldsToSend.put("s_bband", new ObjectFieldRenderer(WWAN_FIELD, BASEBAND_RENDER));
        deltaFieldsToSend.put("w_csta", new WwanConnectionStatusRenderer());
        deltaFieldsToSend.put("w_pnum", new ObjectFieldRenderer(WWAN_FIELD, PHONE_NUMBER_RENDER));
        deltaFieldsToSend.put("w_mcc", new ObjectFieldRenderer(WWAN_FIELD, MCC_RENDER));
        deltaFieldsToSend.put("w_hmcc", new ObjectFieldRenderer(WWAN_FIELD, HMCC_RENDER));
        deltaFieldsToSend.put("w_mnc", new ObjectFieldRenderer(WWAN_FIELD, MNC_RENDER));
        deltaFieldsToSend.put("w_hmnc", new ObjectFieldRenderer(WWAN_FIELD, HMNC_RENDER));
        deltaFieldsToSend.put("w_net", new ObjectFieldRenderer(WWAN_FIELD, NET_RENDER));
        deltaFieldsToSend.put("w_hnet", new ObjectFieldRenderer(WWAN_FIELD, HNET_RENDER));
        deltaFieldsToSend.put("w_iccid", new ObjectFieldRenderer(WWAN_FIELD, ICCID_RENDER));
        deltaFieldsToSend.put("w_imsi", new ObjectFieldRenderer(WWAN_FIELD, IMSI_RENDER));
        // Enum-valued radio fields use dedicated renderers that emit the enum's rendered form
        // rather than the enum object, which renderFieldValue could not write.
        deltaFieldsToSend.put("w_ntt.c", new NetworkTechnologyRenderer(NTT_RENDER));
        deltaFieldsToSend.put("w_sa.c", new ObjectFieldRenderer(WWAN_FIELD, SA_RENDER));
        deltaFieldsToSend.put("w_ntt_2.c", new NetworkTechnologyRenderer(NTT_2_RENDER));
        deltaFieldsToSend.put("w_rtt.c", new RadioTechnologyRenderer(RTT_RENDER));
        deltaFieldsToSend.put("w_rtt_2.c", new RadioTechnologyRenderer(RTT_2_RENDER));
        deltaFieldsToSend.put("w_rsrp.c", new ObjectFieldRenderer(WWAN_FIELD, RSRP_RENDER));
        deltaFieldsToSend.put("w_rsrp_2.c", new ObjectFieldRenderer(WWAN_FIELD, RSRP_2_RENDER));
        deltaFieldsToSend.put("w_rssi.c", new ObjectFieldRenderer(WWAN_FIELD, RSSI_RENDER));
        deltaFieldsToSend.put("w_rssi2.c", new ObjectFieldRenderer(WWAN_FIELD, RSSI_2_RENDER));
        deltaFieldsToSend.put("w_rsrq.c", new ObjectFieldRenderer(WWAN_FIELD, RSRQ_RENDER));
        deltaFieldsToSend.put("w_rsrq_2.c", new ObjectFieldRenderer(WWAN_FIELD, RSRQ_2_RENDER));
        deltaFieldsToSend.put("s_osver", new ObjectFieldRenderer(OS_VERSION_RENDER));
        deltaFieldsToSend.put("s_mobver", new ObjectFieldRenderer(MOBILITY_CLIENT_VERSION_RENDER));
        deltaFieldsToSend.put("w_rsta", new RoamingStatusRenderer());
        deltaFieldsToSend.put("w_rssnr.c", new ObjectFieldRenderer(WWAN_FIELD, RSSNR_RENDER));
        deltaFieldsToSend.put("w_rssnr_2.c", new ObjectFieldRenderer(WWAN_FIELD, RSSNR_2_RENDER));
        deltaFieldsToSend.put("w_imei", new ObjectFieldRenderer(WWAN_FIELD, IMEI_RENDER));
        deltaFieldsToSend.put("w_esn", new ObjectFieldRenderer(WWAN_FIELD, ESN_RENDER));
        deltaFieldsToSend.put("w_mei", new ObjectFieldRenderer(WWAN_FIELD, MEI_RENDER));
        deltaFieldsToSend.put("w_sq.c", new ObjectFieldRenderer(WWAN_FIELD, SQ_RENDER));
        deltaFieldsToSend.put("w_sq_2.c", new ObjectFieldRenderer(WWAN_FIELD, SQ_2_RENDER));
        deltaFieldsToSend.put("l_lat.c", new ObjectFieldRenderer(LAT_RENDER));
        deltaFieldsToSend.put("l_lon.c", new ObjectFieldRenderer(LON_RENDER));
        deltaFieldsToSend.put("l_accm", new ObjectFieldRenderer(ACCM_RENDER));
        deltaFieldsToSend.put("l_current", new ObjectFieldRenderer(CURRENT_RENDER));
        deltaFieldsToSend.put("l_noloc", new ObjectFieldRenderer(NOT_TRYING_TO_COLLECT_LOCATION_RENDER));
        deltaFieldsToSend.put("s_mstate", new MobilityStateRenderer());
        deltaFieldsToSend.put("s_mdev", new ObjectFieldRenderer(MOBILITY_DEVICE_NAME_RENDER));
        deltaFieldsToSend.put("s_muser", new ObjectFieldRenderer(MOBILITY_USER_NAME_RENDER));
        deltaFieldsToSend.put("s_madpt", new MobilityAdapterRenderer());
        deltaFieldsToSend.put("w_ctid", new ObjectFieldRenderer(WWAN_FIELD, CELL_TOWER_ID_RENDER));

        deltaFieldsToSend.put("w_id", new ObjectFieldRenderer(WWAN_FIELD, ID_RENDER));
        deltaFieldsToSend.put("w_oscn", new ObjectFieldRenderer(WWAN_FIELD, OSCN_RENDER));
        deltaFieldsToSend.put("w_enabled", new ObjectFieldRenderer(WWAN_FIELD, WWAN_ENABLED_RENDER));
        deltaFieldsToSend.put("w_ip", new ObjectFieldRenderer(WWAN_FIELD, IP_ADDRESS_RENDER));
        deltaFieldsToSend.put("w_man", new ObjectFieldRenderer(WWAN_FIELD, MANUFACTURER_RENDER));
        deltaFieldsToSend.put("w_mod", new ObjectFieldRenderer(WWAN_FIELD, MODEL_RENDER));
        deltaFieldsToSend.put("w_channel", new ObjectFieldRenderer(WWAN_FIELD, WWAN_CHANNEL_RENDER));
        deltaFieldsToSend.put("w_band.c", new ObjectFieldRenderer(WWAN_FIELD, WWAN_BAND_RENDER));
        deltaFieldsToSend.put("s_sleep", new ObjectFieldRenderer(SLEEP_RENDER));
        deltaFieldsToSend.put("w_pci", new ObjectFieldRenderer(WWAN_FIELD, PCI_RENDER));
        deltaFieldsToSend.put("w_sid", new ObjectFieldRenderer(WWAN_FIELD, SID_RENDER));

        // Wifi fields render under wifi.n0; wi_auth, wi_csta and wi_radio convert enum values, the
        // rest pass through unchanged.
        deltaFieldsToSend.put("wi_id", new ObjectFieldRenderer(WIFI_FIELD, ID_RENDER));
        deltaFieldsToSend.put("wi_auth", new WiFiAuthRenderer());
        deltaFieldsToSend.put("wi_rssi", new ObjectFieldRenderer(WIFI_FIELD, WIFI_RSSI_RENDER));
        deltaFieldsToSend.put("wi_ssid", new ObjectFieldRenderer(WIFI_FIELD, WIFI_SSID_RENDER));
        deltaFieldsToSend.put("wi_bssid", new ObjectFieldRenderer(WIFI_FIELD, WIFI_BSSID_RENDER));
        deltaFieldsToSend.put("wi_enabled", new ObjectFieldRenderer(WIFI_FIELD, WIFI_ENABLED_RENDER));
        deltaFieldsToSend.put("wi_security", new ObjectFieldRenderer(WIFI_FIELD, WIFI_SECURITY_RENDER));
        deltaFieldsToSend.put("wi_csta", new WifiConnectionStatusRenderer());
        deltaFieldsToSend.put("wi_mac", new ObjectFieldRenderer(WIFI_FIELD, WIFI_MAC_RENDER));
        deltaFieldsToSend.put("wi_oscn", new ObjectFieldRenderer(WIFI_FIELD, WIFI_OSCN_RENDER));
        deltaFieldsToSend.put("wi_ip", new ObjectFieldRenderer(WIFI_FIELD, IP_ADDRESS_RENDER));
        deltaFieldsToSend.put("wi_man", new ObjectFieldRenderer(WIFI_FIELD, MANUFACTURER_RENDER));
        deltaFieldsToSend.put("wi_mod", new ObjectFieldRenderer(WIFI_FIELD, MODEL_RENDER));
        deltaFieldsToSend.put("wi_metered", new ObjectFieldRenderer(WIFI_FIELD, WIFI_METERED_RENDER));
        deltaFieldsToSend.put("wi_channel", new ObjectFieldRenderer(WIFI_FIELD, WIFI_CHANNEL_RENDER));
        deltaFieldsToSend.put("wi_rxrate", new ObjectFieldRenderer(WIFI_FIELD, WIFI_RXRATE_RENDER));
        deltaFieldsToSend.put("wi_txrate", new ObjectFieldRenderer(WIFI_FIELD, WIFI_TXRATE_RENDER));
        deltaFieldsToSend.put("wi_radio", new WiFiRadioRenderer());

        // Ethernet fields render under nic.n0; only e_csta converts its value, through
        // EthernetConnectionStatusRenderer.
        deltaFieldsToSend.put("e_id", new ObjectFieldRenderer(ETHERNET_FIELD, ETHERNET_ID_RENDER));
        deltaFieldsToSend.put("e_csta", new EthernetConnectionStatusRenderer());
        deltaFieldsToSend.put("e_ip", new ObjectFieldRenderer(ETHERNET_FIELD, IP_ADDRESS_RENDER));
        deltaFieldsToSend.put("e_oscn", new ObjectFieldRenderer(ETHERNET_FIELD, ETHERNET_OSCN_RENDER));
        deltaFieldsToSend.put("e_man", new ObjectFieldRenderer(ETHERNET_FIELD, MANUFACTURER_RENDER));
        deltaFieldsToSend.put("e_mod", new ObjectFieldRenderer(ETHERNET_FIELD, MODEL_RENDER));

        // Bandwidth on/off flag is a delta field, unlike the bandwidth result fields, which are
        // registered in discreteFieldsToSend.
        deltaFieldsToSend.put("b_run", new ObjectFieldRenderer(BANDWIDTH_ON_RENDER));

        // Tags and app fields; the f_ prefixed keys here are delta fields even though most other
        // f_ keys are discrete.
        deltaFieldsToSend.put("t_tags", new ObjectFieldRenderer(TAGS_JSON_RENDER));
		deltaFieldsToSend.put("f_app_name", new ObjectFieldRenderer(APP_FIELD, FLOW_APP_NAME_RENDER));
		deltaFieldsToSend.put("f_version", new ObjectFieldRenderer(APP_FIELD, FLOW_VERSION_RENDER));
		// Maps the event key made of a single asterisk to the output name app.*.
		deltaFieldsToSend.put("*", new ObjectFieldRenderer(APP_FIELD, FLOW_ALL_FIELDS_RENDER));

        // Battery fields are top-level; bt_source goes through PowerSourceRenderer to produce the
        // enum's rendered form.
        deltaFieldsToSend.put("bt_pct", new ObjectFieldRenderer(BATTERY_PERCENT_RENDER));
        deltaFieldsToSend.put("bt_source", new PowerSourceRenderer());

        // Connection, policy, authentication and pushed-settings values, all written top-level and
        // passed through unchanged.
        deltaFieldsToSend.put("connectIfacePop", new ObjectFieldRenderer(CONNECT_IFACE_POP_RENDER));
        deltaFieldsToSend.put("RuleSet", new ObjectFieldRenderer(RULESET_RULESET_RENDER));
        deltaFieldsToSend.put("devId", new ObjectFieldRenderer(AUTH_DEV_ID_RENDER));
        deltaFieldsToSend.put("psDeviceClass", new ObjectFieldRenderer(PUSHEDSETTINGS_DEVICE_CLASS_RENDER));
        deltaFieldsToSend.put("psUserGroup", new ObjectFieldRenderer(PUSHEDSETTINGS_USER_GROUP_RENDER));
    }

    /**
     * Keys that must not enter the baseline; assigned in the second static block, after
     * discreteFieldsToSend is filled, and also consulted by isFieldRenderable to drop null values
     * of these keys.
     */
    private static final Set<String> fieldsToNotBaseline;

    /** Contains discrete fields to be added to the the event, but not the baseline. */
    static final Map<String, FieldRenderer> discreteFieldsToSend = new HashMap<String, FieldRenderer>();
    static {
        // Byte counters per adapter are discrete, so each reading appears only in discreteEvents
        // and never in the baseline.
        discreteFieldsToSend.put("w_tbys.c", new ObjectFieldRenderer(WWAN_FIELD, BYTES_SENT_RENDER));
        discreteFieldsToSend.put("w_tbyr.c", new ObjectFieldRenderer(WWAN_FIELD, BYTES_RECEIVED_RENDER));
        discreteFieldsToSend.put("wi_tbys.c", new ObjectFieldRenderer(WIFI_FIELD, BYTES_SENT_RENDER));
        discreteFieldsToSend.put("wi_tbyr.c", new ObjectFieldRenderer(WIFI_FIELD, BYTES_RECEIVED_RENDER));
        discreteFieldsToSend.put("e_tbys.c", new ObjectFieldRenderer(ETHERNET_FIELD, BYTES_SENT_RENDER));
        discreteFieldsToSend.put("e_tbyr.c", new ObjectFieldRenderer(ETHERNET_FIELD, BYTES_RECEIVED_RENDER));

        // Bandwidth results; ob_bandwidth may carry a DataFieldsBandwidth, which renderField
        // writes as a nested object using this same discrete table.
        discreteFieldsToSend.put("ob_bandwidth", new ObjectFieldRenderer(BANDWIDTH_BLOB_RENDER));
        discreteFieldsToSend.put("b_tx_max", new ObjectFieldRenderer(BANDWIDTH_TX_RATE_RENDER));
        discreteFieldsToSend.put("b_tx_acc", new ObjectFieldRenderer(BANDWIDTH_TX_ACCURATE_RENDER));
        discreteFieldsToSend.put("b_rx_max", new ObjectFieldRenderer(BANDWIDTH_RX_RATE_RENDER));
        discreteFieldsToSend.put("b_rx_acc", new ObjectFieldRenderer(BANDWIDTH_RX_ACCURATE_RENDER));
        // Minimum latency goes through LatencyRenderer, which rescales the long value and rounds
        // it to one decimal place.
        discreteFieldsToSend.put("b_lat_min", new LatencyRenderer());
        discreteFieldsToSend.put("b_fail", new ObjectFieldRenderer(BANDWIDTH_FAILED_RENDER));
        discreteFieldsToSend.put("b_memo", new ObjectFieldRenderer(BANDWIDTH_MEMO_RENDER));
        discreteFieldsToSend.put("b_source", new EventSourceRenderer());
        discreteFieldsToSend.put("b_passthrough", new ObjectFieldRenderer(BANDWIDTH_PASSTHROUGH_RENDER));
        discreteFieldsToSend.put("b_adapter_type", new AdapterTypeRenderer());

        // The flow list key comes from DataFieldsFlowList.getFieldName, and its value is expanded
        // by renderFlowList into an array whose elements are rendered with this discrete table, so
        // the f_ entries below apply inside each element.
        discreteFieldsToSend.put(DataFieldsFlowList.getFieldName(), new DataFieldFlowListRenderer(FLOW_LIST_RENDER));
        discreteFieldsToSend.put("f_name", new ObjectFieldRenderer(FLOW_REMOTE_NAME_RENDER));
        discreteFieldsToSend.put("f_event", new ObjectFieldRenderer(FLOW_EVENT_RENDER));
        discreteFieldsToSend.put("f_ip", new ObjectFieldRenderer(FLOW_IP_RENDER));
        discreteFieldsToSend.put("f_port", new ObjectFieldRenderer(FLOW_PORT_RENDER));
        discreteFieldsToSend.put("f_local_ip", new ObjectFieldRenderer(FLOW_LOCAL_IP_RENDER));
        discreteFieldsToSend.put("f_local_port", new ObjectFieldRenderer(FLOW_LOCAL_PORT_RENDER));
        discreteFieldsToSend.put("f_prot", new ObjectFieldRenderer(FLOW_PROT_RENDER));
        discreteFieldsToSend.put("f_rx", new ObjectFieldRenderer(FLOW_DELTA_RX_RENDER));
        discreteFieldsToSend.put("f_tx", new ObjectFieldRenderer(FLOW_DELTA_TX_RENDER));
        discreteFieldsToSend.put("f_duration", new ObjectFieldRenderer(FLOW_DELTA_DURATION_RENDER));
        discreteFieldsToSend.put("f_trx", new ObjectFieldRenderer(FLOW_TOTAL_RX_RENDER));
        discreteFieldsToSend.put("f_ttx", new ObjectFieldRenderer(FLOW_TOTAL_TX_RENDER));
        discreteFieldsToSend.put("f_tduration", new ObjectFieldRenderer(FLOW_TOTAL_DURATION_RENDER));
        discreteFieldsToSend.put("f_flow_id", new ObjectFieldRenderer(FLOW_ID_RENDER));
        discreteFieldsToSend.put("f_passthrough", new ObjectFieldRenderer(FLOW_PASSTHROUGH_RENDER));
        discreteFieldsToSend.put("f_rep", new ObjectFieldRenderer(FLOW_REPUTATION_VALUE_RENDER));
        // Reputation categories pass through unchanged; a Collection value is written as a JSON
        // array by renderCollectionValue.
        discreteFieldsToSend.put("f_cat", new ValueListRenderer(FLOW_REPUTATION_CATEGORIES_LIST_RENDER));
        discreteFieldsToSend.put("f_process_id", new ObjectFieldRenderer(FLOW_PROCESS_ID_RENDER));
        discreteFieldsToSend.put("f_passive", new ObjectFieldRenderer(FLOW_PASSIVE_RENDER));
        discreteFieldsToSend.put("f_internal", new ObjectFieldRenderer(FLOW_INTERNAL_RENDER));
        discreteFieldsToSend.put("f_icmp_type", new ObjectFieldRenderer(FLOW_ICMP_TYPE_RENDER));
        discreteFieldsToSend.put("f_icmp_code", new ObjectFieldRenderer(FLOW_ICMP_CODE_RENDER));
        // f_flags holds an integer bit set that InterfaceNameRenderer turns into an adapter name
        // written under the key link.
        discreteFieldsToSend.put("f_flags", new InterfaceNameRenderer());
		discreteFieldsToSend.put("f_rule_name", new ObjectFieldRenderer(FLOW_RULE_NAME_RENDER));
        discreteFieldsToSend.put("f_swg_profile", new ObjectFieldRenderer(FLOW_SWG_PROFILE_RENDER));

        // Input keys carry a .c suffix while the output names do not; the keys must match what
        // BaseDataFields.getFieldFromKey returns for the stored event keys.
        discreteFieldsToSend.put("impRxBytes.c", new ObjectFieldRenderer(IMP_RX_BYTES_RENDER));
        discreteFieldsToSend.put("impTxBytes.c", new ObjectFieldRenderer(IMP_TX_BYTES_RENDER));
        discreteFieldsToSend.put("impRxDuplicateFrames.c", new ObjectFieldRenderer(IMP_RX_DUPLICATE_FRAMES_RENDER));
        discreteFieldsToSend.put("impRxBytesDecompressed.c", new ObjectFieldRenderer(IMP_RX_BYTES_DECOMPRESSED_RENDER));
        discreteFieldsToSend.put("impRxBytesDecompressible.c", new ObjectFieldRenderer(IMP_RX_BYTES_DECOMPRESSIBLE_RENDER));
        discreteFieldsToSend.put("impRxBytesCompressed.c", new ObjectFieldRenderer(IMP_TX_BYTES_COMPRESSED_RENDER));
        discreteFieldsToSend.put("impRxBytesCompressible.c", new ObjectFieldRenderer(IMP_TX_BYTES_COMPRESSIBLE_RENDER));
        discreteFieldsToSend.put("impRxOutOfOrderFrames.c", new ObjectFieldRenderer(IMP_RX_OUT_OF_ORDER_FRAMES_RENDER));
        discreteFieldsToSend.put("impTxRetransmitFrames.c", new ObjectFieldRenderer(IMP_TX_RETRANSMIT_FRAMES_RENDER));
        discreteFieldsToSend.put("impRxPackets.c", new ObjectFieldRenderer(IMP_RX_PACKETS_RENDER));
        discreteFieldsToSend.put("impTxPackets.c", new ObjectFieldRenderer(IMP_TX_PACKETS_RENDER));

        // A report value that is a File is written by ReportRenderer.renderReport inside
        // renderFieldValue.
        discreteFieldsToSend.put("r_report", new ObjectFieldRenderer(REPORTS_REPORT));

        // Keep track of the fields I don't want to baseline
        fieldsToNotBaseline = new HashSet<String>();
        // Must run after every discreteFieldsToSend.put above, because addAll copies the key set
        // as it stands at this point.
        fieldsToNotBaseline.addAll(discreteFieldsToSend.keySet());

        // These keys are in neither table, so they never render here; they only reach callers of
        // getFieldKeysNotToBaseline.
        fieldsToNotBaseline.add("b_tx");
        fieldsToNotBaseline.add("b_rx");
        fieldsToNotBaseline.add("b_lat");

        fieldsToNotBaseline.add("of_flow");
    }

    /**
     * Double-brace initialisation creates an anonymous HashSet subclass, which is Serializable
     * without a serialVersionUID, hence the suppressed warning.
     */
    @SuppressWarnings("serial")
    private static final Set<String> keyPrefixesLogTraceOnly = new HashSet<String>() {
        {
            add("f"); // flow fields
            add("fl"); // flow list fields
            add("of"); // observation fields
        }
    };

    /**
     * Returns a set containing fields that should not be added to the baseline to reduce
     * the size of the delta messages.
     */
    public static Set<String> getFieldKeysNotToBaseline(){
        // Returns the same set instance that isFieldRenderable consults, so any change a caller
        // makes to it also changes which null values are rendered.
        return fieldsToNotBaseline;
    }

    /**
     * Render the given event block into the given writer.
     * @param writer Writer to render the JSON string into.
     * @param lastSequence The current sequence number to add to the JSON.
     * @param block The event block containing the events to render.
     * @param startTime Start of the rendered period.
     * @param endTime End of the rendered period.
     * @throws RenderingException on errors
     */
    static void renderEventsJson(
            Writer writer, long lastSequence, BEventBlock block, LocalityTime startTime, LocalityTime endTime) throws RenderingException {
        // JsonWriter wraps the caller's writer and is neither flushed nor closed here, so the
        // caller keeps ownership of writer and must flush and close it.
        JsonWriter jsonWriter = null;
        try {
            jsonWriter = new JsonWriter(writer);
            // Two-space indentation makes the output multi-line; removeBaseline later re-indents
            // with four spaces.
            jsonWriter.setIndent("  ");

            jsonWriter.beginObject();

                // Order fixes the layout of the document: startTime, endTime, sequence, baseline,
                // deltas, discreteEvents. Each renderer appends one named member, so reordering
                // these calls reorders the JSON.
                renderHeader(lastSequence, startTime, endTime, jsonWriter);
                renderBaseline(block.getBaseline(), jsonWriter);
                // The same event block is walked twice; an event with both delta and discrete
                // fields appears in both arrays, each time showing only the fields of that table.
                renderEvents(block.getEventBlock(), jsonWriter, DELTAS, deltaFieldsToSend);
                // In discreteEvents, null values are skipped because every discrete key is also in
                // fieldsToNotBaseline.
                renderEvents(block.getEventBlock(), jsonWriter, DISCRETE_EVENTS, discreteFieldsToSend);

            jsonWriter.endObject();

        } catch (Exception ex) {
            // Catching Exception also wraps runtime failures such as a ClassCastException from a
            // renderer given the wrong value type, so callers see only RenderingException.
            throw new RenderingException("Failed to render to JSON", ex);
        }
    }

    /**
     * Removes the baseline block from the given json string.
     * @param jsonString
     * @return JSON String without baseline block.
     */
    public static String removeBaseline(String jsonString) {
        String modifiedJsonString;
        try {
            // A malformed input string throws JSONException here, which leads to the null return
            // below.
            JSONObject obj = new JSONObject(jsonString);
            Iterator<String> keyIterator = obj.keys();
            List<String> keysToUse = new ArrayList<String>();
            while (keyIterator.hasNext()) {
                String key = keyIterator.next();
                // Collects every top-level key except baseline; keys nested inside events are not
                // examined.
                if (!key.equals(BASELINE)) {
                    keysToUse.add(key);
                }
            }
            // This JSONObject constructor copies only the listed names from obj, so the result
            // holds all top-level members except baseline.
            JSONObject returnJson = new JSONObject(obj, keysToUse.toArray(new String[keysToUse.size()]));
            // Re-serialises with an indent of four, so the returned text is formatted differently
            // from what renderEventsJson produced even for the members it keeps.
            modifiedJsonString = returnJson.toString(4);
        } catch (JSONException e) {
            // The parse failure is logged and the method returns null instead of throwing, so
            // callers must check for null.
            Log.e(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_FASTPATH_RENDER_CANNOT_REMOVE_BASELINE, e);
            return null;
        }
        return modifiedJsonString;
    }

    private static void renderHeader(long lastSequence, LocalityTime startTime, LocalityTime endTime, JsonWriter jsonWriter) throws Exception {
        // Both times go through RenderUtil.renderTime on their millisecond values, the same
        // conversion renderEvent uses for each event time.
        jsonWriter.name(START_TIME).value(RenderUtil.renderTime(startTime.getTimeMillis()));
        jsonWriter.name(END_TIME).value(RenderUtil.renderTime(endTime.getTimeMillis()));
        // Sequence is written as a JSON number taken directly from lastSequence.
        jsonWriter.name(SEQUENCE).value(lastSequence);
    }

    /**
     * Renders a block of the given events to the given json writer with the given array key.
     * @throws IOException
     */
    private static void renderEvents(EventBlock eventBlock, JsonWriter jsonWriter, String eventsBlockName, Map<String,FieldRenderer> fieldsToRender) throws Exception {
        jsonWriter.name(eventsBlockName);
        jsonWriter.beginArray();

        // Copies the events into an array before looping, so the loop walks a fixed snapshot of
        // the collection.
        Event[] events = eventBlock.getEvents().toArray(new Event[0]);
        for (int eventIt = 0 ; eventIt < events.length; eventIt++) {
            Event event = events[eventIt];
            // Events with no field in fieldsToRender are skipped entirely, so an event never
            // appears as an object with an empty fields member.
            if (isRenderable(event, fieldsToRender)) {
                renderEvent(event, jsonWriter, fieldsToRender);
            }
        }

        jsonWriter.endArray();
    }

    /**
     * Render baseline into stream.
     * Render the latest value for all fields seen in the delta list.
     * @param baselineBlock Cumulative baseline block
     * @throws IOException
     */
    private static void renderBaseline(EventBlock baselineBlock, JsonWriter jsonWriter) throws Exception {
        jsonWriter.name(BASELINE);
        jsonWriter.beginArray();

        // Baseline uses the delta table, on a copy, so baseline and deltas share the same output
        // names and discrete fields never reach the baseline.
        Map<String,FieldRenderer> fieldsToRender = new HashMap<String,FieldRenderer>(deltaFieldsToSend);

        // Each baseline event is filtered the same way as in renderEvents; an event whose fields
        // are all outside the delta table is left out.
        for (Event event : baselineBlock.getEvents()) {
            if (isRenderable(event, fieldsToRender)) {
                renderEvent(event, jsonWriter, fieldsToRender);
            }
        }

        jsonWriter.endArray();
    }

    /**
     * Render the given event to the given JSON writer.
     * @param event
     * @param jsonWriter
     * @throws IOException
     */
    static void renderEvent(final Event event, final JsonWriter jsonWriter, final Map<String,FieldRenderer> fieldsToRender) throws IOException {
        jsonWriter.beginObject();

        // Each event becomes an object with a time string and a nested fields object holding its
        // rendered fields.
        jsonWriter.name(TIME).value(RenderUtil.renderTime(event.getTime().getTimeMillis()));
        jsonWriter.name(FIELDS);
        jsonWriter.beginObject();

        // Fields not in fieldsToRender are skipped inside renderField, so fields may be empty only
        // if the caller did not check isRenderable first.
        renderFields(event.getFields(), jsonWriter, fieldsToRender);

        jsonWriter.endObject();
        jsonWriter.endObject();
    }

    private static boolean isFieldRenderable(String field, Object value, Map<String,FieldRenderer> fieldsToRender) {
        // A field renders only if its key is in the table; a null value is still written as JSON
        // null unless the key is in fieldsToNotBaseline. Example: w_mcc with null renders as
        // wwan.n0.mcc null, while f_ip with null is omitted.
        return fieldsToRender.containsKey(field) &&
                (!fieldsToNotBaseline.contains(field) ||
                        value != null);
    }

    private static void renderFields(Map<String,Object> fields,
                                     JsonWriter jsonWriter,
                                     Map<String,FieldRenderer> fieldsToRender) throws IOException {
        // Fields appear in the map's iteration order; for a HashMap that order is not guaranteed,
        // so consumers must not rely on field order.
        for (Entry<String, Object> staticFieldEntry : fields.entrySet()) {
            renderField(staticFieldEntry, jsonWriter, fieldsToRender);
        }
    }

    private static void renderField(Entry<String, Object> field,
                                    JsonWriter jsonWriter,
                                    Map<String, FieldRenderer> fieldsToRender) throws IOException {
        // The field part of the stored key selects the renderer, and the hierarchy part, null when
        // absent, is only used to build the output name.
        String key = BaseDataFields.getFieldFromKey(field.getKey());
        // Example: with parent wwan.n0, field rssi and hierarchy 1, the output name is
        // wwan.n0.1.rssi.
        String indexKey = BaseDataFields.getHierarchyFromKey(field.getKey());
        Object value = field.getValue();
        if (isFieldRenderable(key, value, fieldsToRender)) {
            FieldRenderer fieldRenderer = fieldsToRender.get(key);
            // The name is written before the value is converted, so whatever renderValue returns,
            // a value, even null, must follow to keep the JSON valid.
            jsonWriter.name(fieldRenderer.getRenderedFieldName(indexKey));
            // Conversions are table driven; a renderer given a value of an unexpected type throws
            // ClassCastException from its cast.
            Object rendered = fieldRenderer.renderValue(value);

            // Container values are expanded with the same table, so nested flow and bandwidth
            // fields are filtered and renamed exactly like top-level ones.
            if(rendered instanceof DataFieldsFlowList){
                // Render this flow list in one go
                renderFlowList(jsonWriter, (DataFieldsFlowList) rendered, fieldsToRender);
            } else if(rendered instanceof DataFieldsBandwidth){
                // A DataFieldsBandwidth becomes a nested JSON object built from its data map.
                renderBandwidth(jsonWriter, (DataFieldsBandwidth) rendered, fieldsToRender);
            } else {
                // Anything else, including null returned by a renderer, goes to renderFieldValue.
                renderFieldValue(jsonWriter, rendered);
            }
        }
    }

    /**
     * Renders the given flow list object to the json writer.
     * @param jsonWriter
     * @param flowList
     * @throws IOException
     */
    private static void renderFlowList(JsonWriter jsonWriter, DataFieldsFlowList flowList,  Map<String, FieldRenderer> fieldsToRender) throws IOException {
        // Output one single flow list
        jsonWriter.beginArray();

        // Each entry of the flow list becomes one object in the array; an empty flow list yields
        // an empty array.
        for(BaseDataFields fields : flowList){
            // Render the entry
            jsonWriter.beginObject();
            // Entry fields not in the table are dropped and null values of discrete keys are
            // omitted, so an entry may render as an empty object.
            renderFields(fields.getData(), jsonWriter, fieldsToRender);
            jsonWriter.endObject();
        }

        jsonWriter.endArray();
    }

    private static void renderBandwidth(JsonWriter jsonWriter, DataFieldsBandwidth bandwidth, Map<String, FieldRenderer> fieldsToRender) throws IOException {
        jsonWriter.beginObject();
        // Uses the caller's table; called from renderField, which passes the discrete table when
        // the value comes from ob_bandwidth.
        renderFields(bandwidth.getData(), jsonWriter, fieldsToRender);
        jsonWriter.endObject();
    }

    private static void renderFieldValue(JsonWriter jsonWriter, Object fieldValue) throws IOException {
        // Checks run in order: null, Boolean, Number, File, Collection, and finally String.
        if (fieldValue == null) {
            jsonWriter.nullValue();
        } else if (fieldValue instanceof Boolean) {
            jsonWriter.value((Boolean) fieldValue);
        } else if (fieldValue instanceof Number) {
            jsonWriter.value((Number) fieldValue);
        } else if (fieldValue instanceof File) {
            // A File value is not written as a path; ReportRenderer.renderReport writes the report
            // content itself.
            ReportRenderer.renderReport(jsonWriter, (File) fieldValue);
        } else if (fieldValue instanceof Collection) {
            // Render each element individually
            renderCollectionValue(jsonWriter, (Collection) fieldValue);
        } else {
            // Any other type reaches this cast, so a value that is not a String throws
            // ClassCastException, which renderEventsJson wraps as RenderingException.
            jsonWriter.value((String) fieldValue);
        }
    }

    private static void renderCollectionValue(JsonWriter jsonWriter, Collection collection) throws IOException {
        jsonWriter.beginArray();

        // Each element is written with the same rules as a single value, so nested collections
        // produce nested arrays.
        for (Object obj : collection){
            renderFieldValue(jsonWriter, obj);
        }

        jsonWriter.endArray();
    }

    /**
     * @return True if the given event has one or more fields to be rendered.
     */
    private static boolean isRenderable(Event event, Map<String,FieldRenderer> fieldsToRender) {
        // Stops at the first field that would render; uses the same key split and the same
        // isFieldRenderable test as renderField, so the two stay in agreement.
        for (Entry<String, Object> staticFieldEntry : event.getFields().entrySet()) {
            String key = BaseDataFields.getFieldFromKey(staticFieldEntry.getKey());
            Object value = staticFieldEntry.getValue();
            if (isFieldRenderable(key, value, fieldsToRender)) {
                return true;
            }
        }
        // Reached when the event has no fields or none pass the test, in which case the callers
        // skip the event.
        return false;
    }

    /**
     * Returns true if the given key may be logged at the current log level. Keys whose
     * prefix (the part before the first '_') is trace-only are loggable only at log level 16.
     */
    public static boolean isKeyLoggable(String key) {
        // At log level 16 every key is loggable, so the prefix check below only applies at lower
        // levels.
        if (Log.isLoggable(EventCategories.EV_SRC_NOMAD_LOCALITY, 16)) {
            return true;
        }
        // Prefix is the text before the first underscore, or the whole key when there is none.
        // Example: f_ip gives f, which is trace-only; wi_ssid gives wi, which is loggable; plat
        // gives plat, which is loggable.
        String prefix = key.indexOf('_') != -1 ? key.substring(0, key.indexOf('_')) : key;
        return !keyPrefixesLogTraceOnly.contains(prefix);
    }

    /**
     * Passes values through unchanged; used for the plain fields whose values renderFieldValue can
     * write directly.
     */
    private static class ObjectFieldRenderer extends FieldRenderer {

        ObjectFieldRenderer(String objectFieldName) {
            super(null, objectFieldName);
        }
        ObjectFieldRenderer(String parentFieldName, String objectFieldName){
            super(parentFieldName, objectFieldName);
        }

        /**
         * The value is returned as is, so its type must be one renderFieldValue accepts or the
         * final String cast fails.
         */
        @Override
        public Object renderValue(Object value) {
            return value;
        }
    }

    /**
     * Converts a WwanConnectionState into its rendered form under wwan.n0.csta; null stays null
     * and is written as JSON null.
     */
    private static class WwanConnectionStatusRenderer extends FieldRenderer {

        WwanConnectionStatusRenderer() {
            super(WWAN_FIELD, CONNECTION_STATUS_RENDER);
        }

        @Override
        public Object renderValue(Object value) {
            if (value == null) {
                return null;
            } else {
                // A non-null value of another type throws ClassCastException here.
                return ((WwanConnectionState)value).getRenderedForm();
            }
        }
    }

    private static class EthernetConnectionStatusRenderer extends FieldRenderer {

        EthernetConnectionStatusRenderer() {
            super(ETHERNET_FIELD, CONNECTION_STATUS_RENDER);
        }

        @Override
        public Object renderValue(Object value) {
            if (value == null) {
                return null;
            } else {
                return ((EthernetConnectionState)value).getRenderedForm();
            }
        }
    }

    /**
     * Emits the flow list under app.flows; renderField recognises the returned DataFieldsFlowList
     * and expands it into an array.
     */
    private static class DataFieldFlowListRenderer extends FieldRenderer {
        DataFieldFlowListRenderer(String fieldName) {
            super(APP_FIELD, fieldName);
        }

        @Override
        public Object renderValue(Object value) {
            if (value == null) {
                return null;
            } else {
                // The cast enforces the type: a non-null value that is not a DataFieldsFlowList
                // throws ClassCastException here.
                return (DataFieldsFlowList) value;
            }
        }
    }

    /**
     * Passes a list value through so renderFieldValue writes it as a JSON array; renders top-level
     * with no parent.
     */
    private static class ValueListRenderer extends FieldRenderer {

        ValueListRenderer(String fieldName) {
            super(null, fieldName);
        }

        @Override
        public Object renderValue(Object value) {
            return value;
        }
    }

    private static class WifiConnectionStatusRenderer extends FieldRenderer {

        WifiConnectionStatusRenderer() {
            super(WIFI_FIELD, CONNECTION_STATUS_RENDER);
        }

        @Override
        public Object renderValue(final Object value) {
            if (value == null) {
                return null;
            } else {
                return ((WifiConnectionState)value).getRenderedForm();
            }
        }
    }

    /**
     * The output name is given per instance, so one class serves both tech and tech_2 under
     * wwan.n0.
     */
    private static class NetworkTechnologyRenderer extends FieldRenderer {
        NetworkTechnologyRenderer(String fieldName) {
            super(WWAN_FIELD, fieldName);
        }

        @Override
        Object renderValue(Object value) {
            if (value == null) {
                return null;
            } else {
                return ((NetworkTechnology)value).getRenderedForm();
            }
        }
    }

    /**
     * Same pattern as NetworkTechnologyRenderer, writing RadioTechnology values under radio and
     * radio_2.
     */
    private static class RadioTechnologyRenderer extends FieldRenderer {
        RadioTechnologyRenderer(String fieldName) {
            super(WWAN_FIELD, fieldName);
        }

        @Override
        Object renderValue(Object value) {
            if (value == null) {
                return null;
            } else {
                return ((RadioTechnology)value).getRenderedForm();
            }
        }
    }

    private static class RoamingStatusRenderer extends FieldRenderer {
        RoamingStatusRenderer() {
            super(WWAN_FIELD, ROAMING_STATUS_RENDER);
        }

        @Override
        Object renderValue(final Object value) {
            if (value == null) {
                return null;
            } else {
                // Uses getFastPathRenderedForm instead of getRenderedForm, the only renderer here
                // that takes that form.
                return ((RoamingStatus)value).getFastPathRenderedForm();
            }
        }
    }

    /**
     * Writes the WifiAuth rendered form under wifi.n0.auth.
     */
    private static class WiFiAuthRenderer extends FieldRenderer {
        WiFiAuthRenderer() {
            super(WIFI_FIELD, WIFI_AUTH_RENDER);
        }

        @Override
        Object renderValue(final Object value) {
            if (value == null) {
                return null;
            } else {
                return ((WifiAuth)value).getRenderedForm();
            }
        }
    }

    /**
     * Writes the WifiRadio rendered form under wifi.n0.radio.
     */
    private static class WiFiRadioRenderer extends FieldRenderer {
        WiFiRadioRenderer() {            super(WIFI_FIELD, WIFI_RADIO_RENDER);        }

        @Override
        Object renderValue(final Object value) {
            if (value == null) {
                return null;
            } else {
                return ((WifiRadio)value).getRenderedForm();
            }
        }
    }

    /**
     * Writes the MobilityState rendered form as the top-level mobilityState.
     */
    private static class MobilityStateRenderer extends FieldRenderer {
        MobilityStateRenderer() {
            super(null, MOBILITY_STATE_RENDER);
        }

        @Override
        Object renderValue(Object value) {
            if (value == null) {
                return null;
            } else {
                return ((MobilityState)value).getRenderedForm();
            }
        }
    }

    /**
     * Writes the EventSource rendered form of a bandwidth test under the top-level name source.
     */
    private static class EventSourceRenderer extends FieldRenderer {
        EventSourceRenderer() {
            super(null, BANDWIDTH_SOURCE_RENDER);
        }

        @Override
        Object renderValue(Object value) {
            if (value == null) {
                return null;
            } else {
                return ((EventSource)value).getRenderedForm();
            }
        }
    }

    /**
     * Writes the BatteryPowerSource rendered form under the top-level name powerSource.
     */
    private static class PowerSourceRenderer extends FieldRenderer {
        PowerSourceRenderer() {
            super(null, BATTERY_POWEWR_SOURCE_RENDER);
        }

        @Override
        Object renderValue(Object value) {
            if (value == null) {
                return null;
            } else {
                return ((BatteryPowerSource)value).getRenderedForm();
            }
        }
    }

    /**
     * Rescales a long reading for the latencyms output, keeping one decimal place.
     */
    private static class LatencyRenderer extends FieldRenderer {
        LatencyRenderer() {
            super(null, BANDWIDTH_LATENCY_RENDER);
        }

        @Override
        Object renderValue(Object value) {
            if (value == null) {
                return null;
            } else {
                // Divides by 100,000, rounds to a whole number, then divides by 10. Example:
                // 12,345,678 becomes 123.45678, rounds to 123, and renders as 12.3. The Long cast
                // throws ClassCastException for any other boxed type.
                return ((double)Math.round((Long)value / (1000.0 * 100)) / 10);
            }
        }
    }

    /**
     * Maps a bit set of interface flags to an adapter name, written under the key link.
     */
    static class InterfaceNameRenderer extends FieldRenderer {
        static final int WWAN = 0x10;
        static final int WLAN = 0x20;

        InterfaceNameRenderer() {
            super(null, FLOW_INTERFACE_NAME_RENDER);
        }

        @Override
        Object renderValue(Object value) {
            if (value == null) {
                return null;
            } else {
                // The unboxing cast requires an Integer; any other type throws ClassCastException.
                int iface = (Integer)value;
                // WLAN is tested first, so a value with both bits set, such as 0x30, renders as
                // wifi.n0; 0x10 alone gives wwan.n0, and a value with neither bit, such as 0x01,
                // gives null, written as JSON null.
                if((iface & WLAN) == WLAN){
                    return WIFI_FIELD;
                } else if((iface & WWAN) == WWAN){
                    return WWAN_FIELD;
                } else {
                    return null;
                }
            }
        }
    }

    /**
     * Maps a NetworkType to the matching adapter prefix string, written under the top-level name
     * adapter.
     */
    private static class AdapterTypeRenderer extends FieldRenderer {
        AdapterTypeRenderer() {
            super(null, BANDWIDTH_ADAPTER_RENDER);
        }

        @Override
        Object renderValue(Object value) {
            if (value == null) {
                return null;
            } else {
                NetworkType type = (NetworkType)value;
                String renderValue = null;
                // Only WIFI, CELLULAR and ETHERNET are matched; any other constant leaves
                // renderValue null.
                switch(type){
                    case WIFI:
                        renderValue = WIFI_FIELD;
                        break;
                    case CELLULAR:
                        renderValue = WWAN_FIELD;
                        break;
                    case ETHERNET:
                        renderValue = ETHERNET_FIELD;
                        break;
                }
                // A null here is still written, as JSON null, because renderField has already
                // emitted the name.
                return renderValue;
            }
        }
    }

    /**
     * Accepts either a ready-made String or a DataFieldsSys.MobilityAdapterType, written as the
     * top-level mobilityAdapter.
     */
    private static class MobilityAdapterRenderer extends FieldRenderer {
        MobilityAdapterRenderer() {
            super(null, MOBILITY_ADAPTER_RENDER);
        }

        @Override
        Object renderValue(Object value) {
            if (value == null) {
                return null;
            } else if (value instanceof String) {
                return value;
            } else {
                return ((DataFieldsSys.MobilityAdapterType) value).getRenderedForm();
            }
        }
    }

    /**
     * Base of every renderer: holds the output name and optional parent prefix, and leaves value
     * conversion to the subclasses.
     */
    private static abstract class FieldRenderer {

        private String parentFieldName;
        private String fieldName;

        /**
         * Returns the rendered name used in the JSON object.
         * @param indexKey hierarchy index of the field, or null if there is none
         * @return the field name, prefixed by the parent field name and index key if present
         */
        String getRenderedFieldName(String indexKey) {
            String name;
            // With no parent the index key is ignored, so top-level fields never carry a hierarchy
            // index in their name.
            if(parentFieldName == null) {
                name = fieldName;
            } else if (indexKey == null){
                // Example: parent wifi.n0 and field ssid give wifi.n0.ssid.
                name = String.format("%s.%s", parentFieldName, fieldName);
            } else {
                // Example: parent wwan.n0, index 2 and field rsrp give wwan.n0.2.rsrp.
                name = String.format("%s.%s.%s", parentFieldName, indexKey, fieldName);
            }
            return name;
        }

        /**
         * @param parentFieldName Parent field name, or null if the field has no parent.
         * @param fieldName Constant field name.
         */
        protected FieldRenderer(String parentFieldName, String fieldName) {
            // Both names are set only here and never changed, so a renderer's output name is fixed
            // for its lifetime and the shared static instances can be reused for every event.
            this.parentFieldName = parentFieldName;
            this.fieldName = fieldName;
        }

        /**
         * @param value
         * @return Rendered value to be used for rendering or null if value is not valid.
         */
        abstract Object renderValue(Object value);
    }
}
