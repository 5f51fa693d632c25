/*
 * Base type for a network address: a socket address plus a prefix length, with the address family
 * kept as its own integer field. The static factories choose the IPv4 or IPv6 subclass from the
 * runtime type of their input. The Parcel form is a family byte, the nested socket address, then
 * the prefix int. CREATOR reads the family byte first to choose which subclass constructor
 * consumes the rest, so writeToParcel and those constructors must keep the same field order.
 */
package com.elderia.mobility.client.sil;

import android.net.IpPrefix;
import android.os.Parcel;
import android.os.Parcelable;

import com.elderia.mobility.client.jni.JniObject;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.UnknownHostException;
import java.util.Locale;

public abstract class SilNetAddress extends JniObject implements Parcelable {
    private static final String SILNETADDR_FAMILY = "addrFamily";
    private static final String SILNETADDR_SOCKADDR = "sock";
    private static final String SILNETADDR_PREFIX = "prefix";

    /**
     * createFromParcel consumes the leading family byte itself, so the subclass Parcel
     * constructors start reading at the nested socket address.
     */
    static public final Creator<SilNetAddress> CREATOR = new Creator<SilNetAddress>() {
        @Override
        public SilNetAddress createFromParcel(Parcel in) {
            SilAddressFamily fam = SilAddressFamily.valueOf((int) in.readByte());

            switch (fam) {
                case SIL_AF_IPV4:
                    return new SilNetAddressIPv4(in);
                case SIL_AF_IPV6:
                    return new SilNetAddressIPv6(in);
                // Any family other than IPv4 or IPv6 throws IllegalArgumentException.
                default:
                    throw new IllegalArgumentException("Couldn't deserialize SilNetAddress");
            }
        }

        @Override
        public SilNetAddress[] newArray(int size) {
            return new SilNetAddress[size];
        }
    };

    /**
     * The family is copied from the socket address, so in this path the two always agree.
     */
    public SilNetAddress(SilSockAddress sockAddr, int prefix) {
        put(SILNETADDR_FAMILY, sockAddr.getFamily().value());
        put(SILNETADDR_SOCKADDR, sockAddr);
        put(SILNETADDR_PREFIX, prefix);
    }

    /**
     * Parcel-path constructor: only the family is set here, and the socket address and prefix are
     * filled in afterwards through setSockAddr and setPrefix.
     */
    protected SilNetAddress(SilAddressFamily fam) {
        put(SILNETADDR_FAMILY, fam.value());
    }

    public SilAddressFamily getFamily() {
        return (SilAddressFamily.valueOf(this.getInteger(SILNETADDR_FAMILY).intValue()));
    }

    public SilSockAddress getSockAddr() {
        return ((SilSockAddress) get(SILNETADDR_SOCKADDR));
    }

    /**
     * Returns null when no socket address or no address is stored, and also when
     * SilAddress.toInetAddress throws UnknownHostException, so callers never see that exception.
     */
    public InetAddress toInetAddress() {
        InetAddress addr = null;
        SilSockAddress sAddr;
        sAddr = getSockAddr();
        if (sAddr != null) {
            SilAddress silAddress = sAddr.getAddr();
            if (silAddress != null) {
                try {
                    addr = silAddress.toInetAddress();
                } catch (UnknownHostException ex) {
                    addr = null;
                }
            }
        }
        return (addr);
    }

    protected void setSockAddr(SilSockAddress sockAddr) {
        put(SILNETADDR_SOCKADDR, sockAddr);
    }

    public int getPrefix() {
        return ((int) getInteger(SILNETADDR_PREFIX));
    }
    public void setPrefix(int prefix) {
        put(SILNETADDR_PREFIX, prefix);
    }

    public String toString() {
        return (String.format(
                Locale.getDefault(),
                "%s (family = %d, prefix = %d)",
                this.getSockAddr(),
                this.getFamily().value(),
                this.getPrefix()));
    }

    /**
     * Mixes the socket address hash and the prefix, the two things equals compares; a socket hash
     * of 5 with prefix 24 gives (31+5)*31+24 = 1140.
     */
    public int hashCode() {
        return (31 + (this.getSockAddr().hashCode()))*31 + this.getPrefix();
    }

    /**
     * Two instances are equal when their prefixes match and their socket addresses are equal; the
     * stored family field is not compared on its own.
     */
    public boolean equals(Object o) {
        boolean isEqual = false;

        if (o != null && o instanceof SilNetAddress) {
            SilNetAddress r = (SilNetAddress) o;
            isEqual = (this.getPrefix() == r.getPrefix()
                    && this.getSockAddr().equals(r.getSockAddr()));
        }
        return isEqual;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The family value is narrowed to a byte to match the readByte in CREATOR.
        dest.writeByte((byte)getFamily().value());
        // writeParcelable delegates to SilSockAddress.writeToParcel, which writes its own family
        // byte, address and port.
        dest.writeParcelable(getSockAddr(), flags);
        dest.writeInt(getPrefix());
    }

    /**
     * Unlike fromInterfaceAddress, every IPv6 address here uses the one-argument SilAddressIPv6
     * constructor whether or not it is link-local. Port and flow are 0, and anything that is
     * neither Inet4Address nor Inet6Address, null included, throws IllegalArgumentException.
     */
    public static SilNetAddress fromInetAddress(InetAddress addr, int prefix) {
        SilSockAddress sockAddr;
        SilAddress silAddr;
        SilNetAddress rval;

        if (addr instanceof Inet4Address) {
            Inet4Address addr4 = (Inet4Address) addr;
            silAddr = new SilAddressIPv4(addr4);
            sockAddr = new SilSockAddressIPv4((SilAddressIPv4) silAddr, 0);
            rval = new SilNetAddressIPv4((SilSockAddressIPv4) sockAddr, prefix);
        } else if (addr instanceof Inet6Address) {
            Inet6Address addr6 = (Inet6Address) addr;
            silAddr = new SilAddressIPv6(addr6);
            sockAddr = new SilSockAddressIPv6((SilAddressIPv6) silAddr, 0, 0);
            rval = new SilNetAddressIPv6((SilSockAddressIPv6) sockAddr, prefix);
        }
        else {
            throw new IllegalArgumentException("Unknown InetAddress");
        }

        return (rval);
    }

    /**
     * The subclass is picked from the socket address type; a null or any other subtype throws
     * IllegalArgumentException.
     */
    public static SilNetAddress fromSockAddress(SilSockAddress sockAddr, int prefix) {
        SilNetAddress rval;

        if (sockAddr instanceof SilSockAddressIPv4) {
            rval = new SilNetAddressIPv4((SilSockAddressIPv4) sockAddr, prefix);
        } else if (sockAddr instanceof SilSockAddressIPv6) {
            rval = new SilNetAddressIPv6((SilSockAddressIPv6) sockAddr, prefix);
        }
        else {
            throw new IllegalArgumentException("Unknown SilSockAddress");
        }

        return (rval);
    }

    /**
     * Follows the same steps as the first SilIfaceAddress constructor: link-local IPv6 keeps the
     * one-argument SilAddressIPv6 form, other IPv6 passes 0, and any non-IPv6 address is cast to
     * Inet4Address. The prefix is the short from getNetworkPrefixLength, widened to int.
     */
    public static SilNetAddress fromInterfaceAddress(InterfaceAddress ifaddr) {
        InetAddress addr = ifaddr.getAddress();
        if (addr instanceof Inet6Address) {
            Inet6Address addr6 = ((Inet6Address) addr);
            SilAddressIPv6 silAddr;
            if (addr6.isLinkLocalAddress()) {
                silAddr = new SilAddressIPv6(addr6);
            } else {
                silAddr = new SilAddressIPv6(addr6, 0);
            }
            SilSockAddressIPv6 sockAddr = new SilSockAddressIPv6(silAddr, 0, 0);
            return new SilNetAddressIPv6(sockAddr, ifaddr.getNetworkPrefixLength());
        } else {
            SilAddress silAddr = new SilAddressIPv4((Inet4Address) addr);
            SilSockAddressIPv4 sockAddr = new SilSockAddressIPv4((SilAddressIPv4) silAddr, 0);
            return new SilNetAddressIPv4(sockAddr, ifaddr.getNetworkPrefixLength());
        }
    }

    /**
     * Takes both the address and the length from the IpPrefix, so a prefix of length 8 becomes a
     * network address with prefix 8.
     */
    public static SilNetAddress fromIpPrefix(IpPrefix pfx) {
        return (SilNetAddress.fromInetAddress(pfx.getAddress(), pfx.getPrefixLength()));
    }
}
