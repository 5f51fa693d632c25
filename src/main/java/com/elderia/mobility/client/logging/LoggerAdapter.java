package com.elderia.mobility.client.logging;

import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;

/**
 * No-op base implementation of Logger
 *
 */
public class LoggerAdapter implements Logger {

   /**
    * Returning false makes the Log facade drop every event for a subclass that does not override
    * this. reportEvent is then never reached.
    */
   @Override
    public boolean isLoggable(EventCategories category, int level) {
        return false;
    }


    /**
     * Log an event to the logging facility.
     *
     * @param category  Category of event.
     * @param level     Severity of the event
     * @param messageCode The event message code
     * @param arguments A list of arguments to expand for this event
     */
    @Override
    public void reportEvent(EventCategories category, int level,
                            Messages messageCode, Object... arguments) {

    }


    /**
     * These are no-ops, so subclasses override only the controls they support.
     */
    @Override
    public void sync() {

    }

    @Override
    public void setConsoleLogging(boolean enabled) {

    }

    @Override
    public void setDebugEvents(boolean enabled) {

    }

    @Override
    public void setTraceEvents(boolean enabled) {

    }
}
