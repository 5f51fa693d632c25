/*
 * Drains event data from the fast-path event streams into sample files. renderSampleFiles queries
 * the current bounds and has splitSequencesForTimeChanges cut each one wherever consecutive events
 * change time basis. For each resulting piece it starts a new sequence when the stream changes or
 * a time change flags it, renders the renderable part through renderEventBlock, then deletes the
 * rendered events from the store. The last stream id is static and guarded by a shared lock, so it
 * carries across instances and runs. renderEventBlock passes the block and its stream's baseline
 * through the processing pipeline and writes JSON to a writer taken from the sample storage.
 */
package com.elderia.locality.render;

import com.elderia.locality.coredata.datatypes.LocalityTime;
import com.elderia.locality.evt.BEventBlock;
import com.elderia.locality.evt.Bounds;
import com.elderia.locality.evt.BoundsAndBlockEndTime;
import com.elderia.locality.evt.DBBackedEventBlock;
import com.elderia.locality.evt.Event;
import com.elderia.locality.evt.EventBlock;
import com.elderia.locality.evt.FastPathEventQuantizer;
import com.elderia.locality.evt.FastPathEventStreams;
import com.elderia.locality.evt.TimeCorrection;
import com.elderia.locality.render.pipe.FastPathProcessingPipeline;
import com.elderia.locality.svc.trans.SampleFileStorage;
import com.elderia.locality.svc.trans.SampleStorage;
import com.elderia.locality.util.Mem;
import com.elderia.locality.util.Stopwatch;
import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.logging.Log;

import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * FastPathRenderer is responsible for the Fast Path work that reads the
 * event data in the database, processes it and writes it out as sample files.
 */
public class FastPathRenderer
{
	/**
	 * Pairs a piece of bounds with whether rendering it must start a new sequence before its
	 * events are written.
	 */
	public static class BoundsAndNewSequence {
		private Bounds bounds;
		private boolean newSequence;

		BoundsAndNewSequence(Bounds bounds, boolean newSequence)
		{
			super();
			this.bounds = bounds;
			this.newSequence = newSequence;
		}

		public Bounds getBounds()
		{
			return bounds;
		}

		public boolean getNewSequence()
		{
			return newSequence;
		}
		@Override
		public String toString()
		{
			return getBounds().toString() + " " + (getNewSequence() ? " - start new sequence" : " - continue old sequence");

		}
	}

	private final FastPathEventStreams eventStreams;
	private final SampleStorage sampleStorage;

	/**
	 * Stream id of the last piece rendered; static, so it outlives a single renderer, and in this
	 * class read and written inside synchronized blocks on streamIdLock.
	 */
	private static Long lastStreamId = null;
	private static Object streamIdLock = new Object();

	public FastPathRenderer()
	{
		// Without an explicit storage, samples go to file-backed storage.
		this(new SampleFileStorage());
	}

	public FastPathRenderer(SampleStorage sampleStorage)
	{
		this.sampleStorage = sampleStorage;
		this.eventStreams = FastPathEventStreams.getInstance();
	}

	/**
	 * Break an originally supplied list of bounds into a list of sets of bounds
	 * that are broken up if individual events that aren't on the same time
	 * basis (determined via the time basis of each event).
	 *
	 * @param bounds - list of bounds to be split
	 * @return split version of bounds
	 */
	public List<BoundsAndNewSequence> splitSequencesForTimeChanges(List<Bounds> bounds)
	{
		List<BoundsAndNewSequence> splitBounds = new ArrayList<BoundsAndNewSequence>();
		boolean newSequenceWasCreated = false;

		// Each input bounds yields one piece per run of events sharing a time basis, in the same
		// order as the input.
		for (int i = 0; i < bounds.size(); i++)
		{
			Bounds boundToSplit = bounds.get(i);

			// Reset for every bounds, so a basis change is only detected between events inside one
			// block, never between the last event of one bounds and the first of the next.
			Long lastTimeBasis = null;

			DBBackedEventBlock block = null;
			try
			{
				block = eventStreams.getEventBlock(boundToSplit);

				List<Event> events = block.getEvents();

				for (int eventNum = 0; eventNum < events.size(); eventNum++)
				{
					Event event = events.get(eventNum);

					if (lastTimeBasis != null)
					{
						if (event.getTime().getBasis() != lastTimeBasis)
						{
							// Ids are computed as the block's first id plus the offset, so they
							// are taken as consecutive; e.g. first id 100 and a change at eventNum
							// 3 end the piece at 102.
							long lastEventId = block.getFirstEventId() + eventNum - 1;

							Bounds newBounds = new Bounds(boundToSplit.getStreamId(), lastEventId);

							// The first piece gets false and every later piece true, since the
							// flag is set after adding and never reset, so all pieces after the
							// first basis change, in later bounds too, ask for a new sequence.
							splitBounds.add(new BoundsAndNewSequence(newBounds, newSequenceWasCreated));

							newSequenceWasCreated = true;
						}
					}

					lastTimeBasis = event.getTime().getBasis();

				}
			}
			finally
			{
				if (block != null)
					block.close();
			}

			// The closing piece of this bounds runs up to its original last event id.
			Bounds newBounds = new Bounds(boundToSplit.getStreamId(), boundToSplit.getLastEventId());

			splitBounds.add(new BoundsAndNewSequence(newBounds, newSequenceWasCreated));

		}

		return splitBounds;
	}

	/**
	 * Main entry point for rendering.
	 * <p>
	 * Consumes samples from the data store and writes them to sample
	 * files.
	 */
	public void renderSampleFiles()
	{
		Mem.logMemory();
		Stopwatch sw = Stopwatch.start();

		List<Bounds> bounds = eventStreams.queryCurrentBounds();

		Mem.logMemory();

		dumpBoundsListToLog(bounds);

		// With no bounds nothing is split, rendered or deleted; only the completion message is
		// logged.
		if (!bounds.isEmpty())
		{
			// Non-null only from findLastEventToRender to the end of that iteration, so the
			// finally below deletes up to it only when an exception cut the iteration short.
			BoundsAndBlockEndTime currentBoundsAndBlockEndTime = null;
			try
			{
				List<BoundsAndNewSequence> boundTuples = splitSequencesForTimeChanges(bounds);

				dumpBoundsAndNewSequenceListToLog(boundTuples);

				Mem.logMemory();

				for (int boundsNum = 0; boundsNum < boundTuples.size(); boundsNum++)
				{
					Bounds currentBounds = boundTuples.get(boundsNum).getBounds();

					synchronized (streamIdLock)
					{
						// Same stream as the previous piece: a new sequence starts only if this
						// piece is flagged. A different stream, or none yet, always starts one and
						// records the new id.
						if (lastStreamId != null
								&& lastStreamId.longValue() == currentBounds.getStreamId())
						{
							if (boundTuples.get(boundsNum).getNewSequence())
							{

								Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_FASTPATH_NEW_SEQUENCE_DUE_TO_TIMECHANGE);
								eventStreams.startNewSequence();
							}
						}
						else
						{

							Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_FASTPATH_TRANSITIONING, lastStreamId, currentBounds.getStreamId());

							lastStreamId = currentBounds.getStreamId();

							eventStreams.startNewSequence();
						}
					}

					// A null result means nothing in this piece is rendered or deleted.
					currentBoundsAndBlockEndTime = eventStreams.findLastEventToRender(currentBounds);

					Mem.logMemory();

					if (currentBoundsAndBlockEndTime != null)
					{
						renderEventBlock(currentBoundsAndBlockEndTime);

	                    Mem.logMemory();

						// renderEventBlock catches its own exceptions, so the events are deleted
						// here even when rendering them failed.
						eventStreams.deleteToEvent(currentBoundsAndBlockEndTime.getBounds().getLastEventId());

						Mem.logMemory();
					}

					// the block is fully handled; only a block that failed is deleted again below
					currentBoundsAndBlockEndTime = null;
				}

			}
			catch (Exception e)
			{
				// Any exception ends the loop; pieces after the failing one stay in the store.
				Log.e(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_FASTPATH_UNEXPECTED_ERROR, e);
			}
			finally
			{
				// A piece whose handling threw is deleted here rather than left in the store, with
				// a failure of that delete only logged.
				if (currentBoundsAndBlockEndTime != null)
				{
					try
					{
						eventStreams.deleteToEvent(currentBoundsAndBlockEndTime.getBounds().getLastEventId());

	                    Mem.logMemory();
					}
					catch (Exception e)
					{
						Log.e(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_FASTPATH_UNEXPECTED_ERROR, e);
					}
				}
			}

		}


		Log.t(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_FASTPATH_RENDERING_COMPLETE, sw.stop().getResultsString());

	}

	private void dumpBoundsListToLog(List<Bounds> boundsList)
	{
		Log.t(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_FASTPATH_BOUNDS_BEFORE_SPLITTING);
		for (Bounds bounds : boundsList)
		{
			Log.t(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_FASTPATH_BOUNDS_BEFORE_SPLITTING_LIST, bounds.toString());
		}		
	}

	private void dumpBoundsAndNewSequenceListToLog(List<BoundsAndNewSequence> list)
	{
		Log.t(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_FASTPATH_BOUNDS_AFTER_SPLITTING);
		for (BoundsAndNewSequence bounds : list)
		{
			Log.t(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_FASTPATH_BOUNDS_AFTER_SPLITTING_LIST, bounds.toString());
		}		
		
	}

	/**
	 * Pulls a block of events out of the data store, processes them,
	 * renders them and writes the data out to sample files.
	 */
	private void renderEventBlock(BoundsAndBlockEndTime boundsAndBlockEndTime)
	{
		LocalityTime blockEndTime = boundsAndBlockEndTime.getBlockEndTime();

		DBBackedEventBlock requestedDbEventBlock = null;
		try
		{
			Bounds bounds = boundsAndBlockEndTime.getBounds();

			requestedDbEventBlock = eventStreams.getEventBlock(bounds);

            // Read after the caller's possible startNewSequence, so the file carries the current
            // sequence.
            final long sequence = eventStreams.getSequence();
            
			Log.t(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_FASTPATH_RENDER_EVENTS, requestedDbEventBlock.getCount(), (requestedDbEventBlock.getCount() == 1 ? "Event" : "Events"), requestedDbEventBlock);

			requestedDbEventBlock.dumpToLog("DBBackedEventBlock that will be processed and rendered");

			// The stream's baseline block goes into the pipeline together with the newly read
			// block.
			EventBlock prevEventBlock = eventStreams.getBaseline(bounds.getStreamId());
			
			prevEventBlock.dumpToLog("EventBlock baseline");
			
			BEventBlock bEventBlock = FastPathProcessingPipeline.process(requestedDbEventBlock, prevEventBlock, blockEndTime);
			
			bEventBlock.dumpToLog("DBBackedEventBlock after it was processed");
			
			// Taken from the unprocessed block: its times are corrected against blockEndTime and
			// the first event's corrected time is quantized.
			LocalityTime quantizedCorrectedStartTime = getStartTime(requestedDbEventBlock, blockEndTime);
			
			Log.t(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_FASTPATH_RENDER_QUANTIZED_START_TIME, quantizedCorrectedStartTime);
			
			// A RenderingException is logged and not rethrown, so the caller still treats the
			// block as handled and deletes it.
			try (Writer sampleWriter = sampleStorage.getWriter())
			{
				FastPathEventRenderer.renderEventsJson(sampleWriter, sequence, bEventBlock, quantizedCorrectedStartTime, blockEndTime);
			}
			catch (RenderingException re)
			{
				Log.e(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_FASTPATH_RENDER_JSON_FAILURE, re);
				bEventBlock.dumpToLog("Caught RenderingException - Dumping the processed EventBlock");
			}
		}
		catch (Exception e)
		{
			// Any other failure is logged, with the block dumped when it was read, and nothing
			// propagates to the caller.
			Log.e(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_FASTPATH_FAILED_TO_PROCESS_AND_RENDER, e, requestedDbEventBlock);
			if (requestedDbEventBlock != null)
			{
				Log.e(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_FASTPATH_FAILED_TO_PROCESS_NOW_DUMPING);
				requestedDbEventBlock.dumpToLog("Caught Exception - Dumping the DBBackedEventBlock");
			}
		}
		finally
		{
			// must not close the block until after the writer has been closed
			if (requestedDbEventBlock != null)
				requestedDbEventBlock.close();
		}

	}

	private static LocalityTime getStartTime(EventBlock eventBlock, LocalityTime blockEndTime)
	{
		return FastPathEventQuantizer.quantizeTime(TimeCorrection.correct(eventBlock, blockEndTime).getFirstEvent().getTime());
	}
	
}
