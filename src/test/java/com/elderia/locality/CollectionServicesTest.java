package com.elderia.locality;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;

import com.elderia.locality.evt.Bounds;
import com.elderia.locality.evt.DBBackedEventBlock;
import com.elderia.locality.evt.Event;
import com.elderia.locality.evt.FastPathEventStreams;
import com.elderia.locality.svc.coll.CollectionServices;
import com.elderia.mobility.client.AppProcess;
import com.elderia.mobility.client.SharedApplication;
import com.elderia.mobility.client.connect.ConnectDataPublisher;
import com.elderia.mobility.client.vnic.NmVpnServiceStandard;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CollectionServicesTest {

    @Rule
    public final AppProcess process = new AppProcess();

    @Test
    public void collectionStartsWhenTheEngineConnectsAndStopsOnDisconnect() throws Exception {
        Locality.pushSettings(24876, "https://127.0.0.1:9/report");
        Locality.connect();
        Locality.waitFor(() -> CollectionServices.getTransmissionEventControl() != null);
        NmVpnServiceStandard.disconnect(50);
        Locality.waitFor(() -> CollectionServices.getCdm() == null);
        assertNull(CollectionServices.getTransmissionEventControl());
    }

    @Test
    public void collectorsWriteWhatTheSystemReportsIntoTheEventStream() throws Exception {
        Context context = SharedApplication.getSharedApplicationContext();
        context.getSystemService(WifiManager.class).setWifiEnabled(false);
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 21).putExtra(BatteryManager.EXTRA_SCALE, 50)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC));
        Locality.pushSettings(24876, "https://127.0.0.1:9/report");
        Locality.connect();
        Locality.waitFor(() -> CollectionServices.getTransmissionEventControl() != null);
        context.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        ConnectDataPublisher.publishConnectEvent("10.1.2.3");
        ShadowLooper.idleMainLooper();
        Thread.sleep(500);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 20).putExtra(BatteryManager.EXTRA_SCALE, 50));
        context.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        Map<String, Object> fields = new HashMap<>();
        Locality.waitFor(() -> {
            for (Bounds bounds : FastPathEventStreams.getInstance().queryCurrentBounds()) {
                DBBackedEventBlock block = FastPathEventStreams.getInstance().getEventBlock(bounds);
                for (Event event : block.getEvents()) {
                    fields.putAll(event.getFields());
                }
                block.close();
            }
            return fields.containsKey("bt_pct");
        });
        assertEquals(42, fields.get("bt_pct"));
        assertEquals("EXTERNAL", String.valueOf(fields.get("bt_source")));
        assertEquals(false, fields.get("wi_enabled"));
        assertEquals("10.1.2.3", fields.get("connectVip"));

        NmVpnServiceStandard.disconnect(50);
        Locality.waitFor(() -> CollectionServices.getCdm() == null);
    }
}
