/*
 * Runs an Android network-interface diagnostic and builds HTML report sections from what it finds.
 * run() reads link properties for every interface type and decides pass or fail from whether an
 * active, connected network exists. It then builds an eight-column interface table and a routing
 * table, and joins the summary paragraphs, the interface table and the routing table into the test
 * details. The three StringBuilder fields are filled by run() and read by the public getters,
 * which return an empty string until run() has created them. After the table is built, a pass can
 * still become a fail if no interface had any usable IP address.
 */
package com.elderia.locality.cldiag.tests;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.IpPrefix;
import android.net.LinkProperties;
import android.net.RouteInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.elderia.locality.cldiag.AbstractClDiagAction;
import com.elderia.locality.cldiag.ClDiagLevels;
import com.elderia.locality.cldiag.config.TestConfig;
import com.elderia.locality.cldiag.utils.ClDiagNetUtils;
import com.elderia.locality.cldiag.utils.ClDiagPlatformException;
import com.elderia.locality.common.IfaceType;
import com.elderia.locality.common.NetworkUtil;
import com.elderia.locality.util.InetAddressUtils;
import com.elderia.mobility.client.R;
import com.elderia.mobility.client.SharedApplication;
import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.logging.Log;
import com.elderia.mobility.client.util.StringUtil;

import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ClDiagNicStatus extends AbstractClDiagAction {
    /**
     * Summary codes passed to setSummaryCode: NO_IFACES marks the failing paths, and ONE_INTERFACE
     * marks the path where an active network was found.
     */
    private static final String SUMMARY_LOCAL_NO_IFACES = "LOCAL_NO_IFACES";
    private static final String SUMMARY_LOCAL_ONE_INTERFACE = "LOCAL_ONE_INTERFACE";

    /**
     * HTML heading plus routing table. It is assigned only near the end of run(), so it stays null
     * if run() returns early from the SocketException branch.
     */
    private StringBuilder routeTableStringBuilder = null;
    /**
     * HTML heading plus interface table, created at the start of run() and completed after the
     * interface loop.
     */
    private StringBuilder interfaceListStringBuilder = null;
    /**
     * Summary paragraphs: the active-interface line and the IPv4/IPv6 line. They are returned by
     * getSummaryLine and copied into the full details.
     */
    private StringBuilder detailsStringBuilder = null;

    public ClDiagNicStatus(TestConfig config) {
        super(config);
    }

    /**
     * Returns "" until run() has reached the routing-table step.
     */
    public String getRoutingTable() {
        if (routeTableStringBuilder != null) {
            return routeTableStringBuilder.toString();
        }

        return "";
    }

    public String getInterfaceList() {
        if (interfaceListStringBuilder != null) {
            return interfaceListStringBuilder.toString();
        }

        return "";
    }

    public String getSummaryLine() {
        if (detailsStringBuilder != null) {
            return detailsStringBuilder.toString();
        }

        return "";
    }

    /**
     * Formats the hardware address as upper-case hex pairs joined by colons; for example, the
     * bytes 0x0a, 0x1b, 0xff give "0A:1B:FF", since a negative byte is formatted as its unsigned
     * value. Returns "" on API 31 and later, when the interface reports no hardware address, or
     * when reading it throws. Failures are only logged and never reach the caller.
     */
    private String getPhysAddr(NetworkInterface ni) {

        String result = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // the hardware address is not read from API 31 on,
            // so just return an empty result
            return result;
        }

        try {
            byte[] hardwareAddr = ni.getHardwareAddress();
            if (hardwareAddr != null) {
                Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_NIC_HWADDR_THROUGH_INTERFACE);
                // iterate over the bytes and stuff them in a string
                StringBuilder physAddrSB = new StringBuilder();
                for (byte val : hardwareAddr) {
                    physAddrSB.append(String.format("%02X:", val));
                }

                // remove trailing :
                if (physAddrSB.length() > 0) {
                    // Drops the colon after the last byte. The length check keeps a zero-length
                    // address array from leading to deleteCharAt(-1).
                    physAddrSB.deleteCharAt(physAddrSB.length() - 1);
                }

                result = physAddrSB.toString();
            } else {
                Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_NIC_NO_HWADDR_THROUGH_INTERFACE);
            }
        } catch (Exception exc) {
            Log.e(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_NIC_HWADDR_ERROR, exc.getMessage());
        }

        return result;
    }

    /**
     * Drains the enumeration into a list so that enumeration and collection sources share the same
     * filtering.
     */
    private static List<String> ipAddrEnumToStringList(Enumeration<InetAddress> enumAddrs) {
        return ipAddrCollectionToStringList(Collections.list(enumAddrs));
    }

    /**
     * Keeps, in iteration order, only the host-address strings that InetAddressUtils.isIpAddress
     * accepts. An empty input gives an empty list, never null.
     */
    private static List<String> ipAddrCollectionToStringList(Collection<InetAddress> collection) {
        List<String> ipAddresses = new ArrayList<String>();
        Iterator<InetAddress> iter = collection.iterator();
        while (iter.hasNext()) {
            InetAddress inetAddr = iter.next();
            String result = inetAddr.getHostAddress();
            if (InetAddressUtils.isIpAddress(result)) {
                ipAddresses.add(result);
            }

        }

        return ipAddresses;
    }

    /**
     * DNS servers of the link as filtered address strings, used for the DNS column of the
     * interface table.
     */
    private List<String> getDnses(LinkProperties prop) {
        return ipAddrCollectionToStringList(prop.getDnsServers());
    }

    private static List<String> getIPAddrsList(NetworkInterface ni) {

        return ipAddrEnumToStringList(ni.getInetAddresses());
    }

    public static String getIPAddrsCSVList(IfaceType iface) {
        String result = null;
        String ifaceName = NetworkUtil.getifaceName(iface);

        if (ifaceName == null || ifaceName.isEmpty()) {
            return result;
        }

        try {
            NetworkInterface networkInterface = NetworkInterface.getByName(ifaceName);

            if (networkInterface != null) {
                // First find all addresses
                List<String> ipAddrs = ClDiagNicStatus.getIPAddrsList(networkInterface);

                // convert them to a CSV string
                StringBuilder csvStringBuilder = new StringBuilder();
                Iterator<String> iter = ipAddrs.iterator();
                while (iter.hasNext()) {
                    String ipAddr = iter.next();
                    // A comma is written before every entry except the first, so there is never a
                    // leading or trailing separator.
                    if (csvStringBuilder.length() > 0) {
                        csvStringBuilder.append(",");
                    }
                    csvStringBuilder.append(ipAddr);
                }

                result = csvStringBuilder.toString();
            } else {
                Log.e(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_GET_IPADDR_USING_IFNAME, ifaceName);
            }
        } catch (SocketException exc) {
            Log.e(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_GET_IPADDR_USING_IFNAME, ifaceName);
        }

        return result;
    }

    /**
     * InterfaceAddress entries carry the prefix length and broadcast address, which a plain
     * InetAddress list lacks.
     */
    private static List<InterfaceAddress> getInterfaceAddresses(NetworkInterface ni) {
        return ni.getInterfaceAddresses();
    }

    /**
     * True as soon as one address string passes isIpAddress. Link-local addresses count here,
     * unlike in the two IPv4/IPv6 checks below.
     */
    private boolean hasConfiguredAddr(NetworkInterface iface) {
        Enumeration<InetAddress> addresses = iface.getInetAddresses();
        while (addresses.hasMoreElements()) {
            InetAddress addr = addresses.nextElement();
            String addrStr = addr.getHostAddress();
            if ((addrStr != null) && (InetAddressUtils.isIpAddress(addrStr))) {
                return true;
            }
        }

        return false;
    }

    private boolean hasConfiguredIPV4Addr(NetworkInterface iface) {
        Enumeration<InetAddress> addresses = iface.getInetAddresses();
        while (addresses.hasMoreElements()) {
            InetAddress addr = addresses.nextElement();
            String addrStr = addr.getHostAddress();
            if ((InetAddressUtils.isIPv4Address(addrStr))
                    && (!addr.isLinkLocalAddress())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Link-local IPv6 addresses (fe80::/10) are excluded, so the usual auto-assigned IPv6 address
     * alone does not count as IPv6-configured.
     */
    private boolean hasConfiguredIPV6Addr(NetworkInterface iface) {
        Enumeration<InetAddress> addresses = iface.getInetAddresses();
        while (addresses.hasMoreElements()) {
            InetAddress addr = addresses.nextElement();
            String addrStr = addr.getHostAddress();
            if ((InetAddressUtils.isIPv6Address(addrStr))
                    && (!addr.isLinkLocalAddress())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Takes the first default route in the link's route list. If that route's gateway string fails
     * isIpAddress, the result stays "" and later default routes are not examined, because the loop
     * breaks either way.
     */
    private String getDefaultGateway(LinkProperties prop) {
        String gateway = "";
        Collection<RouteInfo> routes = prop.getRoutes();

        for (RouteInfo route : routes) {
            if (route.isDefaultRoute()) {
                InetAddress gatewayAddress = route.getGateway();
                if (InetAddressUtils.isIpAddress(gatewayAddress.getHostAddress())) {
                    gateway = gatewayAddress.getHostAddress();
                }
                break;
            }
        }
        return gateway;
    }

    /**
     * Builds a heading and a three-column table (destination/prefix, gateway, interface) from the
     * routes of every supported type that has link properties, in the order getSupportedNetTypes
     * returns. The header row is always the first entry, so with no routes the table has only its
     * header.
     */
    private StringBuilder buildRoutingTable() {
        // Queried again here rather than reused from run(), so the table reflects the link state
        // at the time it is built.
        Map<IfaceType, LinkProperties> linkProperties = NetworkUtil.getLinkPropertiesForAll(true,
                true);

        StringBuilder routingTable = new StringBuilder(512);
        List<String> tableRowList = new ArrayList<String>();
        routingTable.append(htmlH3(R.string.cldiagnicstatus_route_table_header));

        StringBuilder rowSB = new StringBuilder();
        rowSB.append(htmlTableHeader(R.string.cldiagnicstatus_dest));
        rowSB.append(htmlTableHeader(R.string.cldiagnicstatus_gateway));
        rowSB.append(htmlTableHeader(R.string.cldiagnicstatus_interface));
        tableRowList.add(rowSB.toString());

        IfaceType[] ifaceTypes = NetworkUtil.getSupportedNetTypes();
        for (IfaceType intfType : ifaceTypes) {
            LinkProperties props = linkProperties.get(intfType);
            if (props != null) {
                Collection<RouteInfo> allRoutes = props.getRoutes();
                if (allRoutes.isEmpty()) {
                    continue;
                }

                for (RouteInfo route : allRoutes) {
                    IpPrefix prefix = route.getDestination();
                    InetAddress dest = prefix.getAddress();
                    int prefixLen = prefix.getPrefixLength();
                    rowSB = new StringBuilder();

                    // only add a row when both the destination and the gateway
                    // are IP addresses
                    if ((dest != null) && (InetAddressUtils.isIpAddress(dest.getHostAddress()))) {
                        rowSB.append(htmlTableData(dest.getHostAddress() + "/" + prefixLen));

                        InetAddress gateway = route.getGateway();
                        // A route whose gateway string fails isIpAddress is left out entirely
                        // rather than shown with an empty gateway cell.
                        if (InetAddressUtils.isIpAddress(gateway.getHostAddress())) {
                            rowSB.append(htmlTableData(gateway.getHostAddress()));
                            String routeIface = route.getInterface();
                            rowSB.append(htmlTableData(routeIface != null ? routeIface : ""));
                            tableRowList.add(rowSB.toString());
                        }
                    }
                }
            }
        }

        routingTable.append(createTableFromRows(tableRowList));

        return routingTable;
    }

    /**
     * Returns the first interface address that passes isIpAddress, or null when the list is empty
     * or none pass. It is static, so it needs no test instance.
     */
    static String getifaceFirstAddress(NetworkInterface ni) {

        List<InterfaceAddress> addrs = getInterfaceAddresses(ni);
        if (!addrs.isEmpty()) {
            for (InterfaceAddress addr : addrs) {
                String result = addr.getAddress().getHostAddress();
                if (InetAddressUtils.isIpAddress(result)) {
                    return result;
                }
            }
        }

        return null;
    }

    /**
     * Always throws, so this test can only be driven through run().
     */
    @Override
    public void runWithDefaults(ClDiagDefaultReport clDiagReport) throws ClDiagPlatformException {
        // This test does not support running with defaults.
        throw new ClDiagPlatformException(TEST_DEFAULTS_NOT_SUPPORTED);
    }

    @Override
    public void run() {

        // Stays empty. It is only used as the details and summary code on the SocketException
        // exit.
        String detailString = "";

        // Record start time.
        Context context = SharedApplication.getSharedApplicationContext();
        // start() records the start time before any network query, so the measured duration covers
        // every lookup below.
        start();

        // Create string builders for the summary line and the interface list
        interfaceListStringBuilder = new StringBuilder(512);

        detailsStringBuilder = new StringBuilder(160);
        // Holds the title and, by the end of run(), the summary paragraphs, the interface table
        // and the routing table in that order.
        final StringBuilder navlineDetails = getDetailsSB(R.string.cldiagnicstatus_title);

        // First, log the link properties of all interfaces that are found
        Map<IfaceType, LinkProperties> linkProperties = NetworkUtil.getLinkPropertiesForAll(true,
                true);

        // Only writes each type and its link properties to the debug log; nothing here affects the
        // level or the report.
        for (Map.Entry<IfaceType, LinkProperties> entry : linkProperties
                .entrySet()) {
            Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_LINK_PROPS_KEY,
                    entry.getKey());
            StringUtil.logLongObjToString(EventCategories.EV_SRC_NOMAD_LOCALITY,
                    Messages.EV_DIAGNOSTIC_LINK_PROPS, entry.getValue());
        }

        // -- get the interface type for the current active network
        IfaceType intfType = NetworkUtil.getActiveAndConnected();

        Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_INTERFACE_TYPE, intfType);

        // getActiveAndConnected returning TYPE_OTHER is treated as having no active, connected
        // network.
        ClDiagLevels level = ClDiagLevels.TL_PASS;

        if (intfType != IfaceType.TYPE_OTHER) {
            // -- there is an active network with an interface type that is locally meaningful
            level = ClDiagLevels.TL_PASS;
            setSummaryCode(SUMMARY_LOCAL_ONE_INTERFACE);

            // -- get the name of the interface from the properties of the interface type
            // -- e.g. Wi-Fi, Cellular etc.
            LinkProperties lProp = linkProperties.get(intfType);
            // Defaults to "." so the paragraph still ends with a full stop when no interface name
            // is known. With a name, it becomes ": {network name} {interface name}." built by
            // MessageFormat.
            String ifaceName = ".";
            if (lProp != null) {
                String lPropifaceName = lProp.getInterfaceName();
                if ((lPropifaceName != null) && (!lPropifaceName.isEmpty())) {
                    // -- add the interface name to the summary line
                    ifaceName = MessageFormat.format(": {0} {1}.",
                            NetworkUtil.netNameFromType(intfType), lPropifaceName);
                }
            }

            final String parString =
                    getString(R.string.cldiagnicstatus_ac_interface) + ifaceName;
            detailsStringBuilder.append(htmlParagraph(parString));
        } else {
            // -- there is no active network with an interface type that is locally meaningful
            // -- this means that there are no usable interfaces
            level = ClDiagLevels.TL_FAIL;
            setSummaryCode(SUMMARY_LOCAL_NO_IFACES);

            // -- add help text on what to do about the problem
            detailsStringBuilder.append(
                    htmlParagraph(R.string.cldiagnicstatus_not_ac_interface));
        }

        // -- setup to build a list of all the physical interfaces that are available while walking
        // -- through the network interfaces
        interfaceListStringBuilder.append(htmlH3(R.string.cldiagnicstatus_iface_list_header));

        // The header row goes first. Each interface that passes every check later adds exactly one
        // row of eight cells matching these headers.
        List<String> tableRowList = new ArrayList<String>();
        StringBuilder rowSB = new StringBuilder();
        rowSB.append(htmlTableHeader(R.string.cldiagnicstatus_disp_name));
        rowSB.append(htmlTableHeader(R.string.cldiagnicstatus_phys_addr));
        rowSB.append(htmlTableHeader(R.string.cldiagnicstatus_iface_addr));
        rowSB.append(htmlTableHeader(R.string.cldiagnicstatus_bcast_addr));
        rowSB.append(htmlTableHeader(R.string.cldiagnicstatus_dns_server));
        rowSB.append(htmlTableHeader(R.string.cldiagnicstatus_mtu));
        rowSB.append(htmlTableHeader(R.string.cldiagnicstatus_default_gateway));
        rowSB.append(htmlTableHeader(R.string.cldiagnicstatus_dhcp_server));
        tableRowList.add(rowSB.toString());

        // -- Get each interface type
        // -- Skip all interfaces that do not have a valid link properties
        // -- object
        boolean hasAtLeastOneIp = false;
        boolean hasAtLeastOneIpv4 = false;
        boolean hasAtLeastOneIpv6 = false;

        IfaceType[] ifaceTypes = NetworkUtil.getSupportedNetTypes();
        for (IfaceType currType : ifaceTypes) {
            // A fresh row builder per type, so a type that is skipped further down leaves no
            // partial cells behind.
            rowSB = new StringBuilder();
            LinkProperties currLinkProps = linkProperties.get(currType);
            if (currLinkProps == null) {
                continue;
            }

            // The DHCP server column is filled only for Wi-Fi; every other type gets an empty
            // cell.
            String dhcpServerAddress = "";
            if (currType == IfaceType.TYPE_WIFI) {
                // From API 31 the address comes from LinkProperties. Earlier versions read it from
                // WifiManager's DhcpInfo, where serverAddress is a raw int and 0 means none was
                // given.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    if (currLinkProps.getDhcpServerAddress() != null) {
                        dhcpServerAddress = currLinkProps.getDhcpServerAddress().getHostAddress();
                    }
                } else {
                    // -- for a Wi-Fi network, first get the Wi-Fi manager
                    WifiManager wMgr = (WifiManager) context
                            .getSystemService(Context.WIFI_SERVICE);
                    if (wMgr != null) {
                        // -- now get the dhcp info from the Wi-Fi manager
                        final DhcpInfo wifiDhcpInfo = wMgr.getDhcpInfo();
                        if ((wifiDhcpInfo != null) && (wifiDhcpInfo.serverAddress != 0)) {
                            // -- convert to a dot-delimited string IP address
                            dhcpServerAddress = ClDiagNetUtils
                                    .rawIPv4AddrtoString(wifiDhcpInfo.serverAddress);
                        }
                    }
                }
            }

            // Checked after the DHCP lookup, so a nameless link skips the row even though that
            // lookup already ran.
            String tmpString = currLinkProps.getInterfaceName();
            // -- skip link properties without an interface name
            if (tmpString == null) {
                continue;
            }

            try {
                // getByName returns null when no interface of that name currently exists. Such a
                // type gets no row and does not touch the address flags.
                NetworkInterface ni = NetworkInterface.getByName(tmpString);
                if (ni == null) {
                    continue;
                }

                // -- get and set the link address
                rowSB.append(htmlTableData(ni.getDisplayName()));

                // An empty result (API 31 and later, no address, or a read error) becomes an empty
                // cell so the columns stay aligned.
                String tmpPhysAddr = getPhysAddr(ni);
                if (!tmpPhysAddr.isEmpty()) {
                    rowSB.append(htmlTableData(tmpPhysAddr));
                } else {
                    rowSB.append(htmlTableData(""));
                }

                StringBuilder ifaceAddrSB = new StringBuilder();
                StringBuilder bcastAddrSB = new StringBuilder();
                List<InterfaceAddress> addrs = getInterfaceAddresses(ni);
                if (!addrs.isEmpty()) {
                    int numAddrs = addrs.size();
                    for (int i = 0; i < numAddrs; i++) {
                        final InterfaceAddress addr = addrs.get(i);
                        final String intAddr = addr.getAddress().getHostAddress();
                        if (InetAddressUtils.isIpAddress(intAddr)) {
                            short cidr = addr.getNetworkPrefixLength();
                            String cidrStr = Short.toString(cidr);

                            ifaceAddrSB.append(intAddr).append("/").append(cidrStr);
                            // add a line break to separate addresses
                            // except for the last address in the list
                            if (i != (numAddrs - 1)) {
                                ifaceAddrSB.append(HTML_BR);
                            }
                            InetAddress bcastAddr = addr.getBroadcast();
                            if (bcastAddr != null) {
                                bcastAddrSB.append(bcastAddr.getHostAddress());
                                if (i != (numAddrs - 1)) {
                                    bcastAddrSB.append(HTML_BR);
                                }
                            }
                        }
                    }

                    rowSB.append(htmlTableData(ifaceAddrSB.toString()));
                    rowSB.append(htmlTableData(bcastAddrSB.toString()));
                } else {
                    rowSB.append(htmlTableData(""));
                    rowSB.append(htmlTableData(""));
                }

                StringBuilder dnsStringSB = new StringBuilder();
                List<String> dnses = getDnses(currLinkProps);

                // DNS servers are stacked in one cell, separated by HTML_BR; with no servers the
                // cell is empty.
                for (int i = 0; i < dnses.size(); i++) {
                    String dns = dnses.get(i);
                    dnsStringSB.append(dns);
                    // add a line break to separate DNS servers
                    // except for the last server in the list
                    if (i != (dnses.size() - 1)) {
                        dnsStringSB.append(HTML_BR);
                    }
                }

                rowSB.append(htmlTableData(dnsStringSB.toString()));

                // -- what is the MTU for the network interface?
                tmpString = Integer.toString(ni.getMTU());
                if (!tmpString.isEmpty()) {
                    rowSB.append(htmlTableData(tmpString));
                } else {
                    rowSB.append(htmlTableData(""));
                }

                // -- what is the default gateway for the network interface?
                // -- the first default route with a valid gateway address is used
                tmpString = getDefaultGateway(currLinkProps);
                // Uses the first default route only, as getDefaultGateway does; "" gives an empty
                // cell.
                if (!tmpString.isEmpty()) {
                    rowSB.append(htmlTableData(tmpString));
                } else {
                    rowSB.append(htmlTableData(""));
                }

                // -- Add the DHCP server address.
                rowSB.append(htmlTableData(dhcpServerAddress));

                // The address checks run only for interfaces that produced a full row, and are
                // skipped once the matching flag is set.
                if (!hasAtLeastOneIp) {
                    hasAtLeastOneIp = hasConfiguredAddr(ni);
                }

                if (!hasAtLeastOneIpv4) {
                    hasAtLeastOneIpv4 = hasConfiguredIPV4Addr(ni);
                }

                if (!hasAtLeastOneIpv6) {
                    hasAtLeastOneIpv6 = hasConfiguredIPV6Addr(ni);
                }

                tableRowList.add(rowSB.toString());
            } catch (SocketException e) {
                // -- log an event that the interface query failed
                Log.e(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_EXCEPTION_DURING_NIC_TEST,
                        e.getMessage(), tmpString);

                // -- this is an exception during the sequence of trying to get
                // -- the list of physical interfaces - end the test
                setDetails(detailString);
                setSummaryCode(detailString);
                setLevel(ClDiagLevels.TL_PASS);
                end();
                return;
            }
        }

        // The table is closed only after every type is processed, so the row order follows
        // getSupportedNetTypes.
        interfaceListStringBuilder.append(createTableFromRows(tableRowList));
        // Adds at most one paragraph: both families, IPv4 only, or IPv6 only. Nothing is added
        // when no interface had a non-link-local address of either family.
        if (hasAtLeastOneIpv4 && hasAtLeastOneIpv6) {
            detailsStringBuilder.append(htmlParagraph(R.string.cldiagnicstatus_ipv4_and_ipv6_interfaces));
        } else {
            if (hasAtLeastOneIpv4) {
                detailsStringBuilder.append(htmlParagraph(R.string.cldiagnicstatus_ipv4_interfaces));
            } else {
                if (hasAtLeastOneIpv6) {
                    detailsStringBuilder.append(htmlParagraph(R.string.cldiagnicstatus_ipv6_interfaces));
                }
            }
        }

        // The final report order is summary paragraphs, a line break, the interface table, the
        // routing table, and then the optional no-address help text.
        navlineDetails.append(detailsStringBuilder);
        navlineDetails.append(HTML_BR);
        // done walking through all physical interfaces to build list of
        // physical interface names

        // -- append the iface list
        navlineDetails.append(interfaceListStringBuilder);
        
        // build the routing table and append it as well
        routeTableStringBuilder = buildRoutingTable();
        navlineDetails.append(routeTableStringBuilder);

        // Downgrades only a pass. When the active-network check already failed, its own help text
        // is in the details, so the no-address text is not added as well.
        if (!hasAtLeastOneIp && level == ClDiagLevels.TL_PASS) {
            level = ClDiagLevels.TL_FAIL;
            setSummaryCode(SUMMARY_LOCAL_NO_IFACES);

            // -- add help text on what to do about the problem
            navlineDetails.append(htmlParagraph(R.string.cldiagnicstatus_no_assigned_addr));
        }

        // update the details with the passive interface list
        setDetails(navlineDetails.toString());
        
        // update the level of the test step
        setLevel(level);

        // set the end time
        end();

    }

    /**
     * Uses the same test that run() applies to choose pass or fail, but builds no report and
     * changes no state.
     */
    boolean hasActiveNetwork() {
        return NetworkUtil.getActiveAndConnected() != IfaceType.TYPE_OTHER;
    }

}
