/*
 * Parcelable accessory record carried across Binder. writeToParcel writes the fields in
 * declaration order, and readFromParcel reads them back in that same order. CREATOR uses the
 * private Parcel constructor to build a fresh entry on the receiving side.
 */
package com.britetia.spccservice.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One accessory record of the USB-C accessory database, as added by addNewAccessory.
 */
public final class UsbcDBEntry implements Parcelable {
    public String vendorID;
    public String productID;
    public String accessoryName;
    public int state;
    /**
     * Package the accessory is assigned to.
     */
    public String pkgName;

    public UsbcDBEntry(String vendorID, String productID, String accessoryName, int state, String pkgName) {
        this.vendorID = vendorID;
        this.productID = productID;
        this.accessoryName = accessoryName;
        this.state = state;
        this.pkgName = pkgName;
    }

    private UsbcDBEntry(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flag) {
        // Wire order is vendorID, productID, accessoryName, state, pkgName. Adding or moving a
        // field must change readFromParcel the same way, or every later field is read from the
        // wrong position.
        dest.writeString(this.vendorID);
        dest.writeString(this.productID);
        dest.writeString(this.accessoryName);
        dest.writeInt(this.state);
        dest.writeString(this.pkgName);
    }

    /**
     * Overwrites all five fields in place, so an existing entry can be refilled from a parcel.
     */
    public void readFromParcel(Parcel in) {
        this.vendorID = in.readString();
        this.productID = in.readString();
        this.accessoryName = in.readString();
        this.state = in.readInt();
        this.pkgName = in.readString();
    }

    public static final Creator<UsbcDBEntry> CREATOR = new Creator<UsbcDBEntry>() {
        @Override
        public UsbcDBEntry createFromParcel(Parcel parcel) {
            return new UsbcDBEntry(parcel);
        }

        @Override
        public UsbcDBEntry[] newArray(int size) {
            return new UsbcDBEntry[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
