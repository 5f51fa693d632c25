package com.elderia.locality.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import com.elderia.locality.svc.bytecounts.LinuxByteCounts;
import com.elderia.mobility.client.R;
import com.elderia.mobility.client.SharedApplication;
import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.logging.Log;
import com.elderia.mobility.client.net.NetworkType;
import com.elderia.mobility.client.roam.Roam;
import com.elderia.mobility.client.ui.status.StatusResult;
import com.elderia.mobility.client.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Utilities for getting network interface information.
 */
public class NetworkUtil {

    /** The types of networks supported by Locality */
    private static final IfaceType[] supportedNetTypes = { IfaceType.TYPE_ETHERNET,
            IfaceType.TYPE_MOBILE,
            IfaceType.TYPE_WIFI,
            IfaceType.TYPE_WIMAX
    };

    /**
     * Mobile network type value not exposed by the public API.
     */
    private static final int TYPE_MOBILE_FOTA = 10;

    /**
     * Mobile network type value not exposed by the public API.
     */
    private static final int TYPE_MOBILE_IMS = 11;

    /**
     * Mobile network type value not exposed by the public API.
     */
    private static final int TYPE_MOBILE_CBS = 12;

    /** Mapping of internal interface types to transport types */
    private static final Map<Integer, IfaceType> netTypeByTransport = new HashMap<>();
    static {
        // Transports without an entry are skipped by getLinkPropertiesForAll. HashMap order is
        // unspecified, so for a network with several mapped transports, which type wins is not
        // defined.
        netTypeByTransport.put(NetworkCapabilities.TRANSPORT_WIFI, IfaceType.TYPE_WIFI);
        netTypeByTransport.put(NetworkCapabilities.TRANSPORT_CELLULAR, IfaceType.TYPE_MOBILE);
        netTypeByTransport.put(NetworkCapabilities.TRANSPORT_ETHERNET, IfaceType.TYPE_ETHERNET);
        // getLinkPropertiesForAll does not consult this entry; it handles VPN networks in a
        // separate branch.
        netTypeByTransport.put(NetworkCapabilities.TRANSPORT_VPN, IfaceType.TYPE_VPN);
    }

    /** Mapping of internal interface types to application names */
    private static final Map<IfaceType, String> netNameByType;
    static {
        // Runs when the class is first used, so the shared context must be non-null by then. Names
        // are resolved once, so a later locale change is not reflected here.
        final Context sharedAppContext = SharedApplication.getSharedApplicationContext();
        netNameByType = new HashMap<>();
        netNameByType.put(IfaceType.TYPE_ETHERNET,
                sharedAppContext.getString(R.string.diag_network_type_ethernet));
        netNameByType.put(IfaceType.TYPE_MOBILE,
                sharedAppContext.getString(R.string.diag_network_type_mobile));
        netNameByType.put(IfaceType.TYPE_WIFI,
                sharedAppContext.getString(R.string.diag_network_type_wifi));
        // WiMAX has a display name but no transport mapping above, so it only appears by type.
        netNameByType.put(IfaceType.TYPE_WIMAX,
                sharedAppContext.getString(R.string.diag_network_type_wimax));
        netNameByType.put(IfaceType.TYPE_VPN,
                sharedAppContext.getString(R.string.diag_network_type_vpn));
    }

    /** A list of the different types of mobile network types */
    private static final List<Integer> MOBILE_NETWORK_TYPES = new ArrayList<>();
    static {
        MOBILE_NETWORK_TYPES.add(ConnectivityManager.TYPE_MOBILE);
        MOBILE_NETWORK_TYPES.add(ConnectivityManager.TYPE_MOBILE_MMS);
        MOBILE_NETWORK_TYPES.add(ConnectivityManager.TYPE_MOBILE_SUPL);
        MOBILE_NETWORK_TYPES.add(ConnectivityManager.TYPE_MOBILE_DUN);
        MOBILE_NETWORK_TYPES.add(ConnectivityManager.TYPE_MOBILE_HIPRI);
        MOBILE_NETWORK_TYPES.add(TYPE_MOBILE_FOTA);
        MOBILE_NETWORK_TYPES.add(TYPE_MOBILE_IMS);
        MOBILE_NETWORK_TYPES.add(TYPE_MOBILE_CBS);
    }

    /**
     * Gets a copy of the array of supported network types to give
     * API consumers a chance to inspect what can be expected during
     * iteration.
     *
     * @return A copy of the array of supported network types.
     */
    public static IfaceType[] getSupportedNetTypes() {
        // Cloned so callers cannot alter the internal array.
        return supportedNetTypes.clone();
    }

    /**
     * Types without an entry, including TYPE_OTHER and null, get the "unknown" string, which is
     * looked up on every call.
     */
    public static String netNameFromType(final IfaceType type) {
        final Context sharedAppContext = SharedApplication.getSharedApplicationContext();
        if (netNameByType.containsKey(type)) {
            return netNameByType.get(type);
        } else {
            return sharedAppContext.getString(R.string.diag_network_type_unknown);
        }
    }

    /**
     * Gets the first connected or connecting network whose type is in
     * the given list.
     *
     * @return the matching networkInfo object, or <code>null</code>
     */
    private static NetworkInfo getConnectedNetworkInfo(final List<Integer> networkTypes) {
        // Unlike getActiveInterfaces, the context is not null-checked here.
        final Context context = SharedApplication.getSharedApplicationContext();
        final ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            final Network[] allNetworks = Roam.getAllNetworks();
            if (allNetworks != null) {
                // Returns the first match in the order Roam.getAllNetworks() gives, or null when
                // none match.
                for (final Network network : allNetworks) {
                    final NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
                    if (networkInfo != null &&
                            networkTypes.contains(networkInfo.getType()) &&
                            networkInfo.isConnectedOrConnecting()) {
                        return networkInfo;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Gets the connected WWAN network information.
     *
     * @return the connected WWAN networkInfo object
     */
    public static NetworkInfo getConnectedWwanNetworkInfo() {
        return getConnectedNetworkInfo(MOBILE_NETWORK_TYPES);
    }

    /**
     * Detect if the active Wi-Fi network is metered.
     *
     * @return <code>true</code> if the active Wi-Fi network is metered,
     *         otherwise <code>false</code>.
     */
    public static boolean isActiveWifiNetworkMetered() {
        final ConnectivityManager cm = (ConnectivityManager)
                SharedApplication.getSharedApplicationContext()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            // Reports the active network whatever its transport; no Wi-Fi check is made here.
            return cm.isActiveNetworkMetered();
        }
        return false;
    }

    /**
     * Get the mobile interface name.
     *
     * @return the mobile interface name.
     */
    public static String getMobileInterfaceName() {
        // Q and later read the interface from the active network; earlier versions use
        // LinuxByteCounts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return getMobileInterfaceNameExImpl();
        } else {
            return getMobileInterfaceNameImpl();
        }

    }

    /**
     * Get the mobile interface name for devices running Android version
     * {@link Build.VERSION_CODES#Q} and above.
     *
     * @return the mobile interface name
     */
    private static String getMobileInterfaceNameExImpl() {
        String ifaceName = null;
        final ConnectivityManager cm = (ConnectivityManager)
                SharedApplication.getSharedApplicationContext()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            final Network network = cm.getActiveNetwork();
            if (network != null) {
                final NetworkCapabilities caps = cm.getNetworkCapabilities(network);
                final LinkProperties props = cm.getLinkProperties(network);
                // Only when the active network is cellular. When another network is active, this
                // returns null even if cellular is up.
                if (caps != null && props != null && caps.hasTransport(
                        NetworkCapabilities.TRANSPORT_CELLULAR) &&
                        isNetworkNotRestricted(caps)) {
                    ifaceName = props.getInterfaceName();
                }
            }
        }
        return ifaceName;
    }

    private static boolean isNetworkNotRestricted(final NetworkCapabilities caps) {
        // The NOT_RESTRICTED capability is only required from S; before that, every network counts
        // as unrestricted.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.S ||
                caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED);
    }

    /**
     * Get the mobile interface name for devices running Android version
     * below {@link Build.VERSION_CODES#Q}.
     *
     * @return the mobile interface name
     */
    private static String getMobileInterfaceNameImpl() {
        return LinuxByteCounts.getLinuxRmnetInterface();
    }

    /**
     * Get the active network interface.
     *
     * @return The active network interface
     */
    public static String[] getActiveInterfaces(final Network network) throws Exception {
        final List<String> ifaces = new ArrayList<>();
        final Context context = SharedApplication.getSharedApplicationContext();
        if (context != null) {
            final ConnectivityManager connectivityManager = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                final Network[] networks = Roam.getAllNetworks();
                if (networks != null) {
                    for (final Network net : networks) {
                        final NetworkCapabilities cap = connectivityManager.getNetworkCapabilities(net);
                        // Excludes VPNs, unvalidated networks and, from S, restricted networks.
                        if (cap != null &&
                                cap.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN) &&
                                cap.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) &&
                                isNetworkNotRestricted(cap)) {
                            final LinkProperties connectionProperties =
                                    connectivityManager.getLinkProperties(net);
                            if (connectionProperties != null) {
                                ifaces.add(connectionProperties.getInterfaceName());
                            }
                        }
                    }
                }

                // Never returns an empty array: a missing context or manager, or no qualifying
                // network, ends in the exception below.
                if (ifaces.size() > 0) {
                    return ifaces.toArray(new String[0]);
                }
            }
        }

        throw new Exception("no active interfaces");
    }

    /**
     * Gets the current active network.
     *
     * @return The current active network
     */
    public static Network getActiveNetwork() throws Exception {
        final Context context = SharedApplication.getSharedApplicationContext();
        if (context != null) {
            final ConnectivityManager connectivityManager = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                final Network net = connectivityManager.getActiveNetwork();
                if (net != null) {
                    return net;
                }
            }
        }

        // Callers must handle a plain Exception; null is never returned.
        throw new Exception("Could not get active network");
    }

    /**
     * Gets link properties for all ifaces.
     *
     * @param getVpn Indicator to get VPN properties.
     * @param logAllCaps Indicator to log the capabilities of every network.
     * @return A map whose key is &lt;iface-type, link-properties&gt; pair.
     */
    public static Map<IfaceType, LinkProperties> getLinkPropertiesForAll(
            final boolean getVpn,
            final boolean logAllCaps) {
        final Map<IfaceType, LinkProperties> map = new HashMap<>();
        final ConnectivityManager cm = (ConnectivityManager)
                SharedApplication.getSharedApplicationContext()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            final Network[] networks = Roam.getAllNetworks();
            if (networks != null) {
                for (final Network network : networks) {
                    final LinkProperties props = cm.getLinkProperties(network);
                    final NetworkCapabilities caps = cm.getNetworkCapabilities(network);
                    // Logged before the null check, so a network without capabilities is logged
                    // too.
                    if (logAllCaps) {
                        StringUtil.logLongObjToString(EventCategories.EV_SRC_NOMAD_LOCALITY,
                                Messages.EV_DIAGNOSTIC_LINK_PROPS_CAPS,
                                caps);
                    }
                    // Networks missing link properties or capabilities are skipped.
                    if (props != null && caps != null) {
                        // VPN is tested first, so a VPN that also carries another transport is
                        // stored only as TYPE_VPN, and only when getVpn is true.
                        if (!caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                            for (final Map.Entry<Integer, IfaceType> ntEntry : netTypeByTransport
                                    .entrySet()) {
                                if (caps.hasTransport(ntEntry.getKey()) &&
                                        isNetworkNotRestricted(caps)) {
                                    // One entry per type: when two networks share a type, the
                                    // later one in iteration order replaces the earlier.
                                    map.put(ntEntry.getValue(), props);
                                    break;
                                }
                            }
                        } else if (getVpn) {
                            map.put(IfaceType.TYPE_VPN, props);
                        }
                    }
                }
            }
        }
        return map;
    }

    /**
     * Gets the cellular WWAN information. Indicator whether the cellular WAN is
     * roaming.
     *
     * @return <code>true</code> if roaming on CELLULAR WAN, otherwise
     *         <code>false</code>.
     */
    public static boolean isWwanRoaming() {
        boolean roaming = false;
        // Below Q, any connected mobile network is checked. From Q, only the active network is
        // checked, whatever its transport, and lacking NET_CAPABILITY_NOT_ROAMING counts as
        // roaming.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            final NetworkInfo networkInfo = getConnectedWwanNetworkInfo();
            if (networkInfo != null) {
                roaming = networkInfo.isRoaming();
            }
        } else {
            final Context context = SharedApplication.getSharedApplicationContext();
            final ConnectivityManager cm = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                final Network network = cm.getActiveNetwork();
                if (network != null) {
                    final NetworkCapabilities caps = cm.getNetworkCapabilities(network);
                    if (caps != null) {
                        roaming = !caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_ROAMING);
                    }
                }
            }
        }
        return roaming;
    }

    /**
     * Gets the active interface type
     *
     * @return the active interface type
     */
    public static IfaceType getActiveAndConnected() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return getActiveAndConnectedImpl();
        } else {
            return getActiveAndConnectedExImpl();
        }
    }

    /**
     * Gets the active interface for devices running Android version
     * below {@link Build.VERSION_CODES#Q}
     *
     * @return the active interface type
     */
    @SuppressWarnings("deprecation")
    private static IfaceType getActiveAndConnectedImpl() {
        // Stays TYPE_OTHER when there is no active network, it is not connected, or its type is
        // not listed below.
        IfaceType type = IfaceType.TYPE_OTHER;
        final Context context = SharedApplication.getSharedApplicationContext();
        final ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            final NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
            // Logged even when null.
            StringUtil.logLongObjToString(EventCategories.EV_SRC_NOMAD_LOCALITY,
                    Messages.EV_DIAGNOSTIC_ACTIVE_NETWORK_INFO,
                    activeNetworkInfo);
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY,
                        Messages.EV_DIAGNOSTIC_ACTIVE_NETWORK_CONNECTED);
                switch (activeNetworkInfo.getType()) {
                    case ConnectivityManager.TYPE_MOBILE:
                        type = IfaceType.TYPE_MOBILE;
                        break;
                    case ConnectivityManager.TYPE_WIFI:
                        type = IfaceType.TYPE_WIFI;
                        break;
                    case ConnectivityManager.TYPE_ETHERNET:
                        type = IfaceType.TYPE_ETHERNET;
                        break;
                    default:
                        break;
                }
            }
        }
        return type;
    }

    /**
     * Gets the active interface for devices running Android version
     * {@link Build.VERSION_CODES#Q} and above
     *
     * @return the active interface type
     */
    private static IfaceType getActiveAndConnectedExImpl() {
        // From Q the type comes from the app's current status rather than ConnectivityManager.
        // getCurrentStatus() is assumed non-null.
        final NetworkType networkType = StatusResult.getCurrentStatus().getNetworkType();
        IfaceType type = IfaceType.TYPE_OTHER;

        if (networkType == null) {
            return type;
        }

        switch (networkType) {
            case CELLULAR:
                type = IfaceType.TYPE_MOBILE;
                break;
            case ETHERNET:
                type = IfaceType.TYPE_ETHERNET;
                break;
            case WIFI:
                type = IfaceType.TYPE_WIFI;
                break;
            default:
                break;
        }
        return type;
    }

    /**
     * Gets the iface name associated with the given type.
     *
     * @param type The interface type.
     * @return The name of the interface.
     */
    public static String getifaceName(final IfaceType type) {
        // VPN properties are included so TYPE_VPN can resolve. Capability logging is off.
        final Map<IfaceType, LinkProperties> linkProps = getLinkPropertiesForAll(true, false);
        final LinkProperties prop = linkProps.get(type);
        if (prop != null) {
            return prop.getInterfaceName();
        } else {
            // null when no network of that type is present.
            return null;
        }
    }
}
