/*
 * Formats enum values for logs without a null check at every call site. name() is used, so an
 * overridden toString never changes the output.
 */
package com.elderia.locality.util;

/**
 * Null-aware helpers for enum values.
 */
public final class EnumUtil {
    private EnumUtil() {
    }

    /**
     * Converts an enum value into its constant name, for use as a log argument.
     *
     * @param value the enum value, may be null
     * @return "null" if the input is null, the name of the constant otherwise
     */
    public static String toString(Enum<?> value) {
        return (value == null) ? "null" : value.name();
    }
}
