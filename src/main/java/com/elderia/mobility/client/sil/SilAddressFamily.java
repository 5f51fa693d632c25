package com.elderia.mobility.client.sil;

/**
 * SilAddressFamily.
 */
public enum SilAddressFamily {
    /**
     * These numbers are the values stored in JniObject and written to parcels, so changing them
     * breaks both.
     */
    SIL_AF_UNKNOWN(0),
    SIL_AF_IPV4(2),
    SIL_AF_IPV6(23);

    private final int value;

    SilAddressFamily(int value) {
        this.value = value;
    }

    /**
     * Return integer value for enum.
     *
     * @return Integer.
     */
    public int value() {
        return value;
    }

    /**
     * Get the enum for a corresponding integer.
     *
     * @return Enum value.
     */
    static SilAddressFamily valueOf(int value) {
        // Any value other than 0, 2 or 23 throws IllegalArgumentException.
        for (SilAddressFamily family : SilAddressFamily.values()) {
            if (value == family.value()) {
                return family;
            }
        }

        throw new IllegalArgumentException("Unknown SIL Address Family, value: "
                + value);
    }
}
