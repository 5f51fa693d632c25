/*
 * Wraps a java.util.UUID so it can be parceled by Java serialization. The no-argument constructor
 * leaves the UUID null until setUuid or readFromParcel sets it.
 */
package com.elderia.mobility.client.sdk.service;

import android.os.Parcel;
import android.os.Parcelable;

import com.elderia.mobility.client.sdk.util.OsVersion;

import java.util.UUID;

public class MobilityUUID implements Parcelable {
  private UUID uuid;

  public MobilityUUID(UUID uuid) {
    this.uuid = uuid;
  }

  public MobilityUUID() {
    this.uuid = null;
  }

  public MobilityUUID(Parcel p) {
    readFromParcel(p);
  }

  public UUID getUuid() {
    return uuid;
  }

  public void setUuid(UUID uuid) {
    this.uuid = uuid;
  }

  /**
   * Throws NullPointerException while the UUID is still null.
   */
  public String toString() {
    return uuid.toString();
  }

  public static MobilityUUID fromString(String s) {
    return new MobilityUUID(UUID.fromString(s));
  }

  public static final Parcelable.Creator<MobilityUUID> CREATOR = new Parcelable.Creator<MobilityUUID>() {
    public MobilityUUID createFromParcel(Parcel source) {
      return new MobilityUUID(source);
    }
    public MobilityUUID[] newArray(int size) {
      return new MobilityUUID[size];
    }
  };

  public int describeContents() {
    return 0;
  }

  public void writeToParcel(Parcel out, int flags) {
    out.writeSerializable(uuid);
  }

  protected void readFromParcel(Parcel in) {
    // When OsVersion reports Tiramisu or above, the class-typed readSerializable overload is used.
    // Otherwise the untyped result is cast to UUID.
    if (OsVersion.isOnTiramisuOrAbove()) {
      uuid = in.readSerializable(this.getClass().getClassLoader(), UUID.class);
    } else {
      uuid = (UUID)in.readSerializable();
    }
  }
}
