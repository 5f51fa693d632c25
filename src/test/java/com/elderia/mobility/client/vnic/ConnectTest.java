/*
 * Drives VPN sessions through MainActivity, the VpnService and the native engine, with the Vpn
 * helper and ShadowVpnBuilder standing in for user actions and the platform tunnel. It covers the
 * home switch connecting and disconnecting, with status, notification and virtual address. It also
 * checks that written bytes count as sent, that a changed app list rebuilds the interface, and
 * that a refused consent, a revoke and a changed server each act on the session. The last tests
 * check a stop that races another stop, and the platform services the engine calls back for:
 * interfaces, routes, DNS and socket protection. Most steps finish asynchronously, so the tests
 * wait with Vpn.await or Vpn.awaitStatus instead of asserting at once.
 */
package com.elderia.mobility.client.vnic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.IpPrefix;
import android.net.LinkProperties;
import android.net.Network;
import android.net.RouteInfo;
import android.os.ParcelFileDescriptor;
import android.os.Looper;

import com.elderia.mobility.client.AppProcess;
import com.elderia.mobility.client.NmVpn;
import com.elderia.mobility.client.R;
import com.elderia.mobility.client.nativecode.NativeCode;
import com.elderia.mobility.client.nativecode.Rpc;
import com.elderia.mobility.client.profile.Profile;
import com.elderia.mobility.client.profile.ProfileManager;
import com.elderia.mobility.client.roam.Roam;
import com.elderia.mobility.client.sil.Sil;
import com.elderia.mobility.client.sil.SilAddressFamily;
import com.elderia.mobility.client.sil.SilIface;
import com.elderia.mobility.client.sil.SilRouteEntry;
import com.elderia.mobility.client.ui.MainActivity;

import org.junit.Rule;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class ConnectTest {

    @Rule
    public final AppProcess process = new AppProcess();

    /**
     * Returns the text extra of the notification with this id, or null when none is posted, so
     * waiting for null means the notification was removed.
     */
    private static String notificationText(MainActivity activity, int id) {
        ShadowNotificationManager notifications = Shadows.shadowOf(
                (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
        android.app.Notification n = notifications.getNotification(id);
        return n == null ? null : String.valueOf(n.extras.getCharSequence("android.text"));
    }

    @Test
    public void homeSwitchConnectsThroughTheVpnServiceAndDisconnects() {
        // Passing true leads straight to connecting; the refused-consent test passes false and
        // gets a consent activity to answer instead.
        MainActivity activity = Vpn.home(true);
        Vpn.tap(activity);
        Vpn.awaitStatus(activity, R.string.ui_connect_state_connecting);
        Vpn.click(Vpn.dialog(), Dialog.BUTTON_POSITIVE);   // the one-time "additional VPN" prompt
        Vpn.awaitStatus(activity, R.string.ui_connect_state_connected);

        // The engine got its tun interface from the VpnService builder, and the notification follows.
        assertEquals("10.8.0.2", Rpc.getSessionVirtualAddress(SilAddressFamily.SIL_AF_IPV4));
        Vpn.await(() -> activity.getString(R.string.ui_connect_state_connected).equals(notificationText(activity, 2)));

        Vpn.tap(activity);
        Vpn.awaitStatus(activity, R.string.ui_connect_state_disconnected);
        // Disconnecting is complete only once notification 2 is gone and the VPN service has
        // stopped; after that the switch can be used again.
        Vpn.await(() -> notificationText(activity, 2) == null && NmVpn.isVpnStopped());
        assertTrue(activity.findViewById(R.id.vpn_button).isEnabled());
    }

    /** Traffic apps send into the interface counts as sent; a changed app list builds the interface again. */
    @Test
    public void sentBytesAndAChangedAppListReachTheInterface() throws Exception {
        Vpn.connect();
        // Appending 1500 zero bytes to the shadow tun file is read as traffic from apps, so the
        // session counts exactly 1500 bytes sent.
        Files.write(ShadowVpnBuilder.tun.toPath(), new byte[1500], StandardOpenOption.APPEND);
        assertEquals(1500L, (long) Rpc.getSessionSentBytes());

        // Saves the count of established interfaces, so the wait below expects exactly one rebuild
        // after the app list changes to this package.
        int established = ShadowVpnBuilder.established;
        Profile changed = Profile.copyOf(ProfileManager.getInstance().getActiveProfile());
        changed.setApplicationList(Arrays.asList(RuntimeEnvironment.getApplication().getPackageName()), false);
        ProfileManager.getInstance().updateProfile(changed);
        Vpn.await(() -> ShadowVpnBuilder.established == established + 1);
    }

    @Test
    public void refusedVpnConsentDisconnects() {
        MainActivity activity = Vpn.home(false);
        Vpn.tap(activity);
        ShadowActivity shadow = Shadows.shadowOf(activity);
        // The consent activity is started for a result; cancelling it must end the attempt with no
        // virtual address left in the engine.
        Vpn.await(() -> shadow.peekNextStartedActivityForResult() != null);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        Vpn.awaitStatus(activity, R.string.ui_connect_state_disconnected);
        Vpn.await(NmVpn::isVpnStopped);
        assertNull(Rpc.getSessionVirtualAddress(SilAddressFamily.SIL_AF_IPV4));
    }

    @Test
    public void revokedVpnDisconnects() {
        MainActivity activity = Vpn.connect();
        // Calling onRevoke directly on the running service is enough to drop the session to
        // disconnected and stop the VPN.
        NmVpnServiceStandard.getCurrentVpnService().onRevoke();   // another VPN took over
        Vpn.awaitStatus(activity, R.string.ui_connect_state_disconnected);
        Vpn.await(NmVpn::isVpnStopped);
    }

    @Test
    public void newServerOfTheActiveConnectionReconnects() {
        MainActivity activity = Vpn.connect();
        Profile changed = Profile.copyOf(ProfileManager.getInstance().getActiveProfile());
        changed.setServerAddress("127.0.0.2");
        ProfileManager.getInstance().updateProfile(changed);
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        // Clears earlier service starts, so the loop below stops at the restart caused by the
        // server change.
        app.clearStartedServices();
        // Stopped, then a delayed start calls connect() on the UI thread once the VPN is stopped.
        while (app.peekNextStartedService() == null) {
            Shadows.shadowOf(Looper.getMainLooper()).runOneTask();
        }
        Intent start = app.getNextStartedService();
        // Three more tasks must not start the service again.
        for (int i = 0; i < 3; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertNull(app.peekNextStartedService());   // connect() is called once
        // Robolectric does not deliver the start, so the captured intent is passed to the running
        // service by hand; the screen must then show the new host.
        NmVpnServiceStandard.getCurrentVpnService().onStartCommand(start, 0, 2);
        Vpn.awaitStatus(activity, R.string.ui_connect_state_connected);
        assertEquals("127.0.0.2", Vpn.text(activity.findViewById(R.id.ui_connection_host)).trim());
    }

    /** A stop that waited while another one ended the session finds it ended, and leaves it so. */
    @Test
    public void aStopThatWaitedForAnotherLeavesTheEngineStopped() throws Exception {
        Vpn.connect();
        // The second stop blocks on the downcall lock held by this thread, and waits until it
        // reaches WAITING.
        Thread second = new Thread(() -> Rpc.stop(0, false));
        NativeCode.acquireDowncallWriteLock();
        try {
            second.start();
            Vpn.await(() -> second.getState() == Thread.State.WAITING);   // past its running check
            // This thread ends the session while still holding the lock; once the lock is released
            // the second stop goes on, and the engine must stay stopped.
            Rpc.stop(0, false);
        } finally {
            NativeCode.releaseDowncallWriteLock();
        }
        second.join();
        assertFalse(NativeCode.isRunning());
    }

    /** The engine's platform upcalls: interfaces and routes (loopback), a DNS query, a protected socket. */
    @Test
    public void platformServicesForTheEngine() throws Exception {
        MainActivity activity = Vpn.connect();
        ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
        Network network = cm.getActiveNetwork();
        LinkProperties link = new LinkProperties();
        link.setInterfaceName("lo");
        link.addRoute(new RouteInfo(new IpPrefix("127.0.0.0/8"), null, "lo"));
        Shadows.shadowOf(cm).setLinkProperties(network, link);
        Roam.roamStartIndications();
        Shadows.shadowOf(cm).getNetworkCallbacks().forEach(callback -> callback.onAvailable(network));

        // The find fails with NoSuchElementException if the table has no "lo" interface.
        SilIface lo = Arrays.stream(Sil.getSilIfaceTable().toArray()).filter(i -> "lo".equals(i.getName())).findFirst().get();
        assertTrue((lo.getFlags() & Sil.SIL_IF_FLAG_IS_LOOPBACK) != 0);
        // The route table is a map whose "table" entry is an array; the first route must be on lo.
        Object[] routes = (Object[]) Sil.getSilRouteTable().get("table");
        assertEquals("lo", ((SilRouteEntry) routes[0]).get("ifname"));

        // Four bytes are enough for the IPv4 answer; the query finishes asynchronously, so the
        // test waits for the first byte to become 127.
        byte[] response = new byte[4];
        Sil.asyncSilQueryDnsImpl("localhost:80", 1 /* IPv4 */, new byte[0], response);
        Vpn.await(() -> response[0] == 127);
        assertEquals("127.0.0.1", InetAddress.getByAddress(response).getHostAddress());

        // Passes the descriptor of /dev/null, opened read-only, to the protect call;
        // try-with-resources closes it afterwards.
        try (ParcelFileDescriptor socket = ParcelFileDescriptor.open(new java.io.File("/dev/null"), ParcelFileDescriptor.MODE_READ_ONLY)) {
            // It reaches the running VpnService; Robolectric has no native behind protect(int), which answers false.
            assertEquals(Integer.MIN_VALUE, NmVpn.protectSocket(socket.getFd()));
        }
    }
}
