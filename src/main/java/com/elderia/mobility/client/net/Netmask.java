/*
 * Converts between prefix lengths and netmasks using bit arithmetic only, with no range checks.
 */
package com.elderia.mobility.client.net;

/**
 * Conversions between an IPv4 prefix length and its netmask. Netmasks are ints in host order,
 * with the first octet in the most significant byte (24 gives 0xFFFFFF00).
 */
public class Netmask {

    /**
     * Netmask of a prefix length.
     *
     * @param prefix prefix length, 0 to 32
     * @return the netmask
     */
    public static int netmaskFromPrefix(int prefix) {
        // A shift by 32 would leave the value unchanged, so /0 is handled on its own.
        return (prefix <= 0) ? 0 : (-1 << (32 - prefix));
    }

    /**
     * Prefix length of a netmask: the number of leading one bits.
     *
     * @param netmask the netmask in host order
     * @return the prefix length, 0 to 32
     */
    public static int prefixFromNetmask(int netmask) {
        // Inverting turns the leading ones into leading zeros, so counting them gives the prefix.
        // For example, 0xFFFFFF00 inverts to 0x000000FF, which has 24 leading zeros. A
        // non-contiguous mask yields only its first run of ones.
        return Integer.numberOfLeadingZeros(~netmask);
    }
}
