package com.elderia.mobility.client.diag;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;

import com.elderia.locality.svc.coll.CollectionServices;
import com.elderia.locality.svc.report.TestEventHandler;
import com.elderia.mobility.client.AppProcess;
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
import org.robolectric.shadows.ShadowVpnService;

import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

/**
 * Brings the app where the diagnostics run: pushed settings for the engine stand-in, the VPN
 * connected through its service (consent given earlier), the engine's start-up upcalls made
 * (network indications, "all settings changed", collection services) and a validated,
 * unrestricted network on loopback.
 */
final class Connected {
    private Connected() {
    }

    /** Writes the pushed settings, one "optcode=value" a line. */
    static void settings(String... lines) throws IOException {
        Files.write(Paths.get(AppProcess.ENGINE_SETTINGS), String.join("\n", lines).getBytes());
    }

    static void connect() throws Exception {
        Context context = SharedApplication.getSharedApplicationContext();
        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        Network network = cm.getActiveNetwork();
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        for (int capability : new int[] {NetworkCapabilities.NET_CAPABILITY_INTERNET,
                NetworkCapabilities.NET_CAPABILITY_NOT_VPN, NetworkCapabilities.NET_CAPABILITY_VALIDATED,
                NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED}) {
            shadowOf(caps).addCapability(capability);
        }
        shadowOf(cm).setNetworkCapabilities(network, caps);
        LinkProperties link = new LinkProperties();
        link.setInterfaceName("lo");
        shadowOf(cm).setLinkProperties(network, link);

        ShadowVpnService.setPrepareResult(null);
        ConfigSettings.setNoAdditionalVpnPrompt();
        StandardProfile profile = new StandardProfile();
        profile.setName("loopback");
        profile.setServerAddress("127.0.0.1");
        ProfileManager.getInstance().saveProfile(profile);
        ProfileManager.getInstance().setActiveProfile(profile);
        NmVpnServiceStandard.connect(context);
        Robolectric.buildService(NmVpnServiceStandard.class, new Intent(context, NmVpnServiceStandard.class)
                .setAction("com.elderia.mobility.client.ACTION_START_SERVICE")).create().startCommand(0, 1);
        waitFor(() -> Rpc.getConnectionState() == DeviceConnectState.DS_CONNECTED, 10);

        // What the engine does once started.
        Roam.roamStartIndications();
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onAvailable(network);
        }
        Method refresh = Rpc.class.getDeclaredMethod("refreshDynamicSettings", int.class);
        refresh.setAccessible(true);
        refresh.invoke(null, 0);
        Method start = CollectionServices.class.getDeclaredMethod("start", long.class);
        start.setAccessible(true);
        start.invoke(CollectionServices.getInstance(), 1L);
        waitFor(() -> EventBus.getDefault().hasSubscriberForEvent(TestEventHandler.RunEvent.class), 10);
    }

    /** Lets the main looper and the clock run until the condition holds. */
    static void waitFor(BooleanSupplier condition, int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 10 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        ShadowLooper.idleMainLooper();
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }
}
