/*
 * Helpers that the locality tests share. pushSettings writes the settings file named by
 * AppProcess; connect and disconnect drive the VPN service the way a user would; events reads back
 * what collection stored; battery broadcasts a battery change and waits until it shows in the
 * events. Tests call pushSettings before connect so that collection starts with those settings,
 * and disconnect waits until collection has stopped.
 */
package com.elderia.locality;

import com.elderia.mobility.client.AppProcess;
import com.elderia.mobility.client.configuration.ConfigSettings;
import com.elderia.mobility.client.profile.Profile;
import com.elderia.mobility.client.profile.ProfileManager;
import com.elderia.mobility.client.profile.ProfileSetting;
import com.elderia.mobility.client.profile.ProfileType;
import com.elderia.mobility.client.profile.ServerAddressProperty;
import com.elderia.mobility.client.vnic.NmVpnServiceStandard;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.elderia.locality.evt.Bounds;
import com.elderia.locality.evt.DBBackedEventBlock;
import com.elderia.locality.evt.Event;
import com.elderia.locality.evt.FastPathEventStreams;
import com.elderia.locality.svc.coll.CollectionServices;
import com.elderia.mobility.client.SharedApplication;
import com.elderia.mobility.client.nativecode.NativeCode;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowVpnService;

import java.io.FileWriter;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** What the locality tests share: the engine's pushed settings, a connection, its events. */
public final class Locality {

    /** Writes the engine stand-in's pushed settings, "optcode=value" pairs. */
    public static void pushSettings(Object... pairs) throws IOException {
        // The file is rewritten rather than appended, so each call replaces all earlier settings.
        try (FileWriter out = new FileWriter(AppProcess.ENGINE_SETTINGS)) {
            // Arguments must come in optcode and value pairs; for example, (24876, url) writes the
            // single line "24876=url".
            for (int i = 0; i < pairs.length; i += 2) {
                out.write(pairs[i] + "=" + pairs[i + 1] + "\n");
            }
        }
    }

    /** Connects as a user would: a profile with a server, then the VPN service started by the OS. */
    public static void connect() {
        // The profile is added and made active before the service is started.
        Profile profile = new Profile(ProfileType.STANDARD, null);
        profile.setName("Office");
        profile.setProperty(ProfileSetting.NMS_ADDRESS, new ServerAddressProperty("vpn.invalid"));
        ProfileManager.getInstance().addProfile(profile);
        ProfileManager.getInstance().setActiveProfile(profile);
        ShadowVpnService.setPrepareResult(null);   // the user gave the VPN consents before
        // Keeps the app's additional VPN prompt from appearing during connect.
        ConfigSettings.setNoAdditionalVpnPrompt();
        // Builds the service and delivers the start action with start id 1, as a start request to
        // the service would.
        Robolectric.buildService(NmVpnServiceStandard.class,
                new Intent("com.elderia.mobility.client.ACTION_START_SERVICE")).create().startCommand(0, 1);
    }

    /** Disconnects as the user would; collection stops. */
    public static void disconnect() throws Exception {
        // After the disconnect request, the helper waits until both native code and the cdm are
        // gone, so the next test starts without collection running.
        NmVpnServiceStandard.disconnect(50);
        AppProcess.await(() -> !NativeCode.isRunning() && CollectionServices.getCdm() == null);
    }

    /** Events of the first stream (a new process has a new database). */
    public static List<Event> events() {
        DBBackedEventBlock block;
        try {
            // The bounds from 1 to Long.MAX_VALUE cover the whole first stream.
            block = FastPathEventStreams.getInstance().getEventBlock(new Bounds(1, Long.MAX_VALUE));
        } catch (IllegalArgumentException none) {   // the stream holds no event yet
            // Returning an empty list lets callers stream over the result without a special case.
            return new ArrayList<>();
        }
        try {
            // The events are copied before the block is closed, so the list stays usable
            // afterwards.
            return new ArrayList<>(block.getEvents());
        } finally {
            block.close();
        }
    }

    /** The battery reports a level (of 100) and plugged state; the collector writes it; time goes on. */
    public static void battery(int level, int plugged) throws Exception {
        Context context = SharedApplication.getSharedApplicationContext();
        // The sticky broadcast keeps the latest battery state for receivers registered later, and
        // a scale of 100 makes the level a percentage.
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged));
        // A power-connected broadcast follows; the await below only needs one of them to produce
        // an event.
        context.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        // Waits until some event carries exactly this level as bt_pct; for example, battery(31, 0)
        // returns once an event has bt_pct 31.
        AppProcess.await(() -> events().stream().anyMatch(event -> Integer.valueOf(level).equals(event.getFields().get("bt_pct"))));
        // Advancing the clock five seconds puts the next call's events into a later second, so
        // each level lands in its own second.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
    }
}
