/*
 * Finds the events in a block whose field map holds any of a fixed set of target keys, and reports
 * their positions or the first or last such event. isTargetFieldChange is the one test that scan,
 * getFirstMatchingEvent and getLastMatchingEvent all use, and the index set from scan is what
 * BlockSplitter cuts on.
 */
package com.elderia.locality.evt;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Scans the EventBlocks looking for target events in which target fields
 * have been changed, generating a List of the indices of those target events.
 */
public class BlockScanner {

    // Private members ====================================================== //
    private static final String EXCEPTION_NULL_TARGETFIELDS = "targetFields parameter cannot be null.";

    private final List<String> targetFields;

    public BlockScanner(final String[] targetFields) {
        if (targetFields == null) {
            throw new IllegalArgumentException(EXCEPTION_NULL_TARGETFIELDS);
        }

        // Arrays.asList wraps the given array in a fixed-size list.
        this.targetFields = Arrays.asList(targetFields);
    }

    // Public methods ======================================================= //
    public SortedSet<Integer> scan(final EventBlock block) {
        // A TreeSet keeps indices ascending, which is the order BlockSplitter walks; an empty
        // block or a block with no match yields an empty set.
        final SortedSet<Integer> indices = new TreeSet<>();
        final List<Event> events = block.getEvents();
        for (int i = 0; i < events.size(); i++) {
            final Event event = events.get(i);
            if (isTargetFieldChange(event)) {
                indices.add(i);
            }
        }
        return indices;
    }

    public Event getFirstMatchingEvent(final EventBlock block) {
        for (final Event e : block.getEvents()) {
            if (isTargetFieldChange(e)) {
                return e;
            }
        }
        return null;
    }

    public Event getLastMatchingEvent(final EventBlock block) {
        final List<Event> events = block.getEvents();
        for (int i = events.size() - 1; i >= 0; i--) {
            final Event e = events.get(i);
            if (isTargetFieldChange(e)) {
                return e;
            }
        }

        return null;
    }

    /**
     * Presence of the key is enough, so a target key mapped to null still counts, and an empty
     * target list never matches.
     */
    public boolean isTargetFieldChange(final Event event) {
        final Map<String, Object> fields = event.getFields();
        for (final String targetField : targetFields) {
            if (fields.containsKey(targetField)) {
                return true;
            }
        }

        return false;
    }
}
