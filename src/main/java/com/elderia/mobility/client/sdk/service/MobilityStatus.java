/*
 * Gives each status code a fixed integer and passes codes across processes as Parcelables. Writing
 * a code sends its integer, and reading one looks the constant up again by that integer.
 */
package com.elderia.mobility.client.sdk.service;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Status Codes used by {@link MobilityClientService} APIs.
 */
public enum MobilityStatus implements Parcelable {
  SUCCESS(0), ERROR(-1), ERROR_IN_PROGRESS(-2), ERROR_PERMISSION_DENIED(-3),
  ERROR_INVALID_ARGUMENT(-4), ERROR_NO_SUCH_ENTRY(-5), ERROR_INVALID_STATE(-6),
  ERROR_SERVICE_NOT_CONNECTED(-7), ERROR_NOT_SUPPORTED(-8);
  private int value;

  private MobilityStatus(int value) {
    this.value = value;
  }

  /**
   * Searches all constants in turn. An integer with no match, such as 1, throws
   * IllegalArgumentException instead of returning null.
   */
  public static MobilityStatus fromValue(int value) {
    for (MobilityStatus status : values()) {
      if (status.value == value)
        return status;
    }
    throw new IllegalArgumentException();
  }

  public static boolean SUCCEEDED(MobilityStatus status) {
    return status == SUCCESS;
  }

  /**
   * Every code except SUCCESS counts as failure, ERROR_IN_PROGRESS included, so callers that
   * accept it must check for it first.
   */
  public static boolean FAILED(MobilityStatus status) {
    return !SUCCEEDED(status);
  }

  public static final Parcelable.Creator<MobilityStatus> CREATOR = new Parcelable.Creator<MobilityStatus>() {
    public MobilityStatus createFromParcel(Parcel source) {
      return MobilityStatus.fromValue(source.readInt());
    }

    public MobilityStatus[] newArray(int size) {
      return new MobilityStatus[size];
    }
  };

  public int describeContents() {
    return 0;
  }

  public void writeToParcel(Parcel out, int flags) {
    out.writeInt(value);
  }
}
