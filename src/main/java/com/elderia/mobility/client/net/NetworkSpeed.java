/*
 * Maps telephony data network types to a display name and a fixed nominal speed, and reports the
 * nominal speed of the current data network. A static table keyed by the TelephonyManager network
 * type is filled once at class load with private instances. getCurrentNetworkSpeed reads the
 * shared application context and checks the phone-state permission. It then asks TelephonyManager
 * for the data network type and looks that type up in the table. Callers get a plain int, where 0
 * means no estimate was available.
 */
package com.elderia.mobility.client.net;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.util.SparseArray;

import androidx.core.content.ContextCompat;

import com.elderia.mobility.client.SharedApplication;
import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.logging.Log;

/**
 * Instances are created only inside this class and are never changed afterward, so the table
 * entries can be shared freely.
 */
public class NetworkSpeed {

    /**
     * These are decimal multipliers, so 58 * ONE_KILOBIT gives 58,000.
     */
    public static final int ONE_KILOBIT = 1000;
    public static final int ONE_MEGABIT = 1000000;
    public static final int ONE_GIGABIT = 1000000000;

    /**
     * The table is keyed by the network type int, and SparseArray.get returns null for a key that
     * was never put.
     */
    private static SparseArray<NetworkSpeed> mNetworkSpeed = new SparseArray<NetworkSpeed>();
    static {
        // The unknown type uses 1024 * 1024 = 1,048,576, which is binary-based, unlike the
        // 1000-based rows below. This row is also the fallback when the phone-state permission is
        // missing.
        mNetworkSpeed.put(TelephonyManager.NETWORK_TYPE_UNKNOWN, new NetworkSpeed(TelephonyManager.NETWORK_TYPE_UNKNOWN, "Unknown", 1024 * 1024));
        mNetworkSpeed.put(TelephonyManager.NETWORK_TYPE_GPRS, new NetworkSpeed(TelephonyManager.NETWORK_TYPE_GPRS, "GPRS", 58 * ONE_KILOBIT));
        mNetworkSpeed.put(TelephonyManager.NETWORK_TYPE_EDGE, new NetworkSpeed(TelephonyManager.NETWORK_TYPE_EDGE, "EDGE", 237 * ONE_KILOBIT));
        mNetworkSpeed.put(TelephonyManager.NETWORK_TYPE_UMTS, new NetworkSpeed(TelephonyManager.NETWORK_TYPE_UMTS, "UMTS", 384 * ONE_KILOBIT));
        mNetworkSpeed.put(TelephonyManager.NETWORK_TYPE_CDMA, new NetworkSpeed(TelephonyManager.NETWORK_TYPE_CDMA, "CDMA", 153 * ONE_KILOBIT));
        mNetworkSpeed.put(TelephonyManager.NETWORK_TYPE_EVDO_0, new NetworkSpeed(TelephonyManager.NETWORK_TYPE_EVDO_0, "EVDO rev. 0", 2457 * ONE_KILOBIT));
        mNetworkSpeed.put(TelephonyManager.NETWORK_TYPE_EVDO_A, new NetworkSpeed(TelephonyManager.NETWORK_TYPE_EVDO_A, "EVDO rev. A", 3100 * ONE_KILOBIT));
        mNetworkSpeed.put(TelephonyManager.NETWORK_TYPE_1xRTT, new NetworkSpeed(TelephonyManager.NETWORK_TYPE_1xRTT, "1xRTT", 153 * ONE_KILOBIT));
        // Several rows scale through 10 * ONE_KILOBIT; for example, HSDPA is 1398 * 10 * 1000 =
        // 13,980,000.
        mNetworkSpeed.put(TelephonyManager.NETWORK_TYPE_HSDPA, new NetworkSpeed(TelephonyManager.NETWORK_TYPE_HSDPA, "HSDPA", 1398 * 10 * ONE_KILOBIT));
        mNetworkSpeed.put(TelephonyManager.NETWORK_TYPE_HSUPA, new NetworkSpeed(TelephonyManager.NETWORK_TYPE_HSUPA, "HSUPA", 1398 * 10 * ONE_KILOBIT));
        mNetworkSpeed.put(TelephonyManager.NETWORK_TYPE_HSPA, new NetworkSpeed(TelephonyManager.NETWORK_TYPE_HSPA, "HSPA", 4200 * 10 * ONE_KILOBIT));
        mNetworkSpeed.put(TelephonyManager.NETWORK_TYPE_IDEN, new NetworkSpeed(TelephonyManager.NETWORK_TYPE_IDEN, "iDen", 100 * ONE_KILOBIT));
        mNetworkSpeed.put(TelephonyManager.NETWORK_TYPE_EVDO_B, new NetworkSpeed(TelephonyManager.NETWORK_TYPE_EVDO_B, "EVDO rev. B", 1470 * 10 * ONE_KILOBIT));
        // All products are computed in int. LTE gives 173,000,000 and IWLAN below gives
        // 1,000,000,000, both under Integer.MAX_VALUE of 2,147,483,647, whereas 3 * ONE_GIGABIT
        // would overflow.
        mNetworkSpeed.put(TelephonyManager.NETWORK_TYPE_LTE, new NetworkSpeed(TelephonyManager.NETWORK_TYPE_LTE, "LTE", 173 * 1 * ONE_MEGABIT));
        mNetworkSpeed.put(TelephonyManager.NETWORK_TYPE_EHRPD, new NetworkSpeed(TelephonyManager.NETWORK_TYPE_EHRPD, "eHRPD", 305 * ONE_KILOBIT));
        mNetworkSpeed.put(TelephonyManager.NETWORK_TYPE_HSPAP, new NetworkSpeed(TelephonyManager.NETWORK_TYPE_HSPAP, "HSPA+", 4200 * 10 * ONE_KILOBIT));
        mNetworkSpeed.put(TelephonyManager.NETWORK_TYPE_TD_SCDMA, new NetworkSpeed(TelephonyManager.NETWORK_TYPE_TD_SCDMA, "TDCDMA", 173 * 1 * ONE_MEGABIT));
        mNetworkSpeed.put(TelephonyManager.NETWORK_TYPE_IWLAN, new NetworkSpeed(TelephonyManager.NETWORK_TYPE_IWLAN, "IWLAN", 1 * ONE_GIGABIT));
        // Network type 19 is LTE carrier aggregation
        mNetworkSpeed.put(19, new NetworkSpeed(19, "LTE", 173 * 1 * ONE_MEGABIT));
        mNetworkSpeed.put(TelephonyManager.NETWORK_TYPE_NR, new NetworkSpeed(TelephonyManager.NETWORK_TYPE_NR, "NR", 173 * 1 * ONE_MEGABIT));
    }

    /**
     * These fields are set once in the private constructor and only read afterward.
     */
    private int mType;
    private String mName;
    private int mSpeed;

    private NetworkSpeed(int type, String name, int speed) {
        mType = type;
        mName = name;
        mSpeed = speed;
    }

    int type() {
        return mType;
    }

    public String name() {
        return mName;
    }

    public int speed() {
        return mSpeed;
    }

    /**
     * The result has the form name(type)/speed; for example, the GPRS row gives GPRS(n)/58000,
     * where n is the TelephonyManager constant.
     */
    @Override
    public String toString() {
        return name() + "(" + type() + ")/" + speed();
    }

    /**
     * Returns 0 when the context is null, when TelephonyManager is unavailable, or when the
     * reported type has no row in the table.
     */
    public static int getCurrentNetworkSpeed() {
        Context context = SharedApplication.getSharedApplicationContext();
        NetworkSpeed networkspeed= null;
        if (context != null) {
            // getDataNetworkType requires READ_PHONE_STATE, so the lookup runs only when that
            // permission is granted.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) ==
                    PackageManager.PERMISSION_GRANTED) {
                TelephonyManager tm = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    int networkType = tm.getDataNetworkType();
                    networkspeed = mNetworkSpeed.get(networkType);
                }
            } else {
                // Log a diagnostic that we we are missing phone state permission to make this determination
                Log.e(EventCategories.EV_SRC_NOMAD_LOCALITY,
                                Messages.EV_DIAGNOSTIC_MISSING_PHONE_STATE_PERMISSION_NETWORK_SPEED);

                // Lets set it to the speed of an unknown network type
                networkspeed = mNetworkSpeed.get(TelephonyManager.NETWORK_TYPE_UNKNOWN);
            }
        }

        // A missing row and a null context both give 0. A denied permission gives the unknown
        // row's 1,048,576 instead, which callers cannot tell apart by value from an unknown
        // network.
        return networkspeed != null ? networkspeed.speed() : 0;
    }
}
