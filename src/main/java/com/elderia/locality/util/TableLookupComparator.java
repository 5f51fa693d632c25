package com.elderia.locality.util;

import java.util.Comparator;
import java.util.Map;

/**
 * Compares objects by the priority that the lookup table maps to their class.
 * An object whose class has no entry in the table sorts first.
 */

public class TableLookupComparator<T> implements Comparator<T> {

    /**
     * Keys are matched against an object's exact runtime class, so a subclass does not pick up its
     * parent's priority.
     */
    private final Map<?, Integer> table;

    /**
     * @param table
     *            A Map from classes to their priorities.
     */
    public TableLookupComparator(Map<?, Integer> table) {
        this.table = table;
    }

    /**
     * compare two objects of type T.
     *
     * @param first
     *            The first object that we are comparing.
     * @param second
     *            The second object that we are comparing.
     */
    @Override
    public int compare(T first, T second) {
        int result = 0;

        // When first's class has no entry, the result is -1, or 0 if second's class has no entry either.
        Integer intTypePriority1 = table.get(first.getClass());
        if (intTypePriority1 == null) {
            result = table.get(second.getClass()) == null ? 0 : -1;
        } else {
            Integer intTypePriority2 = table.get(second.getClass());
            if (intTypePriority2 == null) {
                result = 1;
            } else {
                // Lower priority values sort first, e.g. 1 before 5.
                result = intTypePriority1.compareTo(intTypePriority2);
            }
        }
        return result;
    }
}
