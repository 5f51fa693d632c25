/*
 * Base type for an IP socket address: a SilAddress, a port and a separate family integer. CREATOR,
 * writeToParcel and the subclass Parcel constructors share one layout: family byte, nested
 * address, then port, and the IPv6 subclass appends a flow value. parseString turns text with an
 * optional port into the matching subclass. toInetAddress and toInetSocketAddress convert back to
 * java.net types.
 */
package com.elderia.mobility.client.sil;

import android.os.Parcel;
import android.os.Parcelable;

import com.elderia.mobility.client.jni.JniObject;
import com.elderia.mobility.client.util.StringUtil;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.util.Locale;

public abstract class SilSockAddress extends JniObject implements Parcelable {
    private static final String SILSOCKADDR_FAMILY = "family";
    private static final String SILSOCKADDR_ADDR = "ip";
    private static final String SILSOCKADDR_PORT = "port";

    static public final Creator<SilSockAddress> CREATOR = new Creator<SilSockAddress>() {
        @Override
        public SilSockAddress createFromParcel(Parcel in) {
            SilAddressFamily fam = SilAddressFamily.valueOf((int) in.readByte());

            switch (fam) {
                case SIL_AF_IPV4:
                    return new SilSockAddressIPv4(in);
                case SIL_AF_IPV6:
                    return new SilSockAddressIPv6(in);
                default:
                    throw new IllegalArgumentException("Couldn't deserialize SilSockAddress");
            }
        }

        @Override
        public SilSockAddress[] newArray(int size) {
            return new SilSockAddress[size];
        }
    };

    /**
     * The family is copied from the address's getFamily.
     */
    public SilSockAddress(SilAddress addr, int port) {
        put(SILSOCKADDR_FAMILY, addr.getFamily().value());
        put(SILSOCKADDR_ADDR, addr);
        put(SILSOCKADDR_PORT, port);
    }

    /**
     * Parcel-path constructor: only the family is set here, and subclasses then call setAddr and
     * setPort.
     */
    protected SilSockAddress(SilAddressFamily fam) {
        put(SILSOCKADDR_FAMILY, fam.value());
    }

    /**
     * Delegates to the stored SilAddress and lets UnknownHostException through, unlike
     * SilNetAddress.toInetAddress, which turns it into null.
     */
    public InetAddress toInetAddress() throws UnknownHostException {
        InetAddress iAddr;
        SilAddress  sAddr;

        sAddr = getAddr();
        iAddr = sAddr.toInetAddress();
        return iAddr;
    }

    /**
     * InetSocketAddress throws IllegalArgumentException for a port outside 0 to 65535, hence that
     * exception in the signature.
     */
    public InetSocketAddress toInetSocketAddress() throws UnknownHostException, IllegalArgumentException {
        return new InetSocketAddress(toInetAddress(), getPort());
    }

    public SilAddressFamily getFamily() {
        return (SilAddressFamily.valueOf(this.getInteger(SILSOCKADDR_FAMILY).intValue()));
    }

    public SilAddress getAddr() {
        return ((SilAddress) get(SILSOCKADDR_ADDR));
    }
    public int getPort() {
        return ((int) getInteger(SILSOCKADDR_PORT));
    }
    protected void setPort(int port) {
        put(SILSOCKADDR_PORT, port);
    }
    protected void setAddr(SilAddress addr) {
        put(SILSOCKADDR_ADDR, addr);
    }

    /**
     * Port 0 is left out of the text: an address A prints as just A with port 0, and as A:80 with
     * port 80.
     */
    public String toString() {
        SilAddress addr = this.getAddr();
        if (addr != null) {
            int port = this.getPort();
            if (port != 0) {
                return (String.format(Locale.getDefault(), "%s:%d", addr.toString(), port));
            }
            else {
                return (String.format(Locale.getDefault(), "%s", addr.toString()));
            }
        } else {
            return ("<unknown>:<?>");
        }
    }

    /**
     * Mixes the address hash and the port, the same fields equals compares; an address hash of 7
     * with port 80 gives (31+7)*31+80 = 1258.
     */
    public int hashCode() {
        return (31 + (this.getAddr().hashCode()))*31 + this.getPort();
    }

    /**
     * Only the port and the address decide equality; the family field is not compared.
     */
    public boolean equals(Object o) {
        boolean isEqual = false;
        if (o instanceof SilSockAddress) {
            SilSockAddress r = (SilSockAddress) o;
            isEqual = (this.getPort() == r.getPort()
                    && this.getAddr().equals(r.getAddr()));
        }
        return isEqual;
    }

    /**
     * StringUtil.parseAddressAndPort splits the text. When the second part is missing or empty,
     * the port stays 0, and a non-numeric port makes Integer.parseInt throw NumberFormatException.
     */
    public static SilSockAddress parseString(String sockAddrStr) {
        int port = 0;
        String[] parts;
        SilSockAddress sockAddress = null;

        parts = StringUtil.parseAddressAndPort(sockAddrStr);
        if (parts.length > 1 && !parts[1].isEmpty()) {
            port = Integer.parseInt(parts[1]);
        }
        // Square brackets are trimmed from the host part before it is parsed.
        SilAddress silAddress = SilAddress.parseString(StringUtil.trimBracket(parts[0], "[", "]"));
        // When SilAddress.parseString returns neither an IPv4 nor an IPv6 address, the method
        // returns null; IPv6 results get a flow of 0.
        if (silAddress instanceof SilAddressIPv4) {
            sockAddress = new SilSockAddressIPv4((SilAddressIPv4) silAddress, port);
        } else if (silAddress instanceof SilAddressIPv6) {
            sockAddress = new SilSockAddressIPv6((SilAddressIPv6) silAddress, port, 0);
        }
        return sockAddress;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) getFamily().value());
        dest.writeParcelable(getAddr(), flags);
        dest.writeInt(getPort());
    }
}
