/*
 * Carries two pushed settings, user group and device class, as strings in the inherited data map;
 * each setter returns this so calls can be chained.
 */
package com.elderia.locality.coredata.datatypes;

import java.util.Map;

public class DataFieldsPushedSettings extends BaseDataFields {

    public static final String PUSHEDSETTING_USER_GROUP = "psUserGroup";
    public static final String PUSHEDSETTING_DEVICE_CLASS = "psDeviceClass";

    private DataFieldsPushedSettings put(String key, Object value) {
        return (DataFieldsPushedSettings) super.putImpl(key, value);
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        // Uses the same key=value format as the other holders: every entry is followed by a comma,
        // so a trailing comma remains, and an empty map gives an empty string.
        for (Map.Entry<String, Object> item : data.entrySet()) {
            b.append(item.getKey() + "=" + item.getValue() + ",");
        }
        return b.toString();
    }

    public String getUserGroup() {
        return getStringValue(PUSHEDSETTING_USER_GROUP);
    }

    public DataFieldsPushedSettings setUserGroup(String value) {
        put(PUSHEDSETTING_USER_GROUP, value);
        return this;
    }

    public String getDeviceClass() {
        return getStringValue(PUSHEDSETTING_DEVICE_CLASS);
    }

    public DataFieldsPushedSettings setDeviceClass(String value) {
        put(PUSHEDSETTING_DEVICE_CLASS, value);
        return this;
    }
}
