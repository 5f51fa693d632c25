package com.elderia.locality.util;

import android.os.SystemClock;

import java.text.MessageFormat;

/**
 * This class provides functionality to time a section of code, including how
 * long the thread executing the code was running as well elapsed (wall clock)
 * time.
 */
public final class Stopwatch {

    // Constants used for exception messages.
    private static final String EXCEPTION_ALREADY_STOPPED = "Stopwatch is already stopped.";
    private static final String EXCEPTION_STILL_RUNNING = "Stopwatch is still running.";

    // Constant used for formatting the time output.
    private static final String TIMING_FORMATSTR = "threadTime={0,number,#}ms, elapsedTime={1,number,#}ms";

    // Thread and elapsed time that this Stopwatch captured.
    private long threadTime;
    /**
     * Both fields hold start readings while running and hold durations after stop().
     */
    private long elapsedTime;

    // Indicates whether this Stopwatch is currently running.
    private boolean running = false;

    /**
     * Constructor...it is private so that users must use the factory method
     * ({@link #start}).
     */
    private Stopwatch() {
        // Thread time counts only CPU time of the calling thread, so stop() must run on the same
        // thread for threadTime to mean anything. elapsedRealtime is monotonic and includes deep
        // sleep.
        this.threadTime = SystemClock.currentThreadTimeMillis();
        this.elapsedTime = SystemClock.elapsedRealtime();
        this.running = true;
    }

    /**
     * Create a {@link Stopwatch}.
     *
     * @return A new {@link Stopwatch} that immediately starts timing.
     */
    public static Stopwatch start() {
        return new Stopwatch();
    }

    /**
     * Stop the {@link Stopwatch}. {@link #start} must be called before this
     * method can be called.
     *
     * @return This {@link Stopwatch}.
     * @throws IllegalStateException
     *             This method will be thrown if the {@link Stopwatch} is already
     *             stopped.
     */
    public Stopwatch stop() {

        // stop() is one-shot. A second call would subtract from durations rather than start
        // readings, so it throws instead.
        if (!this.running) {
            throw new IllegalStateException(EXCEPTION_ALREADY_STOPPED);
        }

        this.threadTime = SystemClock.currentThreadTimeMillis() - this.threadTime;
        this.elapsedTime = SystemClock.elapsedRealtime() - this.elapsedTime;
        this.running = false;

        return this;
    }

    /**
     * Get a string representation of the data captured by this
     * {@link Stopwatch}.
     *
     * @return The {@link Stopwatch} data as a string.
     * @throws IllegalStateException
     *             This method should not be called while the
     *             {@link Stopwatch} is still running. If it is, this method
     *             will throw.
     */
    public String getResultsString() {

        // While running, the fields still hold raw start readings, not durations.
        if (this.running) {
            throw new IllegalStateException(EXCEPTION_STILL_RUNNING);
        }

        // Format the time stamps for output.
        return MessageFormat.format(TIMING_FORMATSTR, this.threadTime, this.elapsedTime);
    }
}
