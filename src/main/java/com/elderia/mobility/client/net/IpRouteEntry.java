package com.elderia.mobility.client.net;

import com.elderia.mobility.client.nativecode.Rpc;
import com.elderia.mobility.client.util.FileUtil;
import com.elderia.mobility.client.util.StringUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

/** This class contains one entry's worth of data from the output of ip route list table all.
 *  It provides static methods for generating a list of all of the route table entries and
 *  then cross referencing entries from different tables to determine source addresses
 *  and gateway addresses which are not related to the main table.
 *
 */
public class IpRouteEntry implements Comparable<IpRouteEntry> {
    /**
     * Type keywords are matched ignoring case when parsing, but stored as these constants and
     * compared exactly in the lookups.
     */
    private static final String TYPE_BROADCAST = "broadcast";
    private static final String TYPE_LOCAL = "local";
    private static final String TYPE_DEFAULT = "default";
    private static final String TYPE_UNICAST = "unicast";
    private static final String TYPE_UNREACHABLE = "unreachable";

    /**
     * A null network address makes compareTo treat the entry as IPv4 with address 0.
     */
    private InetAddress m_networkAddr;
    private InetAddress m_srcAddr;
    private InetAddress m_gatewayAddr;

    /**
     * -1 means the line had no "/n" part, and getPrefix turns it into 32 or 128. Default entries
     * keep 0.
     */
    private int m_prefix;

    private String m_type;
    private String m_device;
    private String m_table;
    private String m_proto;
    private String m_scope;

    /**
     * Strings start empty rather than null, so the equals() calls on type and device in the
     * lookups never throw.
     */
    private IpRouteEntry() {
        m_networkAddr = null;
        m_srcAddr = null;
        m_gatewayAddr = null;
        m_prefix = 0;
        m_type = "";
        m_device = "";
        m_table = "";
        m_proto = "";
        m_scope = "";
    }

    /** Perform cross table operations to generate the source address and gateway addresses
     *  the dump did not produce.
     */
    private static void crossCheckRouteTable(Collection<IpRouteEntry> routeTable) {


        // Entries are filled in place during this pass. A value copied from another entry is
        // whatever that entry holds at that moment and may still be null, so list order can change
        // the result.
        for (IpRouteEntry route : routeTable) {
            if (route.getSourceAddress() == null) {
                boolean ipv6 = (route.getNetworkAddress() instanceof Inet6Address);
                // No source was provided, find it
                IpRouteEntry localRoute = getLocalRouteForInterface(routeTable,
                        route.getDevice(), ipv6);

                if (localRoute != null) {
                    route.setSourceAddress(localRoute.getSourceAddress());
                } else {
                    // We could not find a local route, see if it is a /32 route and if so, set
                    // the entry's source address to the network address
                    try {
                        if (route.getNetworkAddress() instanceof Inet6Address){
                            // A missing prefix counts here too, since getPrefix reports it as 128
                            // (or 32 below).
                            if (route.getPrefix() == 128) {
                                route.setSourceAddress(route.getNetworkAddress());
                            }
                        } else {
                            if (route.getPrefix() == 32) {
                                route.setSourceAddress(route.getNetworkAddress());
                            }
                        }
                    } catch (Exception ignore) {
                        // The route entry is left without a source address
                    }
                }
            }

            // Copied from the first default entry with the same device and family. A "default dev"
            // entry supplies 0.0.0.0.
            if (route.getGatewayAddress() == null) {
                // No gateway was provided, find it
                IpRouteEntry defaultRoute = getDefaultRouteForInterface(routeTable, route.getDevice(), route.getNetworkAddress() instanceof  Inet6Address);

                if (defaultRoute != null) {
                    route.setGatewayAddress(defaultRoute.getGatewayAddress());
                }
            }
        }
    }

    /** Extract local route for a specific interface
     */
    private static IpRouteEntry getLocalRouteForInterface(Collection<IpRouteEntry> list,
                                                          String device,
                                                          boolean isIpv6) {
        for (IpRouteEntry route : list) {
            // First match wins. Local entries written without "/n" qualify because getPrefix
            // reports them as 32 or 128.
            if (route.getDevice().equals(device) &&
                    route.getType().equals(TYPE_LOCAL) &&
                    (route.getNetworkAddress() instanceof Inet6Address) == isIpv6) {

                // IPv6 address with full prefix
                if (isIpv6 && route.getPrefix() == 128)
                    return route;

                // IPv4 address with full prefix
                if (!isIpv6 && route.getPrefix() == 32)
                    return route;
            }
        }

        return null;
    }

    /** Extract default route for a specific interface
     */
    private static IpRouteEntry getDefaultRouteForInterface(Collection<IpRouteEntry> list,
                                                            String device,
                                                            boolean isIpv6) {
        // Default route must have a 0 prefix
        for (IpRouteEntry route : list) {
            if (route.getDevice().equals(device) &&
                    route.getType().equals(TYPE_DEFAULT) &&
                    route.getPrefix() == 0 &&
                    (route.getNetworkAddress() instanceof Inet6Address) == isIpv6) {
                return route;
            }
        }

        return null;
    }

    /** Used to compare two IpRouteEntry instances to one another
     * @param other the other instance to compare to
     * @return 0 if they are equal; IPv4 routes sort before IPv6 routes, then by increasing prefix,
     *         then by decreasing network address
     */
    @Override
    public int compareTo(IpRouteEntry other) {
        if (this == other) {
            // Optimization, quickly identify equivalence
            return 0;
        }

        long thisAddr = (getNetworkAddress() == null) ? 0 :
                ByteBuffer.wrap(getNetworkAddress().getAddress()).getInt() & 0xffffffffL;
        int thisPrefix = getPrefix();
        boolean thisIPv6 = (getNetworkAddress() instanceof Inet6Address);

        long otherAddr = (other.getNetworkAddress() == null) ? 0 :
                ByteBuffer.wrap(other.getNetworkAddress().getAddress()).getInt() & 0xffffffffL;
        int otherPrefix = other.getPrefix();
        boolean otherIpv6 = (other.getNetworkAddress() instanceof Inet6Address);

        // Make sure that IpV6 sorts after the IpV4 routes
        if (thisIPv6 != otherIpv6) {
            // IPv4 and null addresses sort before IPv6.
            return (thisIPv6 == false) ? -1 : 1;
        }

        // Order by increasing prefix
        if (thisPrefix < otherPrefix) {
            return -1;
        } else if (thisPrefix > otherPrefix) {
            return 1;
        }

        // Order by decreasing value of the first 4 address bytes, read as unsigned into a long
        if (thisAddr < otherAddr) {
            return 1;
        } else if (thisAddr > otherAddr) {
            return -1;
        }

        // For IPv6, continue with the remaining address bytes, also in decreasing order
        if (thisIPv6) {
            byte[] thisBytes = getNetworkAddress().getAddress();
            byte[] otherBytes = other.getNetworkAddress().getAddress();
            for (int i = 4; i < thisBytes.length; ++i) {
                int thisByte = thisBytes[i] & 0xff;
                int otherByte = otherBytes[i] & 0xff;
                if (thisByte != otherByte) {
                    return (thisByte < otherByte) ? 1 : -1;
                }
            }
        }

        // Now the two objects could missing routes or cover the
        // same network partially and have different source and gateway
        // addresses

        return 0;
    }

    /** Used to determine if an object is equivalent.  Uses compareTo, so is compatible
     *  with collections (hashing).
     * @param other the other instance to compare against
     * @return boolean true if equal, false if not equal
     */
    @Override
    public boolean equals(Object other) {
        if (!(other instanceof IpRouteEntry)) {
            return false;
        }

        // Equal when family, effective prefix and the network address bytes match. Source,
        // gateway, device and table are ignored.
        return this.compareTo((IpRouteEntry)other) == 0;
    }

    /** Calculate and get the hash code
     * @return an integer hash code value (based on network address and prefix)
     */
    @Override
    public int hashCode() {
        // Uses the effective prefix, so an IPv4 entry stored with -1 hashes like one stored with
        // 32.
        int hash = getPrefix();
        if (m_networkAddr != null) {
            hash = 31 * hash + m_networkAddr.hashCode();
        }

        return hash;
    }

    /** Construct an entry from a string, presumably the ip route data line (one route output entry line)
     * @param text the routing entry to construct
     * @return An IpRouteEntry object with data or null if the line is not a usable route entry
     */
    public static IpRouteEntry make(String text) {
        IpRouteEntry entry = null;

        try {
            // break the line into pieces based on spaces and tab characters
            String[] parts = text.split("[\\s]+");

            // Skip empty and unreachable entries
            if (parts.length <= 0) {
                return null;
            }

            // Unreachable lines yield no entry.
            if (parts[0].equalsIgnoreCase(TYPE_UNREACHABLE)) {
                return null;
            }

            int startIdx = 0;
            String networkAddrStr = null;
            int prefix = -1;

            // A default line that is too short, or whose second token is neither "via" nor "dev",
            // leaves entry null, and null is returned.
            if (parts[0].equalsIgnoreCase(TYPE_DEFAULT)) {
                // default entry
                if (parts.length > 4 && parts[1].equalsIgnoreCase("via")) {
                    // Default route with a gateway
                    // default via 192.168.13.1 dev eth0  table emulator  proto static scope global
                    entry = new IpRouteEntry();

                    entry.setType(TYPE_DEFAULT);
                    // Table and scope are fixed here; table, proto and scope tokens on the line
                    // are not read.
                    entry.setTable("main");
                    entry.setScope("global");
                    // Assumes the layout "default via <gateway> dev <device>", so the device is
                    // token 4.
                    entry.setDevice(parts[2 + 2]); // dev <device>

                    entry.setGatewayAddress(InetAddress.getByName(parts[2]));
                    if (entry.m_gatewayAddr instanceof Inet6Address) {
                        entry.setNetworkAddress(InetAddress.getByName("::"));
                    } else {
                        entry.setNetworkAddress(InetAddress.getByName("0.0.0.0"));
                    }
                } else if (parts.length > 4 && parts[1].equalsIgnoreCase("dev")) {
                    // Default route bound to a device
                    // default dev tun_tr16101_0  table android  metric 4
                    entry = new IpRouteEntry();

                    // No gateway is given, use the unspecified address
                    entry.setType(TYPE_DEFAULT);
                    // Assumes "default dev <device> table <name>"; whatever token 4 holds becomes
                    // the table.
                    entry.setTable(parts[4]);
                    entry.setScope("link");
                    entry.setDevice(parts[2]);

                    // Both addresses are the IPv4 zero address regardless of the device's family.
                    entry.setGatewayAddress(InetAddress.getByName("0.0.0.0"));
                    entry.setNetworkAddress(InetAddress.getByName("0.0.0.0"));
                }
            } else {
                // unicast/broadcast/local
                // x.x.x.x/yy  dev <device> ...
                //  unicast:
                //   192.168.13.0/24 dev eth0  proto kernel  scope link  src 192.168.13.2  table emulator
                // broadcast
                //    broadcast 192.168.13.255 dev eth0  table local  proto kernel  scope link  src 192.168.13.2
                // local
                //    local 192.168.13.2 dev eth0  table local  proto kernel  scope link  src 192.168.13.2
                if (parts[0].equalsIgnoreCase(TYPE_BROADCAST) || parts[0].equalsIgnoreCase(TYPE_LOCAL)) {
                    // Skips the type keyword so the address is read from the second token.
                    startIdx = 1;
                }
                // split out network address from prefix
                networkAddrStr = parts[startIdx];
                String[] netParts = networkAddrStr.split("[/]");
                if (netParts.length > 1) {
                    networkAddrStr = netParts[0];
                    // Without a "/" the prefix stays -1 and the line is treated as a host entry.
                    prefix = Integer.parseInt(netParts[1]);
                }

                entry = new IpRouteEntry();

                entry.setNetworkAddress(InetAddress.getByName(networkAddrStr));
                entry.setPrefix(prefix);

                // These are defaults; matching keywords on the line override them in the loop
                // below.
                if (parts[0].equalsIgnoreCase(TYPE_BROADCAST)) {
                    entry.setScope("link");
                    entry.setProtocol("kernel");
                    entry.setTable("local");
                    entry.setType(TYPE_BROADCAST);
                } else if (parts[0].equalsIgnoreCase(TYPE_LOCAL)) {
                    entry.setScope("host");
                    entry.setProtocol("kernel");
                    entry.setTable("local");
                    entry.setType(TYPE_LOCAL);
                } else {
                    entry.setScope("global");
                    entry.setType(TYPE_UNICAST);
                }

                // populate as many fields as are present
                for (int i = startIdx; i < (parts.length - 1); ++i) {
                    // The loop stops one short of the end so parts[i + 1] always exists; a keyword
                    // in last position is ignored.
                    if (parts[i].equalsIgnoreCase("dev")) {
                        entry.setDevice(parts[i + 1]);
                    } else if (parts[i].equalsIgnoreCase("table")) {
                        entry.setTable(parts[i + 1]);
                    } else if (parts[i].equalsIgnoreCase("proto")) {
                        entry.setProtocol(parts[i + 1]);
                    } else if (parts[i].equalsIgnoreCase("scope")) {
                        entry.setScope(parts[i + 1]);
                    } else if (parts[i].equalsIgnoreCase("src")) {
                        entry.setSourceAddress(InetAddress.getByName(parts[i + 1]));
                    } else if (parts[i].equalsIgnoreCase("via")) {
                        entry.setGatewayAddress(InetAddress.getByName(parts[i + 1]));
                    }
                }
            }
        } catch (UnknownHostException ignore) {
            // invalid address, keep the fields parsed so far
        }

        // On UnknownHostException the entry parsed so far, possibly with null addresses, is
        // returned rather than null.
        return entry;
    }

    /** Generate an ArrayList of Ip Route Entry, correlate related entries
     *  from different tables to one another.
     * @return An ArrayList of all of the ip route entries
     */
    public static List<IpRouteEntry> getList() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The whole command output is buffered in memory before any line is parsed.
        Rpc.rpcDumpCommandOutputToStream("/system/bin/ip route list table all", baos);

        BufferedReader reader = null;
        List<IpRouteEntry> list = null;

        try {
            ArrayList<IpRouteEntry> arrayList = new ArrayList<>();
            reader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(baos.toByteArray()),
                    StringUtil.DEFAULT_CHARSET));

            String line = reader.readLine();
            while (line != null) {
                // Lines that are not usable route entries produce null
                IpRouteEntry entry = make(line);

                if (entry != null) {
                    // add the new route to the list
                    arrayList.add(entry);
                }

                // read the next entry
                line = reader.readLine();
            }

            // cross check the route table (correlate routes from different tables)
            crossCheckRouteTable(arrayList);
            // The cross check needs the complete list, so it runs only after every line is read.
            list = arrayList;
        } catch (IOException ignore) {
            FileUtil.closeIgnoreException(reader);
        }

        // Null when reading the output throws IOException.
        return list;
    }

    public void setNetworkAddress(InetAddress networkAddr) {
        m_networkAddr = networkAddr;
    }
    public void setSourceAddress(InetAddress srcAddr) { m_srcAddr = srcAddr; }
    public void setGatewayAddress(InetAddress gatewayAddr) { m_gatewayAddr = gatewayAddr; }
    public void setPrefix(int prefix) { m_prefix = prefix; }

    public void setType(String type) { m_type = type; }
    public void setDevice(String device) { m_device = device; }
    public void setTable(String table) {
        m_table = table;
    }
    public void setProtocol(String proto) {
        m_proto = proto;
    }
    public void setScope(String scope) {
        m_scope = scope;
    }

    public InetAddress getNetworkAddress() {
        return m_networkAddr;
    }

    public int getPrefix() {
        // -1 (no prefix on the line) becomes 128 for IPv6 and 32 otherwise; any other value,
        // including 0, is returned as stored.
        int prefix = m_prefix;
        if (m_networkAddr instanceof Inet6Address) {
            if (m_prefix == -1) {
                prefix = 128;
            }
        } else if (m_prefix == -1) {
            prefix = 32;
        }
        return prefix;
    }

    public String getType() {
        return m_type;
    }

    public String getDevice() {
        return m_device;
    }

    public InetAddress getSourceAddress() {
        return m_srcAddr;
    }
    public InetAddress getGatewayAddress() {
        return m_gatewayAddr;
    }

    /** Used to generate a user readable string of the entry's data
     * @return A String with all of the data nicely formatted on one line
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Fixed-width columns: "%40.40s" pads and also cuts longer text to 40 characters.
        builder.append(String.format(Locale.getDefault(), "%40.40s/%-6d ",
                m_networkAddr == null ? "" : m_networkAddr.getHostAddress(),
                getPrefix()));
        builder.append(String.format(Locale.getDefault(), "%40.40s ",
                m_gatewayAddr == null ? "" : m_gatewayAddr.getHostAddress()));
        builder.append(String.format(Locale.getDefault(), "%40.40s ",
                (m_srcAddr == null ? "" : m_srcAddr.getHostAddress())));
        builder.append(String.format(Locale.getDefault(), "%18s ", m_device));
        builder.append(String.format(Locale.getDefault(), "%11.11s ", m_proto));
        builder.append(String.format(Locale.getDefault(), "%11.11s ", m_scope));
        builder.append(String.format(Locale.getDefault(), "%11.11s ", m_table));
        builder.append(String.format(Locale.getDefault(), "%11.11s\r\n", m_type));

        return builder.toString();
    }

    public static String getHeaders() {

        // The first column is 47 wide to span a 40-character address, the slash and a 6-digit
        // prefix field.
        String str = String.format(Locale.getDefault(),
                "%47.47s  " +
                        "%40.40s  " +
                        "%40.40s  " +
                        "%15s  " +
                        "%10.10s  " +
                        "%10.10s  " +
                        "%10.10s  " +
                        "%10.10s\r\n",
                "Network Addr/Prefix",
                "Gateway Addr",
                "Source Addr",
                "Device",
                "Protocol",
                "Scope",
                "Table",
                "Type");

        str += String.format(Locale.getDefault(),
                "%47.47s  " +
                        "%40.40s  " +
                        "%40.40s  " +
                        "%15s  " +
                        "%10.10s  " +
                        "%10.10s  " +
                        "%10.10s  " +
                        "%10.10s\r\n",
                "-------------------",
                "----------------",
                "----------------",
                "---------------",
                "----------------",
                "----------------",
                "----------------",
                "----------------");

        return str;
    }
}
