package com.elderia.locality;

import com.elderia.mobility.client.AppProcess;
import com.elderia.mobility.client.configuration.ConfigSettings;
import com.elderia.mobility.client.profile.Profile;
import com.elderia.mobility.client.profile.ProfileManager;
import com.elderia.mobility.client.profile.ProfileSetting;
import com.elderia.mobility.client.profile.ProfileType;
import com.elderia.mobility.client.profile.ServerAddressProperty;
import com.elderia.mobility.client.vnic.NmVpnServiceStandard;

import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVpnService;

import java.io.FileWriter;
import java.io.IOException;
import java.util.function.BooleanSupplier;

/** What the locality tests share: the engine's pushed settings, a connection, waiting. */
public final class Locality {

    /** Writes the engine stand-in's pushed settings, "optcode=value" pairs. */
    public static void pushSettings(Object... pairs) throws IOException {
        try (FileWriter out = new FileWriter(AppProcess.ENGINE_SETTINGS)) {
            for (int i = 0; i < pairs.length; i += 2) {
                out.write(pairs[i] + "=" + pairs[i + 1] + "\n");
            }
        }
    }

    /** Connects as a user would: a profile with a server, then the VPN service started by the OS. */
    public static void connect() {
        Profile profile = new Profile(ProfileType.STANDARD, null);
        profile.setName("Office");
        profile.setProperty(ProfileSetting.NMS_ADDRESS, new ServerAddressProperty("vpn.invalid"));
        ProfileManager.getInstance().addProfile(profile);
        ProfileManager.getInstance().setActiveProfile(profile);
        ShadowVpnService.setPrepareResult(null);   // the user gave the VPN consents before
        ConfigSettings.setNoAdditionalVpnPrompt();
        Robolectric.buildService(NmVpnServiceStandard.class,
                new Intent("com.elderia.mobility.client.ACTION_START_SERVICE")).create().startCommand(0, 1);
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }
}
