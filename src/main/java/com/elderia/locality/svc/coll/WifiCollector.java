/*
 * Collects the device's Wi-Fi interface state and writes it as DataFieldsWifi records through
 * writeToCdm. Four triggers lead into updateWifiSignalFields, which builds a full record: the
 * start of collection, a connectivity callback for Wi-Fi networks, RSSI and network-ID broadcasts,
 * and a watchdog that repeats every five minutes. On Android S and later, the WifiInfo and the
 * security type come from the callback's capabilities. Below S, the WifiInfo is read from
 * WifiManager, and auth, channel and security come from a second record built from scan results
 * matched against the cached ssid and bssid. onStart creates the managers, receivers and executor
 * that onStop tears down, so it must run first.
 */
package com.elderia.locality.svc.coll;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;

import com.elderia.locality.cldiag.tests.ClDiagNicStatus;
import com.elderia.locality.common.IfaceType;
import com.elderia.locality.common.NetworkUtil;
import com.elderia.locality.coredata.CdmWriter;
import com.elderia.locality.coredata.datatypes.DataFieldsWifi;
import com.elderia.locality.coredata.datatypes.WifiAuth;
import com.elderia.locality.coredata.datatypes.WifiConnectionState;
import com.elderia.locality.coredata.datatypes.WifiRadio;
import com.elderia.mobility.client.SharedApplication;
import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.logging.Log;
import com.elderia.mobility.client.util.OsVersion;

import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class WifiCollector extends  AbstractCollector {

    /**
     * Inclusive RSSI bounds in dBm used by validateRssi; readings outside them are reported as
     * null.
     */
    static private final int MIN_RSSI = -100;
    static private final int MAX_RSSI = -1;
    /**
     * Watchdog period of 300000 ms, which is five minutes; it is also the delay before the first
     * watchdog run.
     */
    static private final int WATCHDOG_TIMEOUT_MS = 300000;

    private final Context applicationContext;
    /**
     * SSID and BSSID of the last connected update, kept between calls so updateScanResults can
     * find the matching scan entry; both are reset to null on disconnect.
     */
    private String ssid = null;
    private String bssid = null;

    private ConnectivityManager.NetworkCallback mNetworkCallback;
    /**
     * Written only by the network callback; together with the enabled flag it decides whether
     * updateWifiSignalFields fills the connected fields.
     */
    private boolean mConnected = false;
    private boolean mMetered = false;
    /**
     * Set only by the S-and-later callback and read by getWifiInfo on those versions; it is null
     * before the first capabilities change and after loss.
     */
    private WifiInfo mWifiInfo = null;
    /**
     * Created lazily by scanAndUpdateAuth and kept registered until onStop, so repeated scans
     * reuse one receiver.
     */
    private WifiScanCompletedReceiver wifiScanCompletedReceiver;
    private WifiManager wifiManager;
    private ConnectivityManager connectivityManager;
    private ScheduledExecutorService executorService;

    private static final String WIFI_COLLECTOR_NAME = "WiFiCollector";
    private static final String INVALID_BSSID = "02:00:00:00:00:00";
    public static final String WIFISSID_NONE = "<unknown ssid>";

    /** A receiver for Wi-Fi actions. */
    private final BroadcastReceiver mSignalChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();

            // Rejects a null action as well as any action not in mWifiSignalActions; only the
            // actions added in the constructor cause a refresh.
            if (action == null || !mWifiSignalActions.contains(action)) {
                Log.e(
                        EventCategories.EV_SRC_NOMAD_LOCALITY,
                        Messages.EV_DIAGNOSTIC_UNKNOWN_ACTION,
                        getClass().getName(),
                        action);
            } else {
                Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY,Messages.EV_DIAGNOSTIC_WIFI_CHANGED);
                updateWifiSignalFields();
            }
        }
    };

    /**
     * Declared after the receiver, but the receiver reads it only inside onReceive, which cannot
     * run before construction finishes.
     */
    private final List<String> mWifiSignalActions = new ArrayList<>();
    private final IntentFilter mWifiSignalChangedFilter;

    public WifiCollector(CdmWriter cdmwriter, Looper looper, ExecutorService executor) {
        super(cdmwriter, executor);
        final List<String> actions = mWifiSignalActions;
        actions.add(WifiManager.RSSI_CHANGED_ACTION);
        actions.add(WifiManager.NETWORK_IDS_CHANGED_ACTION);

        mWifiSignalChangedFilter = new IntentFilter();
        for (String action : actions) {
            mWifiSignalChangedFilter.addAction(action);
        }

        applicationContext = SharedApplication.getSharedApplicationContext();
        // The callback is chosen by SDK level here but registered only in onStart.
        initNetworkCallback();
    }

    private void initNetworkCallback() {
        // FLAG_INCLUDE_LOCATION_INFO asks the platform to keep location-sensitive fields such as
        // SSID and BSSID in the WifiInfo carried by the capabilities.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            mNetworkCallback =
                    new ConnectivityManager.NetworkCallback(
                            ConnectivityManager.NetworkCallback.FLAG_INCLUDE_LOCATION_INFO) {
                        @Override
                        public void onAvailable(Network network) {
                            super.onAvailable(network);
                            mConnected = true;
                        }

                        @Override
                        public void onCapabilitiesChanged(
                                Network network, NetworkCapabilities networkCapabilities) {
                            super.onCapabilitiesChanged(network, networkCapabilities);
                            // The request filters on TRANSPORT_WIFI, so the transport info is cast
                            // to WifiInfo; each capability change refreshes the cached info and
                            // publishes a new record.
                            mWifiInfo = (WifiInfo) networkCapabilities.getTransportInfo();
                            mMetered = !networkCapabilities.hasCapability(
                                    NetworkCapabilities.NET_CAPABILITY_NOT_METERED);
                            updateWifiSignalFields();
                        }

                        @Override
                        public void onLost(Network network) {
                            super.onLost(network);
                            mConnected = false;
                            mWifiInfo = null;
                            updateWifiSignalFields();
                        }
                    };
        } else {
            // Below S, capability changes only refresh the metered flag without publishing; the
            // WifiInfo is fetched from WifiManager at update time instead.
            mNetworkCallback =
                    new ConnectivityManager.NetworkCallback(){
                        @Override
                        public void onCapabilitiesChanged(
                                Network network, NetworkCapabilities networkCapabilities) {
                            super.onCapabilitiesChanged(network, networkCapabilities);
                            mMetered = !networkCapabilities.hasCapability(
                                    NetworkCapabilities.NET_CAPABILITY_NOT_METERED);
                        }

                        @Override
                        public void onAvailable(Network network) {
                            super.onAvailable(network);
                            mConnected = true;
                        }

                        @Override
                        public void onLost(Network network) {
                            super.onLost(network);
                            mConnected = false;
                            updateWifiSignalFields();
                        }
                    };
        }
    }

    @Override
    protected void onStart() {
        // The managers must be fetched before registering the callback or running any update,
        // since both use them.
        wifiManager = (WifiManager) applicationContext.getSystemService(android.content.Context.WIFI_SERVICE);
        connectivityManager = (ConnectivityManager) applicationContext.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        NetworkRequest networkRequest = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .build();
        connectivityManager.registerNetworkCallback(networkRequest, mNetworkCallback);
        // From Tiramisu on, a receiver registered at run time must declare an export flag; the
        // Wi-Fi actions are system broadcasts, so it is registered as exported.
        if(OsVersion.isOnTiramisuOrAbove()){
          applicationContext.registerReceiver(mSignalChangedReceiver, mWifiSignalChangedFilter, Context.RECEIVER_EXPORTED);
        }else {
          applicationContext.registerReceiver(mSignalChangedReceiver, mWifiSignalChangedFilter);
        }
        // A fresh executor is created on each start because onStop shuts the previous one down.
        executorService = Executors.newSingleThreadScheduledExecutor();
        executorService.scheduleAtFixedRate(new WatchdogUpdate(), WATCHDOG_TIMEOUT_MS, WATCHDOG_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        // Publishes an initial record and starts the first scan without waiting for a callback or
        // broadcast.
        updateWifiSignalFields();
        scanAndUpdateAuth();
    }

    @Override
    protected void onStop() {
        // Relies on the managers and executor set in onStart. Shutting down the scheduled executor
        // cancels the periodic watchdog.
        connectivityManager.unregisterNetworkCallback(mNetworkCallback);
        applicationContext.unregisterReceiver(mSignalChangedReceiver);
        executorService.shutdown();

        // A scan receiver exists only if scanAndUpdateAuth started a scan below S.
        if (wifiScanCompletedReceiver != null) {
            applicationContext.unregisterReceiver(wifiScanCompletedReceiver);
            wifiScanCompletedReceiver = null;
        }
    }

    /**
     * Only WIFI_STATE_ENABLED counts, so the enabling and disabling transitions read as not
     * enabled.
     */
    public static boolean isWifiEnabled(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED;
    }

    /**
     * An empty address list is normalized to null, so the record carries no IP address.
     */
    private String getIpAddress() {
        String address = ClDiagNicStatus.getIPAddrsCSVList(IfaceType.TYPE_WIFI);
        if (address == null || address.isEmpty()) {
            return null;
        } else {
            return address;
        }
    }

    private WifiInfo getWifiInfo() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return mWifiInfo;
        } else {
            return wifiManager.getConnectionInfo();
        }
    }

    private void updateWifiSignalFields() {

        DataFieldsWifi wifi = new DataFieldsWifi();
        String mac = getMacAddress();

        wifi.setID();
        wifi.setMac(mac);
        wifi.setOscn(NetworkUtil.getifaceName(IfaceType.TYPE_WIFI));
        wifi.setEnabled(isWifiEnabled(applicationContext));
        // Connected fields are filled only when Wi-Fi is enabled and the callback has reported an
        // available network.
        if (wifi.getEnabled() && mConnected) {
            wifi.setConnectionStatus(WifiConnectionState.CONNECTED);

            WifiInfo wifiInfo = getWifiInfo();
            // If no WifiInfo is available, ssid and bssid keep their previous values and are still
            // written below.
            if (wifiInfo != null) {
                ssid = validateSsid(wifiInfo.getSSID());
                bssid = wifiInfo.getBSSID();
                wifi.setChannel(ieee80211_frequency_to_channel(wifiInfo.getFrequency()));
                wifi.setRssi(validateRssi(wifiInfo.getRssi()));
                // Security is true only for security types above 0, which excludes open and
                // unknown.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    wifi.setSecurity(wifiInfo.getCurrentSecurityType() > 0);
                    wifi.setAuth(WifiAuth.fromWifiInfo(wifiInfo.getCurrentSecurityType()));
                }
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    wifi.setRxrate(getLinkSpeedKbps(wifiInfo.getRxLinkSpeedMbps()));
                    wifi.setTxrate(getLinkSpeedKbps(wifiInfo.getTxLinkSpeedMbps()));
                }
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    wifi.setRadio(WifiRadio.fromWifiStandard(wifiInfo.getWifiStandard()));
                }
            }
            wifi.setSsid(ssid);
            // The BSSID is dropped when it equals INVALID_BSSID or is all zeros once separators
            // are stripped; for example, "00:00:00:00:00:00" becomes "000000000000", which matches
            // "(0*)".
            if (bssid == null || INVALID_BSSID.equals(bssid) ||
                    bssid.replaceAll("[^A-Za-z0-9]", "").matches("(0*)")) {
                wifi.setBssid(null);
            } else {
                wifi.setBssid(bssid);
            }
            wifi.setIpAddress(getIpAddress());
            wifi.setMetered(mMetered);

        } else {
            // Clearing the cached identifiers also stops updateScanResults from matching a network
            // that is no longer connected.
            ssid = null;
            bssid = null;
            wifi.setConnectionStatus(WifiConnectionState.DISCONNECTED);
            wifi.setSsid(null);
            wifi.setBssid(null);
            wifi.setRssi(null);
            wifi.setIpAddress(null);
            wifi.setAuth(null);
            wifi.setChannel(null);
            wifi.setSecurity(null);
            wifi.setMetered(null);
            wifi.setRxrate(null);
            wifi.setTxrate(null);
            wifi.setRadio(null);
        }
        writeToCdm(wifi);

        // Below S, the connected record carries no auth or security, so a pass over the current
        // scan results supplies them in a second record.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S && mConnected) {
            updateScanResults();
        }
    }

    // Returns null when the link speed is unknown (-1)
    private Integer getLinkSpeedKbps(Integer linkSpeedMbps) {
        // For example, 866 Mbps becomes 866000 kbps.
        return linkSpeedMbps == WifiInfo.LINK_SPEED_UNKNOWN ? null : linkSpeedMbps * 1000;
    }

    /**
     * Converts a frequency in MHz to a channel number, and -1 yields null. For example, 2437 gives
     * (2437-2407)/5 = 6, 2484 is channel 14 as a special case, and 5180 gives 5180/5-1000 = 36.
     */
    private Integer ieee80211_frequency_to_channel(int freq) {
        if (freq == -1) {
            return null;
        }
        if (freq == 2484) {
            return 14;
        } else if (freq < 2484) {
            return (freq - 2407) / 5;
        } else {
            return freq/5 - 1000;
        }
    }

    /**
     * For example, -65 is returned unchanged, while 0 or -127 are logged and become null.
     */
    private static Integer validateRssi(int rssi) {
        if ((rssi >= MIN_RSSI) && (rssi <= MAX_RSSI)) {
            return rssi;
        } else {
            Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_WIFI_INVALID_RSSI, rssi);
            return null;
        }
    }

    /**
     * Always null from S on. Below S, it reads the hardware address of the interface named wlan0
     * and falls back to WifiInfo.getMacAddress when that yields nothing or INVALID_BSSID. Any
     * exception while listing the interfaces is logged, and the fallback is still tried.
     */
    private String getMacAddress() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return null;
        } else {
            String macAddress = null;
            try {
                List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
                for (NetworkInterface intf : interfaces) {
                    if (intf.getName().equalsIgnoreCase("wlan0")) {
                        byte[] macBytes = intf.getHardwareAddress();
                        if (macBytes != null) {
                            StringBuilder buf = new StringBuilder();
                            for (byte aMac : macBytes) {
                                // Masking with 0xff stops sign extension, so a byte of -1 prints
                                // as "FF" and each byte becomes two uppercase hex digits followed
                                // by a colon.
                                buf.append(String.format("%02X", 0xff & aMac)).append(":");
                            }
                            // An empty address array leaves the buffer empty, so there is no
                            // trailing colon to remove.
                            if (buf.length() > 0) {
                                buf.deleteCharAt(buf.length() - 1);
                            }
                            macAddress = buf.toString();
                        }
                        Log.t(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_WIFI_MAC_ADDRESS_FOUND_NEW, macAddress);
                        // Stops at the first interface named wlan0, even when it reported no
                        // hardware address.
                        break;
                    }
                }
            } catch (Exception e) {
                Log.e(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_WIFI_NEW_API_FAILED, e);
            }

            if (macAddress == null || INVALID_BSSID.equals(macAddress)) {
                WifiInfo wifiInfo = getWifiInfo();
                if (wifiInfo != null) {
                    macAddress = wifiInfo.getMacAddress();
                    Log.t(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_WIFI_MAC_ADDRESS_FOUND_OLD, macAddress);
                } else {
                    Log.e(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_WIFI_MAC_ADDRESS_OLD_FAILED);
                }
            }

            // The fallback can also return INVALID_BSSID, so it is mapped to null here as well.
            if (INVALID_BSSID.equals(macAddress)) {
                macAddress = null;
            }

            return macAddress;
        }
    }

    /**
     * Maps null and WIFISSID_NONE to null and strips surrounding quotes. For example, "\"Home\""
     * becomes "Home", while a lone "\"" ends up empty and so becomes null.
     */
    private String validateSsid(String ssid) {
        String reformattedSsid = (ssid == null || WIFISSID_NONE.equals(ssid)) ? null : ssid;

        if (reformattedSsid != null) {
            //If we have a ssid nested inside quotation marks,
            //we are normalizing with no quotation marks
            if (reformattedSsid.startsWith("\"") && reformattedSsid.length() > 1) {
                reformattedSsid = reformattedSsid.substring(1);
            }
            //Checking if there is an ending quotation mark and removing it if any
            if (reformattedSsid.endsWith("\"")) {
                reformattedSsid = reformattedSsid.substring(0, reformattedSsid.length() - 1);
            }
            //An empty ssid is reported as null
            if (reformattedSsid.isEmpty()) {
                reformattedSsid = null;
            }
        }

        return reformattedSsid;
    }

    /**
     * Does nothing from S on, where auth comes from updateWifiSignalFields. Below S, it starts a
     * scan whose results arrive through WifiScanCompletedReceiver and updateScanResults when Wi-Fi
     * is the active connected interface. Otherwise it writes a record with auth and security
     * cleared.
     */
    private void scanAndUpdateAuth() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            if (IfaceType.TYPE_WIFI== NetworkUtil.getActiveAndConnected()) {
                if (null == wifiScanCompletedReceiver) {
                    wifiScanCompletedReceiver = new WifiScanCompletedReceiver();
                    applicationContext.registerReceiver(wifiScanCompletedReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
                }
                Log.t(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_WIFI_STARTING_SCAN);
                wifiManager.startScan();
            } else {
                DataFieldsWifi wifi = new DataFieldsWifi();
                wifi.setAuth(null);
                wifi.setSecurity(null);
                writeToCdm(wifi);
            }
        }
    }

    /**
     * Receives the wireless scan results from an Android wireless intent.
     */
    class WifiScanCompletedReceiver extends BroadcastReceiver {

        /**
         * Processes the scan results.
         *
         * @param context the receiver context
         * @param intent  the received intent
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.t(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_WIFI_SCAN_COMPLETE);

            String action = intent.getAction();
            // The receiver's filter holds only SCAN_RESULTS_AVAILABLE_ACTION, so any other action
            // is only logged.
            if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
                updateScanResults();
            } else {
                Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_RECEIVED_UNKNOWN_ACTION, "WifiCollector.WifiScanCompletedReceiver", action);
            }
        }

    }

    /**
     * Auth and channel start as null, so when no scan entry matches the cached ssid and bssid,
     * those fields are written as null. If reading the results throws, the list stays null and
     * nothing is written.
     */
    private void updateScanResults() {
        List<ScanResult> list = null;
        DataFieldsWifi wifi = new DataFieldsWifi();
        wifi.setAuth(null);
        wifi.setChannel(null);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            wifi.setSecurity(null);
        }

        try {
            list = wifiManager.getScanResults();
        } catch (Exception e) {
            Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_WIFI_NO_SCAN);
        }

        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                ScanResult result = list.get(i);
                String rssid;

                // From Tiramisu on, the SSID is read through getWifiSsid; Objects.toString turns a
                // missing value into null rather than the string "null".
                if(com.elderia.mobility.client.util.OsVersion.isOnTiramisuOrAbove()){
                    rssid = Objects.toString(result.getWifiSsid(), null);
                }else{
                    rssid = result.SSID;
                }
                // An entry matches only when both its SSID and BSSID equal the cached values, and
                // the first match wins. While disconnected, both cached values are null, so
                // nothing matches.
                if ((rssid != null && rssid.equals(ssid)) && (result.BSSID != null && result.BSSID.equals(bssid))) {
                    wifi.setChannel(WiFiFrequencies.channelFromScan(result));
                    wifi.setAuth(WifiAuth.authFromCaps(result.capabilities));
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S){
                        // Below S, security is derived from auth and is true unless auth is OPEN.
                        wifi.setSecurity(wifi.getAuth() != WifiAuth.OPEN);
                    }
                    break;
                }
            }
            writeToCdm(wifi);
        } else {
            Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_WIFI_SCAN_EMPTY);
        }
    }

    /**
     * Runs on the watchdog executor's thread every five minutes, refreshing the record and
     * rescanning even when no callback or broadcast arrives.
     */
    private class WatchdogUpdate implements Runnable {
        @Override
        public void run() {
            updateWifiSignalFields();
            scanAndUpdateAuth();
            Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_WIFI_WATCHDOG_CALLED);
        }
    }

    @Override
    protected String getCollectorName() {
        return WIFI_COLLECTOR_NAME;
    }
}
