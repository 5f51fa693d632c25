package com.elderia.mobility.client.sil;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.RouteInfo;
import android.os.Build;
import android.util.Pair;

import com.elderia.mobility.client.SharedApplication;
import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.logging.Log;
import com.elderia.mobility.client.nativecode.NativeCode;
import com.elderia.mobility.client.roam.Roam;
import com.elderia.mobility.client.roam.RoamIface;
import com.elderia.mobility.client.util.NetworkUtil;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The Sil class contains methods returning system information.
 */
public class Sil {

    /**
     * Any address family SIL flag.
     */
    public static final int SIL_FLAG_ADDRESS_ANY = 0;

    /**
     * IPv4 address family SIL flag.
     */
    private static final int SIL_FLAG_ADDRESS_IPV4_ONLY = 1;

    /**
     * IPv6 address family SIL flag.
     */
    private static final int SIL_FLAG_ADDRESS_IPV6_ONLY = 2;

    /**
     * Indicates that the associated network interface is a virtual
     * network interface.
     */
    public static final int SIL_IF_FLAG_IS_NMVNIC = 1;

    /**
     * Indicates that the associated network interface is a loopback interface.
     */
    public static final int SIL_IF_FLAG_IS_LOOPBACK = 2;

    /**
     * Indicates that the associated network interface is a tunnel interface.
     */
    public static final int SIL_IF_FLAG_IS_TUNNEL = 4;

    /**
     * Indicates that the associated network interface is a WWAN interface.
     */
    public static final int SIL_IF_FLAG_IS_WWAN = 16;

    /**
     * Indicates that the associated network interface is a WLAN interface.
     */
    public static final int SIL_IF_FLAG_IS_WLAN = 32;

    /**
     * Indicates that the associated network interface has been identified
     * as being preferred (by policy).
     */
    public static final int SIL_IF_FLAG_IS_PREFERRED = 1024;

    /**
     * Indicates that the associated network interface has been identified
     * as being restricted (by policy).
     */
    public static final int SIL_IF_FLAG_IS_RESTRICTED = 2048;

    /**
     * Indicates that the associated network interface is an ethernet interface.
     */
    public static final int SIL_IF_FLAG_IS_ETHERNET = 4096;

    /**
     * The unknown speed value (= 0x100000).
     */
    public static final int UNKNOWN_SPEED = (1 << 20);

    /**
     * The loopback speed value.
     */
    public static final int LOOPBACK_SPEED = Integer.MAX_VALUE;

    /**
     * The maximum number of gateways supported by the SIL interface.
     */
    static final int SIL_IF_MAX_GATEWAY_COUNT = 16;

    /**
     * The maximum number of addresses supported by the SIL interface.
     */
    static final int SIL_IF_MAX_ADDR_COUNT = 32;

    /**
     * The maximum number of DNS servers supported by the SIL interface.
     */
    static final int SIL_IF_MAX_DNS_COUNT = 32;

    /**
     * The maximum string size supported by the interface.
     */
    static final int SIL_IF_MAX_STRING_SIZE = 256;

    /**
     * Maximum size of a hardware address.
     */
    static final int SIL_MAX_HARDWARE_ADDRESS = 16;

    /**
     * Asynchronous query callback.
     *
     * @param addrList Resolved address list
     * @param query    Query data handed in by native code
     * @param response Response data handed in by native code
     * @return Status
     */
    private static native int silQueryDnsComplete(SilNetAddressList addrList,
                                                  byte[] query, byte[] response);

    /**
     * Initialize SIL interface.
     */
    public static void silIfaceImplInit() {
        Log.d(EventCategories.EV_SRC_NOMAD_UTILITIES, Messages.EV_SIL_IFACE_INIT);
    }

    /**
     * Deinitialize SIL interface.
     */
    public static void silIfaceImplDeInit() {
        Log.d(EventCategories.EV_SRC_NOMAD_UTILITIES, Messages.EV_SIL_IFACE_DEINIT);
    }

    /**
     * Returns the system's SIL interface list.
     *
     * @return the system's SIL interface list
     */
    public static SilIfaceTable getSilIfaceTable() {
        // Stays null when the roam table has no interface array or building the table throws, so
        // callers must handle a null table.
        SilIfaceTable silIfaceTable = null;

        try {
            RoamIface[] roamIfaces = Roam.getRoamIfaceTable().getRoamIfaces();

            if (roamIfaces != null) {
                List<SilIface> silIfaces = new ArrayList<>();

                for (RoamIface roamiface : roamIfaces) {
                    // One SIL entry per roam interface, in the roam table's order.
                    silIfaces.add(roamiface.getSilIface());
                }

                silIfaceTable = new SilIfaceTable(silIfaces.toArray(new SilIface[0]));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return silIfaceTable;
    }

    /**
     * Splits "host", "host:port", "[v6]" or "[v6]:port" into host and port, and a missing port
     * yields 0. For example, "[::1]:443" gives ("::1", 443), "host:80" gives ("host", 80) and
     * "fe80::1" gives ("fe80::1", 0).
     */
    private static Pair<String,Integer> parseHostAndPort(String hostPortString) {
        if (hostPortString == null) {
            throw new IllegalArgumentException("Invalid argument: hostPortString is null");
        }

        String addr;
        String port = null;

        if (hostPortString.startsWith("[")) {
            // The bracketed part must contain a colon. The port group is optional, so "[::1]"
            // matches with a null port.
            Pattern pattern = Pattern.compile("^\\[(.*:.*)\\](?::(\\d*))?$");
            Matcher matcher = pattern.matcher(hostPortString);
            if (!matcher.matches()) {
                throw new IllegalArgumentException(String.format("Invalid bracketed host/port: %s",
                        hostPortString));
            }
            addr = matcher.group(1);
            port = matcher.group(2);
        } else {
            int colonIndex = hostPortString.indexOf(':');
            if (colonIndex >= 0) {
                // Two or more colons without brackets mean a bare IPv6 address, so the whole
                // string is the host and no port is parsed.
                int secondColonIndex = hostPortString.indexOf(':', colonIndex + 1);
                if (secondColonIndex == -1) {
                    addr = hostPortString.substring(0, colonIndex);
                    port = hostPortString.substring(colonIndex + 1);
                } else {
                    addr = hostPortString;
                }
            } else {
                addr = hostPortString;
            }
        }

        int portnum = 0;
        if (port != null) {
            try {
                // An empty port, as in "host:" or "[::1]:", fails here and is reported as an
                // IllegalArgumentException.
                portnum = Integer.parseInt(port);
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("Unparseable port number: " + hostPortString);
            }
            // Ports run from 0 to 65535, and 0 also stands for no port given.
            if (portnum < 0 || portnum > 65_535) {
                throw new IllegalArgumentException(String.format("Port number out of range: %s",
                        hostPortString));
            }
        }

        return Pair.create(addr, portnum);
    }

    /**
     * Query DNS.
     *
     * @param hostPortString Host name
     * @param flags          Flags (IPv4, IPv6 specific query)
     * @return Address list
     */
    private static SilNetAddressList silQueryDnsImpl(String hostPortString, int flags) {
        // Parse or resolution failures are only logged, and the result is then an empty list,
        // never null.
        List<SilNetAddress> addrList = new ArrayList<>();
        Pair<String, Integer> hostPort = null;
        Log.d(EventCategories.EV_SRC_NOMAD_UTILITIES, Messages.EV_DNS_QUERY_ACTIVE_MMS,
                hostPortString);

        InetAddress[] addrs = null;

        try {
            hostPort = parseHostAndPort(hostPortString);
            // hostPort is non-null whenever addrs is, so the loop below can use hostPort.second.
            addrs = InetAddress.getAllByName(hostPort.first);
            Log.d(EventCategories.EV_SRC_NOMAD_UTILITIES, Messages.EV_DNS_QUERY_SUCCEEDED,
                    hostPortString);
        } catch (Exception ex) {
            Log.d(EventCategories.EV_SRC_NOMAD_UTILITIES, Messages.EV_DNS_QUERY_FAILED, ex,
                    hostPortString);
        }

        if (addrs != null) {
            for (InetAddress addr : addrs) {

                SilNetAddress silNetAddr = null;

                // Only flag values 0, 1 and 2 are handled, and any other flag adds no address.
                if ((addr instanceof Inet6Address) && (flags == SIL_FLAG_ADDRESS_ANY
                        || flags == SIL_FLAG_ADDRESS_IPV6_ONLY)) {
                    SilAddressIPv6 ip6addr =
                            new SilAddressIPv6((Inet6Address) addr);
                    // The IPv6 path passes the port unchanged, while the IPv4 path below runs it
                    // through NetworkUtil.htonl and shifts it right by 16 bits.
                    SilSockAddressIPv6 ipv6Addr =
                            new SilSockAddressIPv6(ip6addr, hostPort.second, 0L);
                    silNetAddr = new SilNetAddressIPv6(ipv6Addr, 0);

                } else if ((addr instanceof Inet4Address) && (flags == SIL_FLAG_ADDRESS_ANY
                        || flags == SIL_FLAG_ADDRESS_IPV4_ONLY)) {
                    SilAddressIPv4 ip4addr =
                            new SilAddressIPv4((Inet4Address) addr);
                    SilSockAddressIPv4 ipv4Addr =
                            new SilSockAddressIPv4(ip4addr, NetworkUtil.htonl(hostPort.second) >> 16);
                    silNetAddr = new SilNetAddressIPv4(ipv4Addr, 0);
                }

                if (silNetAddr != null) {
                    addrList.add(silNetAddr);
                }
            }
        }

        SilNetAddress[] silNetAddrsArray =
                addrList.toArray(new SilNetAddress[addrList.size()]);

        return new SilNetAddressList(silNetAddrsArray, hostPortString);
    }

    private static int queryDnsComplete(SilNetAddressList addrList, byte[] query, byte[] response) {
        // Status returned when native code is not running (0x80000009)
        int status = -2147483639;
        // The check runs once before the lock to skip locking when native code is down, and again
        // under the lock because native code may stop in between.
        if (NativeCode.isRunning()) {
            try {
                NativeCode.acquireDowncallReadLock();
                if (NativeCode.isRunning()) {
                    status = Sil.silQueryDnsComplete(addrList, query, response);
                }
            } finally {
                NativeCode.releaseDowncallReadLock();
            }
        }
        return status;
    }

    /**
     * Kicks off asynchronous task for querying addresses.
     *
     * @param hostPortString Host name
     * @param flags          Flags (IPv4, IPv6 specific query)
     */
    public static void asyncSilQueryDnsImpl(String hostPortString, int flags,
                                     byte[] query, byte[] response) {
        // Each query runs on its own new thread, and query and response are handed back to native
        // code untouched together with the result.
        Runnable r = () -> {
            SilNetAddressList silNetAddrsArray =
                    silQueryDnsImpl(hostPortString, flags);
            queryDnsComplete(silNetAddrsArray, query, response);
        };
        Thread t = new Thread(r);
        t.start();
    }

    /**
     * Returns the system's SIL route table.
     *
     * @return the system's SIL route table
     */
    public static SilRouteTable getSilRouteTable() {
        SilRouteTable table = null;

        // Routes are only gathered on API level 30 (R) and later, and earlier versions get null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            List<SilRouteEntry> entries = new ArrayList<>();
            ConnectivityManager cm = (ConnectivityManager) SharedApplication.getSharedApplication()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            Network[] networks = Roam.getAllNetworks();
            if (networks != null) {
                for (Network network : networks) {
                    LinkProperties properties = cm.getLinkProperties(network);
                    if (properties != null) {
                        for (RouteInfo route : properties.getRoutes()) {
                            // The sixth argument is 0 for routes with a gateway and 1 for on-link
                            // routes.
                            entries.add(new SilRouteEntry(
                                    route.getInterface(),
                                    route.getDestination(),
                                    route.getGateway(),
                                    0,
                                    3,
                                    route.hasGateway() ? 0 : 1,
                                    0
                            ));
                        }
                    }
                }
            }

            // Networks without link properties add nothing, so an empty array results when no
            // routes are found.
            table = new SilRouteTable(entries.toArray(new SilRouteEntry[0]));
        }

        return table;
    }
}
