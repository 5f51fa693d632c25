/*
 * Holds one flow object under a key that formatHierarchyKey builds from an application id and
 * FLOW, so getFlow and setFlow on the same instance use the same key.
 */
package com.elderia.locality.coredata.datatypes;

public class DataFieldsOpaqueFlow extends BaseDataFields {

    /**
     * The field name under which flow data is stored, keyed per application id.
     */
    public static final String FLOW = "of_flow";

    private final String appId;

    public DataFieldsOpaqueFlow(DataFieldsFlow flow, String appId) {
        // appId must be assigned before setFlow runs, because setFlow derives its key from it.
        this.appId = appId;
        setFlow(flow);
    }

    private String formatKey() {
        return formatKey(appId);
    }

    public static String formatKey(String appID) {
        return formatHierarchyKey(appID, FLOW);
    }

    public DataFieldsFlow getFlow() {
        return (DataFieldsFlow) getObjectValue(formatKey());
    }

    public DataFieldsOpaqueFlow setFlow(DataFieldsFlow value) {
        return (DataFieldsOpaqueFlow) this.putImpl(formatKey(), value);
    }

}
