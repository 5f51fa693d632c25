/*
 * Tests the client-side SDK wrapper MobilityClientService against the app's bindable service. The
 * main test installs a partner app with consent and binds, then saves a ManagedProfile and reads
 * it back. It registers a listener that collects state Bundles, starts and stops the configuration
 * while the VPN service runs, removes the configuration and checks that the wrapper can bind
 * again. The failure test checks the status code in MobilityServiceException in three cases: when
 * the wrapper is unbound, when the partner app is installed through install(false), and when the
 * calling uid is not the partner's.
 */
package com.elderia.mobility.client.sdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.os.Bundle;

import com.elderia.mobility.client.AppProcess;
import com.elderia.mobility.client.PartnerApp;
import com.elderia.mobility.client.profile.ProfileManager;
import com.elderia.mobility.client.sdk.profile.ManagedProfile;
import com.elderia.mobility.client.sdk.state.MobilityState;
import com.elderia.mobility.client.sdk.state.MobilityState.ConnectionState;
import com.elderia.mobility.client.vnic.NmVpnServiceStandard;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class MobilityClientServiceTest {

    @Rule
    public final AppProcess process = new AppProcess();

    /**
     * Binds a fresh wrapper to the application; idling the main looper lets the connection
     * callback run, so the wrapper is bound by the time it is returned.
     */
    private static MobilityClientService bind() {
        Application app = RuntimeEnvironment.getApplication();
        PartnerApp.bindableService();
        MobilityClientService client = new MobilityClientService();
        assertTrue(client.bindService(app, null));
        ShadowLooper.idleMainLooper();
        return client;
    }

    private static ManagedProfile profile() throws Exception {
        return new ManagedProfile.Builder().setName("Sdk").setServer("vpn.example.test").setUsername("alice")
                .setAllowedApplications(Arrays.asList("com.example.mail", "com.example.chat")).createProfile();
    }

    /**
     * Reads one key from the newest state Bundle, or null if none has arrived yet, and serves as
     * the polling condition for AppProcess.await.
     */
    private static Object last(List<Bundle> states, String key) {
        return states.isEmpty() ? null : states.get(states.size() - 1).getSerializable(key);
    }

    @Test
    public void clientLibraryManagesAConfigurationAndHearsItsStateChanges() throws Exception {
        PartnerApp.install(true);
        PartnerApp.consentGiven();
        MobilityClientService client = bind();
        assertTrue(client.isServiceBound());

        ManagedProfile profile = profile();
        UUID uuid = client.saveConfiguration(profile);
        List<ManagedProfile> saved = client.getConfigurations();
        assertEquals(1, saved.size());
        // The UUID returned by saveConfiguration is the one the stored copy reports, which ties
        // the later calls to this profile.
        assertEquals(uuid, saved.get(0).getProfileUuid());
        assertEquals("alice", saved.get(0).getUsername());
        assertEquals("vpn.example.test", saved.get(0).getServerAddress());
        assertEquals(Arrays.asList("com.example.mail", "com.example.chat"), saved.get(0).getApplicationList());

        List<Bundle> states = new ArrayList<>();
        // The listener appends every Bundle it gets, so the last element is always the newest
        // state.
        client.setMobilityStateChangeListener(states::add);
        assertTrue(client.startConfiguration(profile));
        // The VPN service controller must run for the connection to reach CONNECTED, and it is
        // destroyed after the disconnect.
        ServiceController<NmVpnServiceStandard> vpn = PartnerApp.runVpnService();
        AppProcess.await(() -> last(states, MobilityState.STATE) == ConnectionState.CONNECTED);
        assertEquals(uuid, last(states, MobilityState.PROFILE_UUID));
        assertEquals(ConnectionState.CONNECTED, client.getState().getSerializable(MobilityState.STATE));
        assertTrue(client.stopConfiguration(profile));
        AppProcess.await(() -> last(states, MobilityState.STATE) == ConnectionState.DISCONNECTED);
        // The disconnect Bundle carries the previous state under OLD_STATE, so CONNECTED there
        // shows the change came straight from the connected state.
        assertEquals(ConnectionState.CONNECTED, last(states, MobilityState.OLD_STATE));
        vpn.destroy();

        assertTrue(client.removeConfiguration(profile));
        assertTrue(client.getConfigurations().isEmpty());
        client.unbindService();
        // The same wrapper object can be bound again after unbindService, and the looper must idle
        // again before it reports bound.
        assertTrue(client.bindService(RuntimeEnvironment.getApplication(), null));   // it binds again
        ShadowLooper.idleMainLooper();
        assertTrue(client.isServiceBound());
    }

    @Test
    public void callsFailAsMobilityServiceExceptionsWhenUnboundOrTheCallerIsNotTrusted() throws Exception {
        try {
            // A wrapper that was never bound fails with ERROR_SERVICE_NOT_CONNECTED instead of
            // reaching the service.
            new MobilityClientService().getState();
            fail();
        } catch (MobilityServiceException e) {
            assertEquals(MobilityStatus.ERROR_SERVICE_NOT_CONNECTED, e.getStatusCode());
        }

        PartnerApp.install(false);
        MobilityClientService client = bind();
        try {
            client.saveConfiguration(profile());
            fail();
        } catch (MobilityServiceException e) {
            // With the partner installed through install(false), the save fails with the generic
            // ERROR code, and its cause message quotes the package name.
            assertEquals(MobilityStatus.ERROR, e.getStatusCode());
            assertTrue(e.getCause().getMessage(), e.getCause().getMessage().contains("'" + PartnerApp.PACKAGE + "'"));
        }

        // A calling uid one above the partner's no longer matches it, and the same call now fails
        // with ERROR_PERMISSION_DENIED.
        ShadowBinder.setCallingUid(PartnerApp.UID + 1);
        try {
            client.saveConfiguration(profile());
            fail();
        } catch (MobilityServiceException e) {
            assertEquals(MobilityStatus.ERROR_PERMISSION_DENIED, e.getStatusCode());
        }
        // Neither refused save left a profile behind, either as the wrapper sees it or in
        // ProfileManager.
        assertTrue(client.getConfigurations().isEmpty());
        assertTrue(ProfileManager.getInstance().getAllProfiles().isEmpty());
    }
}
