/*
 * Wraps an interface address as a network address plus flags and three seconds counters, all
 * stored through put under fixed keys. Both constructors end in setFields. The first one builds
 * the chain itself from an InetAddress: address, then socket address with port 0, then network
 * address with the prefix. Ordering, equality and hashing all come from the stored prefix and
 * address, so a sorted collection puts longer prefixes first.
 */
package com.elderia.mobility.client.sil;

import com.elderia.mobility.client.jni.JniObject;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;

public class SilIfaceAddress extends JniObject implements Comparable<SilIfaceAddress> {
    private static final String SILIFA_IFADDR = "ifAddr";
    private static final String SILIFA_FLAGS = "flags";
    private static final String SILIFA_SECSPREF = "secsPref";
    private static final String SILIFA_SECSVALID = "secsValid";
    private static final String SILIFA_SECSLEASED = "secsLeased";

    SilIfaceAddress(InetAddress addr, int prefix, int flags, int secsPref, int secsValid, int secsLeased) {
        SilAddress sAddr;
        SilSockAddress sSockAddr;
        SilNetAddress sNetAddr;

        // Any address that is not an Inet6Address is cast to Inet4Address, so another InetAddress
        // subtype throws ClassCastException here.
        if (addr instanceof Inet6Address) {
            Inet6Address ip6 = (Inet6Address) addr;
            // Link-local IPv6 addresses use the one-argument SilAddressIPv6 constructor; every
            // other IPv6 address passes an explicit 0 as the second argument.
            if (ip6.isLinkLocalAddress())
                sAddr = new SilAddressIPv6(ip6);
            else
                sAddr = new SilAddressIPv6(ip6, 0);
            // Port and flow are both 0, so only the address and the prefix carry information.
            sSockAddr = new SilSockAddressIPv6((SilAddressIPv6) sAddr, 0, 0);
            sNetAddr = new SilNetAddressIPv6((SilSockAddressIPv6) sSockAddr, prefix);
        }
        else {
            Inet4Address ip4 = (Inet4Address) addr;
            sAddr = new SilAddressIPv4(ip4);
            sSockAddr = new SilSockAddressIPv4((SilAddressIPv4) sAddr, 0);
            sNetAddr = new SilNetAddressIPv4((SilSockAddressIPv4) sSockAddr, prefix);
        }
        setFields(sNetAddr, flags, secsPref, secsValid, secsLeased);
    }

    SilIfaceAddress(SilNetAddress netAddr, int flags, int secsPref, int secsValid, int secsLeased) {
        setFields(netAddr, flags, secsPref, secsValid, secsLeased);
    }

    private void setFields(SilNetAddress netAddr, int flags, int secsPref, int secsValid, int secsLeased) {
        put(SILIFA_IFADDR, netAddr);
        put(SILIFA_FLAGS, flags);
        put(SILIFA_SECSPREF, secsPref);
        put(SILIFA_SECSVALID, secsValid);
        put(SILIFA_SECSLEASED, secsLeased);
    }

    /**
     * Returns -1 when no network address is stored, which compareTo ranks below any non-negative
     * prefix.
     */
    public int getPrefix() {
        SilNetAddress netAddr = (SilNetAddress) get(SILIFA_IFADDR);

        if (netAddr != null) {
            return (netAddr.getPrefix());
        } else {
            return -1;
        }
    }

    public SilAddress getAddress() {
        SilNetAddress netAddr = (SilNetAddress) get(SILIFA_IFADDR);

        if (netAddr != null) {
            return (netAddr.getSockAddr().getAddr());
        } else {
            return null;
        }
    }

    public String toString() {
        SilNetAddress netAddr = (SilNetAddress) get(SILIFA_IFADDR);

        if (netAddr != null) {
            return (netAddr.toString());
        } else {
            return ("(null)");
        }
    }

    /**
     * Returning 1 when this prefix is smaller gives descending prefix order: with this at 64 and o
     * at 48, the second test returns -1, so the /64 sorts ahead of the /48. Equal prefixes fall
     * through to SilAddress.compareTo.
     */
    public int compareTo(SilIfaceAddress o) {
        // Larger prefix value wins. Otherwise, compare the addresses themselves
        if (this.getPrefix() < o.getPrefix())
            return 1;
        else if (this.getPrefix() > o.getPrefix())
            return -1;
        else {
            return this.getAddress().compareTo(o.getAddress());
        }
    }

    /**
     * Equality means compareTo returns 0, so flags and the seconds fields play no part in it.
     */
    public boolean equals(Object o) {
        return (o instanceof SilIfaceAddress && (this.compareTo((SilIfaceAddress)o) == 0));
    }

    /**
     * Uses only the address hash and the prefix, the same inputs equals depends on; a prefix of 64
     * XORs 0x40 into the address hash.
     */
    public int hashCode() {
        return (this.getAddress().hashCode() ^ this.getPrefix());
    }
}
