/*
 * IPv4 socket address, built from an address and port or read back from a Parcel after CREATOR has
 * taken the family byte.
 */
package com.elderia.mobility.client.sil;

import android.os.Parcel;
import android.os.Parcelable;

import com.elderia.mobility.client.util.OsVersion;

public class SilSockAddressIPv4 extends SilSockAddress {
    public SilSockAddressIPv4(SilAddressIPv4 addr, int port) {
        super(addr, port);
    }

    protected SilSockAddressIPv4(Parcel in) {
        super(SilAddressFamily.SIL_AF_IPV4);
        Parcelable addr;
        // The nested address is read with the typed overload on Tiramisu and later and with the
        // class-loader-only overload before it. The port follows, in the order writeToParcel wrote
        // it.
        if (OsVersion.isOnTiramisuOrAbove()) {
            addr = in.readParcelable(SilAddressIPv4.class.getClassLoader(), SilAddressIPv4.class);
        }
        else {
            addr = in.readParcelable(SilAddressIPv4.class.getClassLoader());
        }
        setAddr((SilAddressIPv4) addr);
        setPort(in.readInt());
    }
}
