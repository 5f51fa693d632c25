/*
 * Checks that the client starts diagnostics when asked. Control messages 38 and 40, posted through
 * Rpc as the engine would send them, start the network test and then the bandwidth test. A
 * schedule in the settings starts the network test with a SCHEDULED source and adds its random
 * offset to the period just once. Each test writes settings with Connected.settings, connects, and
 * disconnects in a finally block, so a failing assertion still ends the session before the next
 * test.
 */
package com.elderia.mobility.client.diag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elderia.locality.cldiag.ClientDiagnostics;
import com.elderia.locality.cldiag.ClientDiagnosticsTestResults;
import com.elderia.locality.cldiag.utils.ClDiagResultsData;
import com.elderia.locality.coredata.datatypes.EventSource;
import com.elderia.locality.serviceapi.BasePeriodicControl;
import com.elderia.locality.serviceapi.BasePeriodicControlWithSchedule;
import com.elderia.locality.serviceapi.NetworkDiagnosticsControl;
import com.elderia.locality.svc.coll.CollectionServices;
import com.elderia.locality.svc.report.TestEventHandler;
import com.elderia.locality.svc.report.TestEventHandler.TestType;
import com.elderia.locality.svc.report.event.Event;
import com.elderia.locality.svc.report.event.EventPublisher;
import com.elderia.mobility.client.AppProcess;
import com.elderia.mobility.client.nativecode.Rpc;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import bandwidthserver.BandwidthServer;

/** Tests that the engine asks for (message types 38 and 40) or that the pushed schedule starts. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostTrafficStats.class)
public class EngineStartedTestsTest {

    /**
     * Setting 24863 carries the list of pushed network tests; here it holds one resolve-name test
     * of localhost, so a network run is short and needs no outside host.
     */
    private static final String TESTS = "24863=[{\"description\":\"Resolve\",\"test\":\"resolve-name\","
            + "\"category\":\"internet\",\"host\":\"localhost\"}]";

    @Rule
    public final AppProcess process = new AppProcess();

    /**
     * Polls Connected.waitFor with a limit of 20 until the current diagnostics hold a result, and
     * returns that result.
     */
    private static ClDiagResultsData networkResults() throws InterruptedException {
        ClDiagResultsData[] data = new ClDiagResultsData[1];   // a scheduled run may start the next one
        Connected.waitFor(() -> {
            ClientDiagnosticsTestResults current = ClientDiagnostics.getCurrentTestResults();
            // Storing the result inside the condition returns the exact object that ended the
            // wait, rather than reading it again after a following run may have replaced it.
            return current != null && (data[0] = current.getResult()) != null;
        }, 20);
        return data[0];
    }

    private static void post(int type, String info) {
        // The text is sent as UTF-16LE with its byte length, so "policy rule 7" (13 characters)
        // goes out as 26 bytes; a non-zero return fails the test.
        byte[] message = info.getBytes(StandardCharsets.UTF_16LE);
        assertEquals(0, Rpc.mesPostAlertOrControlMessage((short) type, message.length, message, false, 0, 0));
    }

    @Test
    public void engineMessagesRunTheNetworkAndBandwidthTests() throws Exception {
        // The bandwidth server and the 24833 setting share the token "secret". The setting also
        // turns off the trusted-certificate check and asks for two latency iterations.
        try (BandwidthServer server = new BandwidthServer("secret")) {
            Connected.settings("24876=https://127.0.0.1:1/", "24850=1", TESTS, "24872=1", "24833={\"serverURL\":\""
                    + server.getUrl() + "\",\"token\":\"secret\",\"requireTrustedCert\":false,\"latencyIterations\":2}");
            Connected.connect();
            try {
                // Message 38 starts the network test; its text comes back as the memo, and the
                // source is POLICY.
                post(38, "policy rule 7");
                ClDiagResultsData data = networkResults();
                assertEquals("policy rule 7", data.getMemo());
                assertEquals(EventSource.POLICY.getRenderedForm(), data.getSource());

                // The bandwidth request waits until no test is running, so it does not arrive
                // while the network test is still in progress.
                Connected.waitFor(() -> !TestEventHandler.isRunningTest(), 10);
                post(40, "policy rule 8");
                // Both calls must see a FINISH event for BANDWIDTH; a null last event keeps the
                // wait going.
                Connected.waitFor(() -> EventPublisher.getLastEvent(TestType.BANDWIDTH) != null
                        && EventPublisher.getLastEvent(TestType.BANDWIDTH).getType() == Event.Type.FINISH, 20);
                assertEquals(true, EventPublisher.getLastEvent(TestType.BANDWIDTH).getBandwidthExtra().isLatencyFinal());
            } finally {
                Connected.disconnect();
            }
        }
    }

    @Test
    public void pushedScheduleRunsTheNetworkTest() throws Exception {
        // Connects first without a schedule, so the schedule below arrives as a change to a
        // running session.
        Connected.settings("24876=https://127.0.0.1:1/", "24850=1", TESTS);
        Connected.connect();
        try {
            Connected.settings("24876=https://127.0.0.1:1/", "24850=1", TESTS, "24835={\"enable\":true,"
                    + "\"intervalMinutes\":0,\"shiftTimeRange\":\"00:00-00:00\"}");
            // The new 24835 setting has a zero-minute interval and an empty shift range;
            // settingsChanged makes the client read it, and the run that follows must report a
            // SCHEDULED source.
            AppProcess.settingsChanged();
            assertEquals(EventSource.SCHEDULED.getRenderedForm(), networkResults().getSource());
        } finally {
            Connected.disconnect();
        }
    }

    /** The next run is one period and one random offset (below the period) away, never two offsets. */
    @Test
    public void pushedScheduleAddsItsRandomOffsetOnce() throws Exception {
        // A 60-minute interval, set before connecting, so the control exists with that period.
        Connected.settings("24876=https://127.0.0.1:1/", "24850=1", TESTS, "24835={\"enable\":true,"
                + "\"intervalMinutes\":60,\"shiftTimeRange\":\"00:00-00:00\"}");
        Connected.connect();
        try {
            Connected.waitFor(() -> CollectionServices.getReportServiceControl() != null, 10);
            NetworkDiagnosticsControl control = CollectionServices.getReportServiceControl();
            // Swaps the control's private Random by reflection for one whose nextInt(bound) always
            // returns bound - 1, so the offset is as large as it can get.
            Field random = BasePeriodicControlWithSchedule.class.getDeclaredField("random");
            random.setAccessible(true);
            random.set(control, new Random() {
                @Override
                public int nextInt(int bound) {
                    return bound - 1;   // the largest offset
                }
            });
            // Schedules again so that the new delay is computed with the forced offset.
            control.schedule();
            Field future = BasePeriodicControl.class.getDeclaredField("scheduledFuture");
            future.setAccessible(true);
            // Reads the private scheduledFuture and its remaining delay, truncated to whole
            // minutes.
            long delay = ((ScheduledFuture<?>) future.get(control)).getDelay(TimeUnit.MINUTES);
            // One period plus one offset below the period stays under two periods (120 minutes);
            // adding the largest offset twice would reach that limit.
            assertTrue(delay + " minutes", delay < 2 * 60);
        } finally {
            Connected.disconnect();
        }
    }
}
