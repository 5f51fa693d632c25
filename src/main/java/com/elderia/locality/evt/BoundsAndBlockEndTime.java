/*
 * Immutable pair of a block's stream Bounds and its end LocalityTime; neither value is checked, so
 * either may be null.
 */
package com.elderia.locality.evt;

import com.elderia.locality.coredata.datatypes.LocalityTime;

/**
 * The stream Bounds and end time of an Event Block
 */
public class BoundsAndBlockEndTime {

    private final Bounds bounds;
    private final LocalityTime blockEndTime;

    public BoundsAndBlockEndTime(final Bounds bounds, final LocalityTime blockEndTime) {
        this.bounds = bounds;
        this.blockEndTime = blockEndTime;
    }

    public Bounds getBounds() {
        return bounds;
    }

    public LocalityTime getBlockEndTime() {
        return blockEndTime;
    }
}
