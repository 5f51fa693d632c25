/*
 * Builds a snapshot of each network interface on the device as a keyed attribute map inherited
 * from JniObject. Each snapshot joins java.net.NetworkInterface data with ConnectivityManager link
 * properties and capabilities, and with WifiManager DHCP and connection info. asList walks every
 * interface and its sub-interfaces and builds one SilIface for each. The constructor stores the
 * raw interface values, matches the interface to Android Network objects by name, and classifies
 * it into flag bits. It then fills addresses, gateways, DNS and link speed according to that
 * class. Getters read the stored keys back, and equals and hashCode compare the same subset of
 * keys so snapshots can be compared across enumerations.
 */
package com.elderia.mobility.client.sil;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.RouteInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.elderia.mobility.client.SharedApplication;
import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.jni.JniObject;
import com.elderia.mobility.client.logging.Log;
import com.elderia.mobility.client.net.NetworkSpeed;
import com.elderia.mobility.client.net.NetworkType;
import com.elderia.mobility.client.roam.Roam;
import com.elderia.mobility.client.util.ArrayUtil;
import com.elderia.mobility.client.util.NetworkUtil;
import com.elderia.mobility.client.util.StringUtil;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

/**
 * Each instance keeps its values under the string keys below, and getters, equals and hashCode all
 * read those same keys, so renaming a key or changing what is stored under it affects every reader
 * at once.
 */
@SuppressWarnings("serial")
public class SilIface extends JniObject {

	// Flags
	private static final String SILIFACE_UP = "up";
	private static final String SILIFACE_MULTICAST = "multicast";
	private static final String SILIFACE_POINTTOPOINT = "point-to-point";
	
	// String and index descriptors
	private static final String SILIFACE_INDEX = "interfaceIndex";
	private static final String SILIFACE_FRIENDLYNAME = "friendlyName";
	private static final String SILIFACE_FRIENDLYNAME_LEN = "friendlyNameLength";
	private static final String SILIFACE_DESCRIPTION = "description";
	private static final String SILIFACE_DESCRIPTION_LEN = "descriptionLength";

	// Flag of 0x0400 means one of the networks associated with this interface
	// is the currently active network
	private static final String SILIFACE_FLAGS = "flags";

	// Links array of Android Network IDs associated with this interface
	private static final String SILIFACE_NETWORKS = "networks";
	
	// Link attributes
	private static final String SILIFACE_HAS_COST = "hasCost";
	
	/**
	 * For WiFi this comes from the supplicant state; for every other interface it is the interface
	 * up state.
	 */
	private static final String SILIFACE_LINKCONNECTED = "linkConnected";
	private static final String SILIFACE_MTU = "linkMtu";
	private static final String SILIFACE_LINKSPEED_TX = "linkSpeedTx";
	private static final String SILIFACE_LINKSPEED_RX = "linkSpeedRx";

	// Address stuff
	private static final String SILIFACE_ADDRLIST = "addressList";
	/**
	 * Each count is stored beside its list, as 0 when the list is null, and hashCode relies on the
	 * counts to decide whether to walk the lists.
	 */
	private static final String SILIFACE_ADDRCOUNT = "addressCount";
	private static final String SILIFACE_GATEWAY_LIST = "gatewayList";
	private static final String SILIFACE_GATEWAY_COUNT = "gatewayCount";

	// WINS / DHCP parameters, always left empty
	private static final String SILIFACE_WINSLIST = "winsList";
	private static final String SILIFACE_DHCP4 = "dhcpv4";
	private static final String SILIFACE_DHCP6 = "dhcpv6";

	// DNS Stuff
	private static final String SILIFACE_IFA_DNSLIST = "ifaceDnsList";
	private static final String SILIFACE_IFA_DNSCOUNT = "ifaceDnsCount";
	private static final String SILIFACE_IFA_DNSSUFFIX = "ifaceDnsDomainSuffixes";
	private static final String SILIFACE_IFA_DNSSUFFIX_LEN = "ifaceDnsDomainSuffixesLength";

	// Adapter name prefixes
	private static final String SILIFACE_ADAPTER_VNIC = "tun";
	/**
	 * Loopback classification in getSilFlags comes from NetworkInterface.isLoopback, not from this
	 * name.
	 */
	private static final String SILIFACE_ADAPTER_LOOPBACK = "lo";
	private static final String SILIFACE_ADAPTER_TUNNEL = "sit";
	private static final String SILIFACE_ADAPTER_TUNNEL_V6 = "ip6tnl";
	/**
	 * Prefixes are matched with startsWith, so wlan0 and wlan1 both count as WiFi; an interface
	 * matching none of the tested prefixes is classed as WWAN.
	 */
	public static final String SILIFACE_ADAPTER_WLAN = "wlan";
	//Ethernet interface name
	public static final String SILIFACE_ADAPTER_ETHERNET = "eth";
	//WWAN interface name
	public static final String SILIFACE_ADAPTER_WWAN = "rmnet";
	//WiFi Security
	private static final String SILIFACE_WIFI_SECURE = "wifiSecure";
	//WiFi Params
	private static final String SILIFACE_WIFI_SSID = "SSID";
	private static final String SILIFACE_WIFI_BSSID = "BSSID";
	private static final String SILIFACE_WIFI_RSSI = "RSSI";
	
	/**
	 * Constructor joins Android NetworkInterface object and 
	 * platform-specific properties, normalizing system values
	 * 
	 * @param cm
	 * @param wm
	 * @param ni
	 */
	public SilIface(ConnectivityManager cm, WifiManager wm, NetworkInterface ni) throws SocketException {
		// Order matters below: the networks key must be stored before getSilFlags runs, because it
		// reads them back through getNetworks, and the flags must be stored before isWiFi is
		// called, since isWiFi reads the flags key.
		super();

		// Friendly name - get this first because we may need it
		String name = ni.getName();
		if (!StringUtil.isEmpty(name)) {
			// The stored length is that of the truncated string; an empty or null name leaves both
			// keys absent, but the value still goes on to the network lookup.
			name = StringUtil.limitString(name, Sil.SIL_IF_MAX_STRING_SIZE);
			put(SILIFACE_FRIENDLYNAME, name);
			put(SILIFACE_FRIENDLYNAME_LEN, name.length());
		}

		// Description
		String desc = ni.getDisplayName();
		if (!StringUtil.isEmpty(desc)) {
			desc = StringUtil.limitString(desc, Sil.SIL_IF_MAX_STRING_SIZE);
			put(SILIFACE_DESCRIPTION, desc);
			put(SILIFACE_DESCRIPTION_LEN, desc.length());
		}

		// Network interface index
		put(SILIFACE_INDEX, ni.getIndex());

		// MTU
		put(SILIFACE_MTU, ni.getMTU());

		// Point-to-point
		put(SILIFACE_POINTTOPOINT, ni.isPointToPoint());

		// Multicast support
		put(SILIFACE_MULTICAST, ni.supportsMulticast());

		// NI only returns up / down status, not connected
		put(SILIFACE_UP, ni.isUp());

		// Get Networks that apply to this interface. If none, this is not a cared interface.
		Network[] networks = getNetworksForInterface(cm, name);
		
		LinkProperties lp = null;

		// Networks determines physical medium
		if (networks.length > 0) {
			// Only the first matched Network supplies cost and link properties; with no match lp
			// stays null, so the link-properties DNS, the suffix and the non-WiFi gateway list are
			// all skipped.
			put(SILIFACE_NETWORKS, networks);
			put(SILIFACE_HAS_COST, getHasCost(cm, networks[0]));
			lp = cm.getLinkProperties(networks[0]);

		} else {
			put(SILIFACE_HAS_COST, false);
		}
		
		// Flags - set by us normalized to what we care about
		int flags = getSilFlags(this, ni, cm, Build.VERSION.SDK_INT < Build.VERSION_CODES.M ? 
													null : cm.getActiveNetwork());
		// On API levels below M the active network passed above is null, so these flags never
		// carry the active-network bit there.
		put(SILIFACE_FLAGS, flags);

		// Get DNS info from LinkProps
		SilAddress[] ifaceDns = null;
		if (lp != null) {
			List<SilAddress> list = new ArrayList<SilAddress>();
			// Every DNS server from the link properties is kept in order; for WiFi this list is
			// replaced below when DHCP info reports at least one DNS address.
			for (InetAddress ip :lp.getDnsServers()) {
				SilAddress sa = SilAddress.fromInetAddress(ip);
				list.add(sa);
			}
			ifaceDns = list.toArray(new SilAddress[0]);

			String domain = lp.getDomains();
			if (!StringUtil.isEmpty(domain)) {
				domain = StringUtil.limitString(domain, Sil.SIL_IF_MAX_STRING_SIZE);
				put(SILIFACE_IFA_DNSSUFFIX, domain);
				put(SILIFACE_IFA_DNSSUFFIX_LEN, domain.length());
			}
		}

		// We can get pertinent information for WiFi interfaces from this one place, so 
		// we will explicitly get it now for those interfaces, and saves us from doing it again
		SilIfaceAddress[] addrList;
		SilAddress[] gatewayList = null;
		int lease = Integer.MAX_VALUE;


		// Check for connections and populate appropriate params
		if (isWiFi()) {

			// Get DHCP info for details
			DhcpInfo di = wm.getDhcpInfo();
			
			if (di != null) {
				// Lease stays Integer.MAX_VALUE for every non-WiFi interface and when DhcpInfo is
				// null; it becomes the last argument of each SilIfaceAddress below.
				lease = di.leaseDuration;

				// There is only one gateway IP in Android DhcpInfo
				int gateway = NetworkUtil.ntohl(di.gateway);
				// DhcpInfo.gateway goes through NetworkUtil.ntohl before becoming a one-entry IPv4
				// gateway list; the WiFi path never reads gateways from routes.
				gatewayList = new SilAddress[]{new SilAddressIPv4(gateway)};

				// DNS servers from the DHCP info replace those from the link properties
				int dnsCount = 0;

				// Android doesn't always fill in all DNS slots, so we need to look
				if (di.dns1 != 0) {
					dnsCount++;
				}

				if (di.dns2 != 0) {
					dnsCount++;
				}

				// A zero slot means unset. Example: dns1 = 0 and dns2 set gives dnsCount 1 and a
				// one-element array holding dns2 at index 0; with both zero the link-properties
				// list is kept unchanged.
				if (dnsCount > 0) {
					ifaceDns = new SilAddress[dnsCount];
					int dnsIndex = 0;
					if ((di.dns1 != 0) && (dnsIndex < dnsCount)){
						int dns = NetworkUtil.ntohl(di.dns1);
						ifaceDns[dnsIndex++] = new SilAddressIPv4(dns);
					} 
					if ((di.dns2 != 0) && (dnsIndex < dnsCount)) {
						int dns = NetworkUtil.ntohl(di.dns2);
						ifaceDns[dnsIndex++] = new SilAddressIPv4(dns);
					}
				}			
				
			}

			// WLAN attributes
			WifiInfo wi = wm.getConnectionInfo();

			if (wi != null) {
				String ssid = wi.getSSID();
				if (!StringUtil.isEmpty(ssid)) {
					put(SILIFACE_WIFI_SSID, ssid);
				}
				String bssid = wi.getBSSID();
				if (!StringUtil.isEmpty(bssid)) {
					put(SILIFACE_WIFI_BSSID, bssid);
				}
				int rssi = wi.getRssi();
				// An RSSI of 0 leaves the key unset rather than storing zero.
				if (rssi != 0) {
					put(SILIFACE_WIFI_RSSI, rssi);
				}

				// On API 29 and 30 (Q, R), wifiSecure is stored as false without inspecting the
				// connection.
				put(SILIFACE_WIFI_SECURE, (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) ? getWifiSecure(wm, wi) : false);
				// WiFi counts as connected only once the supplicant reaches COMPLETED, not merely
				// when the interface is up.
				boolean connected = wi.getSupplicantState() == SupplicantState.COMPLETED;
				put(SILIFACE_LINKCONNECTED, connected);

				
			}

		} 

		else {
			// Build gateway list from the link properties; without them the list stays null
			List<SilAddress> list = new ArrayList<SilAddress>();
			List<RouteInfo> routes = null;

			if(lp != null) {
				routes = lp.getRoutes();

				for (RouteInfo route :routes) {
					String routeIntf = route.getInterface();
					if (name.equalsIgnoreCase(routeIntf)) {
						InetAddress ia = route.getGateway();
						if (ia != null && !ia.isAnyLocalAddress()) {
							SilAddress sa = SilAddress.fromInetAddress(route.getGateway());						
							list.add(sa);
						}	
					}						
				}

				// With link properties but no matching route the list is empty rather than null;
				// both cases store gatewayCount 0.
				gatewayList = list.toArray(new SilAddress[0]);
			}
			
			// WAN is dependent on os reporting that the interface is up for this
			// to be valid, as that is the only indication of a working link
			put(SILIFACE_LINKCONNECTED, ni.isUp());
		}
		
		List<SilIfaceAddress> ialist = new ArrayList<SilIfaceAddress>();
		List<InterfaceAddress> iaList = ni.getInterfaceAddresses();
		if (iaList != null) {
			for (InterfaceAddress ia : iaList) {
				SilNetAddress sna = SilNetAddress.fromInterfaceAddress(ia);
				// The 0 and the two Integer.MAX_VALUE values are fixed here; only the lease taken
				// from DHCP differs between interfaces.
				SilIfaceAddress sia = new SilIfaceAddress(sna, 0, Integer.MAX_VALUE, Integer.MAX_VALUE, lease);
				ialist.add(sia);
			}
			// More than 32 addresses are truncated to the first 32.
			if (ialist.size() > Sil.SIL_IF_MAX_ADDR_COUNT) 
				ialist = ialist.subList(0, Sil.SIL_IF_MAX_ADDR_COUNT);
		}
		
		// limitArray runs again on the already trimmed list; the stored count falls to 0 if it
		// returns null.
		addrList = ArrayUtil.limitArray(ialist.toArray(new SilIfaceAddress[0]), Sil.SIL_IF_MAX_ADDR_COUNT);
		put(SILIFACE_ADDRLIST, addrList);
		put(SILIFACE_ADDRCOUNT, addrList != null ? addrList.length : 0);

		// Now we can put these in now that WLAN and LAN are collected
		gatewayList = ArrayUtil.limitArray(gatewayList, Sil.SIL_IF_MAX_GATEWAY_COUNT);
		put(SILIFACE_GATEWAY_LIST, gatewayList);
		put(SILIFACE_GATEWAY_COUNT, gatewayList != null ? gatewayList.length : 0);		

		ifaceDns = ArrayUtil.limitArray(ifaceDns, Sil.SIL_IF_MAX_DNS_COUNT);
		put(SILIFACE_IFA_DNSLIST, ifaceDns);
		put(SILIFACE_IFA_DNSCOUNT, ifaceDns != null ? ifaceDns.length : 0);		

		// Link Speeds
		put(SILIFACE_LINKSPEED_RX, getLinkSpeed(wm));
		put(SILIFACE_LINKSPEED_TX, getLinkSpeed(wm));
		
		//Add WINS/DHCP4-related params
		put(SILIFACE_WINSLIST, null);
		put(SILIFACE_DHCP4, null);
		put(SILIFACE_DHCP6, null);
		
	}
	
	/**
	 * @return the hasCost
	 */
	public boolean getHasCost() {
		// Stored for every instance: false when no Network matched or its capabilities were
		// unavailable.
		return getBoolean(SILIFACE_HAS_COST);
	}
	
	public boolean getWifiSecure() {
		return getBoolean(SILIFACE_WIFI_SECURE);
	}
	
	/**
	 * Reads the same key as getFriendlyName: the truncated interface name.
	 */
	public String getName() {
		return getString(SILIFACE_FRIENDLYNAME);
	}

	public String getDescription() {
		return getString(SILIFACE_DESCRIPTION);
	}

	public String getFriendlyName() {
		return getString(SILIFACE_FRIENDLYNAME);
	}


	public int getIndex() {
		return getInteger(SILIFACE_INDEX);
	}

	public int getMtu() {
		return getInteger(SILIFACE_MTU);
	}

	public int getFlags() {
		return getInteger(SILIFACE_FLAGS);
	}
	
	/**
	 * Returns the RX value, which the constructor also stores as TX.
	 */
	public long getLinkSpeed() {
		return getLong(SILIFACE_LINKSPEED_RX);
	}

	/**
	 * @return the sSID
	 */
	public String getSSID() {
		return getString(SILIFACE_WIFI_SSID);
	}
	
	/**
	 * @return the bSSID
	 */
	public String getBSSID() {
		return getString(SILIFACE_WIFI_BSSID);
	}
	
	/**
	 * @return the rSSI
	 */
	public int getRSSI() {
		return getInteger(SILIFACE_WIFI_RSSI);
	}
	
	public boolean isVnic () {
		// getSilFlags picks one type bit through an if-else chain, so each instance carries a
		// single type classification for these tests.
		return (getFlags() & Sil.SIL_IF_FLAG_IS_NMVNIC) != 0;
	}

	public boolean isTunnel () {
		return (getFlags() & Sil.SIL_IF_FLAG_IS_TUNNEL) != 0;
	}

	public boolean isWiFi() {
		return (getFlags() & Sil.SIL_IF_FLAG_IS_WLAN) != 0;
	}

	public boolean isEthernet() {
		return (getFlags() & Sil.SIL_IF_FLAG_IS_ETHERNET) != 0;
	}
	
	public boolean isWAN() {
		return (getFlags() & Sil.SIL_IF_FLAG_IS_WWAN) != 0;
	}
	
	public boolean isLoopback()
	{
		return (getFlags() & Sil.SIL_IF_FLAG_IS_LOOPBACK) != 0;
	}

	public Network[] getNetworks() {
		// The key is stored only when at least one Network matched the interface name.
		return (Network[])get(SILIFACE_NETWORKS);
	}
	
	public NetworkType getNetworkType() {
		// Loopback, VNIC and tunnel interfaces fall through to OTHER.
		if ((getFlags() & Sil.SIL_IF_FLAG_IS_WLAN) != 0) {
			return NetworkType.WIFI;
		} else if ((getFlags() & Sil.SIL_IF_FLAG_IS_WWAN) != 0) {
			return NetworkType.CELLULAR;
		} else if ((getFlags() & Sil.SIL_IF_FLAG_IS_ETHERNET) != 0) {
			return NetworkType.ETHERNET;
		} else {
			return NetworkType.OTHER;
		}
	}

	/**
	 * @return the linkConnected
	 */
	public boolean isLinkConnected() {
		return getBoolean(SILIFACE_LINKCONNECTED);
	}
	
	/**
	 * @return the addressList
	 */
	public SilIfaceAddress[] getAddressList() {
		return (SilIfaceAddress[])get(SILIFACE_ADDRLIST);
	}

	/**
	 * 
	 * @return the gatewayList
	 */
	public SilAddress[] getGatewayList() {
		// For WiFi this holds the single DHCP gateway; for other interfaces it holds the route
		// gateways for this interface.
		return (SilAddress[])get(SILIFACE_GATEWAY_LIST);
	}
	/**
	 * @return the dnsList
	 */
	public SilAddress[] getDnsList() {
		return (SilAddress[])get(SILIFACE_IFA_DNSLIST);
	}

	/**
	 * @return domainSuffix
	 */
	public String getDomainSuffix() {
		return getString(SILIFACE_IFA_DNSSUFFIX);
	}
	
	@Override
	public String toString() {
		// Lines end in \r\n; the WiFi fields print only when isWiFi is true, and empty lists or an
		// empty suffix are left out.
		StringBuilder sb = new StringBuilder();
		sb.append(String.format("InterfaceName:       %s\r\n", getName()));
		sb.append(String.format("  IF Index:          %d\r\n", getIndex()));
		sb.append(String.format("  Link MTU:          %d\r\n", getMtu()));
		sb.append(String.format("  Link Speed TX:     %d\r\n", getLinkSpeed()));
		sb.append(String.format("  Link Speed RX:     %d\r\n", getLinkSpeed()));
		sb.append(String.format("  Link Connected:    %s\r\n", isLinkConnected()));
		sb.append(String.format("  Flags:             %s\r\n", getFlags()));
		sb.append(String.format("  Has Cost:          %s\r\n", getHasCost() ? "true" : "false"));
		sb.append(String.format("  Description:       %s\r\n", getDescription()));
		if (isWiFi()) {
			sb.append(String.format("  WiFi Secure:       %s\r\n", getWifiSecure()));
			sb.append(String.format("  RSSI:              %d\r\n", getRSSI()));
			sb.append(String.format("  SSID:              %s\r\n", getSSID()));
			sb.append(String.format("  BSSID:             %s\r\n", getBSSID()));
		}
		
		SilIfaceAddress[] list = getAddressList();
		if (list != null && list.length > 0) {
			sb.append("  Address List:\r\n");
			int top = list.length;
			for (int i=0; i<top; i++) {
				sb.append(String.format("    Address:         %s\r\n", list[i].toString()));
			}
		}
		
		SilAddress[] glist = getGatewayList();
		if (glist != null && glist.length > 0) {
			sb.append("  Gateway List:\r\n");
			int top = glist.length;
			for (int i=0; i<top; i++) {
				sb.append(String.format("    Gateway:         %s\r\n", glist[i].toString()));
			}
		}

		String domainSuffix = getDomainSuffix();
		if (!StringUtil.isEmpty(domainSuffix)) {
			sb.append(String.format("  DNS Suffixes:      %s\r\n", domainSuffix));
		}
		
		SilAddress[] dlist = getDnsList();
		if (dlist != null && dlist.length > 0) {
			sb.append("  DNS List:\r\n");
			int top = dlist.length;
			for (int i=0; i<top; i++) {
				sb.append(String.format("    DNS:             %s\r\n", dlist[i].toString()));
			}
		}
		
		return sb.toString();
				
	}
	
	private static WifiManager getWifiManager()
	{
		// Both managers come from the shared application context, so asList depends on
		// SharedApplication having a context.
		Context context = SharedApplication.getSharedApplication().getApplicationContext();
		return (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
	}

	private static ConnectivityManager getConnectivityManager()
	{
		Context context = SharedApplication.getSharedApplication().getApplicationContext();
		return (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	private static boolean getWifiSecure(WifiManager wm, WifiInfo wi) {
		boolean secure = false;
		if (wm != null && wi != null) {
			// From API 31 (S) WifiInfo reports the current security type directly, and anything
			// above SECURITY_TYPE_OPEN counts as secure.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
				if (wi.getCurrentSecurityType() > WifiInfo.SECURITY_TYPE_OPEN) {
					secure = true;
				}
			} else {
				// Older releases match saved configurations by SSID string. A match is secure if
				// it allows WPA-PSK, WPA-EAP or 802.1X key management or has a first WEP key; no
				// matching saved entry leaves false.
				List<WifiConfiguration> wcList = wm.getConfiguredNetworks();

				if (wcList != null) {
					for (WifiConfiguration wc : wcList) {
						if (wc.SSID.equals(wi.getSSID())) {
							// Known connection info, so we can ascertain a security policy
							if (wc.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK) ||
									wc.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP) ||
									wc.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X) ||
									wc.wepKeys[0] != null) {
								secure = true;
								break;
							}
						}
					}
				}
			}
		}
		return secure;
	}

	/**
	 * Determines a common value for interfaces that can be used in cross platform
	 * applications.  Native OS references and values are normalized.
	 * 
	 * @param sif
	 * @param ni
	 * @param cm
	 * @param activeNw
	 * @return
	 */
	private static int getSilFlags(SilIface sif, NetworkInterface ni,  ConnectivityManager cm, Network activeNw) 
			throws SocketException {
		// The first match wins: loopback is tested on the interface itself and the rest by name
		// prefix. For example rmnet0 matches none of the tested prefixes and ends up WWAN, as
		// would any unknown name.
		int flags = 0;
		String adapterName = ni.getName();
		
		if (ni.isLoopback()) {
			flags |= Sil.SIL_IF_FLAG_IS_LOOPBACK; // loopback
		} else if (isVnic(adapterName)) {
			flags |= Sil.SIL_IF_FLAG_IS_NMVNIC; // virtual NIC
		} else if (isTunnel(adapterName)) {
			flags |= Sil.SIL_IF_FLAG_IS_TUNNEL; // tunnel
		} else if (isWiFi(adapterName)) {
			flags |= Sil.SIL_IF_FLAG_IS_WLAN; // WiFi
		} else if (isEthernet(adapterName)) {
			flags |= Sil.SIL_IF_FLAG_IS_ETHERNET; // Ethernet
		} else {
			flags |= Sil.SIL_IF_FLAG_IS_WWAN; // WAN
		}
			
		if (activeNw != null) {
			// Get interfaces associated with the default network, to know if this the current default
			Network[] networks = sif.getNetworks();
			if (networks != null) {
				for (Network nw : networks) {
					if (nw.equals(activeNw)) {
						flags |= 0x0400; // carries the active network
					}
				}
			}
		}
		// Restriction is judged from the first Network matching the name, found by a second
		// lookup.
		flags = isRestricted(cm, adapterName) ? flags | Sil.SIL_IF_FLAG_IS_RESTRICTED : flags; // restricted

		return flags;
	}

	private long getLinkSpeed(WifiManager wm) {
		// A null result means no speed has been stored yet for this instance.
		Long lspeed = getLong(SILIFACE_LINKSPEED_RX);

		if (lspeed == null) {
			if (isWiFi() && wm != null) {
				WifiInfo wi = wm.getConnectionInfo();
				if (wi != null) {
					// WifiInfo reports Mbps, so 72 becomes 72,000,000; zero or negative gives
					// UNKNOWN_SPEED. If WifiInfo is null, a WiFi interface falls through to the
					// checks below and ends with UNKNOWN_SPEED.
					lspeed = Long.valueOf(wi.getLinkSpeed() * 1000L * 1000L);
					if (lspeed > 0) {
						return lspeed;
					} else {
						return Sil.UNKNOWN_SPEED;
					}
				}
			}
			
			if (isLoopback() || isTunnel() || isVnic()) {
				// Loopback, tunnel and VNIC interfaces report Integer.MAX_VALUE rather than a
				// measured speed.
				return Integer.MAX_VALUE;
			} else if (isWAN() || isEthernet()) {
				// WWAN and Ethernet share one figure from NetworkSpeed, not a per-interface value.
				lspeed = (long)NetworkSpeed.getCurrentNetworkSpeed();
				if (lspeed > 0) {
					return lspeed;
				}
			} 
			return Sil.UNKNOWN_SPEED;
		} else {
			return lspeed;
		}
	}
	
	/**
	 * Returns a list of Android Network IDs which represent underlying
	 * connections that are representative of MIPL interfaces.  Correlation
	 * is made by using LinkProperties.getInterfaceName().  
	 * 
	 * @param cm
	 * @param interfaceName
	 * @return List of Network connections
	 */
	private static Network[] getNetworksForInterface(ConnectivityManager cm, String interfaceName) {
		List<Network> list = new ArrayList<Network>();
		Network[] networks = null;
		
		// Could be null parameters during early events
		if (cm != null && interfaceName != null) {
			// Each Network from Roam.getAllNetworks is matched by its link-properties interface
			// name, ignoring case. The result is never null: it is an empty array when either
			// argument is null or nothing matches.
			networks = Roam.getAllNetworks();

			if (networks != null) {
				for (Network nw : networks) {
					LinkProperties lp = cm.getLinkProperties(nw);
	
					if (lp != null) {
						if (interfaceName.equalsIgnoreCase(lp.getInterfaceName())) {
							list.add(nw);
						}
					}
				}
			}
		}
		
		return list.toArray(new Network[0]);
	}
	
	private static boolean getHasCost(ConnectivityManager cm, Network nw) {
		boolean hasCost = false;
		if (nw != null) {
			NetworkCapabilities nc = cm.getNetworkCapabilities(nw);
			if (nc != null) {
				// Cost means the capabilities lack NOT_METERED; null capabilities count as no
				// cost.
				hasCost = !nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED);
			}
		}
		return hasCost;
	}
	
	private static boolean isRestricted(ConnectivityManager cm, String interfaceName) {
		boolean isRestricted = false;

		Network[] networksForIntf = getNetworksForInterface(cm, interfaceName);

		if (networksForIntf.length > 0) {
			if (networksForIntf[0] != null ) {
				NetworkCapabilities nc = cm.getNetworkCapabilities(networksForIntf[0]);
				// Null capabilities count as restricted, while no matching Network at all counts
				// as not restricted.
				if (nc == null || !nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED)) {
					isRestricted = true;
				}
			}
		}
		return isRestricted;
	}
	
	private static boolean isVnic(String adapterName) {
		return adapterName.startsWith(SILIFACE_ADAPTER_VNIC);
	}

	private static boolean isTunnel(String adapterName) {
		return (adapterName.startsWith(SILIFACE_ADAPTER_TUNNEL) || 
				adapterName.startsWith(SILIFACE_ADAPTER_TUNNEL_V6));
	}

	private static boolean isWiFi(String adapterName) {
		return (adapterName.startsWith(SILIFACE_ADAPTER_WLAN));
	}

	private static boolean isEthernet(String adapterName) {
		return (adapterName.startsWith(SILIFACE_ADAPTER_ETHERNET));
	}

	@SuppressWarnings("unused")
	private static boolean isLoopback(String adapterName) {
		return (adapterName.equals(SILIFACE_ADAPTER_LOOPBACK));
	}

	
	private static void addSilInterface(ConnectivityManager cm, WifiManager wm, List<SilIface>list, NetworkInterface ni) 
			throws SocketException {

		// The parent is added before its sub-interfaces, giving depth-first order. A
		// SocketException in a nested call propagates to asList, which drops the rest of that
		// top-level interface's tree, though entries already added stay in the list.
		SilIface sif = new SilIface(cm, wm, ni);
		list.add(sif);
		
		// Recursively get sub-interfaces
		Enumeration<NetworkInterface> eni = ni.getSubInterfaces();

		// If the interface has sub-interfaces, add them as well
		if (eni != null) {
			while (eni.hasMoreElements()) {
				NetworkInterface ni2 = eni.nextElement();
				addSilInterface(cm, wm, list, ni2);
			}
		}
	}

	// Equality methods
	private boolean fieldEquals(SilIface other, String key) {
		// Two absent values compare equal; one present and one absent compare unequal.
		Object ob1 = get(key);
		Object ob2 = other.get(key);

		if (ob1 != null) {
			return ob1.equals(ob2);
		} else {
			return ob2 == null;
		}
	}

	private boolean ifaceAddressListEquals(SilIface other, String key) {
		SilIfaceAddress[] soa1 = (SilIfaceAddress[])get(key);
		SilIfaceAddress[] soa2 = (SilIfaceAddress[])other.get(key);
		
		if (soa1 != null) {
			// deepEquals compares element by element with equals, so order matters.
			return Arrays.deepEquals(soa1, soa2);
		} else {
			return (soa2 == null);
		}
	}

	private boolean addressListEquals(SilIface other, String key) {
		SilAddress[] soa1 = (SilAddress[])get(key);
		SilAddress[] soa2 = (SilAddress[])other.get(key);
		
		if (soa1 != null) {
			return Arrays.deepEquals(soa1, soa2);
		} else {
			return (soa2 == null);
		}
	}
	
	@Override
	public boolean equals(Object o) {
		if (o instanceof SilIface) {
			SilIface other = (SilIface)o;

			// MTU, speed, cost, description and the WiFi SSID, BSSID and RSSI are not compared, so
			// snapshots that differ only in those stay equal.
			return !(!fieldEquals(other, SILIFACE_INDEX) ||
					!fieldEquals(other, SILIFACE_FLAGS) || 
					!fieldEquals(other, SILIFACE_LINKCONNECTED) || 
					!fieldEquals(other, SILIFACE_FRIENDLYNAME) ||
					!fieldEquals(other, SILIFACE_ADDRCOUNT) ||
					!fieldEquals(other, SILIFACE_GATEWAY_COUNT) ||
					!fieldEquals(other, SILIFACE_IFA_DNSCOUNT) ||
					!ifaceAddressListEquals(other, SILIFACE_ADDRLIST) ||
					!addressListEquals(other, SILIFACE_GATEWAY_LIST) ||
					!addressListEquals(other, SILIFACE_IFA_DNSLIST) ||
					!fieldEquals(other, SILIFACE_IFA_DNSSUFFIX));
		}
		
		return false;
	}
	
	@Override
	public int hashCode() {
		// Sums the same fields equals compares, so equal snapshots hash alike; the addition wraps
		// on int overflow. The constructor always stores the index, flags and three count keys
		// unboxed here.
		Integer index = getInteger(SILIFACE_INDEX);
		int sum = index.intValue();

		Integer flags = getInteger(SILIFACE_FLAGS);
		sum += flags.intValue();

		boolean connected = getBoolean(SILIFACE_LINKCONNECTED);
		sum += connected ? 1 : 0;

		Integer acount = getInteger(SILIFACE_ADDRCOUNT);
		sum += acount.intValue();

		Integer ecount = getInteger(SILIFACE_GATEWAY_COUNT);
		sum += ecount.intValue();

		Integer dcount = getInteger(SILIFACE_IFA_DNSCOUNT);
		sum += dcount.intValue();

		// Optional String
		String friendlyName = getString(SILIFACE_FRIENDLYNAME);
		if (!StringUtil.isEmpty(friendlyName)) {
			sum += friendlyName.hashCode();
		}

		// Arrays
		if (acount > 0) {
			SilIfaceAddress[] addrs = (SilIfaceAddress[])get(SILIFACE_ADDRLIST);
			for (SilIfaceAddress addr : addrs) {
				sum += addr.hashCode();
			}
		}

		if (ecount > 0) {
			SilAddress[] endpoints = (SilAddress[])get(SILIFACE_GATEWAY_LIST);
			for (SilAddress endpoint : endpoints) {
				sum += endpoint.hashCode();
			}
		}

		if (dcount > 0) {
			SilAddress[] dns = (SilAddress[])get(SILIFACE_IFA_DNSLIST);
			for (SilAddress dnss : dns) {
				sum += dnss.hashCode();
			}
		}

		// Optional String
		String suffix = getString(SILIFACE_IFA_DNSSUFFIX);
		if (!StringUtil.isEmpty(suffix)) {
			sum += suffix.hashCode();
		}

		return sum;
	}


	// Interface enumeration method
	public static SilIface[] asList() {
		// Up to five attempts. An IOException, including a SocketException from the enumeration or
		// a missing ConnectivityManager, is logged and retried after 10 ms; a null enumeration
		// retries at once. After five failures the result is null rather than an empty array.
		for (int i=0; i<5; i++) {
			try {
				Enumeration<NetworkInterface> eni = NetworkInterface.getNetworkInterfaces();
				if (eni != null) {
					WifiManager wm = getWifiManager();

					ConnectivityManager cm = getConnectivityManager();
					if (cm == null) {
						throw new IOException("Couldn't get connectivity manager");
					}
					
					List<SilIface> sniList = new ArrayList<SilIface>();						

					while (eni.hasMoreElements()) {
						try {
							NetworkInterface ni = eni.nextElement();
							// A SocketException from one interface skips it, and the loop
							// continues with the next top-level interface.
							addSilInterface(cm, wm, sniList, ni);
						} catch (SocketException se) {
							// Process next
						}
					}
					
					return sniList.toArray(new SilIface[]{});
					
				}
			} catch (IOException ioe) {
				Log.e(EventCategories.EV_SRC_NOMAD_UTILITIES, Messages.EV_NETWORK_INTERFACE_INFO_ERROR, ioe);
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
				}
			}
		}

		return null;
	}

}
