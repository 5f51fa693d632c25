package com.elderia.locality.util;

/**
 * This class is used for null-aware toString operations.
 * 
 *
 */
public final class NullAwareToString {
    private NullAwareToString() {
    }

    /**
     * Converts an integer object into a string
     * 
     * @param data
     *            Integer object to convert.
     * @return Null if input is null. The string representation of the input integer value otherwise
     */
    public static String integerToString(Integer data) {
        // Returns null rather than the text "null" for null input. For example, 42 gives "42".
        return (data == null) ? null : data.toString();
    }
}
