package com.elderia.locality.evt;

import java.util.List;

/**
 * A native abstraction for operating on contiguous sets of SystemEvents.
 * The intent of this class/interface is to 1) provide an organizing
 * abstraction for a contiguous series of SystemEvents, and 2) allow the
 * underlying data structure to evolve.
 */
public interface EventBlock {

    /**
     * @return The first Event within this EventBlock.  Because only deltas
     * between Events are recorded, the first Event in this block may depend
     * on values specified in a prior EventBlock.
     */
    Event getFirstEvent();

    /**
     * @return The last Event within the Locality block.
     */
    Event getLastEvent();

    /**
     * @return The time span from the first to the last Event within this block.
     */
    long getTimeSpanMillis();

    /**
     * @return True if this block spans a time period.
     */
    boolean spansTime();

    /**
     * Writes all of the Events in this EventBlock to the host logging
     * service.
     *
     * @param prefix a prefix to prepend to the log statement.
     */
    void dumpToLog(String prefix);

    /**
     * @return A list of the Events in this block.
     */
    List<Event> getEvents();
}
