/*
 * Tests NmVpnStartStopManager with a fake start/stop backend whose start blocks on a latch. While
 * it blocks, the manager stays in STARTING, so the test can send a second start and a stop at that
 * moment and see them refused or deferred. Callbacks and notifications reach the app's UI thread,
 * which MainActivity sets up, and are logged in events in the order they arrive. Vpn.await polls
 * until a state or event shows up.
 */
package com.elderia.mobility.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elderia.mobility.client.ui.MainActivity;
import com.elderia.mobility.client.vnic.Vpn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/** The start/stop state machine and its refusals, with a start that waits for a go-ahead. */
@RunWith(RobolectricTestRunner.class)
public class NmVpnStartStopManagerTest {

    @Rule
    public final AppProcess process = new AppProcess();

    /**
     * One count: start blocks until the test calls countDown, which releases every start call
     * after it at once.
     */
    private final CountDownLatch go = new CountDownLatch(1);
    /**
     * Written before go.countDown, which makes the write visible to the start thread once it
     * passes await.
     */
    private int startStatus = 0;
    /**
     * Written by the stop call on the manager's worker and read by the test thread, hence
     * volatile.
     */
    private volatile int stopReason;
    /** What reaches the UI thread, in order. */
    private final List<String> events = new ArrayList<>();

    private final NmVpnStartStopManager manager = new NmVpnStartStopManager(new INmVpnStartStop() {
        @Override
        public int start() {
            try {
                go.await();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            return startStatus;
        }

        @Override
        public int stop(int reason) {
            stopReason = reason;
            return 0;
        }
    });

    private final INmVpnNotifications listener = new INmVpnNotifications() {
        @Override
        public void onVpnStarted() {
            events.add("started");
        }

        @Override
        public void onVpnStopped() {
            events.add("stopped");
        }
    };

    private void await(NmVpnState state) {
        Vpn.await(() -> manager.getVpnState() == state);
    }

    @Test
    public void secondStartAndStopWhileStartingAreRefused() {
        Robolectric.buildActivity(MainActivity.class).setup();   // the app's UI thread handler
        manager.registerForNotifications(listener);
        manager.start(status -> events.add("start " + status));
        // The latch is still closed, so start is parked inside the backend and the manager stays
        // in STARTING.
        await(NmVpnState.STARTING);
        manager.start(status -> events.add("again " + status));
        // A second start while starting is refused with this status.
        Vpn.await(() -> events.contains("again -2147483631"));
        // A stop with reason 151 sent while starting is held until the start finishes. It then
        // reaches the backend with that reason and reports 0.
        manager.stop(status -> events.add("stop done " + status), 151);
        go.countDown();
        Vpn.await(() -> events.contains("stop done 0"));
        await(NmVpnState.STOPPED);
        // Registering reports the current state, which gives the first "stopped"; the refusal and
        // the start come after it.
        assertEquals(List.of("stopped", "again -2147483631", "started"), events.subList(0, 3));
        assertTrue(events.contains("start 0") && events.lastIndexOf("stopped") > 2);
        assertEquals(151, stopReason);
        // A stop with nothing running is refused with a status of its own.
        manager.stop(status -> events.add("idle stop " + status));
        Vpn.await(() -> events.contains("idle stop -2147483630"));
    }

    @Test
    public void failedStartEndsStoppedAndTellsTheRegistrants() {
        Robolectric.buildActivity(MainActivity.class).setup();
        manager.registerForNotifications(listener);
        // Set before the latch opens, so the blocked-free start returns this failure.
        startStatus = -2147483642;
        go.countDown();
        manager.start(status -> events.add("start " + status));
        Vpn.await(() -> events.contains("start -2147483642"));
        await(NmVpnState.STOPPED);
        // The failed start tells the registrants "stopped" again before the start callback gets
        // its status.
        assertEquals(List.of("stopped", "stopped", "start -2147483642"), events);
    }
}
