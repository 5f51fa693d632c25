package com.elderia.locality.evt;

import java.util.List;

/**
 * A repository of System events arranged into contiguous streams.
 */
public interface EventStreams {

    /**
     * @return A list defining the bounds of the Events contained in the
     * streams.
     */
    List<Bounds> queryCurrentBounds();

    /**
     * Returns an EventBlock for the specified Bounds.
     *
     * @param bounds The Bounds of the requested block.
     * @return An EventBlock for the specified Bounds. The returned block
     * MUST be closed after use so that the underlying cursor can be freed.
     */
    DBBackedEventBlock getEventBlock(Bounds bounds);

    /**
     * @return an EventStream object suitable for pushing system events
     * into.
     */
    EventStream newStream();

    /**
     * Deletes Events from the db that occurred through
     * the specified <code>eventId</code> (inclusive).
     *
     * @param eventId the eventId of the latest Event to be deleted from
     *                the db.
     */
    void deleteToEvent(long eventId);
}
