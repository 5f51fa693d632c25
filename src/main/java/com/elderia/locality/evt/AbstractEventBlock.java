/*
 * Supplies the first event, last event, time span and trace dump for any block from the list a
 * subclass returns in getEvents(), so a subclass only has to provide that list.
 */
package com.elderia.locality.evt;

import com.elderia.mobility.client.configuration.ConfigSettings;
import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.logging.DPDump;
import com.elderia.mobility.client.logging.Log;

import java.util.List;

public abstract class AbstractEventBlock implements EventBlock {

    @Override
    public Event getFirstEvent() {
        // An empty list makes get throw IndexOutOfBoundsException, here and in getLastEvent,
        // getTimeSpanMillis and spansTime.
        return getEvents().get(0);
    }

    @Override
    public Event getLastEvent() {
        final List<Event> events = getEvents();
        return events.get(events.size() - 1);
    }

    @Override
    public long getTimeSpanMillis() {
        // Example: a first event at 1000 ms since boot and a last event at 1500 give 500; a single
        // event gives 0, so spansTime is false.
        return getLastEvent().getTime().getMillisSinceBoot() -
                getFirstEvent().getTime().getMillisSinceBoot();
    }

    @Override
    public boolean spansTime() {
        return getTimeSpanMillis() > 0;
    }

    @Override
    public void dumpToLog(String prefix) {
        if (!ConfigSettings.getEnableTraceEvents() ||
                !ConfigSettings.getEventSourceEnabled(EventCategories.EV_SRC_NOMAD_LOCALITY)) {
            return;
        }

        Log.t(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_EVENT_BLOCK_HEADER, prefix);
        DPDump.write(prefix);

        int count = 0;
        for (Event event : getEvents()) {
            // count++ passes Log the zero-based index, while the DPDump line, built after the
            // increment, numbers events from 1.
            Log.t(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_EVENT_BLOCK_EVENT, count++, event);
            DPDump.write("    Event " + count + " [ " + event + " ]");
        }
    }
}
