/*
 * Describes one route: interface name, destination prefix, next hop, metric, protocol, type and
 * flags, each put under a fixed key. The IntDef annotations let lint check that proto, type and
 * flags come from the listed constants. Their retention is SOURCE, so they have no effect at
 * runtime.
 */
package com.elderia.mobility.client.sil;

import android.net.IpPrefix;

import androidx.annotation.IntDef;

import com.elderia.mobility.client.jni.JniObject;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.InetAddress;

public class SilRouteEntry extends JniObject {
    private static final String RTE_IFNAME = "ifname";
    private static final String RTE_DSTPFX = "destinationPrefix";
    private static final String RTE_NEXTHOP = "nextHop";
    private static final String RTE_METRIC = "metric";
    private static final String RTE_PROTOCOL = "protocol";
    private static final String RTE_TYPE = "type";
    private static final String RTE_FLAGS = "flags";

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({ROUTE_TYPE_DIRECT, ROUTE_TYPE_INDIRECT})
    public @interface RouteType {}
    public static final int ROUTE_TYPE_DIRECT = 0;
    public static final int ROUTE_TYPE_INDIRECT = 1;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({ROUTE_FLAGS_UNSPECIFIED,
             ROUTE_FLAGS_UNREACHABLE,
             ROUTE_FLAGS_BLACKHOLE,
             ROUTE_FLAGS_PROHIBIT})
    public @interface RouteFlags {}
    /**
     * These values are not powers of two, so they are distinct codes rather than bits.
     */
    public static final int ROUTE_FLAGS_UNSPECIFIED = 0;
    public static final int ROUTE_FLAGS_UNREACHABLE = 1;
    public static final int ROUTE_FLAGS_BLACKHOLE = 10;
    public static final int ROUTE_FLAGS_PROHIBIT = 100;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({ROUTE_PROTO_NETMGMT, ROUTE_PROTO_NM_IMP})
    public @interface RouteProto {}
    public static final int ROUTE_PROTO_NETMGMT = 3;
    public static final int ROUTE_PROTO_NM_IMP = 30;

    public SilRouteEntry(String ifname, IpPrefix dst, InetAddress nextHop, int metric, @RouteProto int proto, @RouteType int type, @RouteFlags int flags) {
        SilNetAddress prefix;
        SilAddress next;

        put(RTE_IFNAME, ifname);
        // A null destination leaves the destinationPrefix key unset instead of storing null;
        // otherwise the IpPrefix goes through SilNetAddress.fromIpPrefix.
        if (dst != null) {
            prefix = SilNetAddress.fromIpPrefix(dst);
            put(RTE_DSTPFX, prefix);
        }
        // A null next hop likewise leaves its key unset.
        if (nextHop != null) {
            next = SilAddress.fromInetAddress(nextHop);
            put(RTE_NEXTHOP, next);
        }
        // Metric, protocol, type and flags are stored as given, with no range checks.
        put(RTE_METRIC, metric);
        put(RTE_PROTOCOL, proto);
        put(RTE_TYPE, type);
        put(RTE_FLAGS, flags);
    }
}
