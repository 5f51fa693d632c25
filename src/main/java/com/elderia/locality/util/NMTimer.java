package com.elderia.locality.util;

import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.logging.Log;

import java.text.MessageFormat;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * A timer class that can be used to schedule periodic async jobs.
 *
 */
public class NMTimer {
    /** Exception message when a timer is stopped when it's already stopped. */
    private static final String EXCEPTION_ALREADY_STOPPED =
        "NMTimer, \"{0}\" is already stopped.";

    /** Exception message when a timer is started when it's already started. */
    private static final String EXCEPTION_ALREADY_STARTED =
        "NMTimer, \"{0}\" is already started.";

    /** Name to append to the thread to let you know it's a watcher. */
    private static final String WATCHER_THREAD_SUFFIX =
        "Watcher";

    /** Name for this timer. */
    private final String name;

    /** The service "running" the timer. */
    private final ScheduledExecutorService scheduler;

    /** Indicates if this timer is running. */    
    private boolean running = false;

    /** Used for synchronization. */
    private final Object lock = new Object();

    /**
     * The future that maintains the status of the timed job.
     */
    private ScheduledFuture<?> future;

    /** 
     * A thread that's used to monitor when the timed job stops for some reason. 
     */
    private Thread watcherThread;

    /**
     * Instantiates a new NMTimer.
     *
     * @param timerName
     *            Name for the Timer.
     */
    public NMTimer(String timerName) {
        this.name = timerName;
        // A single thread means runs never overlap. Naming the thread after the timer identifies
        // it in logs and thread dumps.
        this.scheduler = Executors.newSingleThreadScheduledExecutor(runnable -> {

            // name for thread comes from provided name on NMTimer
            Thread thread = Executors.defaultThreadFactory().newThread(runnable);
            thread.setName(name);
            return thread;
        });

    }

    /**
     * Starts the timed job.
     *
     * @param run
     *      The runnable to execute.
     * @param initialDelay
     *      amount of time to wait before firing the first run.
     * @param delay
     *      wait time between future runs.
     * @param timeUnit
     *      time unit for the provided initialDelay and delay
     */
    public void start(
            final Runnable run, final long initialDelay, final long delay, final TimeUnit timeUnit) {

        synchronized (lock) {

            Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_TIMER_STARTING, name);
            // A second start without a stop in between throws.
            if (running) {
                throw new IllegalStateException(
                        MessageFormat.format(EXCEPTION_ALREADY_STARTED, name));
            } else {
                // kick off a monitoring thread for exception handling if the thread throws an error
                future = scheduler.scheduleAtFixedRate(run, initialDelay, delay, timeUnit);
                // get() blocks until the periodic task ends, which happens only by cancellation or
                // by an exception from run.
                Runnable executeFuture = () -> {
                    Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_TIMER_WATCHER_STARTING, name);
                    try {
                        // Read once into a local, so the null check and get() see the same future.
                        ScheduledFuture<?> currentFuture = future;
                        if (currentFuture != null) {
                            currentFuture.get();
                        }
                    } catch (final CancellationException exception) {
                        // cancelled, do nothing. This is expected.
                        Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_TIMER_CANCELLED, name);
                    } catch (final Exception exception) {
                        // The ExecutionException is rethrown wrapped, ending the watcher thread
                        // through its uncaught-exception handler.
                        throw new NMTimerException(exception);
                    }
                    Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_TIMER_STOPPED, name);
                };
                // the name of this thread is the name of the Timer with the suffix Watcher
                watcherThread = new Thread(executeFuture, name + WATCHER_THREAD_SUFFIX);
                watcherThread.start();
                // Set only after both the schedule and the watcher are in place.
                running = true;
            }
        }
    }

    /**
     * Stops the timed job.
     *
     * @param timeout
     *      The time to wait for the thread to stop
     * @param timeoutUnit
     *      The unit of time or the timeout value
     */
    public void stop(final long timeout, final TimeUnit timeoutUnit) {
        synchronized (lock) {
            Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_TIMER_STOPPING, name);

            if (running) {
                ScheduledFuture<?> currentFuture = future;
                if (currentFuture != null) {
                    // Interrupt the scheduled future. This is a task interrupt, not a thread interrupt.
                    currentFuture.cancel(false);
                }

                try {
                    // give the thread the specified amount to stop
                    watcherThread.join(TimeUnit.MILLISECONDS.convert(timeout, timeoutUnit));
                    if (watcherThread.isAlive()) {
                        Log.e(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_TIMER_WAITING, name);
                    }
                } catch (InterruptedException e) {
                    Log.e(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_TIMER_INTERRUPTED, name);
                }

                // Cleared even if the watcher is still alive, so a new start is allowed right
                // away.
                running = false;
            } else {
                // Stopping a timer that is not running throws.
                throw new IllegalStateException(MessageFormat.format(EXCEPTION_ALREADY_STOPPED, name));
            }
        }
    }

    /**
     * Runtime exception used to wrap exceptions thrown from the timed tasks.
     */
    private static class NMTimerException extends RuntimeException {
        /** Serial ID. */
        private static final long serialVersionUID = 1L;

        NMTimerException(final Throwable err) {
            super(err);
        }
    }
}
