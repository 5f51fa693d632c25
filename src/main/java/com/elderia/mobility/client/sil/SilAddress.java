package com.elderia.mobility.client.sil;

import android.os.Parcel;
import android.os.Parcelable;

import com.elderia.mobility.client.jni.JniObject;
import com.elderia.mobility.client.util.NetworkUtil;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;

/**
 * Abstract class to represent a SIL address.
 */
public abstract class SilAddress extends JniObject implements Parcelable,
        Comparable<SilAddress> {
    private static final String SILADDR_BYTES = "addr";
    private static final String SILADDR_FAMILY = "addrFamily";

    /**
     * Required Parcelable interface.
     */
    public static final Parcelable.Creator<SilAddress> CREATOR
            = new Parcelable.Creator<SilAddress>() {
        // Reads the family byte first, matching writeToParcel, and the subclass constructor reads
        // the rest. SIL_AF_UNKNOWN or an unknown value throws IllegalArgumentException.
        @Override
        public SilAddress createFromParcel(Parcel in) {
            SilAddressFamily family = SilAddressFamily.valueOf(in.readByte());
            switch (family) {
                case SIL_AF_IPV6:
                    return new SilAddressIPv6(in);
                case SIL_AF_IPV4:
                    return new SilAddressIPv4(in);
                default:
                    throw new IllegalArgumentException(
                            "Couldn't deserialize SilAddress");
            }
        }

        @Override
        public SilAddress[] newArray(int size) {
            return new SilAddress[size];
        }
    };

    /**
     * Constructor.
     *
     * @param family Address family
     * @param addr Address
     */
    public SilAddress(SilAddressFamily family, byte[] addr) {
        put(SILADDR_FAMILY, family.value());
        put(SILADDR_BYTES, addr);
    }

    /**
     * Constructor.
     *
     * @param family Address family
     */
    protected SilAddress(SilAddressFamily family) {
        put(SILADDR_FAMILY, family.value());
    }

    /**
     * Return address family.
     *
     * @return AddressFamily
     */
    public SilAddressFamily getFamily() {
        // Throws IllegalArgumentException if the stored value is not one of SilAddressFamily's
        // values.
        return SilAddressFamily.valueOf(getInteger(SILADDR_FAMILY).intValue());
    }

    /**
     * Return address.
     *
     * @return Address bytes
     */
    public byte[] getAddr() {
        return getByteArray(SILADDR_BYTES);
    }

    /**
     * Set address.
     *
     * @param addr Address
     */
    protected void setAddr(byte[] addr) {
        put(SILADDR_BYTES, addr);
    }

    @Override
    public String toString() {
        return NetworkUtil.toString(getAddr());
    }

    /**
     * Factory method that converts an InetAddress to a SilAddress
     */
    public static SilAddress fromInetAddress(InetAddress address) {
        if (address instanceof Inet4Address) {
            return new SilAddressIPv4((Inet4Address) address);
        } else if (address instanceof Inet6Address) {
            return new SilAddressIPv6((Inet6Address) address);
        } else {
            throw new IllegalArgumentException("Invalid InetAddress");
        }
    }

    /**
     * Convert the address to an InetAddress.
     *
     * @return InetAddress instance
     * @throws UnknownHostException if the address cannot be resolved or is invalid
     */
    public abstract InetAddress toInetAddress() throws UnknownHostException;

    /**
     * Compare for equality.
     *
     * @param object The object to compare with
     * @return Whether this object and object are equal
     */
    @Override
    public boolean equals(Object object) {
        if (object instanceof SilAddress) {
            // Only family and address bytes are compared here, and SilAddressIPv6 overrides this
            // to include the scope.
            if (getFamily() != ((SilAddress) object).getFamily()) {
                return false;
            }

            return Arrays.equals(getAddr(), ((SilAddress) object).getAddr());
        }

        return false;
    }

    @Override
    public int compareTo(SilAddress addr) {
        // Orders by family value first, so IPv4 (2) sorts before IPv6 (23), then by byte length,
        // then byte by byte.
        int diff = getFamily().value() - addr.getFamily().value();

        if (diff == 0) {
            byte[] addr1 = getAddr();
            byte[] addr2 = addr.getAddr();

            if (addr1 == null || addr2 == null) {
                // When either address is null, the result is 0 only if both are null.
                return (addr1 == addr2) ? 0 : -1;
            }

            diff = addr1.length - addr2.length;

            if (diff == 0) {
                for (int i = 0; i < addr1.length; i++) {
                    // Bytes compare as signed values, so 0x80 (-128) sorts before 0x7F (127).
                    diff = addr1[i] - addr2[i];

                    if (diff != 0) {
                        break;
                    }
                }
            }
        }

        return diff;
    }

    /**
     * Required Parcelable interface.
     *
     * @return Flags
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required Parcelable interface.
     *
     * @param out Parcel
     * @param flags Flags
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The family byte goes first because CREATOR reads it to choose the subclass.
        out.writeByte((byte) getFamily().value());
        out.writeByteArray(getAddr());
    }

    /**
     * Parse string to return appropriate SIL address type if possible.
     *
     * @param ipString IP address as string.
     * @return {@link SilAddress}
     */
    public static SilAddress parseString(String ipString) {
        try {
            // A host name, not only a literal, may cause a DNS lookup here, and unresolvable input
            // returns null.
            InetAddress address = InetAddress.getByName(ipString);

            if (address instanceof Inet4Address) {
                return new SilAddressIPv4(address.getAddress());
            } else if (address instanceof Inet6Address) {
                // IPv6 results from this method always get scope 0.
                return new SilAddressIPv6(address.getAddress(), 0);
            }
        } catch (UnknownHostException e) {
            // Do nothing.
        }

        return null;
    }
}
