/*
 * Puts the app in the state the diagnostics tests need. settings writes the engine's settings
 * file; connect fakes a validated Wi-Fi network on loopback and drives the VPN service to
 * connected; disconnect undoes that; waitFor polls a condition while pumping the main looper.
 * Tests call settings before connect and disconnect in a finally block. One daemon thread, started
 * by the first waitFor, keeps the emulated clock moving with real time for the rest of the JVM.
 */
package com.elderia.mobility.client.diag;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;

import com.elderia.locality.svc.report.TestEventHandler;
import com.elderia.mobility.client.AppProcess;
import com.elderia.mobility.client.NmVpn;
import com.elderia.mobility.client.SharedApplication;
import com.elderia.mobility.client.configuration.ConfigSettings;
import com.elderia.mobility.client.nativecode.Rpc;
import com.elderia.mobility.client.profile.ProfileManager;
import com.elderia.mobility.client.profile.StandardProfile;
import com.elderia.mobility.client.roam.Roam;
import com.elderia.mobility.client.ui.DeviceConnectState;
import com.elderia.mobility.client.vnic.NmVpnServiceStandard;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowVpnService;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Brings the app where the diagnostics run: pushed settings for the engine stand-in, the VPN
 * connected through its service (consent given earlier), the engine's network indications made
 * (the engine stand-in itself starts the collection services) and a validated,
 * unrestricted network on loopback.
 */
final class Connected {
    /**
     * Started lazily once and never stopped; as a daemon it does not hold the JVM open.
     */
    private static Thread clock;

    private Connected() {
    }

    /** Writes the pushed settings, one "optcode=value" a line. */
    static void settings(String... lines) throws IOException {
        // Each call overwrites the whole file, so every call must repeat all the lines it needs.
        Files.write(Paths.get(AppProcess.ENGINE_SETTINGS), String.join("\n", lines).getBytes());
    }

    static void connect() throws Exception {
        Context context = SharedApplication.getSharedApplicationContext();
        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        Network network = cm.getActiveNetwork();
        // Marks the active network as Wi-Fi, internet-capable, not a VPN, validated and
        // unrestricted.
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        for (int capability : new int[] {NetworkCapabilities.NET_CAPABILITY_INTERNET,
                NetworkCapabilities.NET_CAPABILITY_NOT_VPN, NetworkCapabilities.NET_CAPABILITY_VALIDATED,
                NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED}) {
            shadowOf(caps).addCapability(capability);
        }
        shadowOf(cm).setNetworkCapabilities(network, caps);
        LinkProperties link = new LinkProperties();
        // Naming the link lo lets HostTrafficStats read the real loopback counters under
        // /sys/class/net/lo.
        link.setInterfaceName("lo");
        shadowOf(cm).setLinkProperties(network, link);

        // A null prepare result makes VpnService.prepare report consent as already given, so no
        // consent activity is needed.
        ShadowVpnService.setPrepareResult(null);
        ConfigSettings.setNoAdditionalVpnPrompt();
        StandardProfile profile = new StandardProfile();
        profile.setName("loopback");
        profile.setServerAddress("127.0.0.1");
        ProfileManager.getInstance().saveProfile(profile);
        ProfileManager.getInstance().setActiveProfile(profile);
        // Robolectric records service starts rather than running them, so the service is built by
        // hand and given the start action after the request.
        NmVpnServiceStandard.connect(context);
        Robolectric.buildService(NmVpnServiceStandard.class, new Intent(context, NmVpnServiceStandard.class)
                .setAction("com.elderia.mobility.client.ACTION_START_SERVICE")).create().startCommand(0, 1);
        waitFor(() -> Rpc.getConnectionState() == DeviceConnectState.DS_CONNECTED, 10);

        // What the engine does once started.
        Roam.roamStartIndications();
        // Calls onAvailable on every registered callback to replay the network appearing, which
        // the shadow does not do by itself.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onAvailable(network);
        }
        // Waits until some subscriber for RunEvent exists; disconnect waits for that subscription
        // to disappear again.
        waitFor(() -> EventBus.getDefault().hasSubscriberForEvent(TestEventHandler.RunEvent.class), 10);
    }

    /** Disconnects as the user does, so that the next test starts disconnected. */
    static void disconnect() throws InterruptedException {
        NmVpnServiceStandard.disconnect(50);
        waitFor(() -> NmVpn.isVpnStopped()
                && !EventBus.getDefault().hasSubscriberForEvent(TestEventHandler.RunEvent.class), 10);
    }

    /** Lets the main looper run, with the clock following real time, until the condition holds. */
    static void waitFor(BooleanSupplier condition, int seconds) throws InterruptedException {
        // The class lock keeps two concurrent callers from starting two clock threads.
        synchronized (Connected.class) {
            if (clock == null) {
                clock = new Thread(() -> {
                    for (;;) {
                        try {
                            Thread.sleep(5);
                        } catch (InterruptedException e) {
                            return;
                        }
                        // Advancing 5 ms per 5 ms of sleep keeps SystemClock roughly in step with
                        // real time. Timeouts measured on the emulated clock therefore expire
                        // while waitFor waits.
                        ShadowSystemClock.advanceBy(Duration.ofMillis(5));
                    }
                }, "test clock");
                clock.setDaemon(true);
                clock.start();
            }
        }
        boolean met;
        // The condition is checked before each 10 ms sleep, so a condition already true returns at
        // once. For 10 seconds that is at most 1000 sleeps and 1001 checks. Looper work adds to
        // the real time taken, and met keeps the last result.
        for (int i = 0; !(met = condition.getAsBoolean()) && i < seconds * 100; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        if (!met) {
            throw new AssertionError("timed out");
        }
    }
}
