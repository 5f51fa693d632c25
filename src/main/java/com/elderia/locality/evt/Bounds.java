package com.elderia.locality.evt;

import java.text.MessageFormat;

/**
 * Defines the bounds of a set of Events contained within an Event Block.
 * More specifically, in addition to identifying the Stream the Events
 * belong to, a Bounds object specifies the uid of the last Event in a
 * continuous range of Events ending with that Event.
 */
public class Bounds {
    /**
     * Only the last id is stored. DBBackedEventBlock derives the first id from its event count.
     */
    private final long streamId;
    private final long lastEventId;

    public Bounds(final long streamId, final long lastEventId) {
        this.streamId = streamId;
        this.lastEventId = lastEventId;
    }

    public long getStreamId() {
        return streamId;
    }

    public long getLastEventId() {
        return lastEventId;
    }

    @Override
    public String toString() {
        // The "#" pattern prints ids without grouping separators, for example 12345 rather than
        // 12,345.
        final String format = "Bounds [streamId={0,number,#}, lastEventId={1,number,#}]";
        return MessageFormat.format(format, streamId, lastEventId);
    }
}
