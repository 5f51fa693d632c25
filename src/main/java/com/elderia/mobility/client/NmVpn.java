/*
 * Static entry point for the VPN client, built around one private instance. Start, stop, state
 * queries and notification registration go to an NmVpnStartStopManager that wraps an
 * NmVpnStartStop. VNIC start, stop and socket protection go to the VNIC interface, while updates
 * go to the currently running VPN service and fail with a result code when none is running.
 * Sockets can be bound to the network of a roam interface, and a cellular network request for roam
 * pause is registered once and released by roamStopIndications, with a static flag tracking it.
 * The instance is the VNIC notification target, so a stopped VNIC stops the VPN.
 */
package com.elderia.mobility.client;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.ParcelFileDescriptor;

import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.gen.NmStatus;
import com.elderia.mobility.client.logging.Log;
import com.elderia.mobility.client.roam.Roam;
import com.elderia.mobility.client.roam.RoamIface;
import com.elderia.mobility.client.vnic.IVnic;
import com.elderia.mobility.client.vnic.IVnicNotifications;
import com.elderia.mobility.client.vnic.NmVnic;
import com.elderia.mobility.client.vnic.NmVpnServiceStandard;
import com.elderia.mobility.client.vnic.VnicConfigInfo;

import java.io.IOException;

public class NmVpn implements IVnicNotifications
{
    /**
     * Created once when the class loads; the static methods reach the manager through it, and
     * startVnic passes it to the VNIC layer as the notification target.
     */
    private static final NmVpn sInstance = new NmVpn();

    /**
     * Obtained once when the class loads and shared by startVnic, stopVnic and protectSocket.
     */
    private static final IVnic sVnicIface = NmVnic.getVnicInterface();

    private NmVpnStartStopManager mStartStopManager;

    /**
     * The manager wraps a new NmVpnStartStop, whose start and stop methods hold the actual steps.
     */
    private NmVpn() {
        NmVpnStartStop nmVpnStartStop = new NmVpnStartStop();
        mStartStopManager = new NmVpnStartStopManager(nmVpnStartStop);
    }

    public static NmVpnState getVpnState() {
        return sInstance.mStartStopManager.getVpnState();
    }

    public static boolean isVpnStarted() {
        NmVpnState state = getVpnState();
        // Every state other than STOPPED or STOPPING counts as started, so a stop that is already
        // under way reports false.
        return (NmVpnState.STOPPED != state && NmVpnState.STOPPING != state);
    }

    public static boolean isVpnStopped() {
        NmVpnState state = getVpnState();
        // Stricter than the negation of isVpnStarted: during STOPPING both methods return false.
        return (NmVpnState.STOPPED == state);
    }

    public static void registerForNotifications(INmVpnNotifications notificationCallback) {
        sInstance.mStartStopManager.registerForNotifications(notificationCallback);
    }

    public static void deregisterForNotifications(INmVpnNotifications notificationCallback, INmVpnCompletion completion) {
        sInstance.mStartStopManager.deregisterForNotifications(notificationCallback, completion);
    }

    // ------------------------------------------------------------
    // Start - Stop Service
    // ------------------------------------------------------------
    public static int start(INmVpnCompletion completion) {
        return sInstance.mStartStopManager.start(completion);
    }

    public static int stop(INmVpnCompletion completion) {
        return sInstance.mStartStopManager.stop(completion);
    }

    public static int stop(INmVpnCompletion completion, int reason) {
        return sInstance.mStartStopManager.stop(completion, reason);
    }

    // ------------------------------------------------------------
    // VNIC Start - Stop
    // ------------------------------------------------------------
    public static int startVnic(int[] vnicFileDesc, VnicConfigInfo config) {
        // Passing sInstance makes it the callback target, so onVnicStopped turns a VNIC stop into
        // a VPN stop.
        return sVnicIface.startVnic(vnicFileDesc, config, sInstance);
    }

    public static int updateVnic(int[] vnicFileDesc, VnicConfigInfo config) {
        // update the currently running VPN service with the updated config
        NmVpnServiceStandard vpnService = NmVpnServiceStandard.getCurrentVpnService();
        // Returned unchanged when no VPN service is running; the config is then not applied and
        // vnicFileDesc is left untouched.
        int updateResult = -2147483630;

        if (vpnService != null) {
            ParcelFileDescriptor[] vpnFd = new ParcelFileDescriptor[1];

            // The service fills vpnFd[0] with the descriptor for the updated interface.
            updateResult = vpnService.updateVnic(config,  vpnFd);

            if (NmStatus.NM_SUCCEEDED(updateResult)) {
                // detachFd gives the raw descriptor to the caller, and the ParcelFileDescriptor no
                // longer closes it; on failure vnicFileDesc keeps its old value.
                vnicFileDesc[0] = vpnFd[0].detachFd();
            }
        }

        return updateResult;
    }

    public static int scheduleUpdateVnic(boolean rekey) {
        // Let the currently running VPN service know it needs a config update.
        int updateResult = Integer.MIN_VALUE;
        NmVpnServiceStandard vpnService = NmVpnServiceStandard.getCurrentVpnService();

        if (vpnService != null) {
            // Only flags the update, passing rekey through, so a result of 0 means scheduled
            // rather than applied; with no service running the result stays Integer.MIN_VALUE.
            vpnService.scheduleUpdateVnic(rekey);
            updateResult = 0;
        }

        return updateResult;
    }

    public static int stopVnic(int vnicFd, boolean useShim) {
        return sVnicIface.stopVnic(vnicFd, useShim);
    }

    // ------------------------------------------------------------
    // Socket Protect
    // ------------------------------------------------------------
    public static int protectSocket(int socketInt) {
        return(sVnicIface.protect(socketInt));
    }

    /**
     * Returns 0 once the socket is bound to the Network of the roam interface with this index, and
     * Integer.MIN_VALUE if the index is unknown, the interface has no Network, or binding throws.
     */
    public static int bindSocketFd(int socketInt, int interfaceIndex) {
        int status = Integer.MIN_VALUE;

        RoamIface roamIface = Roam.getIfaceByIndex(interfaceIndex);

        if (roamIface != null) {
            Network network = roamIface.getNetwork();
            if (network != null)
            {
                // fromFd works on a duplicate of the descriptor, so closing it at the end of the
                // try leaves the caller's socket open while the binding still applies to that
                // socket.
                try (ParcelFileDescriptor socketPfd = ParcelFileDescriptor.fromFd(socketInt)) {
                    network.bindSocket(socketPfd.getFileDescriptor());
                    status = 0;
                }
                catch (IOException ex) {
                    // Don't throw the exception, get returned with the result code
                    Log.d(EventCategories.EV_SRC_NOMAD_NCP, Messages.EV_NCP_BIND_SOCKET_FD_FAILED, ex, interfaceIndex);
                }
            }
        }

        return status;
    }

    // ------------------------------------------------------------
    // Start / Stop Network requests for roam pause
    // ------------------------------------------------------------
    private static final RoamNetworkCallback sNetworkCallback = new RoamNetworkCallback();
    /**
     * Set when the cellular request is registered and cleared only after a successful unregister;
     * it stops sNetworkCallback from being registered twice, which ConnectivityManager rejects.
     */
    private static boolean mNetworkCallbackRegistered = false;

    /**
     * Request or stop a cellular network for roam pause indications
     *
     * @param on: true -- cell request, false -- stop cell request
     * @return IStatus result code
     */
    public static int cellNetworkNeeded(boolean on) {
        // Never changed, so the method returns 0 whether or not a request was made.
        int result = 0;

        if(on) {
            ConnectivityManager connectivityManager = (ConnectivityManager)SharedApplication.getSharedApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

            if (connectivityManager != null && mNetworkCallbackRegistered == false) {
                // Set before requestNetwork, so repeated calls with on set to true do nothing
                // while a request is active.
                mNetworkCallbackRegistered = true;

                // Request cellular transport type
                NetworkRequest networkRequest = new NetworkRequest.Builder()
                        .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                        .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                        .build();


                connectivityManager.requestNetwork(networkRequest, sNetworkCallback);
            }
        }
        // Network not needed anymore.
        else {
            // Releases the request through the same path that the callback uses when no cellular
            // network can be found.
            roamStopIndications();
        }

        return result;
    }

    @Override
    public void onVnicStopped() {
        // No completion is passed, so no caller is told when this stop finishes.
        NmVpn.stop(null);
    }

    public static void roamStopIndications() {
        ConnectivityManager connectivityManager = (ConnectivityManager)SharedApplication.getSharedApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager != null) {
            // Remove the cell network request callback
            try {
                // Throws if the callback is not registered, and in that case the flag keeps its
                // value.
                connectivityManager.unregisterNetworkCallback(sNetworkCallback);
                mNetworkCallbackRegistered = false;
                Log.d(EventCategories.EV_SRC_NOMAD_NCP, Messages.EV_NCP_REQUEST_CELL_UNREGISTERED);
            }
            catch (Exception ex) {
                // NOP: probably already unregistered
            }
        }
    }

    // Implementation of ConnectivityManager network callback
    private static class RoamNetworkCallback extends ConnectivityManager.NetworkCallback {

        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);
            // Only logged; the request stays active until roamStopIndications releases it.
            Log.d(EventCategories.EV_SRC_NOMAD_NCP, Messages.EV_NCP_REQUESTED_CELL_NETWORK_AVAILABLE);
        }

        @Override
        public void onUnavailable() {
            // Releases the request and clears the flag, so a later cellNetworkNeeded(true) can
            // request again.
            NmVpn.roamStopIndications();
            super.onUnavailable();
        }
    }

}
