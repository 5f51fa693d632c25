/*
 * Test helpers that play the user and the OS around the app's VPN. home() sets the consent answer,
 * adds a profile for loopback and brings up MainActivity. tap() clicks the switch, and
 * startService() replays the service start the app asked for, because Robolectric only records it.
 * dialog() and click() answer prompts, and awaitStatus waits for the status line. All waiting goes
 * through await, which pumps the main looper while the engine posts from its own thread; connect()
 * shows the order the calls need.
 */
package com.elderia.mobility.client.vnic;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.elderia.mobility.client.AppProcess;
import com.elderia.mobility.client.R;
import com.elderia.mobility.client.profile.ProfileManager;
import com.elderia.mobility.client.profile.StandardProfile;
import com.elderia.mobility.client.ui.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVpnService;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Drives the app's VPN the way a user and the OS do, with the engine stand-in behind it. */
public final class Vpn {

    /** Runs the main looper (20 ms a step) until done (the engine posts from its own thread), at most 10 s. */
    public static void await(BooleanSupplier done) {
        // The deadline uses the wall clock, so the 10 s limit counts real time including the
        // sleeps, while idleFor only advances the looper's clock by 20 ms each round.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                // The real sleep gives the engine's thread time to post; idling the paused looper
                // alone would spin without waiting for it.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** What the "server" decides: the engine's settings file. */
    public static void settings(String... lines) throws IOException {
        // Lines are joined with "\n" and no trailing newline, e.g. settings("a=1", "b=2") writes
        // "a=1\nb=2", in the platform's default charset.
        Files.write(Paths.get(AppProcess.ENGINE_SETTINGS), String.join("\n", lines).getBytes());
    }

    /** A connection to a server, VPN consent given (or not), the home screen up. */
    public static MainActivity home(boolean consent) {
        // A null prepare result means consent was already given; a non-null intent is the consent
        // screen that VpnService.prepare returns for the app to launch.
        ShadowVpnService.setPrepareResult(consent ? null : new Intent("android.net.vpn.CONSENT"));
        StandardProfile profile = new StandardProfile();
        profile.setServerAddress("127.0.0.1");
        ProfileManager.getInstance().addProfile(profile);
        // setup() runs the activity through create, start and resume; idling the looper then runs
        // what those steps posted.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Taps the home screen's switch; the OS then starts the service that connect() asked for. */
    public static void tap(MainActivity activity) {
        activity.findViewById(R.id.vpn_button).performClick();
        startService();
    }

    /** The OS starts the service that NmVpnServiceStandard.connect asked for. */
    public static void startService() {
        Intent start = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Clearing after taking the next start means a later call only sees starts made after this
        // one. When the app asked for none, for instance after consent was refused, nothing is
        // started.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        if (start != null) {
            // startCommand(0, 1) passes no flags and start id 1, as the OS would for a first
            // start.
            Robolectric.buildService(NmVpnServiceStandard.class, start).create().startCommand(0, 1);
        }
    }

    /** The dialog the app shows next. */
    public static AlertDialog dialog() {
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Forgetting the latest dialog makes the next dialog() call wait for a new one instead of
        // returning this one again.
        ShadowDialog.reset();
        return (AlertDialog) dialog;
    }

    public static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Runs the work the button click posted to the main looper before the caller checks its
        // result.
        ShadowLooper.idleMainLooper();
    }

    /** Connects from the home screen (accepting the one-time "additional VPN" prompt). */
    public static MainActivity connect() {
        MainActivity activity = home(true);
        tap(activity);
        click(dialog(), Dialog.BUTTON_POSITIVE);
        awaitStatus(activity, R.string.ui_connect_state_connected);
        return activity;
    }

    public static void awaitStatus(MainActivity activity, int state) {
        String text = activity.getString(state);
        // contentEquals compares by characters, since getText returns a CharSequence that need not
        // be a String.
        await(() -> text.contentEquals(((TextView) activity.findViewById(R.id.status_text)).getText()));
    }

    /** All text the view shows. */
    public static String text(View view) {
        StringBuilder text = new StringBuilder();
        // isShown also needs every ancestor visible, so text under a hidden group is left out;
        // e.g. a group holding a visible "A" and a hidden "B" gives "A\n".
        if (view instanceof TextView && view.isShown()) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }
}
