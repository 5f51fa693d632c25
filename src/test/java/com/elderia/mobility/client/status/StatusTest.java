/*
 * Drives the app under Robolectric to check the status side: the details screen follows a session
 * as it is polled, StatusProvider answers a content query with the engine's session values,
 * messages posted through Rpc.mesPostAlertOrControlMessage become notifications, started
 * activities, setting changes or answered requests, and StatusResult turns disconnect reason codes
 * into texts. Every test first gets a MainActivity from Vpn.home under the AppProcess rule. Engine
 * settings given to Vpn.settings are written before the step that reads them.
 */
package com.elderia.mobility.client.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.elderia.mobility.client.AppProcess;
import com.elderia.mobility.client.R;
import com.elderia.mobility.client.configuration.ConfigSettings;
import com.elderia.mobility.client.nativecode.Rpc;
import com.elderia.mobility.client.profile.Profile;
import com.elderia.mobility.client.profile.ProfileManager;
import com.elderia.mobility.client.profile.ProfileSetting;
import com.elderia.mobility.client.ui.DeviceConnectState;
import com.elderia.mobility.client.ui.MainActivity;
import com.elderia.mobility.client.ui.status.StatusResult;
import com.elderia.mobility.client.vnic.NmVpnServiceStandard;
import com.elderia.mobility.client.vnic.Vpn;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class StatusTest {

    @Rule
    public final AppProcess process = new AppProcess();

    /** The details screen, open before the connect, follows it through the status polling. */
    @Test
    public void detailsShowTheSessionAsPolled() {
        MainActivity activity = Vpn.home(true);
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.details_view);
        // Waiting until connect_status exists makes sure the details screen is showing before the
        // connect begins, so what it shows later comes from its own polling and not from opening
        // onto a session that is already running.
        Vpn.await(() -> activity.findViewById(R.id.connect_status) != null);
        NmVpnServiceStandard.connect(activity);   // as the SDK or a connection's popup would
        Vpn.startService();
        Vpn.click(Vpn.dialog(), Dialog.BUTTON_POSITIVE);
        // The address is awaited rather than read once, because it shows up only when a poll picks
        // it up; the same text snapshot is then checked for the connected-state string and
        // 127.0.0.1.
        Vpn.await(() -> Vpn.text(activity.findViewById(R.id.nav_host_container)).contains("10.8.0.2"));
        String details = Vpn.text(activity.findViewById(R.id.nav_host_container));
        assertTrue(details, details.contains(activity.getString(R.string.ui_connect_state_connected)));
        assertTrue(details, details.contains("127.0.0.1"));
    }

    /** The engine keeps the session's user name, interface and PID (assigned by the server) for the screens. */
    @Test
    public void statusProviderAnswersWithTheEngineState() throws Exception {
        // The pid setting is written before the home screen opens, and the provider is later
        // expected to return DEV-42 under the pid row.
        Vpn.settings("pid=DEV-42");
        MainActivity activity = Vpn.home(true);
        // The user name is set on a copy of the active profile and stored through updateProfile
        // before connecting, so the engine state queried below can carry it.
        Profile profile = Profile.copyOf(ProfileManager.getInstance().getActiveProfile());
        profile.setProperty(ProfileSetting.USERNAME, "anna");
        ProfileManager.getInstance().updateProfile(profile);
        Vpn.tap(activity);
        Vpn.click(Vpn.dialog(), Dialog.BUTTON_POSITIVE);
        Vpn.awaitStatus(activity, R.string.ui_connect_state_connected);
        Map<String, String> rows = new HashMap<>();
        // Every argument after the URI is null, so the whole table is requested; each row is read
        // as a name in column 0 and a value in column 1, and try-with-resources closes the cursor
        // before the map is checked.
        try (Cursor cursor = activity.getContentResolver().query(StatusProvider.CONTENT_URI, null, null, null, null)) {
            while (cursor.moveToNext()) {
                rows.put(cursor.getString(0), cursor.getString(1));
            }
        }
        // With the connected text already awaited, connectState reads as the string 3; the
        // interface name is only required to be non-empty.
        assertEquals("3", rows.get("connectState"));
        assertEquals("anna", rows.get("username"));
        assertEquals("DEV-42", rows.get("pid"));
        assertFalse(rows.get("interfaceName").isEmpty());
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.details_view);
        Vpn.await(() -> Vpn.text(activity.findViewById(R.id.nav_host_container)).contains("anna"));
    }

    /** Messages the engine posts: a balloon text is notified, a debug-events restart applies the pushed choice. */
    @Test
    public void engineMessagesAreDispatched() throws Exception {
        MainActivity activity = Vpn.home(true);
        // The text is passed as UTF-16LE bytes together with its byte count, 38 for these 19
        // characters; it is expected as the android.text extra of notification id 1.
        byte[] text = "Maintenance at noon".getBytes(StandardCharsets.UTF_16LE);
        Rpc.mesPostAlertOrControlMessage((short) 20, text.length, text, false, 0, 0);
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Maintenance at noon",
                String.valueOf(Shadows.shadowOf(manager).getNotification(1).extras.getCharSequence("android.text")));

        // The current flag is read first and the opposite value is written, so the test sees a
        // real change whichever way the flag starts; message 29 carries no payload, with length 0
        // and a null array.
        boolean before = ConfigSettings.getEnableDebugEvents();
        Vpn.settings("20495=" + (before ? 0 : 1));   // A_FollowEvents_MES_DebugEvents: OFF or ON
        Rpc.mesPostAlertOrControlMessage((short) 29, 0, null, false, 0, 0);
        assertEquals(!before, ConfigSettings.getEnableDebugEvents());
    }

    /** A balloon by PromptStrings id (little-endian), a launch the engine asks for, a devcaps request answered. */
    @Test
    public void engineBalloonLaunchAndDevcaps() {
        MainActivity activity = Vpn.home(true);
        // Little-endian order turns 4262 into the bytes A6 10 00 00, which are passed with length
        // 4.
        byte[] id = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(4262).array();
        Rpc.mesPostAlertOrControlMessage((short) 37, 4, id, false, 0, 0);
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Enter a user name.",
                String.valueOf(Shadows.shadowOf(manager).getNotification(1).extras.getCharSequence("android.text")));

        // The assertions show how the command is read: the word after activity becomes the intent
        // action, uri= becomes its data, and n:i=5 becomes an int extra n of value 5; the call
        // returns 0, and the intent is then taken from the application's started-activity queue.
        byte[] launch = "activity ACTION_VIEW uri=https://127.0.0.1/ n:i=5".getBytes(StandardCharsets.UTF_16LE);
        assertEquals(0, Rpc.mesPostAlertOrControlMessage((short) 23, launch.length, launch, false, 0, 0));
        Intent started = Shadows.shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://127.0.0.1/", started.getDataString());
        assertEquals(5, started.getIntExtra("n", 0));

        // APM (3), system info (1) and a binary record (0x8001 with 2 bytes), each "id len val" little-endian.
        byte[] request = {3, 0, 0, 0, 1, 0, 0, 0, 1, (byte) 0x80, 2, 0, 'o', 'k'};
        // Read as 16-bit fields: 3,0 and 0,0 are id 3 with length 0; 1,0 and 0,0 are id 1 with
        // length 0; 1,0x80 and 2,0 are id 0x8001 with length 2, followed by the value bytes o and
        // k.
        assertEquals(0, Rpc.mesPostAlertOrControlMessage((short) 27, request.length, request, false, 0, 0));
    }

    /** Reasons of ordinary disconnects get no text; others are formatted with their code and any detail. */
    @Test
    public void disconnectReasonTexts() {
        Vpn.home(true);
        // Each of these reason codes gives null, so no text is shown for them.
        for (int quiet : new int[]{0, 35, 40, 50, 51, 112, 126}) {
            assertNull(StatusResult.getDisconnectReasonText(quiet));
        }
        String failed = StatusResult.getDisconnectReasonText(137);
        assertTrue(failed, failed.contains("137") && failed.contains("Authentication failed."));
        // The detail string given to getCurrentStatus follows the reason text after one space,
        // which is why the expected text ends in "(bob)".
        StatusResult result = StatusResult.getCurrentStatus(DeviceConnectState.DS_DISCONNECTED, 0, 137, "(bob)");
        assertTrue(result.getDisconnectReasonText().contains("Authentication failed. (bob)"));
    }
}
