/*
 * Runs the bandwidth test end to end from the diagnostics screen against a local BandwidthServer.
 * HostTrafficStats supplies interface byte counts and Connected brings the app to the connected
 * state. run() starts the test through the comment button and polls EventPublisher until a new
 * bandwidth event at or past ABORT arrives. The test checks that result against the server's
 * counters and the screen's text, then reruns without requireTrustedCert and expects an abort.
 */
package com.elderia.mobility.client.diag;

import static com.elderia.mobility.client.util.StringUtil.formatSecs;
import static com.elderia.mobility.client.util.StringUtil.formatSpeed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.elderia.locality.bandwidth.BandwidthTestResult;
import com.elderia.locality.svc.report.TestEventHandler.TestType;
import com.elderia.locality.svc.report.event.Event;
import com.elderia.locality.svc.report.event.EventPublisher;
import com.elderia.mobility.client.AppProcess;
import com.elderia.mobility.client.R;
import com.elderia.mobility.client.ui.MainActivity;
import com.elderia.mobility.client.util.StringUtil;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import bandwidthserver.BandwidthServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostTrafficStats.class)
public class BandwidthTestTest {

    @Rule
    public final AppProcess process = new AppProcess();

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Starts the test from the section's comment screen and waits for its last event. */
    private static Event run(View section) throws InterruptedException {
        // The last event before starting is kept, so the wait ends only on an event from this run,
        // compared by identity.
        Event before = EventPublisher.getLastEvent(TestType.BANDWIDTH);
        ((TextView) section.findViewById(R.id.ui_diagnostics_comment_text)).setText("video stutters");
        section.findViewById(R.id.ui_diagnostics_comment_button).performClick();
        String settling = StringUtil.getResourceString(R.string.diagnostic_report_settling_delay);
        Connected.waitFor(() -> {
            Event event = EventPublisher.getLastEvent(TestType.BANDWIDTH);
            if (event != null && settling.equals(event.getMessage())) {
                // While the settling message is the last event, each poll moves the emulated clock
                // a second ahead. The delay then passes without waiting in real time.
                ShadowSystemClock.advanceBy(Duration.ofSeconds(1));   // the network settles
            }
            // The ordinal comparison counts ABORT and every type declared after it as final, so it
            // depends on the declaration order of Event.Type.
            return event != null && event != before
                    && event.getType().ordinal() >= Event.Type.ABORT.ordinal();
        }, 30);
        // Lets the UI handle the final event before the caller reads the section's text.
        ShadowLooper.idleMainLooper();
        return EventPublisher.getLastEvent(TestType.BANDWIDTH);
    }

    @Test
    public void bandwidthTestMeasuresLatencyDownloadAndUploadAgainstTheServer() throws Exception {
        // try-with-resources closes the server after the inner finally has disconnected, even when
        // an assertion fails.
        try (BandwidthServer server = new BandwidthServer("secret")) {
            // The JSON names this server's URL and the token the server was built with. Two-second
            // send and receive limits keep both transfers short, and the receive limits are given
            // as strings.
            String config = "24833={\"serverURL\":\"" + server.getUrl() + "\",\"token\":\"secret\","
                    + "\"latencyIterations\":3,\"maxSendMB\":500,\"maxSendSeconds\":2,"
                    + "\"maxReceiveMB\":\"500\",\"maxReceiveSeconds\":\"2\"";
            // requireTrustedCert false lets the run reach the server's self-signed endpoint.
            Connected.settings("24876=https://127.0.0.1:1/", "24872=1", config + ",\"requireTrustedCert\":false}");
            Connected.connect();
            try {
                MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
                ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.diagnostics_view);
                ShadowLooper.idleMainLooper();
                View section = activity.findViewById(R.id.ui_diagnostics_bandwidth_test);
                section.findViewById(android.R.id.button1).performClick();
                ShadowLooper.idleMainLooper();

                Event event = run(section);
                // The event's error text is the assertion message, so a failed run shows why it
                // stopped.
                assertEquals(event.getErrorText(), Event.Type.FINISH, event.getType());
                BandwidthTestResult result = event.getBandwidthExtra();
                // All three figures must be final and the server must have counted bytes both
                // ways, so the numbers come from real transfers.
                assertTrue(result.isLatencyFinal() && result.isDownloadSpeedFinal() && result.isUploadSpeedFinal());
                assertTrue(server.getDownloadedBytes() > 0 && server.getUploadedBytes() > 0);
                assertTrue(result.getLatency() > 0 && result.getDownloadSpeed() > 0 && result.getUploadSpeed() > 0);
                // Expected texts come from the same StringUtil formatters, so the check compares
                // formatting rather than fixed strings.
                assertEquals(formatSecs(result.getLatency()), text(section, R.id.ui_bandwidth_result_latency_result));
                assertEquals(formatSpeed(result.getDownloadSpeed()), text(section, R.id.ui_bandwidth_result_download_speed));
                assertEquals(formatSpeed(result.getUploadSpeed()), text(section, R.id.ui_bandwidth_result_upload_speed));

                // A trusted certificate is required unless the setting says otherwise: the
                // self-signed server fails the test.
                Connected.settings("24876=https://127.0.0.1:1/", "24872=1", config + "}");
                // The rerun button sits inside ui_diagnostics_content, so it is looked up there.
                section.findViewById(R.id.ui_diagnostics_content).findViewById(android.R.id.button1).performClick();
                ShadowLooper.idleMainLooper();
                event = run(section);
                assertEquals(Event.Type.ABORT, event.getType());
                assertEquals(StringUtil.getResourceString(R.string.diagnostic_report_error_format,
                        StringUtil.getResourceString(R.string.diagnostic_report_ssl_certificate_error)), event.getErrorText());
            } finally {
                Connected.disconnect();
            }
        }
    }
}
