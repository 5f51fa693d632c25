/*
 * Tests the collection lifecycle. After Locality writes pushed settings and connects, each test
 * waits for CollectionServices to create its transmission control and cdm, then checks one of
 * these: teardown on disconnect, restart after a changed reporting URL, the fields that collectors
 * write into the event stream, or the wake lock from a pushed screen setting. Every test
 * disconnects afterwards, so collection state does not carry into the next test.
 */
package com.elderia.locality;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.net.wifi.WifiManager;
import android.os.BatteryManager;

import com.elderia.locality.evt.Event;
import com.elderia.locality.svc.coll.CollectionServices;
import com.elderia.mobility.client.AppProcess;
import com.elderia.mobility.client.SharedApplication;
import com.elderia.mobility.client.connect.ConnectDataPublisher;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CollectionServicesTest {

    @Rule
    public final AppProcess process = new AppProcess();

    @After
    public void disconnect() throws Exception {
        // Locality.disconnect returns only after native code and the cdm are gone.
        Locality.disconnect();
    }

    @Test
    public void collectionStartsWhenTheEngineConnectsAndStopsOnDisconnect() throws Exception {
        Locality.pushSettings(24876, "https://127.0.0.1:9/report");
        Locality.connect();
        // Collection starts asynchronously after connect, so the test polls rather than asserting
        // at once.
        AppProcess.await(() -> CollectionServices.getTransmissionEventControl() != null);
        Locality.disconnect();
        // No await is needed here, because Locality.disconnect already waited for collection to
        // stop.
        assertNull(CollectionServices.getTransmissionEventControl());
    }

    @Test
    public void aNewReportingUrlRestartsCollection() throws Exception {
        Locality.pushSettings(24876, "https://127.0.0.1:9/report");
        Locality.connect();
        AppProcess.await(() -> CollectionServices.getTransmissionEventControl() != null);
        // The current cdm is kept so that a new one can be told apart by identity after the
        // settings change.
        Object cdm = CollectionServices.getCdm();
        Locality.pushSettings(24876, "https://127.0.0.1:10/report");
        // Writing the file is not enough on its own; settingsChanged makes the process read it
        // again.
        AppProcess.settingsChanged();
        // Both conditions are needed, because a new cdm could be seen before its transmission
        // control exists.
        AppProcess.await(() -> CollectionServices.getCdm() != cdm && CollectionServices.getTransmissionEventControl() != null);
        ConnectDataPublisher.publishConnectEvent("10.1.2.4");   // into the events of the new URL
        AppProcess.await(() -> Locality.events().stream().anyMatch(event -> "10.1.2.4".equals(event.getFields().get("connectVip"))));
    }

    @Test
    public void collectorsWriteWhatTheSystemReportsIntoTheEventStream() throws Exception {
        // Wi-Fi is turned off before connecting, so the collector reads it as disabled.
        SharedApplication.getSharedApplicationContext().getSystemService(WifiManager.class).setWifiEnabled(false);
        Locality.pushSettings(24876, "https://127.0.0.1:9/report");
        Locality.connect();
        AppProcess.await(() -> CollectionServices.getTransmissionEventControl() != null);
        ConnectDataPublisher.publishConnectEvent("10.1.2.3");
        Locality.battery(42, BatteryManager.BATTERY_PLUGGED_AC);

        Map<String, Object> fields = new HashMap<>();
        // Later events overwrite earlier fields, so the map ends up with the latest value of each
        // field.
        for (Event event : Locality.events()) {
            fields.putAll(event.getFields());
        }
        assertEquals(42, fields.get("bt_pct"));
        // String.valueOf compares the plug source by its text, whatever type the field holds.
        assertEquals("EXTERNAL", String.valueOf(fields.get("bt_source")));
        assertEquals(false, fields.get("wi_enabled"));
        assertEquals("10.1.2.3", fields.get("connectVip"));
        assertEquals("Android", fields.get("plat"));
    }

    /** The pushed screen setting STAY_AWAKE (1) takes a wake lock (with its recycler) once collection runs. */
    @Test
    public void pushedScreenSettingKeepsTheScreenOn() throws Exception {
        Locality.pushSettings(24876, "https://127.0.0.1:9/report", 25883, 1);
        Locality.connect();
        AppProcess.await(() -> CollectionServices.getTransmissionEventControl() != null);
        // The wake lock can appear after collection has started, so it is awaited separately.
        AppProcess.await(() -> ShadowPowerManager.getLatestWakeLock() != null);
        assertEquals("StayAwakeRecycler", Shadows.shadowOf(ShadowPowerManager.getLatestWakeLock()).getTag());
    }
}
