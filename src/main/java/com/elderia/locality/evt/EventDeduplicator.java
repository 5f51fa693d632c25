package com.elderia.locality.evt;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A utility class to deduplicate a sequential series of events.
 */
public class EventDeduplicator {
    // Private Members ====================================================== //
    private static final String EXCEPTION_NULL_INPUT = "input parameter cannot be null.";

    /**
     * Create an event block from a block of events with identical field changes grouped into
     * at most a single event.
     * If knownPreviousEvents is provided, its set of events is scanned to find the most recent values
     * for the fields present in eventBlockToDeduplicate.
     *
     * @param eventBlockToDeduplicate Event Block
     * @param knownPreviousEvents     Events to populate baseline from.
     * @return A representation of the input Event Block with identical subsequent Events
     * reduced to a single instance of a given Event.
     */
    public static EventBlock dedup(final EventBlock eventBlockToDeduplicate, final EventBlock knownPreviousEvents) {
        if (eventBlockToDeduplicate == null) {
            throw new IllegalArgumentException(EXCEPTION_NULL_INPUT);
        }

        // Seeded from every known previous event in order, so later values overwrite earlier ones.
        // Changes kept from the input block update the map too.
        final Map previousEventMap = new HashMap<String, Object>();

        /***
         * Populate the initial field-value associations.
         */
        if (knownPreviousEvents != null) {
            final List<Event> knownPreviousEventList = knownPreviousEvents.getEvents();
            for (int i = 0; i < knownPreviousEventList.size(); i++) {
                final Event event = knownPreviousEventList.get(i);
                final Map<String, Object> fieldEntryMap = event.getFields();
                previousEventMap.putAll(fieldEntryMap);
            }
        }

        final InMemoryEventBlock dedupedEventBlock = new InMemoryEventBlock();

        final List<Event> inputList = eventBlockToDeduplicate.getEvents();
        for (int i = 0; i < inputList.size(); i++) {
            final Event inputEvent = inputList.get(i);
            final Map<String, Object> newFieldsMap = new HashMap<String, Object>();

            final Map<String, Object> inputFieldsMap = inputEvent.getFields();
            for (final Map.Entry<String, Object> inputFieldsEntry : inputFieldsMap.entrySet()) {
                final String key = inputFieldsEntry.getKey();
                final Object value = inputFieldsEntry.getValue();
                // A field is kept when it is non-null and new or previously null, or when it
                // differs from a non-null previous value. Example: previous {x=1}, then {x=1,
                // y=null, z=2} keeps only z=2, while {x=null} is kept.
                if ((!previousEventMap.containsKey(key) && value != null) ||
                        (previousEventMap.get(key) == null && value != null) ||
                        (previousEventMap.get(key) != null && !previousEventMap.get(key).equals(value))) {
                    newFieldsMap.put(key, value);
                    previousEventMap.put(key, value);
                }
            }

            // Events with no changed fields are dropped. Kept events keep their original time.
            if (newFieldsMap.size() > 0) {
                dedupedEventBlock.addEvent(new Event(inputEvent.getTime(), newFieldsMap));
            }
        }

        return dedupedEventBlock;
    }
}
