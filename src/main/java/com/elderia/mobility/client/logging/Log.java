package com.elderia.mobility.client.logging;

import com.elderia.mobility.client.SharedApplication;
import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;

/**
 * Log interface that forwards log messages to the logging system.
 *
 * Severity values: 1 error, 2 warning, 4 info, 8 debug, 16 trace.
 */
public class Log {
    // Current event logger
    private static Logger mEventLog;

    // Max traversal depth
    private static final int MAX_DEPTH = 3;

    // Max traversal frames
    private static final int MAX_FRAMES = 20;

    // Default Logger that just logs to logcat
    static {
        // Event logger
        mEventLog = new LoggerAdapter() {
            // isLoggable is inherited from LoggerAdapter and returns false. Every Log method
            // checks it first, so this logger drops all events until setEventLogger replaces it.
            // Only direct calls to getEventLogger().reportEvent reach logcat.
            private static final String TAG = "Mobility";

            @Override
            public void reportEvent(EventCategories category, int severity,
                                    Messages messageCode, Object... arguments) {
                android.util.Log.d(TAG, messageCode.get(arguments));
            }
        };
    }

    /**
     * Held only by logException, so the frames and causes of one exception are reported as one
     * unbroken run. Plain event calls do not take this lock.
     */
    private static final Object mLock = new Object();

    /**
     * Is the log level enabled currently for logging
     *
     * @param category the category to use for logging which is matched with allowed lists or warnings
     *                 and errors.
     * @param severity level being sent to
     * @return TRUE - if log level is enabled
     */
    public static boolean isLoggable(EventCategories category, int severity) {
        // Throws NullPointerException if a null logger was installed through setEventLogger.
        return mEventLog.isLoggable(category, severity);
    }

    /**
     * Get a string resource
     *
     * @param strResId string resource id
     * @return string value
     */
    public static String getString(int strResId) {
      return SharedApplication.getSharedApplicationContext().getString(strResId);
    }

    /**
     * Set the event logger
     *
     * @param eventLog logger instance
     */
    public static void setEventLogger(Logger eventLog) {
        // Must not be null, since every logging method calls the current logger without a check.
        // The new logger applies to the next call on any thread.
        mEventLog = eventLog;
    }

    /**
     * Get the event logger
     *
     * @return event logger instance
     */
    public static Logger getEventLogger() {
        return mEventLog;
    }


    /**
     * Convenience method for logging an errors and its exception
     *
     * @param category the category to use for logging which is matched with allowed lists or warnings
     *                 and errors.
     * @param messageCode The event message code
     * @param e The error exception data
     */
    public static void e(EventCategories category, Messages messageCode, Throwable e) {
        // Checking the level first means a disabled error costs no formatting or stack walk.
        if (isLoggable(category, 1)) {
            try {
                // The event goes out before its stack trace, so the trace reads as detail of this
                // message. e must not be null, as logException calls e.getClass().
                mEventLog.reportEvent(category, 1, messageCode);
                logException(category, 1, e);
            }
            catch (IllegalArgumentException ex) {
                logException(category, 1, ex);
            }
        }
    }

    /**
     * Convenience method for logging an errors and its exception
     *
     * @param category the category to use for logging which is matched with allowed lists or warnings
     *                 and errors.
     * @param messageCode The event message code
     * @param arguments A list of arguments to expand for this event
     */
    public static void e(EventCategories category, Messages messageCode, Object... arguments) {
        if (isLoggable(category, 1)) {
            try {
                mEventLog.reportEvent(category, 1, messageCode, arguments);
            }
            catch (IllegalArgumentException ex) {
                logException(category, 1, ex);
            }
        }
    }

    /**
     * Convenience method for logging an errors and its exception
     *
     * @param category the category to use for logging which is matched with allowed lists or warnings
     *                 and errors.
     * @param messageCode The event message code
     * @param e The error exception data
     * @param arguments A list of arguments to expand for this event
     */
    public static void e(EventCategories category, Messages messageCode,
                                Throwable e, Object... arguments) {
        if (isLoggable(category, 1)) {
            try {
                mEventLog.reportEvent(category, 1, messageCode, arguments);
                logException(category, 1, e);
            }
            catch (IllegalArgumentException ex) {
                logException(category, 1, ex);
            }
        }
    }

   /**
     * Convenience method for logging a warning (no error codes/exceptions allowed)
     *
     * @param category the category to use for logging which is matched with allowed lists or warnings
     *                 and errors.
     * @param messageCode The event message code
     * @param arguments A list of arguments to expand for this event
     */
    public static void w(EventCategories category, Messages messageCode, Object... arguments) {
        if (isLoggable(category, 2)) {

            try {
                mEventLog.reportEvent(category, 2, messageCode, arguments);
            }
            catch (IllegalArgumentException e) {
                // A reporting failure is logged at severity 1, not 2, so it can appear even where
                // warnings are filtered out. i and t do the same.
                logException(category, 1, e);
            }
        }
    }

   /**
     * Convenience method for logging a warning
     *
     * @param category the category to use for logging which is matched with allowed lists or warnings
     *                 and errors.
     * @param messageCode The event message code
     * @param e The error exception data
     * @param arguments A list of arguments to expand for this event
     */
    public static void w(EventCategories category, Messages messageCode,
                                  Throwable e, Object... arguments) {
        if (isLoggable(category, 2)) {
            try {
                mEventLog.reportEvent(category, 2, messageCode, arguments);
                logException(category, 2, e);
            }
            catch (IllegalArgumentException ex) {
                logException(category, 1, ex);
            }
        }
    }

    /**
     * Convenience method for logging info events
     *
     * @param category the category to use for logging which is matched with allowed lists or warnings
     *                 and errors.
     * @param messageCode The event message code
     * @param arguments A list of arguments to expand for this event
     */
    public static void i(EventCategories category,
                               Messages messageCode, Object... arguments) {
        if (isLoggable(category, 4)) {
            try {
                mEventLog.reportEvent(category, 4,
                        messageCode, arguments);
            }
            catch (IllegalArgumentException e) {
                // Reported at error level, unlike the event itself at 4.
                logException(category, 1, e);
            }
        }
    }

    /**
     * Convenience method for logging debug events. Debug events
     * can be filtered separately.
     *
     * @param category the category to use for logging which is matched with allowed lists or warnings
     *                 and errors.
     * @param messageCode The event message code
     * @param arguments A list of arguments to expand for this event
     */
    public static void d(EventCategories category,
                                Messages messageCode, Object... arguments) {
        if (isLoggable(category, 8)) {
            try {
                mEventLog.reportEvent(category, 8,
                        messageCode, arguments);
            }
            catch (IllegalArgumentException e) {
                // Debug methods report their own failures at 8, so they stay hidden while debug is
                // off.
                logException(category, 8, e);
            }
        }
    }

    /**
     * Convenience method for logging debug events. Debug events
     * can be filtered separately.
     *
     * @param category the category to use for logging which is matched with allowed lists or warnings
     *                 and errors.
     * @param messageCode The event message code
     * @param e The exception data
     * @param arguments A list of arguments to expand for this event
     */
    public static void d(EventCategories category,
                                Messages messageCode, Throwable e, Object... arguments) {
        if (isLoggable(category, 8)) {
            try {
                mEventLog.reportEvent(category, 8,
                        messageCode, arguments);
                logException(category, 8, e);
            }
            catch (IllegalArgumentException ex) {
                logException(category, 8, ex);
            }
        }
    }

    /**
     * Convenience method for logging trace events.
     *
     * @param category the category to use for logging which is matched with allowed lists or warnings
     *                 and errors.
     * @param messageCode The event message code
     * @param arguments A list of arguments to expand for this event
     */
    public static void t(EventCategories category,
                                Messages messageCode, Object... arguments) {
        if (isLoggable(category, 16)) {
            try {
                mEventLog.reportEvent(category, 16,
                        messageCode, arguments);
            }
            catch (IllegalArgumentException e) {
                logException(category, 1, e);
            }
        }
    }

    /**
     * Convenience method for logging trace events with an exception.
     *
     * @param category the category to use for logging which is matched with allowed lists or warnings
     *                 and errors.
     * @param messageCode The event message code
     * @param e The exception data
     * @param arguments A list of arguments to expand for this event
     */
    public static void t(EventCategories category,
                                Messages messageCode, Throwable e, Object... arguments) {
        if (isLoggable(category, 16)) {
            try {
                mEventLog.reportEvent(category, 16,
                        messageCode, arguments);
                logException(category, 16, e);
            }
            catch (IllegalArgumentException ex) {
                logException(category, 1, ex);
            }
        }
    }

    /**
     * Convenience method for logging general trace messages.
     *
     * @param category the category to use for logging which is matched with allowed lists
     * @param formatString string format to use
     * @param arguments parameters to expand
     */
    public static void t(EventCategories category,
                                String formatString, Object... arguments) {
        // There is no catch here. A bad format string throws IllegalFormatException, an
        // IllegalArgumentException, straight to the caller. Formatting happens only when trace is
        // enabled.
        if (isLoggable(category, 16)) {
            mEventLog.reportEvent(category, 16,
                    Messages.EV_LOG_TRACE_MESSAGE,
                    String.format(formatString, arguments));
        }
    }

    /**
     * Log method for flattening the stack trace of exceptions
     * @param category the category to use for logging which is matched with allowed lists or warnings
     *                 and errors.
     * @param severity of the log
     * @param e the exception
     * @param depth maximum depth
     */
    private static void logException
    (EventCategories category, int severity, Throwable e, int depth) {
        // Checked again because the internal caught-exception path calls this at severity 1
        // regardless of the caller's level.
        if (!isLoggable(category, severity)) {
            return;
        }

        // getMessage() may be null. It is passed through as an argument unchanged.
        mEventLog.reportEvent(category, severity, Messages.EV_LOG_EXCEPTION,
                e.getClass().getName(), e.getMessage());

        final StackTraceElement[] trace = e.getStackTrace();

        // Counts down from 20. When the 20th frame has been reported, a single truncation event
        // carries the number of omitted frames. For example, 25 frames gives 20 frame lines, then
        // 5.
        int frameCount = MAX_FRAMES;

        for (final StackTraceElement traceElement : trace) {
            mEventLog.reportEvent(category, severity,
                    Messages.EV_LOG_EXCEPTION_STACKTRACE, traceElement.toString());

            // Check to see if we are over the frame limit.
            if (--frameCount == 0) {

                mEventLog.reportEvent(category, severity,
                        Messages.EV_LOG_EXCEPTION_STACKTRACE_TRUNCATED,
                        trace.length - MAX_FRAMES);
                break;
            }
        }

        // Get the cause
        final Throwable cause = e.getCause();
        // depth starts at MAX_DEPTH (3), so at most three causes follow the top exception. That is
        // four throwables in all, which also bounds a cyclic cause chain.
        if (cause != null && depth > 0) {
            mEventLog.reportEvent(
                    category, severity, Messages.EV_LOG_EXCEPTION_STACKTRACE_CAUSED_BY);
            logException(category, severity, cause, depth - 1);
        }
    }

    /**
     * Private function for serializing logException calls by locking
     * on mLock
     *
     * @param category the category to use for logging which is matched with allowed lists or warnings
     *                 and errors.
     * @param severity of the log
     * @param e the exception
     */
    private static void logException
    (EventCategories category, int severity, Throwable e) {
        // The lock is taken once around the whole recursive walk. The inner calls to the
        // four-argument overload do not lock again.
        synchronized (mLock) {
            logException(category, severity, e, MAX_DEPTH);
        }
    }
}
