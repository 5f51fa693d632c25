/*
 * IPv6 socket address that adds a long flow value to the base address and port. The flow is
 * included in hashing, in equality and in the Parcel layout, where it comes after the port.
 */
package com.elderia.mobility.client.sil;

import android.os.Parcel;
import android.os.Parcelable;

import com.elderia.mobility.client.util.OsVersion;

public class SilSockAddressIPv6 extends SilSockAddress {
    private static final String SILADDR_FLOW = "flow";

    public SilSockAddressIPv6(SilAddressIPv6 addr, int port, long flow) {
        super(addr, port);
        // The flow is stored as a long under its own key, next to the base fields.
        put(SILADDR_FLOW, flow);
    }

    protected SilSockAddressIPv6(Parcel in) {
        super(SilAddressFamily.SIL_AF_IPV6);
        Parcelable addr;
        if (OsVersion.isOnTiramisuOrAbove()) {
            addr = in.readParcelable(SilAddressIPv6.class.getClassLoader(), SilAddressIPv6.class);
        }
        else {
            addr = in.readParcelable(SilAddressIPv6.class.getClassLoader());
        }
        setAddr((SilAddressIPv6) addr);
        setPort(in.readInt());
        // The flow is read last because writeToParcel appends it after the base class's family,
        // address and port.
        setFlow(in.readLong());
    }

    public long getFlow() {
        return (this.getLong(SILADDR_FLOW));
    }

    protected void setFlow(long flow) {
        put(SILADDR_FLOW, flow);
    }

    /**
     * The flow is narrowed to int, keeping its low 32 bits, before it is folded in: a base hash of
     * 1258 with flow 3 gives 1258*31+3 = 39001.
     */
    public int hashCode() {
        int rval = super.hashCode();
        rval = rval * 31 + (int) this.getFlow();
        return (rval);
    }

    /**
     * True only when the base comparison of port and address holds and the two flows are equal.
     */
    public boolean equals(Object o) {
        boolean isEqual = false;

        if (o == null || o instanceof SilSockAddressIPv6) {
            SilSockAddressIPv6 ip6 = (SilSockAddressIPv6) o;
            isEqual = (super.equals(ip6) && this.getFlow() == ip6.getFlow());
        }

        return isEqual;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base writes family, address and port first, and the flow must follow them to match
        // the Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeLong(getFlow());
    }
}
