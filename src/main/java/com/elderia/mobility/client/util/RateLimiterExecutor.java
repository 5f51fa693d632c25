package com.elderia.mobility.client.util;

import android.os.Looper;

/**
 * Runs rate limiter callbacks according to how their run was decided: at once, or via the UI
 * thread handler.
 */
public class RateLimiterExecutor {

    public enum CallContext { Primary, Deferred, Chained }

    /**
     * Fetches the application's main thread.
     *
     * @return The application's main thread.
     */
    private Thread getMainThread() {
        return Looper.getMainLooper().getThread();
    }

    /**
     * Fetches the current thread from which this method is called.
     *
     * @return The currently running thread.
     */
    private Thread getCurrentThread() {
        return Thread.currentThread();
    }

    public void call(final Runnable callback, CallContext context) {
        assertCallbackIsNonNull(callback);

        // A null context fails here with a NullPointerException. The default branch cannot be
        // reached with the current enum values.
        switch (context) {

        // We've already determined this can be called synchronously.
        case Primary:
            callback.run();
            break;

        // Run directly when already on the main thread, otherwise place the
        // callback at the end of the main thread's event queue.
        case Deferred:
            // Avoids an extra queue hop when the current thread is already the main thread.
            if (getCurrentThread() == getMainThread()) {
                callback.run();
            }
            else {
                NmUiThreadHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        callback.run();
                    }
                });
            }
            break;

        // Invoked after finishing another callback, so post it to run as a
        // later event on the main thread.
        case Chained:
            // Posts even when already on the main thread, so the chained callback never runs
            // inside the completion of the previous one.
            NmUiThreadHandler.post(new Runnable() {

                @Override
                public void run() {
                    callback.run();
                }
            });
            break;
        default:
            throw new IllegalArgumentException(
                    String.format("Unrecognized call context, %s.", context.toString()));
        }
    }

    public void assertCallbackIsNonNull(Runnable callback) {
        if (null == callback) {
            throw new IllegalArgumentException("The callback parameter cannot be null.");
        }
    }
}
