/*
 * IPv6 network address, made from a socket address and prefix or read back from a Parcel once
 * CREATOR has taken the family byte.
 */
package com.elderia.mobility.client.sil;

import android.os.Parcel;
import android.os.Parcelable;

import com.elderia.mobility.client.util.OsVersion;

public class SilNetAddressIPv6 extends SilNetAddress {
    public SilNetAddressIPv6(SilSockAddressIPv6 sockAddr, int prefix) {
        super(sockAddr, prefix);
    }

    protected SilNetAddressIPv6(Parcel in) {
        super(SilAddressFamily.SIL_AF_IPV6);
        Parcelable addr;
        // Tiramisu and later use the typed readParcelable overload; older releases use the
        // class-loader-only call, with the cast below doing the type check.
        if (OsVersion.isOnTiramisuOrAbove()) {
            addr = in.readParcelable(SilSockAddressIPv6.class.getClassLoader(), SilSockAddressIPv6.class);
        }
        else {
            addr = in.readParcelable(SilSockAddressIPv6.class.getClassLoader());
        }
        setSockAddr((SilSockAddressIPv6) addr);
        // The prefix comes last, as in SilNetAddress.writeToParcel.
        setPrefix(in.readInt());
    }
}
