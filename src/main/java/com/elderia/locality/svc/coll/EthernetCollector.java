/*
 * Keeps a connected flag driven by ConnectivityManager callbacks for Ethernet-transport networks,
 * and on every change writes a full DataFieldsEthernet snapshot through writeToCdm. onStart
 * registers the callback and writes an initial disconnected snapshot. onAvailable,
 * onLinkPropertiesChanged and onLost each rebuild the snapshot from the flag plus the current
 * interface name and addresses. onStop unregisters the same callback object, so it needs onStart
 * to have run first.
 */
package com.elderia.locality.svc.coll;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Looper;

import com.elderia.locality.cldiag.tests.ClDiagNicStatus;
import com.elderia.locality.common.IfaceType;
import com.elderia.locality.common.NetworkUtil;
import com.elderia.locality.coredata.CdmWriter;
import com.elderia.locality.coredata.datatypes.DataFieldsEthernet;
import com.elderia.locality.coredata.datatypes.EthernetConnectionState;
import com.elderia.mobility.client.SharedApplication;

import java.util.concurrent.ExecutorService;

/**
 * Publishes Ethernet adapter state to the CDM. A network callback limited to the Ethernet
 * transport reports when a wired network comes and goes.
 */
public class EthernetCollector extends AbstractCollector {

    private static final String ETHERNET_COLLECTOR_NAME = "EthernetCollector";

    private final Context applicationContext;
    /**
     * Assigned in onStart and used again by onStop to unregister.
     */
    private ConnectivityManager connectivityManager;
    /**
     * Written by the network callbacks and read by updateEthernetFields; it stays false until the
     * first onAvailable.
     */
    private boolean mConnected = false;

    /**
     * A single callback instance, so onStop unregisters exactly what onStart registered.
     */
    private final ConnectivityManager.NetworkCallback mNetworkCallback =
            new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    super.onAvailable(network);
                    mConnected = true;
                    // Every callback rewrites the whole record, not just the field that changed.
                    updateEthernetFields();
                }

                @Override
                public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
                    super.onLinkPropertiesChanged(network, linkProperties);
                    // The interface name and addresses may arrive after onAvailable.
                    updateEthernetFields();
                }

                @Override
                public void onLost(Network network) {
                    super.onLost(network);
                    // Clearing the flag makes the next snapshot DISCONNECTED, with a null
                    // interface name and a null address.
                    mConnected = false;
                    updateEthernetFields();
                }
            };

    /**
     * The looper is accepted only to match the constructor CollectionServices looks up
     * reflectively; it is not used.
     */
    public EthernetCollector(CdmWriter cdmwriter, Looper looper, ExecutorService executor) {
        super(cdmwriter, executor);
        applicationContext = SharedApplication.getSharedApplicationContext();
    }

    @Override
    protected void onStart() {
        connectivityManager = (ConnectivityManager) applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only networks with the Ethernet transport match, so Wi-Fi or cellular changes never
        // reach these callbacks.
        NetworkRequest networkRequest = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_ETHERNET)
                .build();
        // Without a handler argument, the callbacks arrive on ConnectivityManager's own thread,
        // not on the caller's.
        connectivityManager.registerNetworkCallback(networkRequest, mNetworkCallback);
        // Writes the state at once; the callback reports a connected network right after.
        updateEthernetFields();
    }

    @Override
    protected void onStop() {
        // Assumes onStart has run, since the manager is only assigned there.
        connectivityManager.unregisterNetworkCallback(mNetworkCallback);
    }

    /**
     * An empty address list is reported as null.
     */
    private String getIpAddress() {
        // Addresses are read from the Ethernet interface at write time, as a comma-separated list.
        String address = ClDiagNicStatus.getIPAddrsCSVList(IfaceType.TYPE_ETHERNET);
        if (address == null || address.isEmpty()) {
            return null;
        } else {
            return address;
        }
    }

    private void updateEthernetFields() {
        // A fresh object each time, so no field from an earlier snapshot carries over.
        DataFieldsEthernet ethernet = new DataFieldsEthernet();
        ethernet.setID();
        ethernet.setMan();
        ethernet.setMod();
        // Connection details are filled in only while connected. Otherwise they are written as
        // null.
        if (mConnected) {
            ethernet.setConnectionStatus(EthernetConnectionState.CONNECTED);
            ethernet.setOscn(NetworkUtil.getifaceName(IfaceType.TYPE_ETHERNET));
            ethernet.setIpAddress(getIpAddress());
        } else {
            ethernet.setConnectionStatus(EthernetConnectionState.DISCONNECTED);
            ethernet.setOscn(null);
            ethernet.setIpAddress(null);
        }
        writeToCdm(ethernet);
    }

    @Override
    protected String getCollectorName() {
        return ETHERNET_COLLECTOR_NAME;
    }
}
