package com.britetia.spccservice.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Configuration object which is used to add new APN.
 *
 * Use {@link APNInfo.ApnBuilder} to get APNInfo instance:
 * <pre>
 * APNInfo apnInfo = new APNInfo.ApnBuilder(accountName, apn, userName, password) // account/token, apn name, user name, password
 *            .setAuthType(2)
 *            .setApnName("new APN name")
 *            .setApnType("fota")
 *            .setMCC("mcc") // operator specifics
 *            .setMNC("mnc") // operator specifics
 *            .setProtocol("IPV4V6") //default
 *            .setRoamingProtocol("IPV4V6") //default
 *            .buildApn();
 * </pre>
 */
public final class APNInfo implements Parcelable {

    /**
     * Values for authType; setAuthType stores any int without checking it against these.
     */
    public final static int AUTH_TYPE_NONE = 0;
    public final static int AUTH_TYPE_PAP = 1;
    public final static int AUTH_TYPE_CHAP = 2;
    public final static int AUTH_TYPE_PAP_OR_CHAP = 3;

    /**
     * APN account/token
     */
    public String accountName;
    /**
     * APN name
     */
    public String apn;
    /**
     * User name of APN
     */
    public String userName;
    /**
     * password of APN
     */
    public String password;
    /**
     * Types of Authentication which is used to access APN
     */
    public int authType;
    /**
     * APN profiles type ex. mms, fota etc
     */
    public String apnType;
    /**
     * Protocol defined by APN. default value is IPV4V6.
     */
    public String protocol;
    /**
     * Protocol defined by APN while device is in roaming condition. default value is IPV4V6.
     */
    public String roamingProtocol;
    public String mcc;
    public String mnc;

    /**
     * Constructs a new APNInfo object with the current compatible settings.
     */
    private APNInfo(ApnBuilder builder) {
        // Fields are copied when buildApn runs, so later builder changes do not affect an APNInfo
        // already built.
        accountName = builder.accountName;
        apn = builder.apn;
        userName = builder.userName;
        password = builder.password;
        authType = builder.authType;
        apnType  =  builder.apnType;
        protocol = builder.protocol;
        roamingProtocol = builder.roamingProtocol;
        mcc = builder.mcc;
        mnc = builder.mnc;
    }

    /**
     * Used only by CREATOR when unparcelling.
     */
    private APNInfo(Parcel in) {
        readFromParcel(in);
    }


    @Override
    public void writeToParcel(Parcel dest, int flag) {
        // This field order is the wire format: readFromParcel must read the same fields in the
        // same order, with authType the only int.
        dest.writeString(this.accountName);
        dest.writeString(this.apn);
        dest.writeString(this.userName);
        dest.writeString(this.password);
        dest.writeInt(this.authType);
        dest.writeString(this.apnType);
        dest.writeString(this.protocol);
        dest.writeString(this.roamingProtocol);
        dest.writeString(this.mcc);
        dest.writeString(this.mnc);
    }

    /**
     * Mirrors writeToParcel; adding, removing or reordering a field in only one of them shifts
     * every later value.
     */
    public void readFromParcel(Parcel in) {
        this.accountName = in.readString();
        this.apn = in.readString();
        this.userName = in.readString();
        this.password = in.readString();
        this.authType = in.readInt();
        this.apnType = in.readString();
        this.protocol = in.readString();
        this.roamingProtocol = in.readString();
        this.mcc = in.readString();
        this.mnc = in.readString();
    }

    public static final Creator<APNInfo> CREATOR = new Creator<APNInfo>() {
        @Override
        public APNInfo createFromParcel(Parcel parcel) {
            return new APNInfo(parcel);
        }

        @Override
        public APNInfo[] newArray(int size) {
            return new APNInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Mutable builder with public fields; each setter returns this so calls can be chained before
     * buildApn.
     */
    public static class ApnBuilder {
        public String accountName;
        public String apn;
        public String userName;
        public String password;
        public int authType;
        public String apnType;
        public String mcc;
        public String mnc;
        public String protocol;
        public String roamingProtocol;

        /**
         * Constructs new ApnBuilder object which is used to create APN instance.
         * APN accountName, apn name, user name and password is mandatory for creating APN.
         * @param account APN account name
         * @param apn     APN name
         * @param name    APN user name
         * @param password APN password
         */
        public ApnBuilder(String account, String apn, String name, String password) {
            this.accountName = account;
            this.apn = apn;
            this.userName = name;
            this.password = password;
            // Defaults hold unless a setter overrides them: IPV4V6 for both protocols, no
            // authentication, and empty strings for type, MCC and MNC.
            this.protocol = "IPV4V6"; // default values
            this.roamingProtocol = "IPV4V6";
            this.authType = AUTH_TYPE_NONE; // default values
            this.apnType = ""; // default values
            this.mcc = "";
            this.mnc = "";
        }

        public ApnBuilder setAccountName(String account) {
            this.accountName = account;
            return this;
        }

        public ApnBuilder setApnName(String name) {
            this.apn = name;
            return this;
        }

        public ApnBuilder setUserName(String user) {
            this.userName = user;
            return this;
        }

        public ApnBuilder setPassword(String password) {
            this.password = password;
            return this;
        }

        public ApnBuilder setAuthType(int authType) {
            this.authType = authType;
            return this;
        }

        public ApnBuilder setApnType(String apnType) {
            this.apnType = apnType;
            return this;
        }

        public ApnBuilder setProtocol(String protocol) {
            this.protocol = protocol;
            return this;
        }

        public ApnBuilder setRoamingProtocol(String roamingProtocol) {
            this.roamingProtocol = roamingProtocol;
            return this;
        }

        public ApnBuilder setMCC(String mcc) {
            this.mcc = mcc;
            return this;
        }

        public ApnBuilder setMNC(String mnc) {
            this.mnc = mnc;
            return this;
        }

        public APNInfo buildApn() {
            return new APNInfo(this);
        }
    }
}
