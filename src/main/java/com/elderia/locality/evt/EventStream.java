package com.elderia.locality.evt;

/**
 * Represents a logical stream of Events stored in the Event Streams DB.
 */
public class EventStream {
    // Private Members ====================================================== //
    private static final long UNINITIALIZED_ID = -1;

    /**
     * -1 means no stream exists in the DB yet.
     */
    private long streamId = UNINITIALIZED_ID;
    private final EventStreamsDB db;

    // Constructor ========================================================== //

    /**
     * Creates a new EventStream object connected to the specified <code>db</code>
     * that will be written to.  Note that a Stream is not created yet, but
     * instead will be created in response to a call to
     * {@link #insert(Event) insert(Event event)}.
     *
     * @param db The EventStreamsDB against which the Stream will be created.
     */
    EventStream(final EventStreamsDB db) {
        this.db = db;
    }

    // Public methods ======================================================= //

    /**
     * Inserts the specified <code>theEvent</code> as the latest Event in
     * this stream.
     *
     * @param theEvent the Event to insert into the db.
     */
    public void insert(final Event theEvent) {
        // The first insert creates the stream from this event and keeps the returned id. Every
        // later insert appends to that stream.
        if (streamId == UNINITIALIZED_ID) {
            streamId = db.newStreamWithEvent(theEvent);
        } else {
            db.insertEvent(theEvent, streamId);
        }
    }
}
