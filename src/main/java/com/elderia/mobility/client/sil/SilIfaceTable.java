/*
 * Holds an array of SilIface entries together with its length under fixed keys; toArray hands back
 * the stored array, or null when none is stored.
 */
package com.elderia.mobility.client.sil;

import com.elderia.mobility.client.jni.JniObject;

public class SilIfaceTable extends JniObject {
    private static final String SIL_IFTABLE = "table";
    private static final String SIL_ENTRIES = "numEntries";

    public SilIfaceTable(SilIface[] table) {
        int numEntries;
        put(SIL_IFTABLE, table);
        // A null table is stored as is, with a count of 0 rather than an exception.
        numEntries = (table == null) ? 0 : table.length;
        put(SIL_ENTRIES, numEntries);
    }

    public SilIface[] toArray() {
        SilIface[] sifs = null;
        Object objs = get(SIL_IFTABLE);

        if (objs != null) {
            sifs = (SilIface[]) objs;
        }
        return sifs;
    }
}
