package com.elderia.locality.evt;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.elderia.locality.render.FastPathEventRenderer;
import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.logging.Log;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * EventStreams event storage.
 */
public class FastPathEventStreamsDB extends EventStreamsDB {
    private static final String EXCEPTION_BASELINE_INSERT_FAILED  =
        "Failed to insert a Baseline into the database.";

    static final private String[] GETBASELINE_PROJECTION = {
        BaselineTableColumns.EVENT
    };

    static final private String GETBASELINE_SELECTION =
        BaselineTableColumns.STREAMREF + "=?";

    private EventStreamsDatabaseHelper dbHelper;

    /**
     * Starts the database processing on the specified path. If a database
     * does not already exist at that path this will create an empty
     * database.
     *
     * @param context context under which the database will operate
     * @param dbPath  path of the database where events will be stored
     */
    //package
    @Override
    void open(Context context, String dbPath) {
        openCheck();
        dbHelper = new EventStreamsDatabaseHelper(context, dbPath);
        db = dbHelper.getWritableDatabase();
        state = State.OPEN;
    }

    /**
     * Stops the database processing and closes the database.
     */
    //package
    @Override
    void close() {
        super.closeCheck();
        dbHelper.close();

        // Both references are dropped so the helper and its database cannot be reused after
        // closing.
        dbHelper = null;
        db = null;

        state = State.CLOSED;
    }

    /**
     * Insert a baseline into the database.
     * @param baseline baseline event block
     * @param streamRef stream reference number
     * @throws EventStreamsRuntimeException if the database is closed or an insert fails
     */
    //package
    void insertBaseline(final EventBlock baseline, final long streamRef) {
        // Only the CLOSED state is rejected.
        if (State.CLOSED == state) {
            String message = MessageFormat.format(
                "EventStreamsDB.{0} was called from an invalid " + "state: {1}.",
                "insertBaseline",
                state);
            throw new EventStreamsRuntimeException(message);
        }

        // One row is stored per baseline event. If a later insert fails, the earlier rows stay
        // unless a surrounding transaction rolls back, as it does in deleteToEvent.
        for (Event event : baseline.getEvents()) {
            ContentValues newbase = new ContentValues();
            newbase.put(BaselineTableColumns.EVENT, EventSerializer.serialize(event));
            newbase.put(BaselineTableColumns.STREAMREF, streamRef);

            // SQLiteDatabase.insert returns -1 on error.
            long baseref = db.insert("baseline", null, newbase);

            if (INSERT_FAILURE == baseref) {
                throw new EventStreamsRuntimeException(EXCEPTION_BASELINE_INSERT_FAILED);
            }
        }
    }

    /**
     * Delete events up to and including the given event from the database,
     * rebuilding the stream's baseline first when needed. All deletes happen
     * inside a single transaction.
     *
     * @param eventref event reference number
     */

    //package
    @Override
    void deleteToEvent(final long eventref) {

        if (State.CLOSED == state) {
            String message = MessageFormat.format(
                "EventStreamsDB.{0} was called from an invalid "
                + "state: {1}.",
                "deleteToEvent",
                state);
            throw new EventStreamsRuntimeException(message);
        }

        // Any exception before setTransactionSuccessful makes endTransaction roll back the
        // baseline rewrite and every delete together.
        db.beginTransaction();
        try {
            long streamRef = getStreamForEvent(eventref);
            // The event is read before deletion so it can still be logged.
            Event toRenderEvent = getEvent(eventref);

            Bounds deleteBound = new Bounds(streamRef, eventref);

            // Order matters here. The new baseline is computed from the old baseline rows, so it
            // must be built before deleteBaselines removes them.
            if (needsToBeBaselined(deleteBound)) {
                EventBlock newBaseline = calculateBaseline(streamRef, deleteBound);

                newBaseline.dumpToLog("New baseline");

                int deletedBaselines = deleteBaselines(streamRef);
                insertBaseline(newBaseline, streamRef);
                Log.t(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_FASTPATH_RENDER_EVENT_DELETING_UP_TO_AND_INCLUDING, toRenderEvent);
                int deletedEvents = deleteEvents(eventref);
                // Unlike the other branch, streamRef - 1 is passed, since this stream keeps the
                // baseline just inserted.
                int deletedStreams = deleteStreams(streamRef - 1);
                Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_FASTPATH_RENDER_EVENT_DELETED, "in progress", deletedEvents, deletedBaselines, deletedStreams, streamRef, eventref);
            } else {
                int deletedEvents = deleteEvents(eventref);
                int deletedBaselines = deleteBaselines(streamRef);
                int deletedStreams = deleteStreams(streamRef);
                Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_FASTPATH_RENDER_EVENT_DELETED, "completed", deletedEvents, deletedBaselines, deletedStreams, streamRef, eventref);
            }

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Get the baseline.
     * 
     * @param streamRef - stream ref 
     * @return the baseline
     */
    //package
    EventBlock getBaseline(final long streamRef) {
        // If no rows match, an empty block is returned.
        InMemoryEventBlock baseline = new InMemoryEventBlock();
        Cursor cursor = null;
        try {
            cursor =
                db.query(
                         "baseline",
                         GETBASELINE_PROJECTION,
                         GETBASELINE_SELECTION,
                         new String[] { Long.toString(streamRef) },
                         null,
                         null,
                         null);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    byte[] eventBytes =
                        cursor.getBlob(cursor.getColumnIndexOrThrow(BaselineTableColumns.EVENT));

                    baseline.addEvent(EventSerializer.deserialize(eventBytes));
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return baseline;
    }

    /**
     * Calculate a new baseline given an old baseline and the updates in a
     * deleteBound.
     */
    private EventBlock calculateBaseline(
                                                final long streamRef,
                                                final Bounds deleteBound) {
        // Algorithm:
        // 1 - Collect last known value for each key.
        // 2 - load old base into arrays, and fill in any unknown keys.

        ArrayList<String> usedKey = new ArrayList<String>();
        ArrayList<Event> events = new ArrayList<Event>();
        // Events are read newest first, so the first value seen for a key is its latest value.
        Cursor c = queryEvents(deleteBound, Order.DESC);
        if (c != null) {
            try {
                final int eventOrd = c.getColumnIndexOrThrow("event");
                while (c.moveToNext()) {
                    byte[] eb = c.getBlob(eventOrd);
                    Event ev = EventSerializer.deserialize(eb);
                    addFieldsFromEventToBaseline(ev, usedKey, events);
                    Log.t(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_FASTPATH_RENDER_EVENT_ADDED_BASELINE, ev);
                }
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
        EventBlock old_baseline = getBaseline(streamRef);
        // copy the old baseline.
        List<Event> oldBaselineEvents = old_baseline.getEvents();
        // The old baseline is walked from its last event back and only fills keys not already set
        // by newer events.
        for (int i = oldBaselineEvents.size() - 1; i >= 0; i--) {
            Event ev = oldBaselineEvents.get(i);
            addFieldsFromEventToBaseline(ev, usedKey, events);
        }

        // create the return block
        InMemoryEventBlock ret = new InMemoryEventBlock();
        // The events were gathered newest first; reversing puts the result in ascending order.
        Collections.reverse(events);
        for (Event e : events) {
            ret.addEvent(e);
        }

        return ret;
    }

    /**
     * Adds the fields of the specified {@code Event} whose keys are not yet
     * used to the baseline events, skipping keys that are not baselined and
     * null values.
     *
     * @param ev      the event to take fields from
     * @param usedKey the keys already present in the baseline
     * @param events  the baseline events
     */
    private static void addFieldsFromEventToBaseline(final Event ev,
                                                     final List<String> usedKey,
                                                     final ArrayList<Event> events) {

        // Keys listed by getFieldKeysNotToBaseline are skipped without being marked used.
        final Map<String, Object> baseline = new HashMap<>();
        for (Map.Entry<String, Object> entry : ev.getFields().entrySet()) {
            String key = entry.getKey();
            if (!FastPathEventRenderer.getFieldKeysNotToBaseline().contains(key)) {
                Object val = entry.getValue();
                // A key is claimed by the first event that carries it. A null value still claims
                // the key but is not stored, so older values for that key are dropped.
                if (!usedKey.contains(key)) {
                    usedKey.add(key);
                    if (val != null) {
                        baseline.put(key, val);
                    }
                }
            }
        }
        // No event is added when this event contributes no new key.
        if (!baseline.isEmpty()) {
            Event newEv = new Event(ev.getTime(), baseline);
            events.add(newEv);
        }
    }

    /**
     * The baseline table columns.
     */
    public static final class BaselineTableColumns implements BaseColumns {
        /**
         * The event column
         */
        public static final String EVENT = "event"; // BLOB

        /**
         * The stream reference for this baseline.
         */
        public static final String STREAMREF = "streamref"; // LONG
    }

    /**
     * Drops all tables and creates a new empty table set.
     */
    public void cleanup() {
        // All stored events, baselines and streams are lost. The tables are then recreated empty.
        db.execSQL("drop table if exists events");
        db.execSQL("drop table if exists baseline");
        db.execSQL("drop table if exists streams");
        EventStreamsDatabaseHelper.onCreateImpl(db);
    }
}
