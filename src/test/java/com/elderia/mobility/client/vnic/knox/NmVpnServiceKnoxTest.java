/*
 * Robolectric tests of the Knox VPN provider driven the way the Knox framework drives it. bind()
 * writes engine settings that report Knox VPN 3.0, fakes the binder caller's uid and takes the
 * IKnoxVpnService from onBind, so each test calls the provider directly. startConnection only
 * records a service start; the test then builds NmVpnServiceKnox with that intent itself and waits
 * on Rpc's connection state. ProfileManager, the engine's state and ShadowVpnBuilder.tun are
 * shared across these calls, so each step builds on the last.
 */
package com.elderia.mobility.client.vnic.knox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Process;

import com.elderia.mobility.client.AppProcess;
import com.elderia.mobility.client.NmVpn;
import com.elderia.mobility.client.configuration.ConfigSettings;
import com.elderia.mobility.client.nativecode.Rpc;
import com.elderia.mobility.client.profile.Profile;
import com.elderia.mobility.client.profile.ProfileManager;
import com.elderia.mobility.client.profile.ProfileSetting;
import com.elderia.mobility.client.profile.ProfileType;
import com.elderia.mobility.client.profile.knox.KnoxProfile;
import com.elderia.mobility.client.ui.DeviceConnectState;
import com.elderia.mobility.client.vnic.ShadowVpnBuilder;
import com.elderia.mobility.client.vnic.Vpn;
import com.samsung.android.knox.net.vpn.serviceprovider.IKnoxVpnService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowVpnService;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class NmVpnServiceKnoxTest {

    @Rule
    public final AppProcess process = new AppProcess();

    /** A self-signed CA certificate (DER, base64) that the Knox framework hands in. */
    private static final String CA = "MIIBejCCASGgAwIBAgIUdGWsIauwW6mzGrCjhFKWw9g/6E8wCgYIKoZIzj0EAwIwEjEQMA4GA1UEAwwHS25veCBDQTAgFw0y"
            + "NjEyMTQyMTM2MDVaGA8yMTI2MTEyMDIxMzYwNVowEjEQMA4GA1UEAwwHS25veCBDQTBZMBMGByqGSM49AgEGCCqGSM49AwEH"
            + "A0IABAqFM+VqCHU8nTZRVaVwoWPnP9m8vBRRCBII1S5joeRxavnQYxk46mwgXZUoPnN9+BAp9aTulTRp5oV+ZiP6UTGjUzBR"
            + "MB0GA1UdDgQWBBRZnFmnX7ZkL1BbYOvIafecEvOtijAfBgNVHSMEGDAWgBRZnFmnX7ZkL1BbYOvIafecEvOtijAPBgNVHRMB"
            + "Af8EBTADAQH/MAoGCCqGSM49BAMCA0cAMEQCIH7YiWVWqKytUVRd0ADSmQlwe48wFJgYSit8kukySxI1AiA0250IzPU26JU7"
            + "wPCollBYzvc4IZSxUkKEXKfRZgTUwQ==";

    /** A profile as the Knox framework pushes it, with the vendor section's server entry given. */
    private static String profile(String server, int routeType) {
        // The server argument is pasted verbatim before Username, so it must end with a comma, or
        // be "" to leave the server out. For example profile("\"Server\":\"localhost\",", 1) gives
        // a vendor section {"Server":"localhost","Username":"anna",...}; routeType fills
        // vpn_route_type.
        return "{\"KNOX_VPN_PARAMETERS\":{\"profile_attribute\":{\"profileName\":\"Work\",\"vpn_route_type\":"
                + routeType + "},\"knox\":{\"uidpid_search_enabled\":true},\"vendor\":{" + server
                + "\"Username\":\"anna\",\"Password\":\"secret\",\"ValidateServer\":false}}}";
    }

    /** The Knox framework binds the provider on a device whose engine reports Knox VPN 3.0. */
    private static IKnoxVpnService bind(int callingUid) throws Exception {
        // Written before the service is created, so the version is already in the engine's
        // settings when the provider is bound.
        Files.write(Paths.get(AppProcess.ENGINE_SETTINGS), "net.knoxvpn.version=3.0\n".getBytes());
        // Binder.getCallingUid answers this uid for all calls made afterwards through the returned
        // interface, until a test changes it, as the refusal test does.
        ShadowBinder.setCallingUid(callingUid);
        String name = IKnoxVpnService.class.getName();
        // Because the descriptor matches, queryLocalInterface returns the service's Stub object
        // itself, so the calls below run as plain Java calls on the test thread.
        return (IKnoxVpnService) Robolectric.buildService(NmVpnServiceKnox.class).create().get()
                .onBind(new Intent(name)).queryLocalInterface(name);
    }

    @Test
    public void knoxFrameworkCreatesStartsStopsAndRemovesAConnection() throws Exception {
        IKnoxVpnService knox = bind(Process.SYSTEM_UID);
        assertEquals(0, knox.createConnection(profile("\"Server\":\"localhost\",", 1)));
        List<String> all = knox.getAllConnections();
        assertEquals(1, all.size());
        // The stored entry must mask the password: it contains the placeholder and not the pushed
        // "secret". The entry is the failure message.
        assertTrue(all.get(0), all.get(0).contains("<password omitted>") && !all.get(0).contains("secret"));
        assertEquals(KnoxState.KNOX_IDLE.getState(), knox.getState("Work"));
        assertTrue(knox.setCACertificate("Work", Base64.getDecoder().decode(CA)));
        assertNotNull(knox.getCACertificate("Work"));

        assertEquals(0, knox.startConnection("Work"));
        Intent start = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(NmVpnServiceKnox.class.getName(), start.getComponent().getClassName());
        assertTrue(Framework.isPerAppModeEnabled());
        assertEquals(KnoxState.KNOX_CONNECTING.getState(), knox.getState("Work"));
        // No connection named "Other" was created, so startConnection answers 1, unlike the -1
        // given to a caller that is not the system.
        assertEquals(1, knox.startConnection("Other"));
        // Both answers are set before the service runs, so neither the consent screen nor the
        // additional VPN prompt holds the connect back.
        ShadowVpnService.setPrepareResult(null);   // the VPN consents were given before
        ConfigSettings.setNoAdditionalVpnPrompt();
        // The OS's part: the service is created and started with the intent that startConnection
        // recorded.
        Robolectric.buildService(NmVpnServiceKnox.class, start).create().startCommand(0, 1);
        Vpn.await(() -> Rpc.getConnectionState() == DeviceConnectState.DS_CONNECTED);
        assertEquals(KnoxState.KNOX_CONNECTED.getState(), knox.getState("Work"));

        assertEquals(0, knox.stopConnection("Work"));
        Vpn.await(NmVpn::isVpnStopped);
        assertEquals(KnoxState.KNOX_IDLE.getState(), knox.getState("Work"));
        assertTrue(knox.getErrorString("Work"), knox.getErrorString("Work").endsWith("(50)"));   // the stop's reason

        File first = ShadowVpnBuilder.tun;   // started again at once: the engine's stop closed the first interface
        assertEquals(0, knox.startConnection("Work"));
        Robolectric.buildService(NmVpnServiceKnox.class, shadowOf((Application) RuntimeEnvironment.getApplication())
                .getNextStartedService()).create().startCommand(0, 1);
        Vpn.await(() -> Rpc.getConnectionState() == DeviceConnectState.DS_CONNECTED);
        // After the restart no descriptor of this process still holds the first interface's file,
        // so the stop released it rather than leaving it to be collected.
        assertFalse(ShadowVpnBuilder.isOpen(first));
        assertEquals(0, knox.stopConnection("Work"));
        Vpn.await(NmVpn::isVpnStopped);
        assertEquals(0, knox.removeConnection("Work"));
        // After removal the name still answers a state, KNOX_DELETED, but the listing no longer
        // holds it.
        assertEquals(KnoxState.KNOX_DELETED.getState(), knox.getState("Work"));
        assertTrue(knox.getAllConnections().isEmpty());
    }

    @Test
    public void callersOtherThanTheSystemAreRefused() throws Exception {
        IKnoxVpnService knox = bind(Process.SYSTEM_UID);
        // The connection is created as the system first, so the refused calls below act on a name
        // that exists.
        knox.createConnection(profile("\"Server\":\"localhost\",", 0));
        ShadowBinder.setCallingUid(Process.myUid());
        assertEquals(-1, knox.createConnection(profile("\"Server\":\"localhost\",", 0)));
        assertNull(knox.getAllConnections());
        assertNull(knox.getConnection("Work"));
        assertEquals(-1, knox.startConnection("Work"));
        assertEquals(-1, knox.removeConnection("Work"));
        // For a caller that is not the system, a connection that does exist still reports
        // KNOX_DELETED.
        assertEquals(KnoxState.KNOX_DELETED.getState(), knox.getState("Work"));
        assertNull(shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedService());
        // The refused calls left the one stored Knox profile in place and recorded no service
        // start.
        assertEquals(1, ProfileManager.getInstance().getProfiles(ProfileType.KNOX).size());
    }

    @Test
    public void pushedProfileAttributesAreParsedAndAProfileWithoutServerIsRefused() throws Exception {
        // Parsed directly without the service; route type 2 is expected to select per-app mode,
        // and ValidateServer false shows up as EAP_CERT_VALIDATE off.
        KnoxProfile parsed = new KnoxProfile(UUID.randomUUID(), profile("\"Server\":\"vpn.example\",", 2));
        assertEquals("Work", parsed.getName());
        assertEquals("vpn.example", String.valueOf(parsed.getProperty(ProfileSetting.NMS_ADDRESS)));
        assertEquals("anna", parsed.getProperty(ProfileSetting.USERNAME));
        assertTrue(parsed.getBooleanProperty(ProfileSetting.VPN_TYPE_PER_APP));
        assertTrue(parsed.getBooleanProperty(ProfileSetting.ENABLE_META_DATA));
        assertFalse(parsed.getBooleanProperty(ProfileSetting.EAP_CERT_VALIDATE));

        IKnoxVpnService knox = bind(Process.SYSTEM_UID);
        // A profile without the Server entry and a string that is not JSON are both refused with
        // -1.
        assertEquals(-1, knox.createConnection(profile("", 0)));
        assertEquals(-1, knox.createConnection("not json"));
        // Nothing was created, so "Work" is unknown, startConnection answers 1 and no Knox profile
        // is stored.
        assertEquals(1, knox.startConnection("Work"));
        assertTrue(ProfileManager.getInstance().getProfiles(ProfileType.KNOX).isEmpty());
    }
}
