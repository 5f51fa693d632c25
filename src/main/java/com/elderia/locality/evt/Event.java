/*
 * Immutable, timestamped set of field values, where each key is a field and each value its new
 * setting. The constructor requires a time and copies the given fields into an unmodifiable map,
 * and toString renders the fields in key order, keeping only the keys FastPathEventRenderer
 * accepts.
 */
package com.elderia.locality.evt;

import com.elderia.locality.coredata.datatypes.LocalityTime;
import com.elderia.locality.render.FastPathEventRenderer;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

public class Event implements Serializable {

    // Private Members ====================================================== //
    private static final String EXCEPTION_NULL_TIME = "Time argument must not be null.";

    private static final long serialVersionUID = 1L;
    final private LocalityTime time;
    final private Map<String, Object> fields;

    // Constructor ========================================================== //
    public Event(final LocalityTime time, final Map<String, Object> fields) {
        if (time == null) {
            throw new IllegalArgumentException(EXCEPTION_NULL_TIME);
        }
        this.time = time;

        // A null map becomes an empty one; otherwise the copy keeps later changes to the caller's
        // map out of this event, and null values are kept.
        if (fields == null) {
            this.fields = Collections.unmodifiableMap(new HashMap<String, Object>());
        } else {
            this.fields = Collections.unmodifiableMap(new HashMap<>(fields));
        }
    }

    // Public methods ======================================================= //
    public LocalityTime getTime() {
        return time;
    }

    public Map<String, Object> getFields() {
        return fields;
    }

    // Basic Methods ======================================================== //
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("Time").append(": ").append(time);
        // Example: fields {b=2, a=null}, with both keys loggable, render as Time: <time>, a:
        // *NULL*, b: 2.
        for (final String key : new TreeSet<>(fields.keySet())) { // sort the keys
            if (FastPathEventRenderer.isKeyLoggable(key)) {
                final Object value = fields.get(key);
                final String valueString = (value == null) ? "*NULL*" : value.toString();
                sb.append(", ").append(key).append(": ").append(valueString);
            }
        }
        return sb.toString();
    }
}
