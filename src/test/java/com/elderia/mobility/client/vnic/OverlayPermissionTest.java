/*
 * Robolectric tests of the connect step that asks a device service to allow overlays when the app
 * lacks that permission. The helper calls connect, builds the started service from the queued
 * intent, and runs one start command with the service's handler paused. It reports whether a
 * connect message was queued, then drops the queued messages and destroys the service. One test
 * denies the overlay op and registers the device service, which must switch it to allowed and
 * record the client. The other shows the connect also goes on with no device service registered.
 */
package com.elderia.mobility.client.vnic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.os.Handler;

import com.britetia.spccservice.SpccSystemService;
import com.elderia.mobility.client.AppProcess;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** A connect without the overlay permission asks the device's SPCC service for it. */
@RunWith(RobolectricTestRunner.class)
public class OverlayPermissionTest {

    @Rule
    public final AppProcess process = new AppProcess();

    private final Application app = RuntimeEnvironment.getApplication();

    /** Connects, then starts the service as the OS does; true when the connect went on. */
    private boolean connect() {
        // Zero is the expected return of connect. The service it requests is only queued in the
        // shadow application, so it is built from that intent here.
        assertEquals(0, NmVpnServiceStandard.connect(app));
        ServiceController<NmVpnServiceStandard> service = Robolectric.buildService(NmVpnServiceStandard.class,
                shadowOf(app).getNextStartedService()).create();
        // The service's handler is read from its mHandler field, and its looper is paused, so
        // messages posted during the start command stay queued and can be inspected.
        Handler handler = (Handler) AppProcess.get(NmVpnServiceStandard.class, "mHandler");
        shadowOf(handler.getLooper()).pause();
        service.startCommand(0, 1);
        boolean connecting = handler.hasMessages(1015 /* MSG_VPN_CONNECT */);
        // Queued messages are removed before unpausing, so the connect itself never runs. Only its
        // being queued is reported.
        handler.removeCallbacksAndMessages(null);
        shadowOf(handler.getLooper()).unPause();
        service.destroy();
        return connecting;
    }

    @Test
    public void connectAsksTheDeviceServiceToAllowOverlays() {
        AppOpsManager appOps = app.getSystemService(AppOpsManager.class);
        int uid = app.getApplicationInfo().uid;
        // MODE_ERRORED makes the overlay op denied before the connect.
        appOps.setMode(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, uid, app.getPackageName(), AppOpsManager.MODE_ERRORED);
        SpccSystemService device = SpccSystemService.register(app);
        assertTrue(connect());
        assertEquals(AppOpsManager.MODE_ALLOWED,
                appOps.unsafeCheckOpNoThrow(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, uid, app.getPackageName()));
        // The device service keeps its record under "Client:" followed by the package name.
        assertTrue(device.state.containsKey("Client:" + app.getPackageName()));
    }

    @Test
    public void connectGoesOnWithoutTheDeviceService() {
        // No device service is registered here, yet the connect is still queued.
        assertTrue(connect());
    }
}
