/*
 * Holds one routing-table entry as three keyed properties (network with prefix, gateway, interface
 * name), stored through the inherited put/get and built from SIL address objects, raw IPv4
 * integers, an InetAddress, a Parcel or parsed text. equals and hashCode compare all three
 * properties and treat two nulls as equal, while compare orders routes longest prefix first and
 * encompasses tests whether this route's network covers a destination. Both of these work on
 * integer networks, so they need IPv4 routes, because getNetworkAsInteger throws for anything
 * else. Static helpers log a route collection, format the device's live route table from
 * LinkProperties and compare two route lists in order. Parceling writes network, gateway and then
 * interface name, and the Parcel constructor reads them back in that same order.
 */
package com.elderia.mobility.client.net;

import android.net.IpPrefix;
import android.net.LinkProperties;
import android.net.RouteInfo;
import android.os.Parcel;
import android.os.Parcelable;

import com.elderia.locality.common.IfaceType;
import com.elderia.locality.util.InetAddressUtils;
import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.jni.JniObject;
import com.elderia.mobility.client.logging.Log;
import com.elderia.mobility.client.sil.SilAddress;
import com.elderia.mobility.client.sil.SilAddressIPv4;
import com.elderia.mobility.client.sil.SilNetAddress;
import com.elderia.mobility.client.sil.SilNetAddressIPv4;
import com.elderia.mobility.client.sil.SilNetAddressIPv6;
import com.elderia.mobility.client.sil.SilSockAddress;
import com.elderia.mobility.client.sil.SilSockAddressIPv4;
import com.elderia.mobility.client.util.NetworkUtil;
import com.elderia.mobility.client.util.OsVersion;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Represents an individual route from entry in the main route
 * table.
 * 
 * backing member properties:
 * 
 *  ifname - interface name
 *  network, prefix
 *  gateway
 */
public class Route extends JniObject implements android.os.Parcelable {

    /**
     * Keys for the inherited property store; the constructors, the getters and writeToParcel must
     * all use these same keys, or the values written cannot be read back.
     */
    private static final String ROUTE_NETWORK = "network";
    private static final String ROUTE_GATEWAY = "gateway";
    private static final String ROUTE_IFNAME = "ifname";
    
    public Route(String ifname, SilNetAddress network, SilAddress gw) {
        put(ROUTE_IFNAME,  ifname);
        put(ROUTE_GATEWAY, gw);
        put(ROUTE_NETWORK, network);
    }
    
    /**
     * The mask goes through NetworkUtil.ntohl before it is turned into a prefix length, while dest
     * and gw reach SilAddressIPv4 unchanged, so callers must pass the mask in the byte order that
     * ntohl expects; the port is fixed at 0.
     */
    public Route(String ifname, int dest, int mask, int gw) {
        SilNetAddress netAddr = new SilNetAddressIPv4(
                        new SilSockAddressIPv4(
                                        new SilAddressIPv4(dest),
                                        0), // port
                        Netmask.prefixFromNetmask(NetworkUtil.ntohl(mask)));
        put(ROUTE_NETWORK,  netAddr);
        put(ROUTE_GATEWAY, new SilAddressIPv4(gw));
        put(ROUTE_IFNAME,  ifname);
    }

    /**
     * Sets only the network, built from the socket address and prefix; gateway and interface name
     * are left unset.
     */
    public Route(SilSockAddress inetAddress, int prefixLen) {
        put(ROUTE_NETWORK,  SilNetAddress.fromSockAddress(inetAddress, prefixLen));
    }

    public Route(SilNetAddress netAddress, SilAddress gw) {
        put(ROUTE_NETWORK,  netAddress);
        put(ROUTE_GATEWAY, gw);
    }

    public Route(InetAddress inetAddress, int prefixLen) {
      put(ROUTE_NETWORK,
          SilNetAddress.fromInetAddress(inetAddress, prefixLen));
    }

    /**
     * Must read network, gateway and interface name in exactly the order writeToParcel writes
     * them; on Tiramisu and above the typed readParcelable overload is used, and older releases
     * fall back to the class-loader-only form.
     */
    protected Route(Parcel in) {
        if (OsVersion.isOnTiramisuOrAbove()) {
            put(ROUTE_NETWORK, in.readParcelable(SilNetAddress.class.getClassLoader(), SilNetAddress.class));
            put(ROUTE_GATEWAY, in.readParcelable(SilAddress.class.getClassLoader(), SilAddress.class));
        } else {
            put(ROUTE_NETWORK, in.readParcelable(SilNetAddress.class.getClassLoader()));
            put(ROUTE_GATEWAY, in.readParcelable(SilAddress.class.getClassLoader()));
        }
        put(ROUTE_IFNAME,  in.readString());
    }

    /**
     * True only when the network is a SilNetAddressIPv6, so a route with no network reports false.
     */
    public boolean isIpv6Route() {
      return get(ROUTE_NETWORK) instanceof SilNetAddressIPv6;
    }

    /**
     * Mixes gateway, interface name and network with the usual 31 multiplier and counts a null as
     * 0; these are the same three properties equals compares, so equal routes hash alike.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((getGateway() == null) ? 0 : getGateway().hashCode());
        result = prime * result + ((getInterfaceName() == null) ? 0 : getInterfaceName().hashCode());
        result = prime * result + ((getNetwork() == null) ? 0 : getNetwork().hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        // fast-path check
        if (this == obj)
            return true;
        // instanceof rather than a class check means a subclass instance can compare equal to a
        // Route.
        if (!(obj instanceof Route))
            return false;
        boolean ifaceEqual;
        Route other = (Route) obj;
        ifaceEqual =
                    (getInterfaceName() == null && other.getInterfaceName() == null)
                    || (getInterfaceName() != null && getInterfaceName().equals(other.getInterfaceName()));
        
        boolean networkEqual =
                    (getNetwork() == null && other.getNetwork() == null)
                    || (getNetwork() != null && getNetwork().equals(other.getNetwork()));
        
        boolean gwEqual =
                        (getGateway() == null && other.getGateway() == null)
                        || (getGateway() != null && getGateway().equals(other.getGateway()));
        return ifaceEqual && networkEqual && gwEqual;
    }
    
    /*
     *  order longest prefix first
     */
    public static int compare(Route r1,Route r2)
    {
        int ret = 0;
        // much faster check if references are equal
        if (r1 == r2) {
            return 0;
        }
        // Both routes need IPv4 networks, since getNetworkAsInteger throws
        // UnsupportedOperationException otherwise.
        int leftNetworkBinary = r1.getNetworkAsInteger();
        int leftPrefixLen = r1.getPrefixLength();
        int rightNetworkBinary = r2.getNetworkAsInteger();
        int rightPrefixLen = r2.getPrefixLength();
    
        if (leftPrefixLen < rightPrefixLen)
            ret = 1;
        else if (leftPrefixLen > rightPrefixLen)
            ret = -1;
        else if (leftNetworkBinary < rightNetworkBinary)
            ret = -1;
        else if (leftNetworkBinary > rightNetworkBinary)
            ret = 1;
        
        return ret;
    }
    
    /*
     *  if the current route encompasses
     * another destination
     */
    public boolean encompasses(Route checkRt) {
        // Uses the other route's masked network and prefix, so it also needs IPv4 on both sides.
        return encompasses(checkRt.getNetworkAsInteger(),
                        checkRt.getPrefixLength());
    }

    /**
     * A single IPv4 address is treated as a /32 destination.
     */
    public boolean encompasses(SilAddressIPv4 dest) {
        int destAddr = NetworkUtil.bytesToInt(dest.getAddr());
        return encompasses(destAddr, 32);
    }
    
    public boolean encompasses(int dest, int prefix) {
        int thisDest = getNetworkAsInteger();
            int mask = getNetmaskAsInt();
            int thisPrefixLen = getPrefixLength();
            boolean matchesMask = (dest & mask) == thisDest;
            boolean prefixEncompasser = matchesMask && thisPrefixLen <= prefix;
            return prefixEncompasser;
    }
    
    public SilNetAddress getNetwork() {
        return (SilNetAddress) get(ROUTE_NETWORK);
    }

    public SilAddress getGateway() {
        return (SilAddress) get(ROUTE_GATEWAY);
    }
    
    public String getInterfaceName() {
        return getString(ROUTE_IFNAME);
    }

    /**
     * Casts and dereferences the network directly, so a route without a network fails here.
     */
    public InetAddress getNetworkAsInetAddress() {
      return ((SilNetAddress) get(ROUTE_NETWORK)).toInetAddress();
    }
    
    /**
     *  Network address
     */
    public int getNetworkAsInteger() {
        SilNetAddress network = getNetwork();
        // Integer.MAX_VALUE is never returned, because both the null and the non-IPv4 branches
        // throw.
        int nmAddr          = Integer.MAX_VALUE;
        if (network != null) {
            SilAddress nwAddr = network.getSockAddr().getAddr();
            int prefixLen       = 0;
            if (nwAddr instanceof SilAddressIPv4) {
                prefixLen = network.getPrefix();
                nmAddr = NetworkUtil.bytesToInt(nwAddr.getAddr());
                nmAddr = Netmask.netmaskFromPrefix(prefixLen) & nmAddr;
            }
            else throw new UnsupportedOperationException();
        }
        else throw new UnsupportedOperationException();
        return nmAddr;
    }
    
    public InetAddress getGatewayAsInetAddress() {
        InetAddress inet = null;
        try {
            // Returns null when toInetAddress throws UnknownHostException.
            inet = ((SilAddress) get(ROUTE_GATEWAY)).toInetAddress();
        } 
        catch (UnknownHostException e) {
            // no gateway address available
        }
        return inet;           
    }
    
    /**
     * Reads the first four address bytes as one int through ByteBuffer, which is big-endian by
     * default.
     */
    public int getGatewayAsInteger() {
        // TODO: check family of gateway?
        return ByteBuffer.wrap(((SilAddress)get(ROUTE_GATEWAY)).getAddr()).getInt();
    }

    public int getPrefixLength()
    {
        return ((SilNetAddress) get(ROUTE_NETWORK)).getPrefix();
    }    
    
    /**
     * Uses the same Netmask.netmaskFromPrefix as getNetworkAsInteger, so the mask and the masked
     * network stay consistent in encompasses.
     */
    public int getNetmaskAsInt()
    {
        // TODO: check family?
        return Netmask.netmaskFromPrefix(getPrefixLength());
    }

    public InetAddress getNetmaskAsInetAddress()
      throws UnknownHostException
    {
      // Turns the prefix-derived mask into four bytes for InetAddress.getByAddress; an
      // UnknownHostException from that call propagates to the caller.
      return InetAddress.getByAddress(
          NetworkUtil.intToBytes(
                  // TODO: check family?
                  Netmask.netmaskFromPrefix(
                  ((SilNetAddress) get(ROUTE_NETWORK)).getPrefix())));
    }
    
    public String toString()
    {
        // The output looks like "network/prefix  ->  gateway via iface". The gateway goes through
        // InetAddress.getHostName, which may do a reverse name lookup, and it is left out when
        // conversion fails.
        String nwString = getNetwork()
            + "/" + getPrefixLength();
        String routeString = nwString;
        SilAddress gw = getGateway();
        if (gw != null) {
            try {
                routeString += "  ->  " + gw
                    .toInetAddress()
                    .getHostName();
            }
            catch (UnknownHostException exc) {
                // gateway is left out
            }
        }
        String ifaceName = getInterfaceName();
        if (ifaceName != null) {
            routeString += " via " + ifaceName;
        }                 
        return routeString;
    }

    /**
     * Print out the route table state for debugging.
     * 
     * @param stage     the stage label for the log output
     * @param rtCollection  the route table to log  out
     */
    public static void dumpRoutes(String stage, Collection<Route> rtCollection){
      // A null or empty collection logs a single empty-dump event tagged with the stage.
      if (rtCollection == null || rtCollection.size() == 0) {
        Log.i(EventCategories.EV_SRC_NOMAD_NMVNIC,
                    Messages.EV_ROUTE_DUMP_EMPTY,
                    stage);
      }
      else {
        for (Route thisRt : rtCollection) {
          // Each route is logged inside its own try, so a route that throws (for example one with
          // a non-IPv4 or missing network) is logged as an error with its toString and the rest
          // still print.
          try {
            Log.i(EventCategories.EV_SRC_NOMAD_NMVNIC,
               Messages.EV_ROUTE_DUMP, stage,
               thisRt.getNetworkAsInetAddress().getHostAddress(),
               thisRt.getPrefixLength());
          } catch (Exception ex) {
            Log.w(EventCategories.EV_SRC_NOMAD_NMVNIC,
                           Messages.EV_ROUTE_DUMP_ERROR, stage,
                           thisRt.toString(), ex.getMessage());
          }
        }
      }
    }
    /**
     * Dump a formatted string that shows the routes of all links
     *
     */
    public static String dumpFormattedRouteTable(){
        // Column widths; the 47-wide first header column equals the 40-character address field,
        // the "/" and the 6-character prefix field in each row.
        int MAX_Addr_Str_Len = 40;
        int MAX_IfName_Str_Len = 15;
        int MAX_Default_Str_Len = 10;
        StringBuilder sb = new StringBuilder();
        //Header
        String sRouteTable="";
        // Header and underline share one format string, so the two lines line up with each other.
        sRouteTable += String.format(Locale.getDefault(), "%47.47s  %" + MAX_Addr_Str_Len + "." + MAX_Addr_Str_Len + "s  %" + MAX_IfName_Str_Len + "s  %" + MAX_Default_Str_Len + "." +  MAX_Default_Str_Len + "s\n", "Network Addr/Prefix", "Gateway Addr", "Interface","Default");
        sRouteTable += String.format(Locale.getDefault(), "%47.47s  %" + MAX_Addr_Str_Len + "." + MAX_Addr_Str_Len + "s  %" + MAX_IfName_Str_Len + "s  %" + MAX_Default_Str_Len + "." + MAX_Default_Str_Len + "s\n", "-------------------", "----------------", "----------------","---------------");
        // Takes link properties per interface type; an entry whose value is null is skipped.
        Map<IfaceType,LinkProperties> linkProperties = com.elderia.locality.common.NetworkUtil.getLinkPropertiesForAll(true, false);
        for(Map.Entry<IfaceType, LinkProperties> entry : linkProperties.entrySet()) {
             LinkProperties linkProperty = entry.getValue();
             if(linkProperty == null) continue;
             java.util.Collection<RouteInfo> routes = linkProperty.getRoutes();
             if (!routes.isEmpty()) {
                for (RouteInfo route : routes) {
                     String sRouteDesc = "";
                     IpPrefix routePrefix = route.getDestination();
                     InetAddress networkDest =  routePrefix.getAddress();
                     int prefixLenDest = routePrefix.getPrefixLength();
                     InetAddress networkGateway = route.getGateway();
                     String destAddr = networkDest.getHostAddress();
                     // Skips destinations whose text form does not pass
                     // InetAddressUtils.isIpAddress.
                     if(!InetAddressUtils.isIpAddress(destAddr)){
                         continue;
                     }
                    sRouteDesc +=  String.format(Locale.getDefault(), "%" + MAX_Addr_Str_Len + "." + MAX_Addr_Str_Len + "s/%-6d ", destAddr, prefixLenDest);
                     // A row is appended only at the end, so any continue drops the whole route;
                     // routes with a null gateway or a gateway that is not an IP address never
                     // appear.
                     if(networkGateway != null) {
                         String sAddr = networkGateway.getHostAddress();
                         if(!InetAddressUtils.isIpAddress(sAddr))
                             continue;
                        sRouteDesc +=  String.format(Locale.getDefault(), "%" + MAX_Addr_Str_Len + "." + MAX_Addr_Str_Len + "s ", sAddr);
                         
                     }else {
                         continue;
                     }
                     sRouteDesc += String.format(Locale.getDefault(), "%18s ", route.getInterface());
                     // Shows the default-route flag as "true" or "false", cut to 11 characters.
                     sRouteDesc += String.format(Locale.getDefault(), "%11.11s",(route.isDefaultRoute() ? "true" : "false"));
                    sb.append(sRouteDesc).append("\n");
                 }
             }
        }
        // Rows follow the header and underline in LinkProperties iteration order.
        sRouteTable += sb.toString();
        return sRouteTable;
    }

    /**
     * Reports whether two route tables are the same or not.
     * 
     * @param scratchRouteTable   the scratch route table
     * @param baseRouteTable      the base route table that we are comparing to
     * @return whether they're the same
     */
    public static boolean routeTablesEqual(
                    List<Route> scratchRouteTable,
                    List<Route> baseRouteTable) {
      // Both lists null counts as equal, only one null as unequal, and different sizes as unequal.
      // Otherwise elements are compared by position with Route.equals, so the same routes in a
      // different order are reported as different. The loop condition stops at the first mismatch.
      boolean ret = true;
      if ((baseRouteTable == null) && (scratchRouteTable == null)) {
        // both are null so, same!
      }
      else if ((baseRouteTable == null) || (scratchRouteTable == null)) {
        ret = false;
      }
      else if (baseRouteTable.size() != scratchRouteTable.size()) {
        ret = false;
      }
      else {
        // sizes are equal...and neither is null
        // so let's see if the contents are equal also
        int listSz = scratchRouteTable.size();
        // once we find a difference in any route we short-circuit
        // the search
        for (int n=0; ret && n < listSz; n++) {
          Route sourceRouteEntry = scratchRouteTable.get(n);
          Route destRouteEntry   = baseRouteTable.get(n);
          if (!sourceRouteEntry.equals(destRouteEntry)) {
            ret = false;
          }
        }
      }
      
      return ret;
    }
    
    /**
     * 0 means the parcel holds no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * The write order (network, gateway, interface name) is the read order the Parcel constructor
     * relies on.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeParcelable((SilNetAddress) get(ROUTE_NETWORK),  flags);
        out.writeParcelable((SilAddress) get(ROUTE_GATEWAY), flags);
        out.writeString(getString(ROUTE_IFNAME));
    }

    /**
     * Android finds this static field to rebuild Route instances from a Parcel; each one is
     * created through the Parcel constructor.
     */
    public static final Parcelable.Creator<Route> CREATOR = new Parcelable.Creator<Route>() {
        public Route createFromParcel(Parcel in) {
            return new Route(in);
        }

        public Route[] newArray(int size) {
            return new Route[size];
        }
    };

  public static Route parse(String str) {
    String gateway;

    SilAddress silAddress = null;
    String[] gws = str.split("via");
    if (gws.length > 1) {
      gws[0] = gws[0].trim();
      gateway = gws[1].trim();
      silAddress = SilAddress.parseString(gateway);
    }

    // A missing "/" leaves the prefix at 0; a prefix that is not numeric makes Integer.parseInt
    // throw NumberFormatException.
    String[] networkAndPrefix = gws[0].split("/");
    int prefix = 0;
    if (networkAndPrefix.length > 1) {
      prefix = Integer.parseInt(networkAndPrefix[1]);
    }

    SilSockAddress sockAddr = SilSockAddress.parseString(networkAndPrefix[0]);
    // The interface name is never set by parsing.
    return new Route(SilNetAddress.fromSockAddress(sockAddr, prefix), silAddress);
  }
}
