/*
 * Derives extra fields for the events of a block from a running merge of baseline and event
 * fields, and adds to each event only the derived values that changed. Subclasses supply the input
 * field names and derivationFunction. analyze walks the events in order, so each derivation sees
 * the fields of every earlier selected event layered over the baseline.
 */
package com.elderia.locality.render.pipe;

import com.elderia.locality.evt.BlockScanner;
import com.elderia.locality.evt.Event;
import com.elderia.locality.evt.EventBlock;
import com.elderia.locality.evt.InMemoryEventBlock;
import com.elderia.locality.util.MapUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;

public abstract class AbstractDerivationStep implements FieldAnalysis.AnalysisStep {

    /** Constants */

    private static final MapUtil<String, Object> MAP_UTIL = new MapUtil<String, Object>();

    /** Instance data */

    private final BlockScanner inputFieldScanner;

    /** CTOR */

    protected AbstractDerivationStep(String[] fieldsToProcess) {
        this.inputFieldScanner = new BlockScanner(fieldsToProcess);
    }

    /** Implementation of AnalysisStep interface method */

    @Override
    public EventBlock analyze(EventBlock eventBlock, EventBlock baseline) {
        // If no event is selected for the input fields, the same block is returned without
        // copying.
        SortedSet<Integer> matchingIndexes = inputFieldScanner.scan(eventBlock);
        if (matchingIndexes.isEmpty()) {
            return eventBlock;
        }

        InMemoryEventBlock result = new InMemoryEventBlock();

        Map<String, Object> fields = new HashMap<String, Object>();
        // The baseline is null when this is called from analyzeBaseline, so the running state then
        // starts empty.
        if (baseline != null) {
            for (Event event : baseline.getEvents()) {
                fields.putAll(event.getFields());
            }
        }

        Map<String, Object> oldData = new HashMap<String, Object>();
        // Seeding from the baseline means a derived value the baseline already implies is not
        // repeated on the first selected event.
        oldData.putAll(derivationFunction(fields));

        List<Event> events = eventBlock.getEvents();
        for (int i = 0; i < events.size(); i++) {
            Event event = events.get(i);

            if (matchingIndexes.contains(i)) {
                fields.putAll(event.getFields());

                // The snapshot is taken before this event's derivation is merged, so the diff
                // covers only what this event changed. For example, a derived value that was 1.0
                // and is still 1.0 adds nothing to the event.
                Map<String, Object> previousData = new HashMap<String, Object>(oldData);
                Map<String, Object> newData = derivationFunction(fields);
                oldData.putAll(newData);

                Map<String, Object> diff = MAP_UTIL.diff(previousData, oldData);
                if (diff.isEmpty()) {
                    result.addEvent(event);
                } else {
                    Map<String, Object> newFields = new HashMap<String, Object>(event.getFields());
                    newFields.putAll(diff);
                    result.addEvent(new Event(event.getTime(), newFields));
                }
            } else {
                // Unselected events pass through untouched and do not feed the running field
                // state.
                result.addEvent(event);
            }
        }
        return result;
    }

    @Override
    public EventBlock analyzeBaseline(EventBlock baseline) {
        if (baseline == null) {
            return null;
        }
        return analyze(baseline, null);
    }

    /** Implementation specific methods */

    protected abstract Map<String, Object> derivationFunction(Map<String, Object> fields);

}
