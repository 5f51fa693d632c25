/*
 * onRegister and onDataChanged both go through write, which pairs the map with a new LocalityTime
 * in an Event and inserts it into the stream given at construction. The only difference between
 * them is that an empty initial snapshot is skipped.
 */
package com.elderia.locality.svc.coll;

import com.elderia.locality.coredata.CdmListener;
import com.elderia.locality.coredata.datatypes.LocalityTime;
import com.elderia.locality.evt.Event;
import com.elderia.locality.evt.EventStream;

import java.util.Map;

/**
 * Records CDM data into an EventStream. Every change the CDM reports becomes one Event, stamped
 * with the time it is received.
 */
public class EventWriter implements CdmListener {

    /**
     * Supplied by the caller; every Event produced by this listener is inserted here.
     */
    private final EventStream stream;

    public EventWriter(EventStream stream) {
        this.stream = stream;
    }

    /**
     * The current data is recorded as the first Event. An empty CDM records nothing, so the
     * stream is created by the first real data.
     */
    @Override
    public void onRegister(Map<String, Object> allDataPoints) {
        if (!allDataPoints.isEmpty()) {
            write(allDataPoints);
        }
    }

    /**
     * The CDM reports only non-empty changes. Removed fields arrive with null values and are
     * recorded as such.
     */
    @Override
    public void onDataChanged(Map<String, Object> changedDataPoints) {
        write(changedDataPoints);
    }

    private void write(Map<String, Object> dataPoints) {
        // Event copies the map, so later changes by the caller do not reach the stream.
        stream.insert(new Event(new LocalityTime(), dataPoints));
    }
}
