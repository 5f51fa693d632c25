/*
 * Immutable value that DpReduction reads through the getters; the constructor turns missing
 * coordinates into NaN.
 */
package com.elderia.locality.render;

/**
 * One location point for DpReduction: the latest known latitude and longitude at an event, and
 * the position of that event in its block.
 */
final class LocData {
    private final double lat;
    private final double lon;
    private final int index;

    /**
     * Before the first fix lat and lon are null. They are kept as NaN, so Location.distanceBetween
     * gives NaN for the point and it never counts as the farthest one.
     */
    LocData(Double lat, Double lon, int index) {
        // Unboxes a present value. For example, a null latitude with longitude 12.5 gives lat NaN
        // and lon 12.5.
        this.lat = (lat == null) ? Double.NaN : lat;
        this.lon = (lon == null) ? Double.NaN : lon;
        this.index = index;
    }

    double getLat() {
        return lat;
    }

    double getLon() {
        return lon;
    }

    int getIndex() {
        return index;
    }
}
