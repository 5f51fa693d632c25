/*
 * Recognizes IPv4 and IPv6 address literals by text matching alone. isIpAddress tries IPv4 first,
 * then IPv6. The IPv6 check strips a scope suffix, splits at the one allowed "::" and counts
 * 16-bit groups on each side. It reuses the IPv4 pattern for a trailing dotted quad. Every check
 * throws NullPointerException on a null input, since it dereferences the string.
 */
package com.elderia.locality.util;

import java.util.regex.Pattern;

/**
 * Checks whether a string is an IP address literal. Only the text is examined; no name is ever
 * resolved.
 */
public final class InetAddressUtils {

    /**
     * Four decimal parts from 0 to 255, without leading zeros. For example, "10.0.0.1" matches and
     * "10.0.0.01" or "256.1.1.1" do not.
     */
    private static final Pattern IPV4_PATTERN = Pattern.compile(
            "(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)(\\.(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)){3}");

    /**
     * One group of one to four hex digits. Empty groups fail, so a single ':' at either end, as in
     * ":1::2", is rejected.
     */
    private static final Pattern IPV6_GROUP_PATTERN = Pattern.compile("[0-9a-fA-F]{1,4}");

    /**
     * Number of 16-bit groups in a full address. An embedded IPv4 address counts as two of them.
     */
    private static final int IPV6_GROUPS = 8;

    // Private constructor to hide the default constructor.
    private InetAddressUtils() {
    }

    /**
     * @return true if the input is an IPv4 or an IPv6 address literal.
     */
    public static boolean isIpAddress(String input) {
        return isIPv4Address(input) || isIPv6Address(input);
    }

    /**
     * @return true if the input is a dotted-quad IPv4 address literal.
     */
    public static boolean isIPv4Address(String input) {
        // matches() requires the whole string to fit, so surrounding spaces or a trailing dot
        // fail.
        return IPV4_PATTERN.matcher(input).matches();
    }

    /**
     * Accepts the full and the "::" compressed forms, a dotted-quad IPv4 address in place of the
     * last two groups, and a "%scope" suffix as written by InetAddress.getHostAddress() for
     * link-local addresses. For example, "fe80::1%wlan0" and "::ffff:10.0.0.1" match.
     *
     * @return true if the input is an IPv6 address literal.
     */
    public static boolean isIPv6Address(String input) {
        String address = input;
        final int scope = address.indexOf('%');
        if (scope >= 0) {
            // A scope must name something.
            if (scope == address.length() - 1) {
                return false;
            }
            // Only the text before '%' is checked. The scope itself can be any non-empty text.
            address = address.substring(0, scope);
        }

        // "::" may appear at most once.
        final int compressed = address.indexOf("::");
        // Differing first and last positions mean more than one "::", as in "1::2::3" or ":::".
        if (compressed != address.lastIndexOf("::")) {
            return false;
        }

        final String[] halves = (compressed < 0)
                ? new String[] { address }
                : new String[] { address.substring(0, compressed), address.substring(compressed + 2) };

        int groups = 0;
        for (int h = 0; h < halves.length; h++) {
            // Either side of "::" may be empty, as in "::1" or "fe80::".
            if (halves[h].isEmpty() && compressed >= 0) {
                continue;
            }
            // The -1 limit keeps trailing empty strings, so "1:2:" yields an empty last part that
            // fails the group pattern instead of being dropped.
            final String[] parts = halves[h].split(":", -1);
            for (int i = 0; i < parts.length; i++) {
                final boolean last = (h == halves.length - 1) && (i == parts.length - 1);
                if (last && parts[i].indexOf('.') >= 0) {
                    // An embedded IPv4 address fills two groups.
                    if (!isIPv4Address(parts[i])) {
                        return false;
                    }
                    groups += 2;
                } else if (IPV6_GROUP_PATTERN.matcher(parts[i]).matches()) {
                    groups++;
                } else {
                    return false;
                }
            }
        }

        // "::" stands for at least one group of zeros.
        return (compressed < 0) ? (groups == IPV6_GROUPS) : (groups < IPV6_GROUPS);
    }
}
