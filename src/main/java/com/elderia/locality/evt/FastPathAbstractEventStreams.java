package com.elderia.locality.evt;

import android.content.Context;
import android.database.Cursor;

import com.elderia.locality.coredata.datatypes.LocalityTime;
import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.logging.Log;

import java.util.List;
import java.util.Random;

public class FastPathAbstractEventStreams implements EventStreams
{
  // Members

  protected final FastPathEventStreamsDB db;
  
  /**
   * null means no sequence has started yet; getSequence picks a random start on its next call.
   */
  private Long sequence;

  // Overridden Methods

  @Override
  public EventStream newStream()
  {
    return new EventStream(db);
  }

  @Override
  public List<Bounds> queryCurrentBounds()
  {
    // The quantizer's sample rate serves as the slice used to trim the trailing edge of the open
    // Stream.
    return db.queryAllBounds(FastPathEventQuantizer.getSampleRate());
  }

  @Override
  public DBBackedEventBlock getEventBlock(Bounds bounds)
  {
    Cursor cursor = db.queryEvents(bounds, EventStreamsDB.Order.ASC);
    
    return new DBBackedEventBlock(bounds, cursor);
  }
  
  private DBBackedEventBlock getEventBlockDesc(Bounds bounds)
  {
    Cursor cursor = db.queryEvents(bounds, EventStreamsDB.Order.DESC);
    
    return new DBBackedEventBlock(bounds, cursor);
  }
  
  @Override
  public void deleteToEvent(long eventId)
  {
    db.deleteToEvent(eventId);
  }

  // Public Methods

  public boolean isStreamComplete(Bounds bounds)
  {
    return db.needsToBeBaselined(bounds) == false;
  }
  
  public void cleanup()
  {
    db.cleanup();
  }
  
  public Event getEvent(long id)
  {
    return db.getEvent(id);
  }
  
  /**
   * Returns the Bounds to render and the time its block ends, or null when every Event in the
   * Bounds shares the last, possibly incomplete, block.
   */
  public BoundsAndBlockEndTime findLastEventToRender(Bounds bounds)
  {
    //We quantize the last event time to the block size; if the stream is complete the next block time is the end time.
    LocalityTime lastEventBlockTime = 
        FastPathEventQuantizer.quantizeTime(db.getEvent(bounds.getLastEventId()).getTime());
    
    //If stream is complete, the block ends one sample interval after lastEventBlockTime.
    if(isStreamComplete(bounds))
    {
      //Get the next block time
      LocalityTime blockEndTime = 
          FastPathEventQuantizer.quantizeTime(lastEventBlockTime)
            .getShifted(FastPathEventQuantizer.getSampleRateMillis());
      
      return new BoundsAndBlockEndTime(bounds, blockEndTime);
    }
    
    //Stream is still active we don't know if all of the events that are quantized to this last event are in the block.
    //Need to render the last block, but its time will be different, so it does not block.
    
    //Get last events in memory... may be expensive.
    DBBackedEventBlock eventBlock = null;
    try
    {
      Log.t(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_FASTPATH_FIXING_LAST_EVENT_LAST_EVENT_ID, bounds.getLastEventId(), lastEventBlockTime);
      // Descending order puts the newest Events first, so the trailing block is walked from its
      // end.
      eventBlock = getEventBlockDesc(bounds);
      
      //Apply the runtime correction back start... may be slower but only necessary when handling active stream.
      List<Event> correctedEvents = TimeCorrection.correctDescendingEventBlock(eventBlock).getEvents();
      
      //Determine the last time range for this event id...
      long lastRenderedEventId = bounds.getLastEventId();
      for(Event event: correctedEvents)
      {
        LocalityTime quantizedTime = FastPathEventQuantizer.quantizeTime(event.getTime());
        if(!quantizedTime.equals(lastEventBlockTime))
        {
          Log.t(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_FASTPATH_FIXING_LAST_EVENT_NEW_LAST_EVENT_ID, lastRenderedEventId, quantizedTime);
          Log.t(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_FASTPATH_FIXING_LAST_EVENT_NEW_LAST_EVENT, event.toString(), lastEventBlockTime);
          
          // The new Bounds end at the newest Event outside the last block. The block end time is
          // that last block's start, so the excluded block is not rendered yet.
          Bounds newBounds = new Bounds(bounds.getStreamId(), lastRenderedEventId);          
          return new BoundsAndBlockEndTime(newBounds, lastEventBlockTime);
        }
        Log.t(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_FASTPATH_FIXING_LAST_EVENT_WILL_NOT_BE_RENDERED, lastRenderedEventId, quantizedTime);
        Log.t(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_FASTPATH_FIXING_LAST_EVENT_NOT_RENDERED, event.toString());
        
        lastRenderedEventId--;
      }
      
      //There are no events to render. 
      Log.t(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_FASTPATH_FIXING_LAST_EVENT_IGNORING_EVENT_BLOCK);
      return null;
    }
    finally
    {
      // DBBackedEventBlock holds the query cursor, so it must be closed on every path, including
      // when null is returned.
      if(eventBlock != null)
        eventBlock.close();
    }
   
  }
  
  public LocalityTime getFirstEventTime(Bounds bounds)
  {
    //This could be optimized to do a straight query.  But there may be corrections that occur in the event.
    DBBackedEventBlock block = null;
    try
    {
      block = getEventBlock(bounds);
      return FastPathEventQuantizer.quantizeTime(block.getFirstEvent().getTime());
    }
    finally
    {
      if(block != null)
        block.close();
    }
  }

  public EventBlock getBaseline(long streamref)
  {
    return db.getBaseline(streamref);
  }

  public synchronized long getSequence()
  {
    if (null == sequence)
    {
      // First value lies in [0, Integer.MAX_VALUE).
      sequence = (long) Math.abs(new Random().nextInt(Integer.MAX_VALUE)); // start sequence at a random non-negative value
    }
    else
    {
      // Check for sequence roll-over
      sequence++;
      // Wraps at 2^32, so values stay within the unsigned 32-bit range. For example, 4294967295 is
      // followed by 0.
      if ((sequence == 1L << 32))
      {
        sequence = 0L;
      }
    }
    return sequence;
  }

  public synchronized void startNewSequence()
  {
    // The next getSequence call starts again at a new random value.
    sequence = null;
  }

  // Protected Constructors

  protected FastPathAbstractEventStreams(Context context, String databaseBasePath)
  {
    sequence = null;
    this.db = new FastPathEventStreamsDB();
    // The database is opened here, so an instance is usable as soon as it is constructed.
    db.open(context, databaseBasePath);
  }
}
