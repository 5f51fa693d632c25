package com.elderia.mobility.client.util;

import android.os.Handler;
import android.os.Looper;

/**
 * This class holds a handler for the UI thread.
 * Supports posting and posting delayed runnable objects.
 */
public class NmUiThreadHandler {

    /** Android Handler for the UI Thread */
    static Handler sHandler;
    /** The priority of the thread that initialized this handler */
    static int sHandlerThreadPriority;

    /**
     * Save the Android handler for the UI thread, along with the priority of
     * the calling thread.
     * @return 0 on success, -2147483631 if already initialized.
     */
    public static int init() {
        int status;

        if (sHandler == null) {
            status = 0;
            // The handler is always bound to the main looper, whichever thread calls init; only
            // the priority comes from the calling thread.
            sHandler = new Handler(Looper.getMainLooper());
            // Thread id 0 means the calling thread.
            sHandlerThreadPriority = android.os.Process.getThreadPriority(0);
        } else {
            // A second call leaves the first handler and the recorded priority unchanged.
            status = -2147483631;
        }

        return status;
    }

    /**
     * Post a runnable object to the queue of the UI thread.
     *
     * NOTE: The method will not report the actual error encountered.
     *
     * @param r The Java Runnable object to be posted.
     * @return Status:
     * 0            = success
     * -2147483630  = handler is not initialized
     * -2147483642  = invalid parameters
     * -2147483648  = failed
     */
    public static int post(Runnable r) {
        int status;

        if (sHandler != null) {
            if (r != null) {
                // post returns false when the looper is exiting. That maps to Integer.MIN_VALUE,
                // the documented failure code.
                status = sHandler.post(r) ? 0 : Integer.MIN_VALUE;
            } else {
                status = -2147483642;
            }
        } else {
            // Before init nothing is posted, and the runnable never runs.
            status = -2147483630;
        }

        return status;
    }

    /**
     * Post a runnable object to the queue of the UI thread.
     * @param r The Java Runnable object to be posted.
     * @param delayMillis The desired delay, in milliseconds.
     * @return Status:
     * 0            = success
     * -2147483630  = handler is not initialized
     * -2147483642  = invalid parameters
     * -2147483648  = failed
     */
    public static int postDelayed(Runnable r, long delayMillis) {
        int status;

        if (sHandler != null) {
            if (r != null) {
                // The delay counts on the uptime clock, and a negative delay behaves as zero.
                status = sHandler.postDelayed(r, delayMillis) ? 0 : Integer.MIN_VALUE;
            } else {
                status = -2147483642;
            }
        } else {
            status = -2147483630;
        }

        return status;
    }

    /**
     * Get the handler associated with the UI thread.
     * @return Android java Handler for the UI thread.
     */
    public static Handler getHandler() { return  sHandler; }

    /**
     * Retrieve the thread priority recorded when the handler was initialized.
     * @return The priority.
     */
    public static int getHandlerThreadPriority() { return sHandlerThreadPriority; }
}
