/*
 * Holds an IPv4 address as a byte array inside the JniObject-backed SilAddress, and every
 * constructor tags it with the IPv4 family. Instances can be built from raw bytes, a string, a
 * parcel, an Inet4Address or an int. hashCode and equals both work only on the stored bytes.
 */
package com.elderia.mobility.client.sil;

import android.os.Parcel;

import com.elderia.mobility.client.util.NetworkUtil;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;

/**
 * IPv4 SIL address.
 */
public class SilAddressIPv4 extends SilAddress {

    /**
     * Value equal to INADDR_ANY.
     */
    public static final int SIL_ADDR_ANY = 0;

    public SilAddressIPv4(byte[] addr) {
        super(SilAddressFamily.SIL_AF_IPV4, addr);

        // The length check can only come after super(), which must be the first statement, so the
        // bytes are already stored when a wrong length throws.
        if (addr.length != 4) {
            throw new IllegalArgumentException("Unexpected ipv4 address length");
        }
    }

    public SilAddressIPv4(String ipString) {
        super(SilAddressFamily.SIL_AF_IPV4);

        // getByName can resolve a host name as well as parse a literal. If the result is an IPv6
        // address, no address bytes are stored at all.
        try {
            InetAddress address = InetAddress.getByName(ipString);
            if (address instanceof Inet4Address) {
                setAddr(address.getAddress());
            }
        } catch (UnknownHostException e) {
            throw new IllegalArgumentException("Unexpected IPv4 address as input: " + ipString);
        }
    }

    public SilAddressIPv4(Parcel in) {
        super(SilAddressFamily.SIL_AF_IPV4);
        // SilAddress.CREATOR has already read the family byte, so only the four address bytes
        // written by writeToParcel remain to read.
        byte[] addr = new byte[4];
        in.readByteArray(addr);
        setAddr(addr);
    }

    /**
     * Construct from Inet4Address.
     *
     * @param addr Address
     */
    public SilAddressIPv4(Inet4Address addr) {
        super(SilAddressFamily.SIL_AF_IPV4, addr.getAddress());
    }

    public SilAddressIPv4(int addr) {
        super(SilAddressFamily.SIL_AF_IPV4, NetworkUtil.intToBytes(addr));
    }

    @Override
    public InetAddress toInetAddress() throws UnknownHostException {
        return Inet4Address.getByAddress(getAddr());
    }

    /**
     * Return hash value.
     */
    @Override
    public int hashCode() {
        int hash = 0;
        byte[] addr = getAddr();

        if (addr != null) {
            for (int i : addr) {
                hash <<= 8;
                hash |= i;
            }
        }

        return hash;
    }

    /**
     * Compare for equality.
     *
     * @param o The object to compare with
     * @return Whether they are equal
     */
    @Override
    public boolean equals(Object o) {
        if (o != null && o instanceof SilAddressIPv4) {
            SilAddressIPv4 ipv4Addr = (SilAddressIPv4) o;
            return getFamily() == ipv4Addr.getFamily()
                    && Arrays.equals(getAddr(), ipv4Addr.getAddr());
        }

        return false;
    }
}
