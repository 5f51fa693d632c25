package com.elderia.mobility.client.logging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elderia.mobility.client.SharedApplication;

/**
 * Used to handle changes to the status of logs capture
 *
 */
public class LogStatusReceiver extends BroadcastReceiver {
    /**
     * This action travels only through LocalBroadcastManager, so it never leaves this app's
     * process.
     */
    private static final String ACTION_CAPTURE_LOG_FINISHED =
            "com.elderia.mobility.client.logging.ACTION_CAPTURE_LOG_FINISHED";

    private LogStatusListener mChangeListener;

    /**
     * When constructed, registers intent filters with the LocalBroadcastManager
     * and sets the callback to pass back changes in Log status
     * @param context
     *        the current context
     * @param changeListener
     *        the callback to pass back changes in log status
     */
    public LogStatusReceiver(Context context, LogStatusListener changeListener) {
        LocalBroadcastManager broadcaster = LocalBroadcastManager.getInstance(context);
        IntentFilter filter = new IntentFilter();

        filter.addAction(ACTION_CAPTURE_LOG_FINISHED);

        // The receiver is registered as soon as it is built. Callers must call unregisterReceiver
        // to stop callbacks and release this instance.
        broadcaster.registerReceiver(this, filter);

        mChangeListener = changeListener;
    }

    /**
     * Unregisters this receiver from the application context
     */
    public void unregisterReceiver() {
        // LocalBroadcastManager keeps one instance per application context, so this reaches the
        // same manager used at registration.
        LocalBroadcastManager broadcaster = LocalBroadcastManager.getInstance(SharedApplication.getSharedApplicationContext());
        broadcaster.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Got a log status update
        if (ACTION_CAPTURE_LOG_FINISHED.equals(intent.getAction())) {
            mChangeListener.onLogsCaptured();
        }

    }

    /**
     * Sends a local broadcast intent indicating that log capture has finished.
     */
    public static void sendLogsReadyBroadcastIntent() {
        Context context = SharedApplication.getSharedApplicationContext();

        // LocalBroadcastManager matches receivers by the filter's action; the class named here
        // plays no part in delivery.
        Intent intent = new Intent(context, LogStatusReceiver.class)
                .setAction(ACTION_CAPTURE_LOG_FINISHED);

        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Interface for the callback methods associated with log capture progress intents
     */
    public interface LogStatusListener {
        /**
         * Callback method for when a new set of logs has been
         * captured
         */
        void onLogsCaptured();
    }

    /**
     * Trivial adapter for {@code LogStatusListener}.
     */
    public static class LogStatusAdapter implements LogStatusListener {
        /**
         * Empty on purpose, so subclasses override only the callbacks they care about.
         */
        @Override
        public void onLogsCaptured() {}
    }
}
