/*
 * IPv4 network address, built either from a socket address and prefix or from a Parcel whose
 * family byte CREATOR has already consumed.
 */
package com.elderia.mobility.client.sil;

import android.os.Parcel;
import android.os.Parcelable;

import com.elderia.mobility.client.util.OsVersion;

public class SilNetAddressIPv4 extends SilNetAddress {
    public SilNetAddressIPv4(SilSockAddressIPv4 sockAddr, int prefix) {
        super(sockAddr, prefix);
    }

    protected SilNetAddressIPv4(Parcel in) {
        super(SilAddressFamily.SIL_AF_IPV4);
        Parcelable addr;
        // The typed readParcelable overload exists only from Tiramisu on; earlier releases use the
        // class-loader form and rely on the cast below.
        if (OsVersion.isOnTiramisuOrAbove()) {
            addr = in.readParcelable(SilSockAddressIPv4.class.getClassLoader(), SilSockAddressIPv4.class);
        }
        else {
            addr = in.readParcelable(SilSockAddressIPv4.class.getClassLoader());
        }
        setSockAddr((SilSockAddressIPv4) addr);
        // The prefix is read after the socket address, matching the order writeToParcel used.
        setPrefix(in.readInt());
    }
}
