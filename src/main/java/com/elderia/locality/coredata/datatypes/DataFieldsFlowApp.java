/*
 * Stores fields of one app under keys scoped by the app ID. put and the overridden string and long
 * getters pass each bare field name through formatHierarchyKey with that ID, so callers use plain
 * names such as APP_NAME. nullAllFields writes null under the "*" field, and toString reports the
 * name, the version and whether any key contains "*".
 */
package com.elderia.locality.coredata.datatypes;

import java.text.MessageFormat;

public class DataFieldsFlowApp extends BaseDataFields {
    public static final String APP_NAME = "f_app_name";
    public static final String VERSION = "f_version";

    public static final String ALL_FIELDS = "*";
    private final String appId;

    /**
     * The argument becomes the scope for every key this object reads or writes through put and the
     * overridden getters.
     */
    public DataFieldsFlowApp(String processId) {
        this.appId = processId;
    }

    private String formatKey(String fieldName) {
        return formatHierarchyKey(appId, fieldName);
    }

    private DataFieldsFlowApp put(String key, Object val) {
        return (DataFieldsFlowApp) super.putImpl(formatKey(key), val);
    }

    /**
     * Only the string and long reads are overridden, so the other typed getters inherited from the
     * base still expect fully built keys.
     */
    @Override
    public String getStringValue(String key) {
        return super.getStringValue(formatKey(key));
    }

    @Override
    public Long getLongValue(String key) {
        return super.getLongValue(formatKey(key));
    }

    public String getAppName() {
        return getStringValue(DataFieldsFlowApp.APP_NAME);
    }

    public DataFieldsFlowApp setAppName(String val) {
        return put(DataFieldsFlowApp.APP_NAME, val);
    }

    private String getProcessVersion() {
        return getStringValue(DataFieldsFlowApp.VERSION);
    }

    public DataFieldsFlowApp setProcessVersion(String val) {
        return put(DataFieldsFlowApp.VERSION, val);
    }

    public DataFieldsFlowApp nullAllFields() {
        return put(DataFieldsFlowApp.ALL_FIELDS, null);
    }

    @Override
    public String toString() {
        boolean containsNull = false;
        // Any key containing "*" counts, which includes the scoped key that nullAllFields writes;
        // the loop stops at the first match.
        for (String key : getData().keySet()) {
            if (key.contains(DataFieldsFlowApp.ALL_FIELDS)) {
                containsNull = true;
                break;
            }
        }
        return MessageFormat.format("processName {0}, version {1}, all {2}", getAppName(),
                getProcessVersion(), containsNull ? "Nulled out" : "Not nulled out");
    }
}
