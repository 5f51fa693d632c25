/*
 * Parcelable pair of a package name and a class name sent across Binder. CREATOR rebuilds it on
 * the receiving side through the private Parcel constructor, which reads the fields in the order
 * writeToParcel wrote them.
 */
package com.britetia.spccservice.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Package name and class name of a running task, as returned by getRunningTaskDetail.
 */
public final class RunningTaskDetail implements Parcelable {
    public String packageName;
    public String className;

    public RunningTaskDetail(String packageName, String className) {
        this.packageName = packageName;
        this.className = className;
    }

    private RunningTaskDetail(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flag) {
        // Order is the wire format: packageName then className, matched by readFromParcel. Either
        // string may be null.
        dest.writeString(this.packageName);
        dest.writeString(this.className);
    }

    public void readFromParcel(Parcel in) {
        this.packageName = in.readString();
        this.className = in.readString();
    }

    public static final Creator<RunningTaskDetail> CREATOR = new Creator<RunningTaskDetail>() {
        @Override
        public RunningTaskDetail createFromParcel(Parcel parcel) {
            return new RunningTaskDetail(parcel);
        }

        @Override
        public RunningTaskDetail[] newArray(int size) {
            return new RunningTaskDetail[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
