/*
 * Drives MobilityVpnService through its binder as a trusted partner app would. The test creates a
 * configuration, enables state notifications, connects and disconnects, and then checks the
 * broadcast that tells the partner of the last change. PartnerApp installs the caller and supplies
 * both the binder and the VPN service start. AppProcess.await polls getState while the engine
 * works on other threads.
 */
package com.elderia.mobility.client;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;

import com.elderia.mobility.client.sdk.service.IMobilityVpnService;
import com.elderia.mobility.client.sdk.service.MobilityStatus;
import com.elderia.mobility.client.sdk.service.MobilityUUID;
import com.elderia.mobility.client.sdk.state.MobilityState;
import com.elderia.mobility.client.sdk.state.MobilityState.ConnectionState;
import com.elderia.mobility.client.vnic.NmVpnServiceStandard;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MobilityVpnServiceTest {

    @Rule
    public final AppProcess process = new AppProcess();

    /**
     * The fewest properties a configuration is given here: a profile name and a server.
     */
    private static Bundle profile(String name) {
        Bundle properties = new Bundle();
        properties.putString("profileName", name);
        properties.putString("Server", "vpn.example.test");
        return properties;
    }

    private static ConnectionState reported(IMobilityVpnService service) throws RemoteException {
        // Reads the connection state out of the Bundle that getState returns.
        return (ConnectionState) service.getState(null).getSerializable(MobilityState.STATE);
    }

    @Test
    public void callerCreatesConnectsAndDisconnectsAndIsToldOfEachState() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Adds the partner's signer to the trusted set, so the service accepts its calls.
        PartnerApp.install(true);
        // Consent is set up before connecting, so startConnection goes straight to starting the
        // VPN service.
        PartnerApp.consentGiven();
        IMobilityVpnService service = IMobilityVpnService.Stub.asInterface(PartnerApp.bindableService());

        MobilityUUID uuid = new MobilityUUID();
        assertEquals(MobilityStatus.SUCCESS, service.createConfiguration(profile("Sdk"), uuid));
        assertEquals(uuid.getUuid(), service.getAllConfigurations().get(0).getUuid());
        assertEquals("vpn.example.test", service.getConfiguration(uuid).getString("Server"));
        assertEquals(MobilityStatus.SUCCESS, service.setStateChangeNotifierEnabled(true, PartnerApp.PACKAGE));

        // The connection is made asynchronously, and startConnection reports ERROR_IN_PROGRESS
        // right away. It only completes once the VPN service below runs.
        assertEquals(MobilityStatus.ERROR_IN_PROGRESS, service.startConnection(uuid));
        // Pulls out the start request that startConnection queued and runs the service with it.
        ServiceController<NmVpnServiceStandard> vpn = PartnerApp.runVpnService();
        assertEquals("com.elderia.mobility.client.ACTION_START_SERVICE", vpn.getIntent().getAction());
        AppProcess.await(() -> reported(service) == ConnectionState.CONNECTED);
        assertEquals("Sdk", service.getState(null).getString(MobilityState.PROFILE_NAME));

        // Disconnecting is asynchronous as well and reports ERROR_IN_PROGRESS right away.
        assertEquals(MobilityStatus.ERROR_IN_PROGRESS, service.stopConnection(uuid));
        AppProcess.await(() -> reported(service) == ConnectionState.DISCONNECTED);
        vpn.destroy();

        // The last broadcast is the CONNECTED-to-DISCONNECTED change. It is addressed only to the
        // package that enabled notifications and carries the profile's UUID.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals("com.elderia.mobility.client.sdk.stateChangeIntent", last.getAction());
        assertEquals(PartnerApp.PACKAGE, last.getPackage());
        assertEquals(uuid.getUuid(), last.getSerializableExtra(MobilityState.PROFILE_UUID));
        assertEquals(ConnectionState.DISCONNECTED, last.getSerializableExtra(MobilityState.STATE));
        assertEquals(ConnectionState.CONNECTED, last.getSerializableExtra(MobilityState.OLD_STATE));
    }
}
