package com.elderia.locality.cldiag.tests;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiSsid;
import android.os.Build;
import android.text.TextUtils;

import com.elderia.locality.cldiag.AbstractClDiagAction;
import com.elderia.locality.cldiag.ClDiagLevels;
import com.elderia.locality.cldiag.config.TestConfig;
import com.elderia.locality.cldiag.utils.ClDiagPlatformException;
import com.elderia.locality.cldiag.utils.ClDiagResources;
import com.elderia.locality.coredata.Cdm;
import com.elderia.locality.coredata.datatypes.DataFieldsWifi;
import com.elderia.locality.coredata.datatypes.WifiConnectionState;
import com.elderia.locality.svc.coll.CollectionServices;
import com.elderia.mobility.client.R;
import com.elderia.mobility.client.SharedApplication;
import com.elderia.mobility.client.roam.Roam;
import com.elderia.mobility.client.util.OsVersion;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * This test will return connection status information about each reachable Wi-Fi access point.
 * If Wi-Fi is enabled but it is not connected to a reachable access point then a FAIL status will be given.
 * If Wi-Fi if connected, then the signal level will determine the result, with levels >=20 returning PASS,
 * and levels <20 returning WARN.
 */
public class ClDiagWiFi extends AbstractClDiagAction {
    
    /**
     * Gives a 0..100 inclusive scale; the highest value shown is SIGNAL_LEVELS - 1.
     */
    private static final int SIGNAL_LEVELS = 101;
    /**
     * A connected level below this gives WARN. With the mapping below, RSSI -91 maps to 20 (PASS)
     * and -92 maps to 17 (WARN).
     */
    private static final int MIN_SIGNAL_LEVEL = 20;
    /**
     * An RSSI at or below MIN_RSSI maps to 0, and at or above MAX_RSSI maps to 100. Only values
     * between them are scaled.
     */
    private static final int MIN_RSSI = -100;
    private static final int MAX_RSSI = -55;

    // Summary codes
    private static final String SUMMARY_WIFI_NO_ISSUES = "WIFI_NO_ISSUES";
    private static final String SUMMARY_WIFI_WEAK_SIGNAL = "WIFI_WEAK_SIGNAL";
    private static final String SUMMARY_WIFI_DISCONNECTED = "WIFI_DISCONNECTED";

    /**
     * This builder is assigned only when Wi-Fi is enabled. Until then it stays null and
     * getAPList() returns "".
     */
    private StringBuilder accessPointInfoStringBuilder = null;
    /**
     * Replaced with a new builder at the start of every run().
     */
    private StringBuilder wifiInfoStringBuilder = null;

    /**
     * Resolved once, when the instance is constructed. It labels every scan result whose SSID is
     * empty.
     */
    private final String HIDDEN_SSID_LABEL =
            ClDiagResources.getDetailsString(R.string.cldiagwifi_hiddenlabel);

    /**
     * This nested class is a POJO that provides simple access to ScanResult attributes.
     */
    private static class WiFiSummary {
        private final String ssid;
        private final int rssi;
        private final String caps;

        WiFiSummary(String ssid, int rssi, String caps) {
            this.ssid = ssid;
            this.rssi = rssi;
            this.caps = caps;
        }

        private String getCaps() {
            return caps;
        }

        private int getRssi() {
            return rssi;
        }

        private String getSsid() {
            return ssid;
        }
    }

    /**
     * @param config The test configuration specific to this test
     */
    public ClDiagWiFi(TestConfig config) {
        super(config);
    }

    /**
     * @return List of access points within range
     */
    public String getAPList() {
        return accessPointInfoStringBuilder != null ? accessPointInfoStringBuilder.toString() : "";
    }

    /**
     * @return Status of the current Wi-Fi connection
     */
    public String getWiFiInfo() {
        return accessPointInfoStringBuilder != null ? wifiInfoStringBuilder.toString() : "";
    }

    /**
     * Calculate the 0-100 signal strength based on the RSSI value.
     * @param rssi Receive signal strength
     * @return Signal strength returned on a 0-100 scale
     */
    private static int calculateSignalLevel(int rssi) {
        int signalLevel = 0;
        if (rssi <= MIN_RSSI) {
            signalLevel = 0;
        } else if (rssi >= MAX_RSSI) {
            signalLevel = SIGNAL_LEVELS - 1;
        } else {
            int inputRange = (MAX_RSSI - MIN_RSSI);
            int outputRange = (SIGNAL_LEVELS - 1) * 1;

            // Float arithmetic, then truncated by the int cast. Example: -70 gives (30 * 100) / 45
            // = 66.67, which becomes 66.
            signalLevel = (int)(((float)(rssi - MIN_RSSI) * outputRange / inputRange));
        }

        return signalLevel;
    }

    /**
     * Create a text representation of the provided WiFiSummary object and append it to the
     * provided StringBuilder.
     * @param aplist The StringBuilder into which the text should be appended
     * @param wifiInfo The WiFiSummary object containing the details
     */
    private void appendAPInfo(StringBuilder aplist, WiFiSummary wifiInfo) {
        List<String> htmlFieldValues = new ArrayList<>();
        String ssid = wifiInfo.getSsid();

        int rssi = wifiInfo.getRssi();
        int signalLevel = calculateSignalLevel(rssi);

        // The SSID here is already HTML-encoded by buildAPList (or is the hidden label), so it is
        // not encoded again.
        htmlFieldValues.add(htmlTableData("SSID:") + htmlTableData(ssid));
        // Integer.toString is needed here. A bare int would pick htmlTableData(int resId) and be
        // looked up as a string resource.
        htmlFieldValues.add(htmlTableData("RSSI") + htmlTableData(Integer.toString(rssi)));
        htmlFieldValues.add(htmlTableData(String.format(curLocale,
                "%s (0 - %d):",
                ClDiagResources.getDetailsString(R.string.cldiagwifi_siglev),
                SIGNAL_LEVELS - 1)) + htmlTableData(Integer.toString(signalLevel)));
        aplist.append(createTableFromRows(htmlFieldValues));
        // The capabilities are passed as the argument to "{0}", not used as the pattern. Braces or
        // quotes in them therefore print literally, and htmlText escapes HTML characters.
        aplist.append(htmlParagraph("{0}", htmlText(wifiInfo.getCaps())));
    }

    /**
     * Encode the text form of the provided value for inclusion in the HTML output.
     * @param value The value to encode, may be null
     * @return HTML encoded text, or null if value is null
     */
    private static String htmlText(Object value) {
        return value != null ? TextUtils.htmlEncode(value.toString()) : null;
    }

    /**
     * Builds a list of the access points that can be reached by the device.
     * @param wifiManager The Android WifiManager object that provides access to the native Wi-Fi
     *                    data.
     * @return Text representation of all of the reachable access points
     */
    private StringBuilder buildAPList(WifiManager wifiManager) {
        // A null scan list leaves the builder empty: no heading and no "no access points"
        // paragraph.
        List<ScanResult> results = wifiManager.getScanResults();
        StringBuilder apList = new StringBuilder(512);

        if (results != null) {
            if (results.isEmpty()) {
                // Device is not in range of any networks
                apList.append(htmlParagraph(R.string.cldiagwifi_noaps));
            } else {
                // Add networks to return string, adding strongest BSSID for each SSID
                apList.append(htmlH3(R.string.cldiagwifi_discaps));
                // For hidden networks, a blank SSID is returned.  We can't reliably determine the
                // count of networks in this situation, and need to avoid overwriting the list each
                // time.  So we'll store them all in a separate list.
                Map<String, WiFiSummary> ssidToWifiInfo = new TreeMap<>();
                // Every hidden-network result is kept, in scan order, and listed after the named
                // ones. Named networks come out in SSID sort order from the TreeMap.
                List<WiFiSummary> wiFiSummaries = new ArrayList<>();
                String ssid;
                for (ScanResult result : results) {
                    if(OsVersion.isOnTiramisuOrAbove()){
                        WifiSsid wifiSsid = result.getWifiSsid();
                        ssid = (wifiSsid == null || wifiSsid.getBytes().length == 0)
                                ? "" : wifiSsid.toString();
                    }else{
                        ssid = result.SSID;
                    }
                    // The map key is the raw SSID, but the stored summary holds the HTML-encoded
                    // form.
                    if (!ssid.isEmpty()) {
                        if (ssidToWifiInfo.containsKey(ssid)) {
                            // If we've already seen an access point for this network name,
                            // take the one with the higher signal to populate the map.  All
                            // others with the same name are ignored.
                            int resultSignalLevel = calculateSignalLevel(result.level);
                            int mapEntrySignalLevel = calculateSignalLevel(ssidToWifiInfo.get(ssid).getRssi());

                            // Compares mapped levels, not raw RSSI. Two access points at or above
                            // -55 both map to 100, so the one seen first is kept; only a strictly
                            // higher level replaces it.
                            if (mapEntrySignalLevel < resultSignalLevel) {
                                ssidToWifiInfo.put(ssid, new WiFiSummary(htmlText(ssid), result.level, result.capabilities));
                            }
                        } else {
                            ssidToWifiInfo.put(ssid, new WiFiSummary(htmlText(ssid), result.level, result.capabilities));
                        }
                    } else {
                        wiFiSummaries.add(new WiFiSummary(HIDDEN_SSID_LABEL, result.level, result.capabilities));
                    }
                }
                // Now for every network in our map we created, we'll put information in our return
                // object.
                for (Map.Entry<String, WiFiSummary> entry : ssidToWifiInfo.entrySet()) {
                    appendAPInfo(apList, entry.getValue());
                }

                // Now for all of the hidden networks.
                for (WiFiSummary wiFiSummary: wiFiSummaries) {
                    appendAPInfo(apList, wiFiSummary);
                }
            }
        }

        return apList;
    }

    @Override
    public void run() {
        // start() comes first; end() runs only after details and level are set.
        start();

        Context context = SharedApplication.getSharedApplicationContext();
        WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        // Stays PASS if Wi-Fi is disabled, and no summary code is set on that path.
        ClDiagLevels testResultLevel = ClDiagLevels.TL_PASS;
        StringBuilder details = new StringBuilder();
        wifiInfoStringBuilder = new StringBuilder();
        wifiInfoStringBuilder.append(htmlH3(R.string.cldiagwifi_wifiinfo));
        // This one row list is filled at most once, because the loop breaks after the first
        // connected network.
        List<String> htmlFieldValues = new ArrayList<>();

        if (wifiManager.isWifiEnabled()) {
            // Wi-Fi is enabled - get the connection status.
            int signalLevel = 0;
            boolean connected = false;
            ConnectivityManager connMgr =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A null array, or no network that qualifies, leaves connected false and leads to FAIL
            // below.
            Network[] networks = Roam.getAllNetworks();
            if (networks != null) {
                for (Network network : networks) {
                    // Only networks with Wi-Fi transport and non-null link properties are
                    // examined.
                    if (connMgr.getNetworkCapabilities(network).hasTransport(
                            NetworkCapabilities.TRANSPORT_WIFI) &&
                            (connMgr.getLinkProperties(network) != null)) {
                        String bssid = null;
                        int rssi = 0;
                        Integer linkSpeed = null;
                        Object ssid = null;

                        // getWifiInfoFromCdm throws RuntimeException when the CDM is unavailable.
                        // The exception leaves run() before setDetails, setLevel and end are
                        // reached.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            // On Android 12 and later the connection details are read from the CDM.
                            DataFieldsWifi wifiCdmInfo = getWifiInfoFromCdm();
                            connected = wifiCdmInfo.getConnectionStatus() == WifiConnectionState.CONNECTED;
                            if (connected) {
                                ssid = wifiCdmInfo.getSsid();
                                bssid = wifiCdmInfo.getBssid();
                                if (wifiCdmInfo.getRxrate() != null) {
                                    // Integer division truncates; for example, 866500 becomes 866.
                                    linkSpeed = wifiCdmInfo.getRxrate().intValue() / 1000;
                                }
                                rssi = wifiCdmInfo.getRssi();
                            }
                        } else {
                            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                            // On older releases, any non-null WifiInfo counts as connected,
                            // regardless of its fields.
                            connected = wifiInfo != null;
                            if (connected) {
                                ssid = wifiInfo.getSSID();
                                bssid = wifiInfo.getBSSID();
                                linkSpeed = wifiInfo.getLinkSpeed();
                                rssi = wifiInfo.getRssi();
                            }
                        }
                        if (connected) {
                            // Determine status based on signal level.

                            // Determine where to go on the scale from 0-100.
                            signalLevel = calculateSignalLevel(rssi);

                            // ssid is an Object, so htmlText encodes its toString(). A null ssid
                            // becomes null, which MessageFormat prints as "null".
                            htmlFieldValues.add(htmlTableData(R.string.cldiagwifi_connectedto) + htmlTableData(htmlText(ssid)));
                            htmlFieldValues.add(htmlTableData("BSSID:") + htmlTableData(htmlText(bssid)));

                            if (linkSpeed != null) {
                                htmlFieldValues.add(htmlTableData("Speed:") + htmlTableData(Integer.toString(linkSpeed)));
                            }

                            htmlFieldValues.add(htmlTableData("RSSI:") + htmlTableData(Integer.toString(rssi)));
                            htmlFieldValues.add(htmlTableData(String.format(curLocale,
                                    "%s (0 - %d):",
                                    ClDiagResources.getDetailsString(R.string.cldiagwifi_siglev),
                                    SIGNAL_LEVELS - 1)) + htmlTableData(Integer.toString(signalLevel)));
                            wifiInfoStringBuilder.append(createTableFromRows(htmlFieldValues));

                            // The threshold is applied to the 0..100 level, not to the raw RSSI.
                            if (signalLevel < MIN_SIGNAL_LEVEL) {
                                testResultLevel = ClDiagLevels.TL_WARN;
                                setSummaryCode(SUMMARY_WIFI_WEAK_SIGNAL);
                            } else {
                                testResultLevel = ClDiagLevels.TL_PASS;
                                setSummaryCode(SUMMARY_WIFI_NO_ISSUES);
                            }
                            // Stops at the first connected Wi-Fi network; later networks are not
                            // reported.
                            break;
                        }
                    }
                }
            }

            // Also covers Wi-Fi that is enabled but has no qualifying connected network.
            if (!connected) {
                wifiInfoStringBuilder.append(htmlParagraph(R.string.cldiagwifi_notconnected));
                testResultLevel = ClDiagLevels.TL_FAIL;
                setSummaryCode(SUMMARY_WIFI_DISCONNECTED);
            }

            // Display access points in range (irrespective of if we are connected)
            accessPointInfoStringBuilder = buildAPList(wifiManager);

            details.append(wifiInfoStringBuilder);
            details.append(accessPointInfoStringBuilder);

        } else {
            // When Wi-Fi is disabled, the details are plain resource text with no heading, and the
            // level remains PASS.
            details.append(ClDiagResources.getDetailsString(R.string.cldiagwifi_disabled));
        }

        setDetails(details.toString());
        setLevel(testResultLevel);
        end();
    }

    /*
     * Reads all Wi-Fi information stored within the CDM and creates a DataFieldsWifi object
     * with that data.
     */
    private DataFieldsWifi getWifiInfoFromCdm() {
        // Throws an unchecked exception, so callers cannot get a partial result.
        Cdm cdm = CollectionServices.getCdm();
        if (cdm == null) {
            throw new RuntimeException("Collection Services is not running");
        }
        Map<String, Object> cdmDataMap = cdm.getReaderInterface().read();
        return new DataFieldsWifi(cdmDataMap);
    }

    /**
     * Default (or else Last Known) report handler. Not supported by this test; always throws.
     * Use {@link #run()} instead.
     */
    @Override
    public void runWithDefaults(ClDiagDefaultReport defaultReport) throws ClDiagPlatformException {
        throw new ClDiagPlatformException(TEST_DEFAULTS_NOT_SUPPORTED);
    }
}
