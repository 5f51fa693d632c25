/*
 * Tests sample upload against a local ReportServer. collect pushes the server's URL, thumbprint
 * and token, connects, and produces battery events; reportingIntervalUp posts the event that
 * TransmissionEventControl would post; the tests then await what the server received and what
 * SampleFileStorage still holds. They cover the baseline exchange, a refused upload whose file is
 * kept and sent in a later period, and tags sent from outside. The publisher status, compared with
 * a resource string, shows whether collection is active.
 */
package com.elderia.locality;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.elderia.locality.svc.coll.CollectionServices;
import com.elderia.locality.svc.tags.TagsInvocationService;
import com.elderia.locality.svc.trans.SampleFileStorage;
import com.elderia.mobility.client.AppProcess;
import com.elderia.mobility.client.R;
import com.elderia.mobility.client.SharedApplication;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

import reportserver.ReportServer;

@RunWith(RobolectricTestRunner.class)
public class TransmissionTest {

    @Rule
    public final AppProcess process = new AppProcess();
    /**
     * The ReportServer works in this folder, and the rule deletes it after each test.
     */
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    /** Connected to the engine, which pushes the server's settings and the PID it assigns; the battery changes three times. */
    private static void collect(ReportServer server, String token) throws Exception {
        // The pushed "pid" value matches the device id the server was created with, and the token
        // is compared against the server's "secret".
        Locality.pushSettings(24876, server.getUrl(), 24877, server.getThumbprint(), 24875, token, 24832, 60, "pid", "DEV-1");
        Locality.connect();
        AppProcess.await(() -> CollectionServices.getTransmissionEventControl() != null);
        // Levels 30 to 32 each land in their own second through Locality.battery, so several
        // seconds of events exist before the first upload.
        for (int level = 30; level < 33; level++) {
            Locality.battery(level, 0);
        }
    }

    @After
    public void disconnect() throws Exception {
        Locality.disconnect();
    }

    private static boolean active() {
        // The status is compared with the localized resource text, because that is the form the
        // publisher reports it in.
        return SharedApplication.getSharedApplicationContext().getString(R.string.ui_data_collection_state_active)
                .equals(CollectionServices.getPublisherDetails().getStatus());
    }

    /** What TransmissionEventControl posts when the reporting interval is up. */
    private static void reportingIntervalUp() {
        // Posting on the default EventBus starts the upload without waiting for the interval to
        // pass.
        EventBus.getDefault().post(CollectionServices.getTransmissionEventControl().getRunEvent());
    }

    @Test
    public void samplesAreUploadedWithTheBaselineTheServerAsksFor() throws Exception {
        try (ReportServer server = new ReportServer(folder.getRoot(), "DEV-1", "secret")) {
            collect(server, "secret");
            reportingIntervalUp();
            // The upload counts as finished only when the server holds one sample and no sample
            // file is left.
            AppProcess.await(() -> server.getReceived().size() == 1 && SampleFileStorage.listFiles().isEmpty());
            JSONObject first = server.getReceived().get(0);
            assertTrue(first.has("baseline"));   // the server answered 409 to the upload without it
            assertEquals("Android", first.getJSONArray("deltas").getJSONObject(0).getJSONObject("fields").get("plat"));
            assertTrue(active());
            assertNotNull(CollectionServices.getPublisherDetails().getLastTransferTime());

            Locality.battery(40, 0);
            reportingIntervalUp();
            AppProcess.await(() -> server.getReceived().size() == 2);
            JSONObject second = server.getReceived().get(1);
            // Once the server has a baseline, later uploads leave it out.
            assertFalse(second.has("baseline"));
            // The first delta holds 31 rather than 40, because the latest seconds were held back
            // from the first upload and are sent in this one.
            assertEquals(31, second.getJSONArray("deltas").getJSONObject(0).getJSONObject("fields").get("battPercent"));
        }
    }

    @Test
    public void aRefusedUploadKeepsTheFileForTheNextPeriod() throws Exception {
        try (ReportServer server = new ReportServer(folder.getRoot(), "DEV-1", "secret")) {
            // A token that differs from the server's makes the upload be refused.
            collect(server, "wrong");
            reportingIntervalUp();
            // The refusal shows as the publisher leaving the active state, not as a received
            // sample.
            AppProcess.await(() -> !active());
            List<File> kept = SampleFileStorage.listFiles();
            assertEquals(1, kept.size());
            assertTrue(server.getReceived().isEmpty());

            // The settings file is rewritten with the right token, and without the pid pair,
            // before the next period.
            Locality.pushSettings(24876, server.getUrl(), 24877, server.getThumbprint(), 24875, "secret", 24832, 60);
            reportingIntervalUp();
            // Success is detected by the kept file being deleted, after which exactly one sample
            // must have reached the server.
            AppProcess.await(() -> !kept.get(0).exists());
            assertEquals(1, server.getReceived().size());
        }
    }

    /** Tags sent to the app from outside (the tags service's run action) land in the events and the next upload. */
    @Test
    public void tagsSentToTheAppAreUploaded() throws Exception {
        try (ReportServer server = new ReportServer(folder.getRoot(), "DEV-1", "secret")) {
            collect(server, "secret");
            Robolectric.buildIntentService(TagsInvocationService.class, new Intent(TagsInvocationService.ACTION_RUN)
                    .putExtra("tags_json", "{\"site\":\"north\",\"shift\":\"night\"}")).create().handleIntent();
            // handleIntent runs the tags service directly, and the await waits for a t_tags field
            // to appear in the events.
            AppProcess.await(() -> Locality.events().stream().anyMatch(event -> event.getFields().containsKey("t_tags")));
            for (int level = 40; level < 43; level++) {   // the newest seconds are uploaded in the next period
                Locality.battery(level, 0);
            }
            reportingIntervalUp();
            // The upload is done only once the server has received a sample and no sample file
            // remains.
            AppProcess.await(() -> !server.getReceived().isEmpty() && SampleFileStorage.listFiles().isEmpty());
            JSONArray deltas = server.getReceived().get(0).getJSONArray("deltas");
            String tags = null;
            for (int i = 0; i < deltas.length(); i++) {
                // optString, with the previous value as default, keeps the last tags seen across
                // the deltas, or null if none carry tags.
                tags = deltas.getJSONObject(i).getJSONObject("fields").optString("tags", tags);
            }
            // The expected text lists shift before site, not in the order sent, so it is compared
            // with the rendered form exactly.
            assertEquals("{\"shift\":\"night\",\"site\":\"north\"}", tags);
        }
    }
}
