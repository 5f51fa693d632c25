/*
 * Collects device and system properties as entries in the inherited data map, each under a short
 * key, with setters chaining through the private put. setManufacturer and setModel each write
 * their value to system, Wi-Fi and WWAN keys in one call. The platform is a fixed value, not a
 * parameter. Enum-valued fields are stored as the enum objects themselves and cast back on read,
 * and the nested adapter enum supplies each adapter's rendered tag.
 */
package com.elderia.locality.coredata.datatypes;

import java.util.Map;

public final class DataFieldsSys extends BaseDataFields {

    /**
     * setPlatform always writes this constant, so no caller-supplied platform can be stored
     * through this class.
     */
    private static final String PLATFORM_VALUE = "Android";

    // The following constants encode the generic data (prefix) and specific
    // system properties in the fields of this message.
    public static final String PLATFORM = "plat";
    public static final String WWAN_MANUFACTURER = "w_man";
    public static final String WWAN_MODEL = "w_mod";
    public static final String MANUFACTURER = "s_man";
    /**
     * The "wi_" and "w_" keys mirror the system manufacturer and model for the Wi-Fi and WWAN
     * sides. "wi_" is also the prefix DataFieldsWifi uses for its own keys.
     */
    public static final String WIFI_MANUFACTURER = "wi_man";
    public static final String OS_VERSION = "s_osver";
    public static final String MODEL = "s_mod";
    public static final String WIFI_MODEL = "wi_mod";
    public static final String HARDWARE_NAME = "s_hardw";
    public static final String BASEBAND = "s_bband";
    public static final String MOBILITY_ADAPTER = "s_madpt";
    public static final String MOBILITY_DEVICE_NAME = "s_mdev";
    public static final String MOBILITY_USER_NAME = "s_muser";
    public static final String SLEEP = "s_sleep";
    public static final String SESSION_ID = "s_session_id";
    public static final String MOBILITY_CLIENT_VERSION = "s_mobver";
    public static final String MOBILITY_STATE = "s_mstate";

    /**
     * The base no-argument constructor runs implicitly here.
     */
    public DataFieldsSys() {
    }

    public DataFieldsSys(Map<String, Object> incoming) {
        super(incoming);
    }

    /**
     * Copies all data from the specified source.
     *
     * @param source the source to copy data from
     * @return this
     */
    public DataFieldsSys putAll(BaseDataFields source) {
        // Entries from the source replace any entry here with the same key; other entries are
        // kept.
        data.putAll(source.getData());
        return this;
    }

    private DataFieldsSys put(String key, Object value) {
        return (DataFieldsSys) super.putImpl(key, value);
    }

    public DataFieldsSys setPlatform() {
        return put(PLATFORM, PLATFORM_VALUE);
    }

    public String getOsVersion() {
        return getStringValue(OS_VERSION);
    }

    public DataFieldsSys setOsVersion(String value) {
        return put(OS_VERSION, value);
    }

    public String getMobilityClientVersion() {
        return getStringValue(MOBILITY_CLIENT_VERSION);
    }

    public DataFieldsSys setMobilityClientVersion(String value) {
        return put(MOBILITY_CLIENT_VERSION, value);
    }

    public String getManufacturer() {
        return getStringValue(MANUFACTURER);
    }

    public DataFieldsSys setManufacturer(String value) {
        // Writes the same value under three keys, but getManufacturer reads only MANUFACTURER. For
        // example, setManufacturer("X") yields s_man=X, wi_man=X and w_man=X.
        return put(MANUFACTURER, value).put(WIFI_MANUFACTURER, value).put(WWAN_MANUFACTURER, value);
    }

    public String getModel() {
        return getStringValue(MODEL);
    }

    public DataFieldsSys setModel(String value) {
        // Works like setManufacturer: one value goes under MODEL, WIFI_MODEL and WWAN_MODEL, and
        // getModel reads only MODEL.
        return put(MODEL, value).put(WIFI_MODEL, value).put(WWAN_MODEL, value);
    }

    public String getHardwareName() {
        return getStringValue(HARDWARE_NAME);
    }

    public DataFieldsSys setHardwareName(String value) {
        return put(HARDWARE_NAME, value);
    }

    public String getBaseband() {
        return getStringValue(BASEBAND);
    }

    public DataFieldsSys setBaseband(String value) {
        return put(BASEBAND, value);
    }

    public String getMobilityDeviceName() {
        return getStringValue(MOBILITY_DEVICE_NAME);
    }

    public DataFieldsSys setMobilityDeviceName(String value) {
        return put(MOBILITY_DEVICE_NAME, value);
    }

    public MobilityState getMobilityState() {
        // The cast throws ClassCastException if something other than a MobilityState was stored
        // under this key, for example through putAll or the map constructor.
        return (MobilityState) getObjectValue(MOBILITY_STATE);
    }

    public DataFieldsSys setMobilityState(MobilityState value) {
        return put(MOBILITY_STATE, value);
    }

    public MobilityAdapterType getMobilityAdapter() {
        return (MobilityAdapterType) getObjectValue(MOBILITY_ADAPTER);
    }

    public DataFieldsSys setMobilityAdapter(MobilityAdapterType value) {
        return put(MOBILITY_ADAPTER, value);
    }

    public String getMobilityUserName() {
        return getStringValue(MOBILITY_USER_NAME);
    }

    public DataFieldsSys setMobilityUserName(String value) {
        return put(MOBILITY_USER_NAME, value);
    }

    public Boolean getSleep() {
        return getBooleanValue(SLEEP);
    }

    public DataFieldsSys setSleep(Boolean value) {
        return put(SLEEP, value);
    }

    public String getSessionId() {
        return getStringValue(SESSION_ID);
    }

    public DataFieldsSys setSessionId(String value) {
        return put(SESSION_ID, value);
    }

    /**
     * The adapter types a mobility connection can use.
     */
    public enum MobilityAdapterType implements RenderableEnum {
        /**
         * UNKNOWN renders as null, and the other rendered forms are adapter tags. "wifi.n0" is the
         * same suffix DataFieldsWifi appends when it builds its ID.
         */
        UNKNOWN(null), ETHERNET_ADAPTER_TYPE("nic.n0"), WWAN_ADAPTER_TYPE("wwan.n0"),
        WIFI_ADAPTER_TYPE("wifi.n0");

        private MobilityAdapterType(String renderedForm) {
            mRenderedForm = renderedForm;
        }

        @Override
        public String getRenderedForm() {
            return mRenderedForm;
        }

        private final String mRenderedForm;
    }
}
