package com.elderia.locality.util;

public final class NullAwareEquals {
    private NullAwareEquals() {
    }

    /**
     * This method is used to handle null-aware equals
     * 
     * @param a
     *            Object to compare with the other object
     * @param b
     *            Object to compare with the other object
     * @return true if the objects considered equal when nulls are accounted.
     */
    public static boolean areEqual(Object a, Object b) {
        // Two nulls are equal, and a null never equals a non-null. Otherwise a.equals decides, so
        // the result depends on argument order if equals is not symmetric.
        return (a == null) ? b == null : a.equals(b);
    }
}
