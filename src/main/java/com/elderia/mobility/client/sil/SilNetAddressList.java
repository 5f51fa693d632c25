/*
 * Bundles an array of network addresses with a canonical host name, storing the array, its length
 * and the name under fixed keys.
 */
package com.elderia.mobility.client.sil;

import com.elderia.mobility.client.jni.JniObject;

public class SilNetAddressList extends JniObject {
    private static final String SILNET_ADDR_LIST = "list";
    private static final String SILNET_ADDR_COUNT = "count";
    private static final String SILNET_HOSTNAME = "canonicalHostName";

    public SilNetAddressList(SilNetAddress[] addresses, String hostname) {
        int count;
        put(SILNET_ADDR_LIST, addresses);
        // A null array is stored as is, with a count of 0.
        count = (addresses != null) ? addresses.length : 0;
        put(SILNET_ADDR_COUNT, count);
        put(SILNET_HOSTNAME, hostname);
    }
}
