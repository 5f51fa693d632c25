package com.elderia.mobility.client.sdk.state;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

/**
 * A MobilityStateUpdateReceiver allows registration of a listener that will get callbacks
 * from the client as state change events occur.  The events follow the general state changes that
 * occur when going to and from disconnected to a connection.
 */
public class MobilityStateUpdateReceiver extends BroadcastReceiver {

    public final static String MOBILITY_INTENT_FILTER = "com.elderia.mobility.client.sdk.stateChangeIntent";

    private MobilityStateChangeListener mListener;

    /**
     * Construct the Receiver with a listener.
     *
     * @param listener A listener that will get posted state update messages.  This should not
     *                 be null.  The events passed in are the state changes in a bundle.
     */
    public MobilityStateUpdateReceiver(MobilityStateChangeListener listener) {
        mListener = listener;
    }

    /**
     * Obtain the intent filter to be used with the listener.  A convenience method is required
     * here so as to avoid unnecessary coupling of the internal intent filter string.
     * @return IntentFilter to be used with the listener.
     */
    public static IntentFilter getIntentFilter() {
        // Each call builds a new filter matching only the MOBILITY_INTENT_FILTER action.
        return new IntentFilter(MOBILITY_INTENT_FILTER);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String intentName = intent.getAction();
        // Intents with any other action are ignored, even when registration used a broader filter.
        if (MOBILITY_INTENT_FILTER.equals(intentName)) {
            Bundle bundler = intent.getExtras();
            // Intents without extras never reach the listener. mListener is not checked here, so
            // the constructor's non-null rule matters.
            if (bundler != null) {
                mListener.onStateUpdate(bundler);
            }
        }
    }

}
