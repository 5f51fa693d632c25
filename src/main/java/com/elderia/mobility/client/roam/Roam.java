/*
 * Watches Android connectivity callbacks, keeps a snapshot of the interface table from
 * RoamIface.asList(), and signals the native layer through RoamNative.signal when that table
 * changes or when the networks under the active POP interface change. One callback listens to all
 * unrestricted networks, VPNs included, and routes every event through a rate limiter into a
 * single rescan. A second callback requests the best non-VPN internet network and records its
 * kernel interface index. Shared state is the available-network list, the last-known table with
 * the active POP index, and the best index, each guarded by its own lock object. Call
 * roamStartIndications before relying on the snapshot, and roamStopIndications to detach.
 * InterfaceChangeDetector subclasses hear of POP changes through EventBus when
 * notifyActivePopInterfaceChange posts.
 */
package com.elderia.mobility.client.roam;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;

import com.elderia.mobility.client.SharedApplication;
import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.logging.Log;
import com.elderia.mobility.client.nativecode.RoamNative;
import com.elderia.mobility.client.nativecode.Rpc;
import com.elderia.mobility.client.net.NetworkType;
import com.elderia.mobility.client.sil.SilAddress;
import com.elderia.mobility.client.sil.SilIface;
import com.elderia.mobility.client.sil.SilIfaceAddress;
import com.elderia.mobility.client.util.RateLimiter;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The java class which takes care of Roam indications
 */
public class Roam {
    public static final int SIL_AF_INET = 2;

    public static final int LINK_STATE_STABLE = 0;
    public static final int LINK_STATE_UNUSABLE = 2;

    public static final int MAX_BSSID_SIZE = 16;
    public static final int MAX_SSID_SIZE = 32;

    public static final int NCP_IFACE_STATE_UNKNOWN = 0;
    public static final int NCP_IFACE_STATE_DEAD = 2;
    public static final int NCP_IFACE_STATE_LIVE = 3;

    // Networks reported as available by the network callback
    private static final ArrayList<Network> sAvailableNetworkList = new ArrayList<>();
    private static final Object sAvailableNetworkListLock = new Object();

    /**
     * Snapshot taken at class load, so the first rescan compares against the table as it stood
     * then; onInterfaceChangeImmediate replaces the array whole rather than editing it.
     */
    private static RoamIface[] sLastKnownRoamIfaces = RoamIface.asList();
    private static final Object sLastKnownRoamIfacesLock = new Object();

    /**
     * Interface index carrying the POP session, 0 until setActivePopInterface runs; it is written
     * and read under sLastKnownRoamIfacesLock so a rescan compares both tables against one
     * consistent index.
     */
    private static int sActivePopInterfaceIndex = 0;

    /**
     * Kernel index of the best network's interface, 0 until the first link-properties callback of
     * the best-network request arrives.
     */
    private static int sBestActiveInterfaceIndex = 0;

    /**
     * A single shared instance, because unregisterNetworkCallback must receive the same object
     * that was registered.
     */
    private static final RoamNetworkCallback sNetworkCallback = new RoamNetworkCallback();

    private static final Object sBestActiveInterfaceIndexLock = new Object();

    // Tracks the interface of the best available network
    private static final RoamRequestBestNetworkCallback sRequestBestNetworkCallback = new RoamRequestBestNetworkCallback();

    /**
     * Every network event here ends in onInterfaceChange, which hands the rescan to the rate
     * limiter instead of running it inline, so a burst of callbacks need not cause a burst of
     * table scans.
     */
    private static class RoamNetworkCallback extends ConnectivityManager.NetworkCallback {
        // Rate limiter period for interface changes, in milliseconds
        private static final int INTERFACE_CHANGE_QUELL_PERIOD = 1000;

        /**
         * Period of 1000 ms, the INTERFACE_CHANGE_QUELL_PERIOD above.
         */
        private RateLimiter mRateLimiter = new RateLimiter(INTERFACE_CHANGE_QUELL_PERIOD, 0, 0);

        /**
         * Called by roamStartIndications just before registration, paired with pauseCallbacks in
         * roamStopIndications.
         */
        public void resumeCallbacks() {
            mRateLimiter.resume();
        }

        public void pauseCallbacks() {
            mRateLimiter.pause();
        }

        /**
         * Entry point for roamNotifyInterfaceChanged, so outside requests take the same
         * rate-limited path as system callbacks.
         */
        public void notifyOnInterfaceChange() {
            onInterfaceChange();
        }

        @Override
        public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
            super.onCapabilitiesChanged(network, networkCapabilities);

            // Capability changes are only logged; they do not trigger a rescan.
            Log.d(EventCategories.EV_SRC_NOMAD_ROAM,
                    Messages.EV_ROAM_NETWORK_CAPABILITIES_CHANGE,
                    network.toString(),
                    networkCapabilities.toString());
        }

        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);

            // Element 0 of a fresh Throwable's stack trace is the current method, so the logged
            // name is "onAvailable"; the other callbacks use the same trick.
            Log.d(EventCategories.EV_SRC_NOMAD_ROAM, Messages.EV_ROAM_RATE_LIMITER_PUSH, new Throwable().getStackTrace()[0].getMethodName(), network.toString());

            synchronized (sAvailableNetworkListLock) {
                // The contains check keeps the list free of duplicates if Android reports the same
                // network as available again.
                if (!sAvailableNetworkList.contains(network)){
                    Log.d(EventCategories.EV_SRC_NOMAD_ROAM, Messages.EV_ROAM_ON_AVAILABLE, network.toString());
                    sAvailableNetworkList.add(network);
                }
            }

            onInterfaceChange();
        }

        @Override
        public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
            super.onLinkPropertiesChanged(network, linkProperties);

            // isPrivateDnsActive and getPrivateDnsServerName exist only from API 28 (P), so older
            // devices log the generic message instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Log.d(EventCategories.EV_SRC_NOMAD_ROAM, Messages.EV_ROAM_NETWORK_LINK_PROPERTIES_CHANGE, network.toString(), linkProperties.isPrivateDnsActive(), linkProperties.getPrivateDnsServerName());
            } else {
                Log.d(EventCategories.EV_SRC_NOMAD_ROAM, Messages.EV_ROAM_RATE_LIMITER_PUSH, new Throwable().getStackTrace()[0].getMethodName(), network.toString());
            }

            onInterfaceChange();
        }

        @Override
        public void onLosing(Network network, int maxMsToLive) {
            super.onLosing(network, maxMsToLive);

            Log.d(EventCategories.EV_SRC_NOMAD_ROAM, Messages.EV_ROAM_RATE_LIMITER_PUSH, new Throwable().getStackTrace()[0].getMethodName(), network.toString());

            onInterfaceChange();
        }

        @Override
        public void onLost(Network network) {
            super.onLost(network);

            Log.d(EventCategories.EV_SRC_NOMAD_ROAM, Messages.EV_ROAM_RATE_LIMITER_PUSH, new Throwable().getStackTrace()[0].getMethodName(), network.toString());

            synchronized (sAvailableNetworkListLock) {
                Log.d(EventCategories.EV_SRC_NOMAD_ROAM, Messages.EV_ROAM_ON_LOST, network.toString());
                // Removing a network that was never added leaves the list unchanged.
                sAvailableNetworkList.remove(network);
            }

            onInterfaceChange();
        }

        @Override
        public void onUnavailable() {
            super.onUnavailable();

            // onUnavailable carries no Network, hence the fixed "Unknown" label.
            Log.d(EventCategories.EV_SRC_NOMAD_ROAM, Messages.EV_ROAM_RATE_LIMITER_PUSH, new Throwable().getStackTrace()[0].getMethodName(), "Unknown");

            onInterfaceChange();
        }

        public void onInterfaceChange() {
            mRateLimiter.call(this::onInterfaceChangeImmediate);
        }

        /**
         * Takes a fresh table, compares it with the last known one, stores it, then signals native
         * code. Example: POP index 5 present in both tables with networks [100] before and [101]
         * now gives force=true and signal(true); a new unrelated interface appearing gives
         * force=false, compareRoamTable false, and signal(false).
         */
        void onInterfaceChangeImmediate() {
            try {
                Log.d(EventCategories.EV_SRC_NOMAD_ROAM, Messages.EV_ROAM_RATE_LIMITER_POP);

                boolean changed = false;
                boolean forceLinkStateChangeForActivePopInterface = false;

                synchronized (sLastKnownRoamIfacesLock) {
                    RoamIface[] currentRoamIfaces = RoamIface.asList();

                    // A null snapshot leaves the last-known table in place, so the next rescan
                    // still compares against the last good table.
                    if (currentRoamIfaces != null) {
                        forceLinkStateChangeForActivePopInterface = didUnderlyingNetworkForActivePopChange(currentRoamIfaces, sLastKnownRoamIfaces);
                        // Short-circuit: when the POP's networks changed, compareRoamTable is not
                        // called and its added/removed logging is skipped.
                        changed = forceLinkStateChangeForActivePopInterface || !compareRoamTable(currentRoamIfaces, sLastKnownRoamIfaces);
                        sLastKnownRoamIfaces = currentRoamIfaces;
                    }
                }

                if (changed) {
                    Log.d(EventCategories.EV_SRC_NOMAD_ROAM, Messages.EV_ROAM_INTERFACE_DIFFERENCE);

                    // Called after the lock is released, so native code can call back into
                    // getRoamIfaceTable without waiting on this thread.
                    RoamNative.signal(forceLinkStateChangeForActivePopInterface);
                } else {
                    Log.d(EventCategories.EV_SRC_NOMAD_ROAM, Messages.EV_ROAM_RATE_LIMITER_POP_NO_CHANGE);
                }
            } catch (Exception e) {
                // Something went wrong making sure that we do not crash
                Log.d(EventCategories.EV_SRC_NOMAD_ROAM, Messages.EV_ROAM_RATE_LIMITER_POP_ERROR, e.toString());
            }
        }
    }

    /**
     * Used with requestNetwork, so it tracks the single network the system picks for the request
     * and stores that network's interface index.
     */
    private static class RoamRequestBestNetworkCallback extends ConnectivityManager.NetworkCallback {
        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);

            Log.d(EventCategories.EV_SRC_NOMAD_ROAM, Messages.EV_ROAM_NEW_BEST_NETWORK_AVAILABLE, network.toString());
        }

        @Override
        public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
            super.onLinkPropertiesChanged(network, linkProperties);

            // The lock is held across the NetworkInterface lookup, so getBestActiveInterfaceIndex
            // waits until the new index is stored.
            synchronized (sBestActiveInterfaceIndexLock) {
                try {
                    String interfaceName = linkProperties.getInterfaceName();

                    if (interfaceName != null) {
                        // getByName returns null when no interface has that name; the stored index
                        // then keeps its previous value.
                        NetworkInterface networkInterface = NetworkInterface.getByName(interfaceName);
                        if (networkInterface != null) {
                            sBestActiveInterfaceIndex = networkInterface.getIndex();
                            Log.d(EventCategories.EV_SRC_NOMAD_ROAM, Messages.EV_ROAM_BEST_NETWORK_LINK_PROPERTIES_CHANGE, network.toString(), sBestActiveInterfaceIndex, linkProperties.toString());
                        } else {
                            Log.d(EventCategories.EV_SRC_NOMAD_ROAM, Messages.EV_ROAM_BEST_NETWORK_LINK_PROPERTIES_CHANGE_CAN_NOT_BE_ACCESSED, network.toString(), linkProperties.toString());
                        }
                    } else {
                        Log.d(EventCategories.EV_SRC_NOMAD_ROAM, Messages.EV_ROAM_BEST_NETWORK_LINK_PROPERTIES_INTERFACE_NAME_NULL, network.toString(), linkProperties.toString());
                    }
                } catch (SocketException e) {
                    // getByName declares SocketException; it is rethrown unchecked because the
                    // callback method cannot declare it.
                    throw new RuntimeException(e);
                }
            }
        }
    }

    public static void roamNotifyInterfaceChanged() {
        sNetworkCallback.notifyOnInterfaceChange();
    }

    /**
     * The rate limiter is resumed before registering, mirroring roamStopIndications, which pauses
     * it before unregistering.
     */
    public static void roamStartIndications() {
        ConnectivityManager connectivityManager = (ConnectivityManager) SharedApplication.getSharedApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager != null) {
            // NetworkRequest.Builder includes NOT_VPN by default; removing it lets VPN networks
            // match too, so changes to a VPN interface reach the rescan.
            NetworkRequest request = new NetworkRequest.Builder()
                    .removeCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)
                    .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED)
                    .build();

            sNetworkCallback.resumeCallbacks();
            connectivityManager.registerNetworkCallback(request, sNetworkCallback);

            // This request keeps NOT_VPN and adds INTERNET, so the tracked best network is a
            // non-VPN network with internet; requestNetwork asks the system for one instead of
            // passively listening.
            NetworkRequest reqBestNetworkRequest = new NetworkRequest.Builder()
                    .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED)
                    .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)
                    .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    .build();
            connectivityManager.requestNetwork(reqBestNetworkRequest, sRequestBestNetworkCallback);
        }
    }

    /**
     * unregisterNetworkCallback throws IllegalArgumentException for a callback that is not
     * registered, so call this only after roamStartIndications.
     */
    public static void roamStopIndications() {
        ConnectivityManager connectivityManager = (ConnectivityManager) SharedApplication.getSharedApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager != null) {
            sNetworkCallback.pauseCallbacks();
            connectivityManager.unregisterNetworkCallback(sNetworkCallback);

            connectivityManager.unregisterNetworkCallback(sRequestBestNetworkCallback);
        }
    }

    public static RoamIfaceTable getRoamIfaceTable() {
        synchronized (sLastKnownRoamIfacesLock) {
            // Only the array reference is read under the lock; the shown code swaps that array
            // whole and never edits it in place.
            return new RoamIfaceTable(sLastKnownRoamIfaces);
        }
    }

    public static int getBestActiveInterfaceIndex() {
        synchronized (sBestActiveInterfaceIndexLock) {
            return sBestActiveInterfaceIndex;
        }
    }

    /**
     * Get a sil_iface instance based on the sil_address which the interface was bound to
     */
    public static RoamIface getIfaceByAddress(SilAddress address) {
        // A null address returns null without reading the table.
        if (address != null) {
            RoamIfaceTable roamIfaceTable = getRoamIfaceTable();
            RoamIface[] roamIfaces = roamIfaceTable.getRoamIfaces();

            if (roamIfaces != null) {
                for (RoamIface roamIface : roamIfaces) {
                    SilIface silIface = roamIface.getSilIface();

                    if (silIface != null) {
                        SilIfaceAddress[] silIfaceAddresses = silIface.getAddressList();

                        if (silIfaceAddresses != null) {
                            for (SilIfaceAddress silIfaceAddress : silIfaceAddresses) {
                                // The first interface in table order holding the address wins, so
                                // an address on two interfaces resolves to the earlier one.
                                if (address.equals(silIfaceAddress.getAddress())) {
                                    return roamIface;
                                }
                            }
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Linear scan of the snapshot; returns null when the table is null or no interface has the
     * index.
     */
    public static RoamIface getIfaceByIndex(int index) {
        RoamIfaceTable roamIfaceTable = getRoamIfaceTable();
        RoamIface[] roamIfaces = roamIfaceTable.getRoamIfaces();
        if (roamIfaces != null) {
            for (RoamIface roamIface : roamIfaces) {
                SilIface silIface = roamIface.getSilIface();
                if (silIface != null && silIface.getIndex() == index) {
                    return roamIface;
                }
            }
        }
        return null;
    }

    /**
     * Get all sil_iface instances of the given type
     */
    public static SilIface[] getIfacesByType(NetworkType type) {
        // Returns an empty array, not null, when no interface has the type.
        ArrayList<SilIface> ifaces = new ArrayList<>();

        RoamIfaceTable roamIfaceTable = getRoamIfaceTable();
        RoamIface[] roamIfaces = roamIfaceTable.getRoamIfaces();

        if (roamIfaces != null) {
            for (RoamIface roamIface : roamIfaces) {
                if (roamIface.getNetworkType() == type) {
                    SilIface silIface = roamIface.getSilIface();

                    if (silIface != null) {
                        ifaces.add(silIface);
                    }
                }
            }
        }

        return ifaces.toArray(new SilIface[0]);
    }

    /**
     * From Android 12 (S), where ConnectivityManager.getAllNetworks is deprecated, the list built
     * from callbacks is used and null means nothing is known yet; older releases ask the system
     * directly.
     */
    public static Network[] getAllNetworks() {
        synchronized (sAvailableNetworkListLock) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (sAvailableNetworkList == null || sAvailableNetworkList.isEmpty()) {
                    return null;
                } else {
                    return sAvailableNetworkList.toArray(new Network[0]);
                }
            } else {
                ConnectivityManager connectivityManager = (ConnectivityManager) SharedApplication.getSharedApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                // The service result is not null-checked on this path, unlike in
                // roamStartIndications.
                return connectivityManager.getAllNetworks();
            }
        }
    }

    /**
     * Resolves the session's local address through Rpc and looks it up in the snapshot; any
     * exception, an unmatched address, or a null address gives null.
     */
    public static RoamIface getActivePopInterface() {
        try {
            SilAddress sessionLocalAddress = Rpc.getSessionLocalAddress();
            return getIfaceByAddress(sessionLocalAddress);
        } catch (Exception e) {
            // Ignore
        }

        return null;
    }

    /**
     * Returns true when both tables hold the same interfaces by RoamIface equality, in any order.
     * Example: last {A,B}, current {A,C}: A is removed from the set, C is not found, so C is
     * logged as added and false returned. Two null tables count as equal; exactly one null counts
     * as different. A duplicate entry in the current table also gives false, because its second
     * remove fails.
     */
    private static boolean compareRoamTable(RoamIface[] currentRoamTable, RoamIface[] lastKnownRoamTable) {
        if (currentRoamTable != null) {
            if (lastKnownRoamTable != null) {
                HashSet<RoamIface> lastKnownRoamSet = new HashSet<>(Arrays.asList(lastKnownRoamTable));

                for (RoamIface currentRoamIface : currentRoamTable) {
                    if (!lastKnownRoamSet.remove(currentRoamIface)) {
                        Log.d(EventCategories.EV_SRC_NOMAD_ROAM, Messages.EV_ROAM_NETWORK_INTERFACE_ADDED, ifaceString(currentRoamIface));
                        return false;
                    }
                }

                // Returns on the first leftover, so only one removed interface is logged per
                // comparison.
                for (RoamIface removedRoamIface : lastKnownRoamSet) {
                    Log.d(EventCategories.EV_SRC_NOMAD_ROAM, Messages.EV_ROAM_NETWORK_INTERFACE_REMOVED, ifaceString(removedRoamIface));
                    return false;
                }

                return true;
            } else {
                Log.d(EventCategories.EV_SRC_NOMAD_ROAM, Messages.EV_ROAM_NETWORK_INTERFACE_LIST_IS_EMPTY);
            }

            return false;
        } else if (lastKnownRoamTable == null) {
            return true;
        }

        Log.d(EventCategories.EV_SRC_NOMAD_ROAM, Messages.EV_ROAM_NETWORK_INTERFACE_LIST_WAS_EMPTY);
        return false;
    }

    /**
     * Notify listeners that the active pop interface has change.
     */
    public static void notifyActivePopInterfaceChange() {
        // Each registered InterfaceChangeDetector then re-reads the active POP interface itself.
        EventBus.getDefault().post(new InterfaceChangeDetector.ActivePopInterfaceChangeEvent());
    }

    /**
     * Set the active pop interface.
     */
    public static void setActivePopInterface(int activePopInterfaceIndex) {
        synchronized (sLastKnownRoamIfacesLock) {
            Log.d(EventCategories.EV_SRC_NOMAD_ROAM, Messages.EV_ROAM_ACTIVE_IFINDEX_CHANGED, activePopInterfaceIndex);
            sActivePopInterfaceIndex = activePopInterfaceIndex;
        }
    }

    /**
     * Expects every entry to carry a SilIface; returns the first entry whose index matches, or
     * null.
     */
    private static RoamIface getIfaceFromListByIndex(int index, RoamIface[] roamIfaces) {
        for (RoamIface roamIface : roamIfaces) {
            if (roamIface.getSilIface().getIndex() == index) {
                return roamIface;
            }
        }

        return null;
    }

    /**
     * Returns true when the sets differ, the opposite sense of compareRoamTable. Networks are
     * compared by toString and a null array counts as empty. Example: current [100,101] and last
     * [100] leave 101 in the set, so true.
     */
    private static boolean compareUnderlyingNetworks(Network[] currentUnderlyingNetworks, Network[] lastKnownNetworks) {
        HashSet<String> set = new HashSet<>();

        if (currentUnderlyingNetworks != null) {
            for (Network network : currentUnderlyingNetworks) {
                set.add(network.toString());
            }
        }

        if (lastKnownNetworks != null) {
            for (Network network : lastKnownNetworks) {
                if (!set.remove(network.toString())) {
                    return true;
                }
            }
        }

        if (!set.isEmpty()) {
            return true;
        }

        return false;
    }

    /**
     * Finds the active POP index in both tables: present in both means compare their networks,
     * present in only one counts as a change, absent from both counts as no change. Java monitors
     * are reentrant, so taking the lock again here is fine when onInterfaceChangeImmediate already
     * holds it.
     */
    private static boolean didUnderlyingNetworkForActivePopChange(RoamIface[] currentRoamTable, RoamIface[] lastKnownRoamTable) {
        String currentVpnInterfaceStr = "";
        String lastKnownVpnInterfaceStr = "";

        boolean changed = false;

        synchronized (sLastKnownRoamIfacesLock) {
            Log.d(EventCategories.EV_SRC_NOMAD_ROAM, Messages.EV_DIAGNOSTIC_CHECKING_UNDERLYING_NETWORK_CHANGE, sActivePopInterfaceIndex);

            RoamIface currentVpnInterface = currentRoamTable == null ? null : getIfaceFromListByIndex(sActivePopInterfaceIndex, currentRoamTable);
            if (currentVpnInterface != null) {
                currentVpnInterfaceStr = ifaceString(currentVpnInterface);
            }

            RoamIface lastKnownVpnInterface = lastKnownRoamTable == null ? null : getIfaceFromListByIndex(sActivePopInterfaceIndex, lastKnownRoamTable);
            if (lastKnownVpnInterface != null) {
                lastKnownVpnInterfaceStr = ifaceString(lastKnownVpnInterface);
            }

            if (currentVpnInterface != null && lastKnownVpnInterface != null) {
                changed = compareUnderlyingNetworks(currentVpnInterface.getSilIface().getNetworks(), lastKnownVpnInterface.getSilIface().getNetworks());
            } else if (currentVpnInterface == null && lastKnownVpnInterface == null) {
                changed = false;
            } else {
                changed = true;
            }
        }

        if (changed) {
            Log.d(EventCategories.EV_SRC_NOMAD_ROAM, Messages.EV_ROAM_UNDERLYING_NETWORK_CHANGE, currentVpnInterfaceStr, lastKnownVpnInterfaceStr);
        }

        return changed;
    }

    /**
     * Addresses and networks are appended only when the link is connected; a down link shows just
     * its name and LINK DOWN.
     */
    private static String ifaceString(RoamIface roamIface) {
        StringBuilder builder = new StringBuilder();

        builder.append(String.format("%s. ", roamIface.getSilIface().getName()));
        builder.append(String.format("%s. ", roamIface.getSilIface().isLinkConnected() ? "LINK UP" : "LINK DOWN"));

        if (roamIface.getSilIface().isLinkConnected()) {
            SilIfaceAddress[] addrList = roamIface.getSilIface().getAddressList();

            if (addrList != null) {
                if (addrList.length > 0) {
                    for (SilIfaceAddress addr : addrList) {
                        builder.append(String.format(" %s ", addr.toString()));
                    }
                }
            }

            builder.append(" (networks = ");

            Network[] networks = roamIface.getSilIface().getNetworks();
            if (networks != null) {
                if (networks.length > 0) {
                    for (Network network : networks) {
                        builder.append(network.toString()).append(" ");
                    }
                }
            }

            builder.append(") ");
        }

        return builder.toString();
    }

    /**
     * This interface change detector provides a way for subscribers to attach to ActivePopInterfaceChange
     * events.
     */
    public static abstract class InterfaceChangeDetector {
        private final Context mContext;
        /**
         * Last interface this detector reported, compared against a fresh lookup on each event.
         */
        private RoamIface mActivePopInterface;

        /**
         * Construct a new InterfaceChangeDetector and start monitoring.
         *
         * @param context The context to keep.
         * @param activePopInterface The current active pop interface.
         */
        public InterfaceChangeDetector(Context context, RoamIface activePopInterface) {
            // Registers with EventBus during construction, so the detector receives events as soon
            // as it exists.
            mContext = context;
            mActivePopInterface = activePopInterface;

            start();
        }

        /**
         * Takes its starting interface from getActivePopInterface, which makes an RPC call during
         * construction.
         */
        public InterfaceChangeDetector(Context context) {
            mContext = context;
            mActivePopInterface = getActivePopInterface();

            start();
        }

        /**
         * Handle active interface change. Called when the detector sees a change in the active interface.
         *
         * @param oldInterface The old active pop interface.
         * @param newInterface The new active pop interface.
         */
        public abstract void onAdapterChange(RoamIface oldInterface, RoamIface newInterface);

        /**
         * Start watching for changes.
         */
        public InterfaceChangeDetector start() {
            // EventBus throws if the same subscriber is registered twice, and both constructors
            // already call this, so call it again only after stop.
            EventBus.getDefault().register(this);
            return this;
        }

        /**
         * Stop watching for changes.
         */
        public void stop() {
            // Needed to release the detector; until then EventBus keeps a reference to it and
            // keeps delivering events.
            EventBus.getDefault().unregister(this);
        }

        /**
         * With the default threading mode, EventBus runs this on the thread that called
         * notifyActivePopInterfaceChange.
         */
        @Subscribe
        public void onActivePopInterfaceChanged(ActivePopInterfaceChangeEvent event) {
            RoamIface newInterface = getActivePopInterface();

            // A null lookup always fires, so null old and null new still produce
            // onAdapterChange(null, null) on every event.
            if (newInterface == null || !newInterface.equals(mActivePopInterface)) {
                RoamIface oldInterface = mActivePopInterface;
                mActivePopInterface = newInterface;
                onAdapterChange(oldInterface, newInterface);
            }
        }

        /**
         * Carries no data; it only tells subscribers to re-read the active POP interface.
         */
        public static class ActivePopInterfaceChangeEvent {
        }
    }
}
