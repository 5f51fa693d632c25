/*
 * Cuts an event block at chosen event positions into consecutive sub-blocks whose first event
 * carries every field value accumulated before it. split validates the indices, calculateBounds
 * turns them into inclusive ranges that share their boundary events, and splitImpl copies events
 * into new in-memory blocks while carrying a running field map from one range to the next.
 */
package com.elderia.locality.evt;

import com.elderia.locality.util.MapUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Splits one EventBlock into a list of EventBlocks based on the specified
 * indices of Events in the block which split the EventBlock.
 */
public final class BlockSplitter {
    // Private Members ====================================================== //
    private static final String EXCEPTION_NULL_INPUT = "input parameter cannot be null.";
    private static final String EXCEPTION_NULL_INDICES = "indices list cannot be null.";
    private static final String EXCEPTION_NULL_INDEX = "indices list cannot contain a null element.";
    private static final String EXCEPTION_INDEX_OUT_OF_BOUNDS =
        "indices list contains an out of bounds index: {0,number,#}.  Events list only contains {1,number,#} Events.";

    private static final MapUtil<String, Object> MAP_UTIL = new MapUtil<>();

    private BlockSplitter() {
    }

    // Useful simplifying constructs ======================================== //
    private static class SubBlockBounds {
        /**
         * Both ends are inclusive positions in the source event list.
         */
        private final int startIndex;
        private final int endIndex;

        SubBlockBounds(final int startIndex, final int endIndex) {
            this.startIndex = startIndex;
            this.endIndex = endIndex;
        }
    }

    // Public API =========================================================== //
    public static List<EventBlock> split(final EventBlock block, final BlockScanner scanner) {
        return split(block, scanner.scan(block));
    }

    public static List<EventBlock> split(final EventBlock block, final SortedSet<Integer> indices) {
        if (block == null) {
            throw new IllegalArgumentException(EXCEPTION_NULL_INPUT);
        }

        final List<Event> events = block.getEvents();

        if (indices == null) {
            throw new IllegalArgumentException(EXCEPTION_NULL_INDICES);
        }

        for (final Integer index : indices) {
            if (index == null) {
                throw new IllegalArgumentException(EXCEPTION_NULL_INDEX);
            }

            // Only indices past the last event are rejected here; for example, with 6 events,
            // index 6 fails with a message reporting index 6 and 6 events.
            if (index > events.size() - 1) {
                final String message = MessageFormat.format(
                        EXCEPTION_INDEX_OUT_OF_BOUNDS, index, events.size());
                throw new IllegalArgumentException(message);
            }
        }

        final List<SubBlockBounds> boundsList = calculateBounds(events, indices);

        // The list holds the input block itself, not a copy; this is the result when the indices
        // are empty or contain only 0 and the last position.
        if (boundsList.size() == 1) {
        /*
         * This is the trivial case in which there is no split point inside
         * the block, so just return the current block.
         */
            final List<EventBlock> singleBlock = new ArrayList<>(1);
            singleBlock.add(block);
            return singleBlock;
        }

        return splitImpl(events, boundsList);
    }

    // Implementation Details =============================================== //
    private static List<EventBlock> splitImpl(
            final List<Event> events, final List<SubBlockBounds> boundsList) {
        final List<EventBlock> resultBlocks      = new ArrayList<>();
        // Carries the fields of every event before the current range's start from one range to the
        // next.
        Map                    previousEventMap = new HashMap<String, Object>();

        for (final SubBlockBounds bounds : boundsList) {
            final InMemoryEventBlock resultBlock = new InMemoryEventBlock();
            for (int index = bounds.startIndex; index <= bounds.endIndex; index++) {
                final Event event = events.get(index);

                // Only a range's first event is rebuilt, with the accumulated fields overlaid by
                // its own, so the sub-block stands without earlier blocks; its later events are
                // the source Event objects themselves. Example: with ranges (0,2) and (2,4), event
                // 2 opens the second range with the fields of events 0 and 1 plus its own.
                if (index == bounds.startIndex) {
                    previousEventMap = MAP_UTIL.removeNullValues(previousEventMap);

                    // Create a new Event and add the accumulated field settings for this new block.
                    final Map<String, Object> fieldMap = new HashMap<String, Object>(previousEventMap);
                    fieldMap.putAll(event.getFields());
                    resultBlock.addEvent(new Event(event.getTime(), fieldMap));
                } else {
                    resultBlock.addEvent(event);
                }

                // The end event is kept out of the running map here because it also opens the next
                // range, where its fields are overlaid on the map and then added to it.
                if (index < bounds.endIndex) {
                    previousEventMap.putAll(event.getFields());
                }
            }
            resultBlocks.add(resultBlock);
        }
        return resultBlocks;
    }

    private static List<SubBlockBounds> calculateBounds(
            final List<Event> events, final SortedSet<Integer> indices) {
        final List<SubBlockBounds> boundsList           = new ArrayList<>();

        final SortedSet<Integer>   implicitZeroPlusIndices;
        // Position 0 is dropped because the first range starts there anyway, and the last position
        // is added so the final range reaches the end of the list.
        implicitZeroPlusIndices = new TreeSet<>(indices);
        implicitZeroPlusIndices.remove(0);
        implicitZeroPlusIndices.add(events.size() - 1);

        int boundsStart = 0;
        // Each range runs from the previous cut to the next, so a cut event ends one range and
        // starts another. Example: 6 events with indices {2,4} give {2,4,5} and ranges (0,2),
        // (2,4), (4,5); an empty block with no indices gives one range (0,-1).
        for (final int index : implicitZeroPlusIndices) {
            final SubBlockBounds bounds = new SubBlockBounds(boundsStart, index);
            boundsList.add(bounds);
            boundsStart = index;
        }

        return boundsList;
    }
}
