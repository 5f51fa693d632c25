/*
 * Reduces a block to the last change of each field, dropping earlier changes and any event left
 * with no fields, while keeping each event's time and the chronological order.
 */
package com.elderia.locality.evt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Processes an {@link EventBlock} such that if multiple changes to the same
 * field occur in a block, all but the last change to that field are removed.
 */
public class EventBlockFlattener {
    // Private Field ======================================================== //
    private static final String EXCEPTION_NULL_INPUT = "input parameter cannot be null.";

    public static EventBlock removeEarlierDeltas(final EventBlock block) {
        if (block == null) {
            throw new IllegalArgumentException(EXCEPTION_NULL_INPUT);
        }

        final Map mostRecentValuesMap = new HashMap<String, Object>();
        final List<Event> eventList = new ArrayList<>();

        final List<Event> inputList = block.getEvents();

        // going backward on purpose.
        final int inputListCount = inputList.size();
        // Walking from the end, the first time a key is seen is its last change, and even a null
        // value hides the earlier ones. Example: e0{a=1,b=1}, e1{a=2}, e2{b=3} give e1'{a=2} and
        // e2'{b=3}, and e0 is dropped.
        for (int i = inputListCount - 1; i >= 0; i--) {
            final Event inputEvent = inputList.get(i);
            final Map<String, Object> newFieldsMap = new HashMap<String, Object>();
            final Map<String, Object> inputFieldsMap = inputEvent.getFields();
            for (final Map.Entry<String, Object> inputFieldsEntry : inputFieldsMap.entrySet()) {
                final String key = inputFieldsEntry.getKey();
                final Object value = inputFieldsEntry.getValue();
                if (!mostRecentValuesMap.containsKey(key)) {
                    newFieldsMap.put(key, value);
                    mostRecentValuesMap.put(key, value);
                }
            }
            if (newFieldsMap.size() > 0) {
                final Event newEventObject = new Event(inputEvent.getTime(), newFieldsMap);
                eventList.add(newEventObject);
            }
        }

        final InMemoryEventBlock result = new InMemoryEventBlock();
        // eventList was filled newest first, so it is read backward to restore chronological
        // order; an empty input yields an empty block.
        for (int i = eventList.size() - 1; i >= 0; i--) {
            result.addEvent(eventList.get(i));
        }

        return result;
    }
}
