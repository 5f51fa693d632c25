package com.elderia.mobility.client.logging;

import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;

/**
 * Logging interface added to support a flexible logging interface.
 *
 */
public interface Logger {

    /**
     * Determines if we should log a given message for a category
     * and level (commonly used to optimize logging pathways)
     *
     * @param category the category to use for logging which is matched with allowed lists or warnings
     *                 and errors.
     * @param level logging level
     * @return TRUE - if log level is enabled
     */
    boolean isLoggable(EventCategories category, int level);


    /**
     * Report an event to the logging system
     *
     * @param category event category
     * @param level logging level (warning, info, error, etc)
     * @param messageCode message ID
     * @param arguments a list of arguments to expand for this event
     */
    void reportEvent(EventCategories category, int level,  Messages messageCode, Object... arguments);

    /**
     * Flush the logger
     */
    void sync();

    /**
     * Set if the logger should send logs to the console/debugging facility
     * @param enabled TRUE - if logging should be enabled
     */
    void setConsoleLogging(boolean enabled);

    /**
     * Set if the debug events should be recorded
     * @param enabled TRUE - if debug events should be recorded
     */
    void setDebugEvents(boolean enabled);

    /**
     * Set if the trace events should be recorded
     * @param enabled TRUE - if trace events should be recorded
     */
    void setTraceEvents(boolean enabled);
}
