package com.elderia.mobility.client.sdk.state;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import com.elderia.mobility.client.sdk.constants.ConnectStatus;
import com.elderia.mobility.client.sdk.constants.DisconnectReasons;
import com.elderia.mobility.client.sdk.state.MobilityState.ConnectionState;

import java.lang.ref.WeakReference;

/**
 * Observes the status provider. Each change notification starts an async re-query, and the
 * listener receives the returned name/value rows as a StatusResult.
 */
public final class MobilityObserver extends ContentObserver {
    /**
     * Every change registration and every query uses this URI. Its rows are name/value pairs keyed
     * by the column names below.
     */
    private static final String BASE_CONTENT =
            "content://com.elderia.mobility.client.status.StatusProvider/status";
    /* canonical key/value pairs */
    private static final String KEY_NAME = "name";
    private static final String KEY_VALUE = "value";
    /* canonical "name" strings  */
    private static final String EXTRA_CONNECT_STATUS = "connectStatus";
    private static final String EXTRA_DISCONNECT_REASON = "disconnectReason";
    private static final String EXTRA_STATE = "connectState";
    private static final String EXTRA_INTERFACE = "interfaceName";
    private static final String EXTRA_DEVICE_ID = "deviceName";
    private static final String EXTRA_USERNAME = "username";
    private static final String EXTRA_PID = "pid";
    private MobilityListener mListener;
    private ContentResolver mContentResolver;
    private Context mContext;

    /**
     * A MobilityAdapter to provide adapter level glue to the MobilityListener.
     * <p> The same connect state could be reported more than once in a row.
     * <p> This adapter class solves that problem by sending a response only if the new connect
     * state is different from its previous state (the first update is always sent). Callers just
     * implement a simple single off method to get events.
     */
    public static abstract class MobilityAdapter
            implements MobilityListener {

        /**
         * The initial DISCONNECTED value never suppresses the first update, because mFirst forces
         * that update through.
         */
        private ConnectionState mLast = ConnectionState.DISCONNECTED;
        private boolean mFirst = true;

        /**
         * Call back to convey the status update.
         *
         * @param status the StatusResult that was sent.
         */
        public final void onStatusUpdate(StatusResult status) {
            // A null result is dropped without clearing mFirst, so the first real result is still
            // delivered.
            if (status != null) {
                ConnectionState state = status.getConnectionState();
                // A null state from a missing or unparseable value counts as a change from a
                // non-null state. It is delivered once, and later nulls are then suppressed.
                if ((state != mLast) || mFirst) {
                    onStateChanged(status);
                    mLast = state;
                    mFirst = false;
                }
            }
        }

        /**
         * Call back to convey a state changed update.
         *
         * @param status the StatusResult that was sent.
         */
        public abstract void onStateChanged(StatusResult status);
    }

    public interface MobilityListener {
        void onStatusUpdate(StatusResult status);
    }

    /**
     * Rows are read by column name, so the order here does not matter. The async and synchronous
     * queries share this projection.
     */
    private static final String[] mProjections = new String[]{KEY_NAME, KEY_VALUE};

    /**
     * Utility wrapper to make canonical status data easy to retrieve.
     */
    public static class StatusResult {
        private Bundle mBundle;
        private Context mContext;

        private StatusResult(Context context, Bundle bundle) {
            mBundle = bundle;
            mContext = context;
        }

        /**
         * Retrieve Device ID.
         *
         * @return the device ID string or null if one does not exist.
         */
        public String getDeviceID() {
            return mBundle.getString(EXTRA_DEVICE_ID);
        }

        /**
         * Retrieve PID associated with this result.
         *
         * @return returns the PID associated with this connection.  If one does not exist, returns
         * null.
         */
        public String getPID() {
            return mBundle.getString(EXTRA_PID);
        }

        /**
         * @return the name of the interface.  Currently on "wifi" and "wwan" are supported.  Any
         * other call will return null.
         */
        public String getInterfaceName() {
            // Matching is by substring, and "wlan" is checked first. For example, "wlan0" gives
            // "wifi.n0", "rmnet_data0" gives "wwan.n0", and "eth0" gives null.
            String interfaceReturn = mBundle.getString(EXTRA_INTERFACE);
            if (interfaceReturn != null) {
                if (interfaceReturn.contains("wlan")) {
                    return "wifi.n0";
                } else if (interfaceReturn.contains("rmnet")) {
                    return "wwan.n0";
                }
            }
            return null;
        }

        /**
         * Retrieve the last connected user.
         *
         * @return returns the username that is associated with this connection.
         */
        public String getLastConnectedUser() {
            return mBundle.getString(EXTRA_USERNAME);
        }

        /**
         * Retrieve the connection state.
         *
         * @return the {@link ConnectionState} that reflects the new state.  The value may be
         * null if a state has not yet been set (or if the connect state value is invalid).
         */
        public ConnectionState getConnectionState() {
            // The provider stores values as text, so the state is parsed here. For example, "3"
            // maps to CONNECTED.
            String stateStr = mBundle.getString(EXTRA_STATE);
            if (stateStr != null) {
                // This catches both a non-numeric value and the IllegalArgumentException that
                // fromState throws for an unknown code such as "9". Both yield null.
                try {
                    int state = Integer.parseInt(stateStr);
                    return ConnectionState.fromState(state);
                } catch (Exception ignore) {
                    // parse/lookup failed, fall through and return null
                }
            }
            return null;
        }

        /**
         * Utility version of the getConnectionState that yields the present tense String version
         * (eg, for a UI).
         *
         * @return String that contains a present tense version of the connection state (eg,
         * localized 'Connected').  The value may be null if a state has not yet been set (or if
         * the connect state value is invalid).
         */
        public String getConnectionStateText() {
            ConnectionState state = getConnectionState();
            if (state != null) {
                try {
                    return mContext.getResources().getString(state.getResId());
                } catch (Exception ignore) {
                }
            }
            return null;
        }

        /**
         * Obtain the reason why the client dropped to disconnected.
         *
         * @return an int that corresponds to a reason that was set on disconnection.  A reason
         * code of 0 is returned if no reason has been set.
         */
        @SuppressWarnings("unused")
        public int getDisconnectReason() {
            String reason = mBundle.getString(EXTRA_DISCONNECT_REASON);
            // A missing key gives 0. A present but non-numeric value throws here, and only the
            // text variant catches it.
            return (reason != null ? Integer.parseInt(reason) : 0);
        }

        /**
         * Utility to fetch a string representation (human readable) of a disconnect reason.
         *
         * @return a human readable String for the given reason for the disconnect.  Note, the
         * value may be null if no connect state has been reached or the reason is invalid.
         */
        @SuppressWarnings("unused")
        public String getDisconnectReasonText() {
            String reasonText;
            try {
                // A parse failure and an unknown reason code (resource id 0) both end in null.
                int disconnectReason = getDisconnectReason();
                int resId = DisconnectReasons.getStringRes(disconnectReason);
                if (resId != 0) {
                    reasonText = mContext.getResources().getString(resId);
                    return reasonText;
                }
            } catch (Exception ignore) {
            }
            return null;
        }

        /**
         * @return Integral value representing a connect status, or 0 if none has been set.
         */
        public int getConnectStatus() {
            String status = mBundle.getString(EXTRA_CONNECT_STATUS);
            return (status != null ? Integer.parseInt(status) : 0);
        }

        /**
         * Utility to fetch the string representation of the connect status.
         *
         * @return Returns a string representation that is associated with the connect status.
         * Note that the value may be null if the state value is invalid.
         */
        public String getConnectStatusText() {
            String statusText;
            try {
                int status = getConnectStatus();
                // A parse failure and an unknown status code (resource id 0) both end in null.
                int resId = ConnectStatus.getStringRes(status);
                if (resId != 0) {
                    statusText = mContext.getResources().getString(resId);
                    return statusText;
                }
            } catch (Exception ignore) {
            }
            return null;
        }

        static StatusResult fromBundle(Context context, Bundle data) {
            return new StatusResult(context, data);
        }
    }

    public MobilityObserver(Context context, MobilityListener listener) {
        // The observer's handler is on the main looper, so onChange runs there. Handlers created
        // in onChange therefore deliver their results on the main thread.
        super(new Handler(context.getMainLooper()));
        mListener = listener;
        mContext = context;
    }

    /**
     * This method binds a context to the Mobility status instance so two-way communication can be
     * established.
     *
     * @param context a required Context for the communication bind to take place. Null can not be
     *                given (or else the bind here fails).
     * @return returns true if the bind took place or false if any failure happened.
     */
    public boolean bind(Context context) {

        // Any exception from registration or from the initial query is swallowed and reported as
        // false.
        boolean success = false;
        try {
            ContentResolver resolver = context.getContentResolver();
            if (resolver != null) {
                mContext = context;
                // With notifyForDescendants set to false, only notifications for exactly this URI
                // reach onChange.
                resolver.registerContentObserver(
                        Uri.parse(BASE_CONTENT), false, this);

                // This initial query gives the listener the current status right away, without
                // waiting for a change. mContext is set first so the result carries this context.
                MobilityAsyncQueryHandler query = new MobilityAsyncQueryHandler(resolver, mListener);
                query.startQuery(mContext);
                // The resolver is stored only after registration succeeded, and unbind unregisters
                // only when it is set.
                mContentResolver = resolver;
                success = true;
            }
        } catch (Exception ignore) {
        }

        return success;
    }

    /**
     * Sever a bind to the context.
     */
    public void unbind() {
        // A second unbind does nothing, because the resolver is cleared after unregistering.
        if (mContentResolver != null) {
            mContentResolver.unregisterContentObserver(this);
            mContentResolver = null;
        }

        if (mContext != null) {
            mContext = null;
        }
    }

    /**
     * Query the status provider for the state.
     *
     * @param context the calling context.
     */
    public void query(Context context) {

        ContentResolver resolver = context.getContentResolver();
        if (resolver != null) {
            MobilityAsyncQueryHandler query = new MobilityAsyncQueryHandler(resolver, mListener);
            query.startQuery(context);
        }
    }

    @Override
    public void onChange(boolean selfChange) {
        onChange(selfChange, null);
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        // Each change gets a new handler. The token and cookie are never used to tell overlapping
        // queries apart.
        MobilityAsyncQueryHandler query = new MobilityAsyncQueryHandler(mContentResolver, mListener);
        query.startQuery(mContext);
    }

    /**
     * A convenience class to handle query complete and provide a streamlined callback
     * to the result.
     */
    private static class MobilityAsyncQueryHandler extends AsyncQueryHandler {
        /**
         * This weak reference keeps a pending query from holding the listener. If the listener has
         * been collected, the result is dropped.
         */
        private WeakReference<MobilityListener> mHandler;
        /**
         * startQuery sets this field, not the constructor. It becomes the context of the delivered
         * StatusResult.
         */
        private Context mContext;

        MobilityAsyncQueryHandler(ContentResolver context, MobilityListener listener) {
            super(context);
            mHandler = new WeakReference<>(listener);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {

            MobilityListener listener = mHandler.get();
            if (listener != null) {
                Bundle reply = new Bundle();

                if (cursor != null) {
                    // Each row adds one pair. Rows with a null name are skipped, and for a
                    // duplicate name the last row wins.
                    if (cursor.moveToFirst()) {
                        while (!cursor.isAfterLast()) {
                            String key = cursor.getString(cursor.getColumnIndex(KEY_NAME));
                            String value = cursor.getString(cursor.getColumnIndex(KEY_VALUE));
                            if (key != null) {
                                reply.putString(key, value);
                            }
                            cursor.moveToNext();
                        }
                    }
                    cursor.close();
                }

                // The listener still gets a result when the cursor is null or empty. Its getters
                // then return null or 0.
                listener.onStatusUpdate(StatusResult.fromBundle(mContext, reply));
            }
        }

        void startQuery(Context context) {
            mContext = context;
            // The token is constant, and onQueryComplete ignores it.
            int token = 1;
            Uri results = Uri.parse(BASE_CONTENT);
            // The query has no selection, arguments or sort order, so it returns every status row.
            super.startQuery(token, null, results, mProjections, null, null, null);
        }
    }

    /**
     * A convenience functional interface that can be used to provide an unprimed pull of the
     * current status of connection.
     *
     * @param context The Context of the request.
     * @return Returns a StatusResult that contains the current state, or null if no status
     * data could be read.
     */
    public static StatusResult getCurrentStatus(Context context) {

        // Unlike the observer path, this returns null when no rows were read, not an empty result.
        StatusResult regurgitated = null;

        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        if (resolver != null) {
            Bundle reply = new Bundle();
            try {
                cursor = resolver.query(
                        Uri.parse(BASE_CONTENT),
                        mProjections,
                        null,
                        null,
                        null
                );

                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        while (!cursor.isAfterLast()) {
                            String key = cursor.getString(cursor.getColumnIndex(KEY_NAME));
                            String value = cursor.getString(cursor.getColumnIndex(KEY_VALUE));
                            if (key != null) {
                                reply.putString(key, value);
                            }
                            cursor.moveToNext();
                        }
                    }
                }
            } catch (Exception ignore) {
                // error gleaning the state, assume that no connection occurred
            } finally {
                if (cursor != null) {
                    cursor.close();
                }

                // if the bundle has components, build a status result with it
                if (!reply.isEmpty()) {
                    regurgitated = StatusResult.fromBundle(context, reply);
                }
            }
        }
        return regurgitated;
    }

}
