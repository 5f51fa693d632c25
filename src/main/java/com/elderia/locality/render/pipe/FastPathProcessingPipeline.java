package com.elderia.locality.render.pipe;

import com.elderia.locality.coredata.datatypes.LocalityTime;
import com.elderia.locality.evt.BEventBlock;
import com.elderia.locality.evt.Event;
import com.elderia.locality.evt.EventBlock;
import com.elderia.locality.evt.EventBlockFlattener;
import com.elderia.locality.evt.EventDeduplicator;
import com.elderia.locality.evt.FastPathEventQuantizer;
import com.elderia.locality.evt.InMemoryEventBlock;
import com.elderia.locality.evt.TimeCorrection;
import com.elderia.locality.util.MapUtil;
import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.logging.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Static pipeline turning a raw event block plus its baseline into the processed pair.
 */
public class FastPathProcessingPipeline {

    private static MapUtil<String, Object> mapUtil = new MapUtil<String, Object>();

    /* Call this method to process an event block */

    public static BEventBlock process(EventBlock eventBlock, EventBlock baseline, LocalityTime currentTime) {
        // Preprocess baseline
        EventBlock newBaseline = processBaseline(baseline, eventBlock);

        // Process event block
        EventBlock newEventBlock = processEventBlock(eventBlock, newBaseline, currentTime);

        // We need to fix end events of baseline, so they don't collide with start events of next block
        LocalityTime startTime = newEventBlock.getFirstEvent().getTime();
        // Relies on the processed block having a first event to anchor the baseline end time.
        newBaseline = fixEndEventsBeforeNextStart(newBaseline, startTime);

        // Logs the block as it was passed in.
        Log.t(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_FASTPATH_PIPELINE_PROCESSED,
                eventBlock.toString());

        return new BEventBlock(newEventBlock, newBaseline);
    }

    /* Baseline processing */

    private static EventBlock processBaseline(EventBlock baseline, EventBlock eventBlock) {
        // Correct time
        baseline.dumpToLog("Baseline before processing");
        // The baseline is time-corrected against the event block, not against the current time.
        baseline = TimeCorrection.correctBaseline(baseline, eventBlock);
        baseline.dumpToLog("Baseline after time correction");

        // Quantize
        baseline = FastPathEventQuantizer.quantize(baseline, null);
        baseline.dumpToLog("Baseline after quantizing");

        // Analyze baseline
        baseline = FieldAnalysis.analyzeBaseline(baseline);
        baseline.dumpToLog("Baseline after field analysis");

        // Flatten by getting rid of duplicates, pick the latest
        baseline = EventBlockFlattener.removeEarlierDeltas(baseline);
        baseline.dumpToLog("Baseline after flattening");

        // Finally remove fields that remained with null values after flattening
        baseline = removeFieldsWithNullValues(baseline);

        // Processed first because quantizing, analysis and deduplication of the event block all
        // use this baseline.
        return baseline;
    }

    private static EventBlock removeFieldsWithNullValues(EventBlock baseline) {
        InMemoryEventBlock newBaseline = new InMemoryEventBlock();
        for (Event event : baseline.getEvents()) {
            newBaseline.addEvent(removeFieldsWithNullValues(event));
        }
        return newBaseline;
    }

    /**
     * Example: a sample rate of 5 and a start at 100000 ms give an end time of 95000 ms. Events
     * before it are kept. Fields of all later events merge, in order, into one event at the end
     * time, with later values winning.
     */
    private static EventBlock fixEndEventsBeforeNextStart(EventBlock baseline, LocalityTime startTime) {
        // End time is one sample period before the start of the next block
        LocalityTime endTime = new LocalityTime(startTime.getMillisSinceBoot() - FastPathEventQuantizer.getSampleRateMillis(),
                startTime.getBasis());

        InMemoryEventBlock newBaseline = new InMemoryEventBlock();

        Map<String, Object> endFields = new HashMap<String, Object>();

        for (Event event : baseline.getEvents()) {
            if (event.getTime().getTimeMillis() < endTime.getTimeMillis()) {
                newBaseline.addEvent(event);
            } else {
                // Collect fields of all events at or after endTime into one end event
                endFields.putAll(event.getFields());
            }
        }

        // Don't create an empty event if no fields are found
        if (!endFields.isEmpty()) {
            newBaseline.addEvent(new Event(endTime, endFields));
        }

        return newBaseline;
    }

    private static Event removeFieldsWithNullValues(Event e) {
        return new Event(e.getTime(), mapUtil.removeNullValues(e.getFields()));
    }

    /* Event block processing */

    private static EventBlock processEventBlock(EventBlock eventBlock, EventBlock baseline, LocalityTime currentTime) {
        // Kept so the log line below shows the input rather than the reassigned result.
        EventBlock originalEventBlock = eventBlock;

        // Correct time
        eventBlock.dumpToLog("EventBlock before processing");
        eventBlock = TimeCorrection.correct(eventBlock, currentTime);
        eventBlock.dumpToLog("EventBlock after time correction");

        // Quantize
        eventBlock = FastPathEventQuantizer.quantize(eventBlock, baseline);
        eventBlock.dumpToLog("EventBlock after quantizing");

        // Analyze fields, that is generate missing fields
        eventBlock.dumpToLog("EventBlock before field analysis");
        // Analysis runs before deduplication, so derived fields are also compared against the
        // baseline.
        eventBlock = FieldAnalysis.analyze(eventBlock, baseline);
        eventBlock.dumpToLog("EventBlock after field analysis");

        // Deduplicate against the baseline
        eventBlock = EventDeduplicator.dedup(eventBlock, baseline);
        eventBlock.dumpToLog("EventBlock after deduplication");

        Log.t(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_FASTPATH_PROCESSED,
                originalEventBlock.toString());

        return eventBlock;
    }

}
