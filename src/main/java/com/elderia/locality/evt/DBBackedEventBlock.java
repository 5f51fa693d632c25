/*
 * Presents the rows of a database cursor as an event block whose events are deserialized on each
 * access instead of loaded up front. The block and its inner list share one cursor: the list reads
 * the event blob column at a position and hands it to EventSerializer, while close() on the block
 * shuts the cursor so later reads fail. Event ids are derived from the Bounds and the row count,
 * treating the rows as a contiguous range that ends at the Bounds' last id.
 */
package com.elderia.locality.evt;

import android.database.Cursor;

import java.text.MessageFormat;
import java.util.AbstractList;
import java.util.List;

/**
 * An EventBlock backed by a cursor over a SQL DB into which events are
 * written as they become available.  Caller should call close() upon
 * completion in order to close the underlying cursor.
 */
@SuppressWarnings("OverlyCoupledClass")
public class DBBackedEventBlock extends AbstractEventBlock {
    // Private Members ====================================================== //
    private static final String EXCEPTION_NULL_CURSOR = "A DBBackedEventBlock cannot be constructed from a null Cursor";
    private static final String EXCEPTION_ALREADY_CLOSED = "This DBBackedEventBlock is already closed";

    private final DBBackedEventList eventList;
    private final Cursor eventsCursor;
    private final Bounds bounds;

    // Constructor ========================================================== //
    public DBBackedEventBlock(final Bounds bounds, final Cursor eventsCursor) {
        if (eventsCursor == null) {
            throw new IllegalArgumentException(EXCEPTION_NULL_CURSOR);
        }

        this.bounds = bounds;
        this.eventsCursor = eventsCursor;
        eventList = new DBBackedEventList(eventsCursor);
    }

    // EventBlock Interface ================================================= //
    @Override // AbstractEventBlock
    public List<Event> getEvents() {
        return eventList;
    }

    public int getCount() {
        return eventList.size();
    }

    /**
     * True when every event has an empty field map, including when there are no rows at all; each
     * check deserializes events until one has fields.
     */
    public boolean isEmpty() {
        for (final Event event : getEvents()) {
            if (!event.getFields().isEmpty()) {
                return false;
            }
        }
        return true;
    }

    public long getStreamId() {
        return bounds.getStreamId();
    }

    public long getFirstEventId() {
        // Assumes contiguous ids: a lastEventId of 100 with 5 rows gives 96, covering 96 through
        // 100.
        return bounds.getLastEventId() - getCount() + 1;
        // +1 since lastEventId is inclusive
    }

    public long getLastEventId() {
        return bounds.getLastEventId();
    }

    // Public methods ======================================================= //
    public void close() {
        // A second close throws IllegalStateException instead of being ignored.
        if (eventsCursor.isClosed()) {
            throw new IllegalStateException(EXCEPTION_ALREADY_CLOSED);
        }
        eventsCursor.close();
    }

    @Override
    public String toString() {
        return "DBBackedEventBlock [id=" + getStreamId() + " events=(" +
                getFirstEventId() + " - " + getLastEventId() + ")]";
    }

    // Helper classes ======================================================= //
    @SuppressWarnings({"NonSerializableFieldInSerializableClass", "SerializableInnerClassWithNonSerializableOuterClass"})
    private static class DBBackedEventList extends AbstractList<Event> {

        private static final String EXCEPTION_CLOSED = "This cursor backing this DBBackedEventList has been closed";
        private static final String EXCEPTION_INDEX_OUT_OF_BOUNDS = "Index: {0}, Size: {1}";

        private final Cursor cursor;
        private final int eventColumnIndex;
        private final int count;

        DBBackedEventList(final Cursor cursor) {
            this.cursor = cursor;
            // getColumnIndexOrThrow throws IllegalArgumentException if the cursor has no column
            // named event.
            eventColumnIndex = cursor.getColumnIndexOrThrow("event");
            // Read once here, so size() stays fixed for the list's life and still answers after
            // the cursor is closed.
            count = cursor.getCount();
        }

        @Override // java.util.AbstractList
        public Event get(final int index) {
            // The index is checked before the closed state, so an out-of-range index gives
            // IndexOutOfBoundsException even on a closed cursor.
            if (index < 0 || index >= size()) {
                throw new IndexOutOfBoundsException(MessageFormat.format(EXCEPTION_INDEX_OUT_OF_BOUNDS, index, size()));
            }
            if (cursor.isClosed()) {
                throw new IllegalStateException(EXCEPTION_CLOSED);
            }

            // Each call moves the shared cursor and deserializes anew, so repeated gets return
            // distinct Event objects and iteration reads the rows in order.
            cursor.moveToPosition(index);
            return EventSerializer.deserialize(cursor.getBlob(eventColumnIndex));
        }

        @Override // java.util.AbstractList
        public int size() {
            return count;
        }
    }
}
