/*
 * Keeps Events in an ArrayList in memory; getEvents exposes the list and addEvent grows it.
 */
package com.elderia.locality.evt;

import java.util.ArrayList;
import java.util.List;

/**
 * An EventBlock whose Events are held in a list in memory. Events are kept
 * in the order they are added. A new block is empty.
 */
public class InMemoryEventBlock extends AbstractEventBlock {
    // Private Members ====================================================== //
    private final List<Event> events = new ArrayList<>();

    // EventBlock Interface ================================================= //
    @Override // AbstractEventBlock
    public List<Event> getEvents() {
        // Returns the live list, not a copy. Later addEvent calls show up in it, and changes made
        // by the caller change the block.
        return events;
    }

    // Public methods ======================================================= //

    /**
     * Appends the specified Event as the last Event of this block.
     *
     * @param event the Event to add.
     */
    public void addEvent(final Event event) {
        events.add(event);
    }
}
