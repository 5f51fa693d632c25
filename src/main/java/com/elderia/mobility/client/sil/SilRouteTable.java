/*
 * Holds an array of route entries with its length under fixed keys; a null array gives a count of
 * 0.
 */
package com.elderia.mobility.client.sil;

import com.elderia.mobility.client.jni.JniObject;

public class SilRouteTable extends JniObject {
    private static final String RT_TABLE = "table";
    private static final String RT_ENTRIES = "numEntries";

    public SilRouteTable(SilRouteEntry[] routes) {
        int numEntries;
        put(RT_TABLE, routes);
        numEntries = (routes == null) ? 0 : routes.length;
        put(RT_ENTRIES, numEntries);
    }
}
