/*
 * Static wrappers around the LocalBroadcastManager of the shared application context. Register,
 * unregister and send all reach that same manager.
 */
package com.elderia.locality.svc;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elderia.mobility.client.SharedApplication;

/**
 * Broadcasts that stay inside this app's process. They go through the LocalBroadcastManager of
 * the application context, so they never reach other apps.
 */
public final class InternalBroadcasts {
    private InternalBroadcasts() {
    }

    private static LocalBroadcastManager getManager() {
        // Looked up on every call. getInstance returns one manager per application, so receivers
        // registered here get what sendBroadcast sends.
        return LocalBroadcastManager.getInstance(SharedApplication.getSharedApplicationContext());
    }

    public static void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        getManager().registerReceiver(receiver, filter);
    }

    public static void unregisterReceiver(BroadcastReceiver receiver) {
        getManager().unregisterReceiver(receiver);
    }

    public static void sendBroadcast(Intent intent) {
        // Delivery is asynchronous: receivers run later on the main thread, not inside this call.
        getManager().sendBroadcast(intent);
    }
}
