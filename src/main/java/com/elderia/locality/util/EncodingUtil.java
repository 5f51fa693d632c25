package com.elderia.locality.util;

import java.util.Formatter;

/**
 * Utility for handling data encoding.
 *
 */
public final class EncodingUtil {

    /**
     * No instances.
     */
    private EncodingUtil() {
        ;
    }

    /**
     * Convenience method to convert a byte array to a HexString.
     *
     * @param data
     *            Byte array to convert.
     * @return Requested data formatted as a hex string.
     */
    public static String toHexString(byte[] data) {
        Formatter hexFormatter = new Formatter();
        try {
            for (byte b : data) {
                // Two lowercase digits per byte, zero padded, so a negative byte such as -1 prints
                // as ff. Empty input gives an empty string.
                hexFormatter.format("%02x", Byte.valueOf(b));
            }
            return hexFormatter.toString();
        } finally {
            hexFormatter.close();
        }
    }    
}
