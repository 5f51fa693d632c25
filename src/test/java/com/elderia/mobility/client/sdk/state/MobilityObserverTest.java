/*
 * Covers the SDK state observer and the mapping of the app's own constants onto the SDK enums. The
 * first test creates a configuration directly through the AIDL interface and binds a
 * MobilityObserver whose adapter records each StatusResult. It then drives a connect and a
 * disconnect, waiting each time on the last recorded state. The second test walks every app-side
 * state and every public CONNECT_STATUS_ and DISCONNECT_REASON_ field by reflection, so a value
 * added on one side but not the other fails, and then parses a raw status row.
 */
package com.elderia.mobility.client.sdk.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import com.elderia.mobility.client.AppProcess;
import com.elderia.mobility.client.PartnerApp;
import com.elderia.mobility.client.sdk.constants.ConnectStatus;
import com.elderia.mobility.client.sdk.constants.DisconnectReasons;
import com.elderia.mobility.client.sdk.service.IMobilityVpnService;
import com.elderia.mobility.client.sdk.service.MobilityUUID;
import com.elderia.mobility.client.sdk.state.MobilityObserver.StatusResult;
import com.elderia.mobility.client.sdk.state.MobilityState.ConnectionState;
import com.elderia.mobility.client.ui.DeviceConnectState;
import com.elderia.mobility.client.vnic.NmVpnServiceStandard;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MobilityObserverTest {

    @Rule
    public final AppProcess process = new AppProcess();

    private static ConnectionState last(List<StatusResult> seen) {
        return seen.isEmpty() ? null : seen.get(seen.size() - 1).getConnectionState();
    }

    @Test
    public void observerTellsTheCallerOfEachStateChange() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PartnerApp.install(true);
        PartnerApp.consentGiven();
        // Wrapping the binder with the AIDL stub makes the test call the service as a client
        // process would.
        IMobilityVpnService service = IMobilityVpnService.Stub.asInterface(PartnerApp.bindableService());
        Bundle properties = new Bundle();
        properties.putString("profileName", "Sdk");
        properties.putString("Server", "vpn.example.test");
        MobilityUUID uuid = new MobilityUUID();
        // The uuid given here is the handle that startConnection and stopConnection take below.
        service.createConfiguration(properties, uuid);

        List<StatusResult> seen = new ArrayList<>();
        MobilityObserver observer = new MobilityObserver(app, new MobilityObserver.MobilityAdapter() {
            @Override
            public void onStateChanged(StatusResult status) {
                seen.add(status);
            }
        });
        assertTrue(observer.bind(app));
        // The first state seen after binding is expected to be DISCONNECTED, since no connection
        // has started yet.
        AppProcess.await(() -> last(seen) == ConnectionState.DISCONNECTED);

        service.startConnection(uuid);
        ServiceController<NmVpnServiceStandard> vpn = PartnerApp.runVpnService();
        AppProcess.await(() -> last(seen) == ConnectionState.CONNECTED);
        // The connected state also carries its display text.
        assertEquals("Connected", seen.get(seen.size() - 1).getConnectionStateText());
        service.stopConnection(uuid);
        AppProcess.await(() -> last(seen) == ConnectionState.DISCONNECTED);
        vpn.destroy();
        observer.unbind();
    }

    @Test
    public void appStatesAndCodesMapOntoTheSdkEnums() throws Exception {
        for (DeviceConnectState state : DeviceConnectState.values()) {
            // Each DeviceConnectState name must be "DS_" plus the name of the ConnectionState
            // built from its numeric state; a state named DS_CONNECTED, for example, must map to
            // CONNECTED.
            assertEquals(state.name(), "DS_" + ConnectionState.fromState(state.getState()).name());
        }
        for (Field code : com.elderia.mobility.client.gen.ConnectStatus.class.getFields()) {
            String name = code.getName();
            if (name.startsWith("CONNECT_STATUS_")) {
                // substring(15) drops the 15-character "CONNECT_STATUS_" prefix, and the remaining
                // name must be an SDK constant whose id equals the field's int value.
                assertEquals(name, code.getInt(null), ConnectStatus.valueOf(name.substring(15)).id());
            }
        }
        for (Field code : com.elderia.mobility.client.gen.DisconnectReasons.class.getFields()) {
            String name = code.getName();
            if (name.startsWith("DISCONNECT_REASON_")) {
                // Here the 18-character "DISCONNECT_REASON_" prefix is dropped the same way.
                assertEquals(name, code.getInt(null), DisconnectReasons.valueOf(name.substring(18)).id());
            }
        }

        Bundle row = new Bundle();
        // connectState arrives as a string, and a value with no ConnectionState leaves both the
        // state and its text null instead of throwing.
        row.putString("connectState", "9");
        row.putString("interfaceName", "rmnet_data0");
        StatusResult status = StatusResult.fromBundle(RuntimeEnvironment.getApplication(), row);
        assertNull(status.getConnectionState());
        assertNull(status.getConnectionStateText());
        // The raw interface name is not passed through as it is; the test expects it reported as
        // "wwan.n0".
        assertEquals("wwan.n0", status.getInterfaceName());
        // A row with no disconnect reason reads as 0.
        assertEquals(0, status.getDisconnectReason());
    }
}
