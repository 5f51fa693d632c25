/*
 * Turns cumulative byte counter readings into per-sample byte counts, one pass for each of three
 * field pairs. Each pass takes its prior readings from the merged baseline, then walks the block
 * in order. For each reading it writes the difference from the previous reading into the matching
 * ".c" field and moves the prior forward. The WWAN, WiFi and Ethernet passes are chained, each
 * consuming the previous pass's output, and any exception drops the whole block.
 */
package com.elderia.locality.render.pipe;

import com.elderia.locality.coredata.datatypes.BaseDataFields;
import com.elderia.locality.coredata.datatypes.LocalityTime;
import com.elderia.locality.evt.BlockScanner;
import com.elderia.locality.evt.Event;
import com.elderia.locality.evt.EventBlock;
import com.elderia.locality.evt.InMemoryEventBlock;
import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.logging.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;

public class ByteCountsStep implements FieldAnalysis.AnalysisStep {

    /** Constants */

    private static final BlockScanner WwanBlockScanner = new BlockScanner(new String[] { "w_tbys", "w_tbyr" });
    private static final BlockScanner WifiBlockScanner = new BlockScanner(new String[] { "wi_tbys", "wi_tbyr" });
    private static final BlockScanner EthernetBlockScanner = new BlockScanner(new String[] { "e_tbys", "e_tbyr" });

    /** Worker methods */

    private Map<String, Object> getBaselineFields(EventBlock baseline) {
        Map<String, Object> fields = new HashMap<String, Object>();
        for (Event event : baseline.getEvents()) {
            fields.putAll(event.getFields());
        }
        return fields;
    }

    /**
     * Returns the time of the first baseline event holding the field, or null. calculateByteCount
     * uses this time only to require that it is present and to log it.
     */
    private LocalityTime getBaselineFieldTime(EventBlock baseline, String field) {
        for (Event event : baseline.getEvents()) {
            if (event.getFields().containsKey(field)) {
                return event.getTime();
            }
        }
        return null;
    }

    /** Implementation of AnalysisStep methods */

    @Override
    public EventBlock analyze(EventBlock eventBlock, EventBlock baseline) {
        try {
            // Each pass reads and writes its own field names, so the order of the chain does not
            // change the values produced.
            return analyzeEthernet(analyzeWiFi(analyzeWWAN(eventBlock, baseline), baseline), baseline);
        } catch (Exception e) {
            // On failure callers receive null, not an empty block.
            Log.e(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_BLOCK_ANALYZE_ERROR, e);
            // If at any point during processing exception occurs, log it and drop whole EventBlock
            return null;
        }
    }

    @Override
    public EventBlock analyzeBaseline(EventBlock baseline) {
        // The baseline passes through unchanged; counts are only derived for new blocks.
        return baseline;
    }

    /** Worker methods */

    private EventBlock analyzeWiFi(EventBlock eventBlock, EventBlock baseline) {
        return analyzeCounts(eventBlock, baseline, WifiBlockScanner, "wi_tbyr", "wi_tbys", "wi_tbyr.c", "wi_tbys.c");
    }

    private EventBlock analyzeWWAN(EventBlock eventBlock, EventBlock baseline) {
        return analyzeCounts(eventBlock, baseline, WwanBlockScanner, "w_tbyr", "w_tbys", "w_tbyr.c", "w_tbys.c");
    }

    private EventBlock analyzeEthernet(EventBlock eventBlock, EventBlock baseline) {
        return analyzeCounts(eventBlock, baseline, EthernetBlockScanner, "e_tbyr", "e_tbys", "e_tbyr.c", "e_tbys.c");
    }

    private EventBlock analyzeCounts(EventBlock eventBlock, EventBlock baseline, BlockScanner blockScanner,
            String rxField, String txField, String rxCountField, String txCountField) {
        SortedSet<Integer> matchingIndexes = blockScanner.scan(eventBlock);
        if (matchingIndexes.size() == 0) {
            return eventBlock;
        }

        InMemoryEventBlock result = new InMemoryEventBlock();

        // Later baseline events override earlier ones, so each prior reading is the latest value
        // the baseline holds for that field.
        BaseDataFields baselineFields = new BaseDataFields(getBaselineFields(baseline));

        Long priorRx = baselineFields.getLongValue(rxField);
        LocalityTime priorRxTime = getBaselineFieldTime(baseline, rxField);

        Long priorTx = baselineFields.getLongValue(txField);
        LocalityTime priorTxTime = getBaselineFieldTime(baseline, txField);

        List<Event> events = eventBlock.getEvents();
        for (int i = 0; i < events.size(); i++) {
            Event event = events.get(i);

            if (matchingIndexes.contains(i)) {
                BaseDataFields eventFields = new BaseDataFields(event.getFields());
                Map<String, Object> newFields = new HashMap<String, Object>(event.getFields());

                Long rxBytes = eventFields.getLongValue(rxField);
                // An event without this reading leaves the prior value and time as they were, so
                // the next reading is compared with the last one actually seen.
                if (rxBytes != null) {
                    Long diff = calculateByteCount(priorRx, priorRxTime, rxBytes, event.getTime());
                    if (diff != null) {
                        newFields.put(rxCountField, diff);
                    }
                    // The prior moves forward even when no count was produced. After a counter
                    // drop, the next sample is therefore measured from the new lower value.
                    priorRxTime = event.getTime();
                    priorRx = rxBytes;
                }

                Long txBytes = eventFields.getLongValue(txField);
                if (txBytes != null) {
                    Long diff = calculateByteCount(priorTx, priorTxTime, txBytes, event.getTime());
                    if (diff != null) {
                        newFields.put(txCountField, diff);
                    }
                    priorTxTime = event.getTime();
                    priorTx = txBytes;
                }

                result.addEvent(new Event(event.getTime(), newFields));
            } else {
                result.addEvent(event);
            }
        }

        return result;
    }

    private Long calculateByteCount(Long priorValue, LocalityTime priorTime, Long currentValue, LocalityTime currentTime) {
        if (priorValue == null || priorTime == null || currentValue == null || currentTime == null) {
            return null;
        }

        // Worked cases: prior 1000 and current 1500 give 500. Prior 0 and current 500 give null,
        // logged as a jump, so a reading after zero never counts its whole value. Prior 2000 and
        // current 500 give null. Equal readings give null without logging.
        long diff = currentValue - priorValue;
        if (diff > 0) {
            if (priorValue != 0) {
                Log.t(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_BLOCK_ANALYZE_BYTE_COUNT_NO_JUMP,
                        priorValue, priorTime, currentValue, currentTime);
                return diff;
            } else {
                Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_BLOCK_ANALYZE_BYTE_COUNT_JUMP,
                        priorValue, priorTime, currentValue, currentTime);
            }
        } else if (diff < 0) {
            Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_BLOCK_NEGATIVE_BYTE_COUNT_JUMP,
                    priorValue, currentValue);
        }

        // Null means the count field is left out of the event rather than set to zero.
        return null;
    }

}
