/*
 * Adds a delta field next to each cumulative counter in the listed set, computed against the
 * previous reading of that counter. The previous readings start as the merged baseline fields,
 * with later events winning. They are advanced as the block's selected events are walked in order.
 */
package com.elderia.locality.render.pipe;

import com.elderia.locality.coredata.datatypes.DataFieldsImp;
import com.elderia.locality.evt.BlockScanner;
import com.elderia.locality.evt.Event;
import com.elderia.locality.evt.EventBlock;
import com.elderia.locality.evt.InMemoryEventBlock;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;

public class ImpCountsStep implements FieldAnalysis.AnalysisStep {

    /** Constants */

    private static final String[] IMP_FIELDS_TO_PROCESS = new String[] {
        "impTxBytes", "impRxBytes", "impRxDuplicateFrames", "impRxBytesDecompressed", "impRxBytesDecompressible",
        "impTxBytesCompressed", "impTxBytesCompressible", "impRxOutOfOrderFrames", "impTxRetransmitFrames",
        "impRxPackets", "impTxPackets" };
    private static final BlockScanner IMP_FIELDS_SCANNER = new BlockScanner(IMP_FIELDS_TO_PROCESS);

    /** CTOR */

    public ImpCountsStep() {
    }

    /** Worker methods */

    private Map<String, Object> getBaselineFields(EventBlock baseline) {
        Map<String, Object> fields = new HashMap<String, Object>();
        for (Event event : baseline.getEvents()) {
            fields.putAll(event.getFields());
        }
        return fields;
    }

    /** AnalysisStep interface */

    @Override
    public EventBlock analyze(EventBlock eventBlock, EventBlock baseline) {
        // With no selected events the block is returned as is. Otherwise every event, selected or
        // not, is rebuilt with a copied field map.
        SortedSet<Integer> matchingIndexes = IMP_FIELDS_SCANNER.scan(eventBlock);
        if (matchingIndexes.size() == 0) {
            return eventBlock;
        }

        InMemoryEventBlock result = new InMemoryEventBlock();

        Map<String, Object> prevFields = getBaselineFields(baseline);

        List<Event> events = eventBlock.getEvents();
        for (int i = 0; i < events.size(); i++) {
            Event event = events.get(i);
            Map<String, Object> fields = new HashMap<String, Object>(event.getFields());
            Map<String, Object> newFields = new HashMap<String, Object>(fields);

            if (matchingIndexes.contains(i)) {
                // Take fields and calculate deltas
                for (String fieldKey : fields.keySet()) {
                    // Only keys for which DataFieldsImp gives a delta key are processed; all other
                    // fields are copied unchanged.
                    String deltaFieldKey = DataFieldsImp.getDeltaFieldKey(fieldKey);
                    if (deltaFieldKey != null) {
                        // A missing previous reading or a falling counter gives null, and that
                        // null is still stored under the delta key. For example, prev 100 and curr
                        // 160 give 60, while prev 160 and curr 40 give null.
                        Long deltaValue = calculateCounterDelta((Long) prevFields.get(fieldKey), (Long) fields.get(fieldKey));
                        newFields.put(deltaFieldKey, deltaValue);
                        // The previous reading is updated even when the delta is null, so the next
                        // delta is taken from this reading.
                        prevFields.put(fieldKey, fields.get(fieldKey));
                    }
                }
            }

            result.addEvent(new Event(event.getTime(), newFields));
        }

        return result;
    }

    private Long calculateCounterDelta(Long prev, Long curr) {
        if (prev != null && curr != null && curr >= prev) {
            return curr - prev;
        } else {
            return null;
        }
    }

    @Override
    public EventBlock analyzeBaseline(EventBlock baseline) {
        // The baseline passes through unchanged; deltas are only derived for new blocks.
        return baseline;
    }

}
