/*
 * Registers a device-side SpccSystemService, obtains an SPCCServiceProvider and checks, through
 * its connection callback, that manager calls made by service number reach the device state. A
 * second test checks that the callback hears false when no service is registered. Each callback
 * result goes into a blocking queue, so the test waits for the asynchronous connection with a
 * timeout.
 */
package com.britetia.spcclib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.britetia.spcclib.control.SPCCControlConstants;
import com.britetia.spcclib.control.SPCCControlManager;
import com.britetia.spcclib.scout.usbc.SPCCScoutUsbcManager;
import com.britetia.spccservice.SpccSystemService;
import com.elderia.mobility.client.AppProcess;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/** The library connects to the device's SPCC service and its managers' calls reach it. */
@RunWith(RobolectricTestRunner.class)
public class SPCCServiceProviderTest {

    @Rule
    public final AppProcess process = new AppProcess();

    @Test
    public void managersCallTheDeviceService() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The service is registered before the provider is obtained, and the returned object
        // exposes the state that the managers' calls write.
        SpccSystemService device = SpccSystemService.register(context);
        BlockingQueue<Boolean> connected = new ArrayBlockingQueue<>(1);
        // connected::add records each connection result, and the queue has room for the one result
        // this test expects.
        SPCCServiceProvider provider = SPCCServiceProvider.get(context, connected::add, true);
        // poll waits up to five seconds; a timeout (null) and FALSE both fail this assertion.
        assertEquals(Boolean.TRUE, connected.poll(5, TimeUnit.SECONDS));
        assertTrue(provider.isServiceConnected());

        // The casts assume that the provider returns these manager types for these service
        // numbers.
        SPCCControlManager control = (SPCCControlManager) provider.getSpccService(7);
        assertTrue(control.setBluetoothLockState(SPCCControlConstants.SPCC_BLUETOOTH_LOCK_STATE_OFF));
        assertEquals(SPCCControlConstants.SPCC_BLUETOOTH_LOCK_STATE_OFF, control.getBluetoothLockState());
        SPCCScoutUsbcManager usbc = (SPCCScoutUsbcManager) provider.getSpccService(16);
        assertTrue(usbc.addNewAccessory("0451", "e012", "Headset", 1, context.getPackageName()));
        assertEquals("Headset", usbc.readAccessory("0451", "e012").accessoryName);
        assertEquals(1, usbc.readAllAccessories().size());
        // The device-side map is read directly, to show that the manager's call reached the
        // service.
        assertEquals(SPCCControlConstants.SPCC_BLUETOOTH_LOCK_STATE_OFF, device.state.get("BluetoothLockState"));
        // A service number the provider does not serve gives null rather than an exception.
        assertNull(provider.getSpccService(19));
    }

    @Test
    public void aListenerHearsThatNoDeviceServiceIsThere() throws Exception {
        // The queue has room for two results, so a repeated callback does not make add throw; only
        // the first result is checked.
        BlockingQueue<Boolean> connected = new ArrayBlockingQueue<>(2);
        SPCCServiceProvider.get(RuntimeEnvironment.getApplication(), connected::add);
        assertEquals(Boolean.FALSE, connected.poll(5, TimeUnit.SECONDS));
    }
}
