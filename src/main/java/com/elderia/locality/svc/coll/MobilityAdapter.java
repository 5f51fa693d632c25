/*
 * Reads connection status fields (process id, active interface, device name, connection state,
 * user name) from a status content provider and reports when any of them change. Each getter
 * queries one child URI under a shared base and returns the value column of the first row, or
 * null. Calling start registers one observer on the base URI, and its callbacks arrive on the
 * looper given to the constructor. Calling stop unregisters it and drops the listener, so later
 * callbacks do nothing.
 */
package com.elderia.locality.svc.coll;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.elderia.locality.coredata.datatypes.DataFieldsSys;
import com.elderia.mobility.client.SharedApplication;
import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.logging.Log;

/**
 * The class that interfaces with Mobility to retrieve updated information.
 */

class MobilityAdapter {

    // DB keys
    private static final String NAME = "name";
    private static final String VALUE = "value";

    /**
     * Every field URI is a child of this base, so the single observer registered on it covers all
     * five fields.
     */
    private final Uri BASE_CONTENT_URI =
        Uri.parse("content://com.elderia.mobility.client.status.StatusProvider/status");
    private final Uri CONTENT_URI_PID = Uri.withAppendedPath(BASE_CONTENT_URI, "pid");
    private final Uri CONTENT_URI_INTERFACE = Uri.withAppendedPath(
        BASE_CONTENT_URI, "interfaceName");
    private final Uri CONTENT_URI_DEVICENAME = Uri.withAppendedPath(
        BASE_CONTENT_URI, "deviceName");
    private final Uri CONTENT_URI_STATE = Uri.withAppendedPath(BASE_CONTENT_URI, "connectState");
    private final Uri CONTENT_URI_USERNAME = Uri.withAppendedPath(BASE_CONTENT_URI, "username");
    private final String[] queryProjection =  {NAME, VALUE};

    private Listener mListener;
    private MobilityObserver mobilityObserver;

    MobilityAdapter(Listener listener, Looper looper) {
        mListener = listener;
        // The handler binds onChange to the given looper's thread, so the listener runs on that
        // thread.
        mobilityObserver = new MobilityObserver(new Handler(looper));
    }

    void start() {
        try {
            ContentResolver cr = SharedApplication.getSharedApplicationContentResolver();
            if (cr != null) {
                // Passing true also reports changes to descendant URIs such as the pid or username
                // paths.
                cr.registerContentObserver(BASE_CONTENT_URI, true, mobilityObserver);
            }
        } catch (SecurityException e) {
            // A SecurityException is logged as the provider not being installed, and no observer
            // is registered; the getters can still be called and return null on failure.
            Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_MOBILITY_NOT_INSTALLED);
        }
    }

    void stop() {
        ContentResolver cr = SharedApplication.getSharedApplicationContentResolver();

        if (cr != null) {
            cr.unregisterContentObserver(mobilityObserver);
            mobilityObserver = null;
        }
        // With the listener cleared, any change notification that is already queued is ignored.
        mListener = null;
    }

    String getMobilityPid() {
        return getMobilityField(CONTENT_URI_PID);
    }
    String getMobilityActiveInterface() {
        return getMobilityField(CONTENT_URI_INTERFACE);
    }
    String getMobilityName() {
        return getMobilityField(CONTENT_URI_DEVICENAME);
    }
    String getMobilityState() {
        return getMobilityField(CONTENT_URI_STATE);
    }
    String getMobilityUserName() {
        return getMobilityField(CONTENT_URI_USERNAME);
    }
    /**
     * The interface name is matched by substring in this order: "wlan0" gives WIFI, "rmnet_data0"
     * gives WWAN and "eth0" gives ETHERNET. A name containing both "wlan" and "eth" maps to WIFI,
     * and a null or unmatched name gives null.
     */
    DataFieldsSys.MobilityAdapterType getMobilityAdapter() {
        String iface = getMobilityActiveInterface();

        if (iface == null) {
            return null;
        } else if (iface.contains("wlan")) {
            return DataFieldsSys.MobilityAdapterType.WIFI_ADAPTER_TYPE;
        } else if (iface.contains("rmnet")) {
            return DataFieldsSys.MobilityAdapterType.WWAN_ADAPTER_TYPE;
        } else if (iface.contains("eth")) {
            return DataFieldsSys.MobilityAdapterType.ETHERNET_ADAPTER_TYPE;
        } else {
            return null;
        }
    }

    /**
     * Yields null for a null or empty cursor. Any exception, including a null resolver failing on
     * query, is logged and also gives null, and try-with-resources closes the cursor.
     */
    private String getMobilityField(Uri uri) {
        String fieldVal = null;
        ContentResolver cr;

        try {
            cr = SharedApplication.getSharedApplicationContentResolver();
            try (Cursor cursor = cr.query(uri, queryProjection, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    fieldVal = cursor.getString(cursor.getColumnIndex(VALUE));
                }
            }
        } catch (Exception e) {
            Log.e(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_MOBILITY_COLLECTION_FAILED, e);
        }
        return fieldVal;
    }

    public interface Listener {
        void onMobilityDataChanged();
    }

    private class MobilityObserver extends ContentObserver {
        MobilityObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            if (mListener != null) {
                Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_MOBILITY_FIELDS_CHANGED);
                mListener.onMobilityDataChanged();
            }
            // The listener is notified before the superclass callback runs.
            super.onChange(selfChange);
        }
    }
}
