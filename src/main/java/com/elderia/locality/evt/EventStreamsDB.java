package com.elderia.locality.evt;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.elderia.locality.coredata.datatypes.LocalityTime;
import com.elderia.locality.util.Mem;
import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.logging.Log;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Base for the event store: an events table of serialized Events tied to rows in a streams table.
 * Every query method except open/close expects state OPEN and a non-null db; subclasses own
 * opening, closing and switching state.
 */
public abstract class EventStreamsDB
{
  // Public Static Final Nested Classes

  public static final class EventsTableColumns implements BaseColumns
  {

    public static final String EVENT = "event";
    public static final String STREAMREF = "streamref";

  }

  public static final class StreamsTableColumns implements BaseColumns
  {
  }

  // Public Static Enums

  /** Specifies a query results sort order. */
  public static enum Order
  {

    /** Sort in ascending order. */
    ASC,

    /** Sort in descending order. */
    DESC

  }

  // Private Static Enums

  /** Specifies a query to just return the "first" or "last" Event in the Stream. */
  private static enum FirstLast
  {

    /** Query for the "first" Event in the Stream. */
    FIRST,

    /** Query for the "last" Event in the Stream. */
    LAST

  }

  // Protected Static Enums

  /** Represents the possible states for an instance of this database. */
  protected static enum State
  {

    /** Represents the state when the database is open and ready for queries. */
    OPEN,

    /** Represents the state when the database is closed and ready to be opened. */
    CLOSED

  }

  // Private Static Final Constants

  private static final String EXCEPTION_STREAM_INSERT_FAILED = "Failed to insert a Stream into the database.";
  private static final String EXCEPTION_EVENT_INSERT_FAILED = "Failed to insert an Event into the database.";
  private static final String EXCEPTION_INVALID_BOUNDS      = "No Events exist in the database for bounds: {0}.";
  private static final String EXCEPTION_INVALID_EVENTID     = "No Event with _id={0,number,#} exists in the database.";
  private static final String EXCEPTION_NO_STREAMS      = "No Streams exist in the database.";
  private static final String EXCEPTION_NULL_BOUNDS         = "The bounds parameter must not be null.";
  protected static final String EXCEPTION_INVALID_STATE     = "EventStreamsDB.{0} was called from an invalid state: {1}.";

  /**
   * Chunks are cut by _id range, not by row count. Event ids are shared by all Streams, so a chunk
   * may hold fewer than 1000 Events of its own Stream.
   */
  private static final long STREAM_CHUNK_SIZE = 1000;
  /**
   * Matches the -1 that SQLiteDatabase.insert returns when the row could not be inserted.
   */
  protected static final long INSERT_FAILURE  = -1;

  // Private constants

  protected static final String STREAMS_TABLE_NAME = "streams";
  protected static final String EVENTS_TABLE_NAME  = "events";
  protected static final String BASELINE_TABLE_NAME  = "baseline";

  private static final String EVENTS_ORDERBY_ASCENDING = EventsTableColumns._ID + " ASC";
  private static final String EVENTS_ORDERBY_DESCENDING = EventsTableColumns._ID + " DESC";

  /**
   * Autoincrement ids start at 1, so -1 cannot collide with a real Event _id.
   */
  private static final int NO_EVENTS = -1;

  private static final String[] QUERYSTREAMIDS_PROJECTION = { StreamsTableColumns._ID };

  /**
   * There is no lower _id bound, so a Bounds selects every Event of its Stream from the start up
   * to and including its last id.
   */
  private static final String QUERYEVENTS_SELECTION     = EventsTableColumns.STREAMREF + "=? and " + EventsTableColumns._ID + "<=?";
  private static final String[] QUERYEVENTS_PROJECTION  = { EventsTableColumns._ID, EventsTableColumns.EVENT };

  private static final String GETBOUNDARYEVENTID_SELECTION  = EventsTableColumns.STREAMREF + "=?";
  private static final String GETBOUNDARYEVENTID_LIMIT      = "1";
  private static final String[] GETBOUNDARYEVENTID_PROJECTION = { EventsTableColumns._ID };

  private static final String[] GETLASTSTREAMID_PROJECTION = { StreamsTableColumns._ID };
  private static final String STREAMS_ORDERBY_DESCENDING = StreamsTableColumns._ID + " DESC";
  private static final String GETLASTSTREAMID_LIMIT      = "1";

  private static final String GETEVENT_SELECTION        = EventsTableColumns._ID + "=?";
  private static final String[] GETEVENT_PROJECTION    = { EventsTableColumns.EVENT};

  private static final String GETSTREAMFOREVENT_SELECTION   = EventsTableColumns._ID + "=?";

  private static final String[] GETSTREAMFOREVENT_PROJECTION   = { EventsTableColumns.STREAMREF};

  private static final String DELETEEVENTS_WHERE_CLAUSE   = EventsTableColumns._ID + "<=?";

  private static final String DELETESTREAMS_WHERE_CLAUSE  = StreamsTableColumns._ID + "<=?";
  /**
   * Baseline rows are matched on the Stream they reference, not on their own _id.
   */
  private static final String DELETEBASELINE_WHERE_CLAUSE  = EventsTableColumns.STREAMREF + "<=?";
  private static final String UPDATEEVENT_WHERE_CLAUSE  = EventsTableColumns._ID + "=?";

  // Protected Members

  protected State state = State.CLOSED;

  protected SQLiteDatabase db;

  /**
   * Guard to call before opening; it throws if the database is already open.
   */
  protected void openCheck()
  {
    if (State.OPEN == state)
    {
      throw new EventStreamsRuntimeException(
        MessageFormat.format(EventStreamsDB.EXCEPTION_INVALID_STATE, "open", state));
    }
  }

  /**
   * Guard to call before closing; it throws if the database is already closed.
   */
  protected void closeCheck()
  {
    if (State.CLOSED == state)
    {
      throw new EventStreamsRuntimeException(
        MessageFormat.format(EventStreamsDB.EXCEPTION_INVALID_STATE, "close", state));
    }
  }

  /** Indicates if the database connection is open. */
  boolean isOpen()
  {
    return (State.OPEN == state);
  }

  /**
   * Creates a new Stream and inserts the given Event into it as the Stream's first Event, all within one transaction.
   *
   * @return The _id of the newly created Stream.
   */
  long newStreamWithEvent(Event prototype)
  {
    Mem.logMemory();
    if (State.CLOSED == this.state)
    {
      throw new EventStreamsRuntimeException(
        MessageFormat.format(EXCEPTION_INVALID_STATE, "newStreamWithEvent", state));
    }

    long streamId;
    db.beginTransaction();
    try
    {
      // The streams table has only _id. Passing _ID as the null-column hack with null values lets
      // SQLite insert an all-default row and assign the next id.
      streamId = db.insert(EventStreamsDB.STREAMS_TABLE_NAME, StreamsTableColumns._ID, null);
      Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_EVENT_NEW_STREAM, streamId);
      if (INSERT_FAILURE != streamId)
      {
        // If we get here, then we were able to create a new Stream instance for the Event.
        insertEvent(prototype, streamId);
        // Marked successful only after insertEvent returns. If it throws, endTransaction rolls the
        // Stream row back, so no Stream is left without its first Event.
        db.setTransactionSuccessful();
      }
      else
      {
        throw new EventStreamsRuntimeException(
          EventStreamsDB.EXCEPTION_STREAM_INSERT_FAILED);
      }
    }
    finally
    {
      db.endTransaction();
      Mem.logMemory();
    }
    return streamId;
  }

  /**
   * This routine is ultimately called whenever we want to put an Event into the Stream it logically belongs to.  In order to support this,
   * the Event is provided along with the streamId referencing the Stream to which to Event belongs.
   */
  void insertEvent(Event event, long streamId)
  {
    if (State.CLOSED == this.state)
    {
      throw new EventStreamsRuntimeException(
        MessageFormat.format(EventStreamsDB.EXCEPTION_INVALID_STATE, "insertEvent", state));
    }
    ContentValues values = new ContentValues();
    values.put(EventsTableColumns.EVENT, EventSerializer.serialize(event));
    values.put(EventsTableColumns.STREAMREF, Long.valueOf(streamId));
    // The streamref must name an existing Stream; with foreign keys on, a missing one makes the
    // insert fail and this method throw.
    long eventId = db.insert(EventStreamsDB.EVENTS_TABLE_NAME, null, values);
    if (INSERT_FAILURE != eventId)
    {
      Log.t(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_ADDED_EVENT_TO_STREAM, event, streamId);
      Mem.fullLog();
    }
    else
    {
      throw new EventStreamsRuntimeException(
        EventStreamsDB.EXCEPTION_EVENT_INSERT_FAILED);
    }
  }

  /**
   * Returns a list of chunk bounds for all Streams in the database.  For the last Stream, which is likely to be ongoing (open), the
   * chunks stop at the last non-trailing edge Event.
   * 
   * @param baselineSlice
   *    Interval used to quantize Event times when looking for the last non-trailing edge Event of the last Stream.
   * @return The list of all stream chunk bounds in the database.
   */
  List<Bounds> queryAllBounds(long baselineSlice)
  {
    if (State.CLOSED == this.state)
    {
      throw new EventStreamsRuntimeException(
        MessageFormat.format(EXCEPTION_INVALID_STATE, "queryAllBounds", state));
    }
    List<Bounds> chunks = new ArrayList<Bounds>();

    // One transaction covers every read, so the Stream list and its boundary ids agree. It also
    // commits any empty Streams that getBoundaryEventOfStream deletes.
    db.beginTransaction();
    try
    {
      List<Long> streamIds = queryStreamIds();
      Mem.logMemory();
      for (int i = 0; i < streamIds.size(); i++)
      {
        long streamId = streamIds.get(i).longValue();
        // A NO_EVENTS result means the empty Stream has already been deleted by
        // getBoundaryEventOfStream.
        long lastId = getBoundaryEventOfStream(streamId, FirstLast.LAST);
        if (NO_EVENTS == lastId)
        {
          // If we get here, there were no Events for this Stream.  This is ok - just don't add any chunks.
        }
        else if (i == streamIds.size() -1)
        {
          // If this is the LAST Stream, it could still be open!  So we need to detect the last NON-trailing edge EventId (all Events with
          // times that are safely in the past, given the sample rate).   This gives a max id to specify when generating bounds.
          Long lastQuantizedStreamId = getLastNonTrailingEvent(streamId, lastId, baselineSlice);
          if (null == lastQuantizedStreamId)
          {
            // If we get here, it means that ALL events for this Stream were near the present.  So we can ignore this Stream entirely.
          }
          else
          {
            // If we get here, then the Stream contained Events that were NOT near the present.  We need to identify chunks of this
            // Stream, but we STOP with the chunk that ends with the edge Event!
            queryStreamBoundsInChunks(chunks, streamId, lastQuantizedStreamId);
          }
        }
        else
        {
          // If we got here, the Stream had Events, and this Stream could not possibly be open (due to the fact that it is not the last).
          // Add chunks for this entire Stream, up to the last Event.
          queryStreamBoundsInChunks(chunks, streamId, lastId);
        }
      }
      db.setTransactionSuccessful();
    }
    finally
    {
      db.endTransaction();
    }
    Mem.logMemory();
    // Callers get a read-only view; an empty list means there is nothing to render.
    return Collections.unmodifiableList(chunks);
  }

  /** 
   * This routine adds the specified list of chunks for streamId, and limits the list of chunks from the first Event, to lastId,
   * in STREAM_CHUNK_SIZE size chunks.
   * 
   * @param chunks
   *    The set of chunks we are adding to.
   * @param streamId
   *    The streamId for which to add chunks.
   * @param lastId
   *    The lastId to cap the last chunk for streamId.
   */
  private void queryStreamBoundsInChunks(List<Bounds> chunks, long streamId, long lastId)
  {
    long firstId = getBoundaryEventOfStream(streamId, FirstLast.FIRST);
    // No chunks are added when the Stream is empty or when lastId falls before its first Event.
    if (NO_EVENTS != firstId && firstId <= lastId)
    {
      Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_ADDING_BOUNDS, streamId, firstId, lastId);

      // startId is an offset from firstId. With firstId=5 and lastId=2304, offsets 0, 1000 and
      // 2000 give chunk ends 1004, 2004 and 2304.
      for (long startId = 0; startId < lastId - firstId + 1; startId += STREAM_CHUNK_SIZE)
      {
        long currentId = Math.min(firstId + STREAM_CHUNK_SIZE + startId - 1, lastId);
        Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_ADDING_BOUNDS_CHUNK, currentId);
        // A Bounds records only the chunk's end id. Its start follows from the Stream and the
        // selection, which has no lower bound.
        chunks.add(new Bounds(streamId, currentId));
      }
    }
  }

  /**
   * Returns a cursor over the Events of the Stream identified by bounds, up to and including the bounds' last Event, sorted by _id
   * in the given order.
   */
  Cursor queryEvents(Bounds bounds, Order order)
  {
    if (State.CLOSED == this.state)
    {
      throw new EventStreamsRuntimeException(
        MessageFormat.format(EXCEPTION_INVALID_STATE, "queryEvents", state));
    }
    if (null == bounds)
    {
      throw new IllegalArgumentException(EXCEPTION_NULL_BOUNDS);
    }
    Cursor cursor =
      db.query(EVENTS_TABLE_NAME,
          QUERYEVENTS_PROJECTION,
          QUERYEVENTS_SELECTION,
          new String[] {Long.toString(bounds.getStreamId()), Long.toString(bounds.getLastEventId())},
          null,  // groupBy
          null,  // having
          EventsTableColumns._ID + " " + order.name());

    // On success the caller owns the cursor and must close it. An empty result closes the cursor
    // here and throws instead of returning it.
    if (cursor == null || cursor.getCount() < 1)
    {
      if (cursor != null)
      {
        cursor.close();
      }
      throw new IllegalArgumentException(MessageFormat.format(EXCEPTION_INVALID_BOUNDS, bounds));
    }
    return cursor;
  }

  /** Returns the _id of every Stream in the database, in ascending order. */
  private List<Long> queryStreamIds()
  {
    List<Long> streamIds = new ArrayList<Long>();
    Cursor cursor = null;
    try
    {
      cursor =
        db.query(EventStreamsDB.STREAMS_TABLE_NAME,
                 QUERYSTREAMIDS_PROJECTION,
                 null, // selection
                 null, // selectionArgs
                 null,  // groupBy
                 null,  // having
                 StreamsTableColumns._ID); // orderby

      if (cursor != null && cursor.moveToFirst())
      {
        int streamIdIndex = cursor.getColumnIndexOrThrow(StreamsTableColumns._ID);
        do
        {
          streamIds.add(Long.valueOf(cursor.getLong(streamIdIndex)));
        }
        while (cursor.moveToNext());
      }
    }
    finally
    {
      if (cursor != null)
      {
        cursor.close();
      }
    }
    return streamIds;
  }

  /**
   * Walks a Stream backwards from upperEventId to identify the LAST Event that should actually get rendered, i.e. the newest Event whose
   * quantized time differs from that of the Event at upperEventId.
   * 
   * @param streamId
   *    Identifies the Stream of events we are searching.
   *    
   * @param upperEventId 
   *    The upper bound Event _id.
   *    
   * @param baselineSlice
   *    Interval used to quantize Event times.
   *    
   * @return 
   *    The _id of the last non trailing edge Event in the specified stream, or null if there is none.
   *    
   */
  private Long getLastNonTrailingEvent(long streamId, long upperEventId, long baselineSlice)
  {
    Cursor cursor = null;
    try
    {
      cursor =
          db.query(EVENTS_TABLE_NAME, 
              QUERYEVENTS_PROJECTION, 
              QUERYEVENTS_SELECTION,
              new String[] {Long.toString(streamId), Long.toString(upperEventId)}, 
              null,  // groupBy
              null,  // having
              EVENTS_ORDERBY_DESCENDING);

      if (cursor.moveToFirst())
      {
        int eventIdindex = cursor.getColumnIndexOrThrow(EventsTableColumns._ID);
        int eventIndex = cursor.getColumnIndexOrThrow(EventsTableColumns.EVENT);

        // Rows are newest first, so the first row is upperEventId's own Event and its quantized
        // time is the reference.
        LocalityTime lastTime = EventSerializer.deserialize(cursor.getBlob(eventIndex)).getTime().quantize(baselineSlice);
        
        // Returns the first older Event whose quantized time differs. For ids 10, 11 and 12 in
        // buckets T, T+s and T+s it returns 10. It returns null when all rows share one bucket or
        // there is a single row.
        while (cursor.moveToNext())
        {
          long eventtId = cursor.getLong(eventIdindex);
          LocalityTime currentTime = EventSerializer.deserialize(cursor.getBlob(eventIndex)).getTime().quantize(baselineSlice);

          if (currentTime.equals(lastTime))
          {
            // Skip this event if it is same as the one from the previous iteration (AKA last time)
            continue;
          }
          // Current time if different, return the id of this event
          return eventtId;
        }
      }
    }
    finally
    {
      if (cursor != null)
      {
        cursor.close();
      }
    }
    return null;
  }

  /**
   * Indicates if this Stream needs to be baselined.  It does if the Bounds do not reach the last Event of the Stream, or if the Stream
   * is the last Stream in the database.
   */
  protected boolean needsToBeBaselined(Bounds bounds)
  {
    long streamId = bounds.getStreamId();
    long lastEventIdForBounds = bounds.getLastEventId();
    // This lookup may delete the Stream, and others, as a side effect if the Stream has no Events.
    long lastEventIdForStream = getBoundaryEventOfStream(streamId, FirstLast.LAST);

    // If the lastEventId for this Stream is represented in the Bounds, then the Stream is "complete" and needs no baseline,
    // UNLESS the streamId equals Stream.last.  Remember, the last Stream MIGHT still be open!
    if (lastEventIdForBounds != lastEventIdForStream || streamId == getLastStream())
    {
      return true;
    }
    return false;
  }

  /**
   * Used to get the last or first Event in Stream, using streamId.  This is useful for determining the first and last
   * chunks of a particular Stream, for example.
   * 
   * @param streamId
   *    The Stream to query for an Event.
   * @param firstLast
   *    Indicates if the query is for the first or the last Event in the Stream.
   *    
   * @return The _id of the first or last Event in the Stream, identified by streamId.  If there are no Events in the specified Stream,
   *         then NO_EVENTS is returned.
   */
  private long getBoundaryEventOfStream(long streamId, FirstLast firstLast)
  {
    // LIMIT 1 with ascending or descending _id picks the smallest or largest id.
    // try-with-resources closes the cursor on every path.
    try (Cursor query =
      db.query(EventStreamsDB.EVENTS_TABLE_NAME, GETBOUNDARYEVENTID_PROJECTION, GETBOUNDARYEVENTID_SELECTION,
        new String[] { Long.toString(streamId) }, null,  // groupBy
        null,  // having
        FirstLast.FIRST == firstLast ? EVENTS_ORDERBY_ASCENDING : EVENTS_ORDERBY_DESCENDING,  // orderby
        GETBOUNDARYEVENTID_LIMIT);)
    {
      if (query != null && query.moveToFirst())
      {
        return query.getLong(query.getColumnIndexOrThrow(EventsTableColumns._ID));
      }
      // If we get an empty Stream, we take the opportunity to delete it here.
      Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_EMPTY_STREAMREF, streamId);
      // The where clause is _id <= streamId, so this removes every Stream at or below streamId,
      // not just the empty one.
      deleteStreams(streamId);
    }
    
    // If we get here, there were no Events for this Stream.
    return NO_EVENTS;
  }

  /** Used to get a specific Event given the Event's _id. */
  protected Event getEvent(long eventId)
  {
    Cursor cursor = null;
    try
    {
      cursor =
        db.query(EventStreamsDB.EVENTS_TABLE_NAME, GETEVENT_PROJECTION, GETEVENT_SELECTION, new String[] { Long
          .toString(eventId) }, // selectionArgs
          null,  // groupBy
          null,  // having
          null);  // orderby

      if (cursor != null && cursor.moveToFirst())
      {
        return EventSerializer.deserialize(cursor.getBlob(cursor.getColumnIndexOrThrow(EventsTableColumns.EVENT)));
      }
      else
      {
        // A missing id throws instead of returning null. This method does not check state.
        throw new IllegalArgumentException(MessageFormat.format(EXCEPTION_INVALID_EVENTID, eventId));
      }
    }
    finally
    {
      if (cursor != null)
      {
        cursor.close();
      }
    }

  }

  /** Used to get the streamref given a specific Event's _id. */
  protected long getStreamForEvent(long eventId)
  {
    Cursor cursor = null;
    try
    {
      cursor =
          db.query(EventStreamsDB.EVENTS_TABLE_NAME, GETSTREAMFOREVENT_PROJECTION, GETSTREAMFOREVENT_SELECTION, new String[] { Long
              .toString(eventId) }, // selectionArgs
              null,  // groupBy
              null,  // having
              null);  // orderby

      if (cursor != null && cursor.moveToFirst())
      {
        return cursor.getLong(cursor.getColumnIndexOrThrow(EventsTableColumns.STREAMREF));
      }
      else
      {
        throw new IllegalArgumentException(MessageFormat.format(EXCEPTION_INVALID_EVENTID, eventId));
      }
    }
    finally
    {
      if (cursor != null)
      {
        cursor.close();
      }
    }

  }

  /** Returns the last Stream in the database; throws IllegalStateException if the database contains no Streams. */
  private long getLastStream()
  {
    Cursor cursor = null;
    try
      {
        cursor =
          db.query(EventStreamsDB.STREAMS_TABLE_NAME,
                   GETLASTSTREAMID_PROJECTION, 
                   null, // selection
                   null, // selectionArgs
                   null,  // groupBy
                   null,  // having
                   STREAMS_ORDERBY_DESCENDING, // orderby
                   GETLASTSTREAMID_LIMIT); 

      if (cursor != null && cursor.moveToFirst())
      {
        return cursor.getLong(cursor.getColumnIndexOrThrow(StreamsTableColumns._ID));
      }
      else
      {
        // The Streams table is queried directly: the id is the maximum _id present, and no Streams
        // means an exception.
        throw new IllegalStateException(EXCEPTION_NO_STREAMS);
      }
    }
    finally
    {
      if (cursor != null)
      {
        cursor.close();
      }
    }
  }

  // Protected Methods

  /** Deletes all Events with _id less than or equal to the value of maxEventId. */
  protected int deleteEvents(long maxEventId)
  {
    // Event ids are global, so this removes Events of every Stream up to maxEventId. It returns
    // the number of rows deleted.
    return db.delete(EventStreamsDB.EVENTS_TABLE_NAME, DELETEEVENTS_WHERE_CLAUSE, new String[] { Long
      .toString(maxEventId) });
  }

  /** Deletes all Streams with _id less than or equal to the value of maxStreamId. */
  protected int deleteStreams(long maxStreamId)
  {
    return db.delete(EventStreamsDB.STREAMS_TABLE_NAME, DELETESTREAMS_WHERE_CLAUSE, new String[] { Long
      .toString(maxStreamId) });
  }

  /** Deletes stored baseline with streamref less than or equal to the value of maxStreamId. */
  protected int deleteBaselines(long maxStreamId)
  {
    return db.delete(EventStreamsDB.BASELINE_TABLE_NAME, DELETEBASELINE_WHERE_CLAUSE, new String[] { Long
        .toString(maxStreamId) });
  }
  
  protected void updateEvent(long eventId, Event event)
  {
    ContentValues values = new ContentValues();
    values.put(EventStreamsDB.EventsTableColumns.EVENT, EventSerializer.serialize(event));
    // Only the blob changes and the streamref is kept. An unknown eventId updates nothing and
    // raises no error.
    db.update(EVENTS_TABLE_NAME, values, UPDATEEVENT_WHERE_CLAUSE, new String[] {Long.toString(eventId)});
  }
  
  /** Wipes the database by dropping and recreating all of its tables. */
  void reset()
  {
    // Not state-checked; all Streams, Events and baselines are lost.
    EventStreamsDatabaseHelper.resetDatabase(db);
  }

  // Abstract Methods

  abstract void close();

  abstract void deleteToEvent(long eventId);

  abstract void open(Context context, String databaseBasePath);

}
