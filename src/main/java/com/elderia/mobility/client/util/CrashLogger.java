package com.elderia.mobility.client.util;

import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.logging.Log;
import com.elderia.mobility.client.logging.Logger;

/**
 * The CrashLogger class is responsible for logging a crash of the NomadClient
 * to the event log.
 * <p>
 * The CrashLogger instantiates itself as the delegate for Default UncaughtException Handler.
 */
public final class CrashLogger implements Thread.UncaughtExceptionHandler {
    /**
     * The default UncaughtExceptionHandler.
     */
    private final Thread.UncaughtExceptionHandler originalDefaultHandler;

    /**
     * Calling this method causes the Default UncaughtExceptionHandler to be replaced with
     * a CrashLogger.
     */
    public static void install() {
        // The handler that is default at install time is kept and still runs after logging.
        // Installing twice chains two loggers, so each crash is logged twice.
        Thread.setDefaultUncaughtExceptionHandler(
            new CrashLogger(Thread.getDefaultUncaughtExceptionHandler()));
    }

    /**
     * Construct a CrashLogger handler.
     *
     * @param originalDefaultHandler the Default UncaughtExceptionHandler to be used
     *                               after handling an uncaught exception. S/B null if none;
     *                               or else S/B non-null.
     */
    private CrashLogger(final Thread.UncaughtExceptionHandler originalDefaultHandler) {
        // May be null when no default handler was set; uncaughtException then only logs the crash.
        this.originalDefaultHandler = originalDefaultHandler;
    }

    /**
     * Log the crash, sync the event logger, and delegate to the default
     * UncaughtExceptionHandler in place prior to the crash logger.
     *
     * @param thread the thread in which the error occurred
     * @param throwable the Throwable to record.
     */
    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // The finally block makes sure the previous handler still runs even if logging or the sync
        // throws, so the platform's own crash handling is kept.
        try {
            Log.e(EventCategories.EV_SRC_NOMAD_CLIENT_UI, Messages.EV_DIAGNOSTIC_CRASH_DETECTED_IN_THREAD, throwable, new Object[] { thread.getName(), thread.getId() });
            Logger eventLogger = Log.getEventLogger();
            if (eventLogger != null) {
                // Flushes the event log before the previous handler, which may end the process,
                // gets control.
                eventLogger.sync();
            }
        } finally {
            final Thread.UncaughtExceptionHandler defaultHandler = this.originalDefaultHandler;
            if (defaultHandler != null) {
                defaultHandler.uncaughtException(thread,
                    throwable);
            }
        }
    }
}
