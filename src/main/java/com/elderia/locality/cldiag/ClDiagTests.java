/*
 * Lists the test types with the names used for them in JSON test policies, and resolves a name
 * back to its type through a map built once when the enum loads.
 */
package com.elderia.locality.cldiag;

import java.util.HashMap;
import java.util.Map;

public enum ClDiagTests {
    DT_NIC_STATUS("nic-status"),
    DT_LOCAL_NETWORKING_STATUS("local-networking-status"),
    DT_PING("ping"),
    DT_TRACEROUTE("traceroute"),
    DT_HTTP("http"),
    DT_CAPTIVEPORTAL("captive-portal"),
    DT_RESOLVENAME("resolve-name"),
    DT_TCPCONNECT("tcp-connect"),
    DT_WEBRESOURCE("web-resource"),
    DT_GPS("locality-gps"),
    DT_MOBILITY("mobility-vpn"),
    /**
     * Because its name is null, DT_UNKNOWN is stored under the null key, so fromString(null)
     * returns it and its toString() is null.
     */
    DT_UNKNOWN(null);

    private static final Map<String, ClDiagTests> jsonNameToTest = new HashMap<>();

    private final String jsonName;

    ClDiagTests(String jsonName) {
        this.jsonName = jsonName;
    }

    @Override
    public String toString(){
        return jsonName;
    }

    static {
        for (ClDiagTests test : values()) jsonNameToTest.put(test.jsonName, test);
    }

    public static ClDiagTests fromString(String jsonName) {
        if (jsonNameToTest.containsKey(jsonName)) {
            return jsonNameToTest.get(jsonName);
        }
        // Unlisted names give null, not DT_UNKNOWN, and isTest checks for exactly this.
        return null;
    }

    public static boolean isTest(String json) {
        return fromString(json) != null;
    }
}
