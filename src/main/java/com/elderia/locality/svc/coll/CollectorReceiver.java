package com.elderia.locality.svc.coll;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.elderia.locality.svc.InternalBroadcasts;
import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.logging.Log;
import com.elderia.mobility.client.util.StringUtil;

/**
 * A broadcast receiver that executes when an action is received for a collector.
 */
public abstract class CollectorReceiver extends BroadcastReceiver {
    /**
     * One array both builds the intent filter and gates onReceive, so the two always agree.
     */
    String[] actions;

    String name;

    /**
     * Constructor.
     * 
     * @param name
     *            The parent collector's name.
     * @param actions
     *            The actions to handle.
     */
    CollectorReceiver(String name, String... actions) {
        this.actions = actions;
        this.name = name;
    }

    /**
     * Gets the name of the CollectorReceiver.
     * 
     * @return The name.
     */
    protected String getName() {
        return name;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // A null or empty action is dropped without a warning.
        if (StringUtil.isEmpty(action))
            return;
        for (String action_ : actions) {

            // The first match wins; a duplicate entry in actions is harmless.
            if (action.equals(action_)) {
                // Handler exceptions are caught so they never leave onReceive; they are only
                // printed, not logged.
                try {
                    this.onHandleIntent(intent, action);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
        }
        // Reached only for a non-empty action that is not in the list; logs the receiver name and
        // the action.
        Log.w(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_UNKNOWN_ACTION, name, action);
    }

    /**
     * Implement this to respond to the appropriate broadcast intent.
     * 
     * @param intent
     *            The intent to handle.
     * @param action
     *            The action.
     */
    protected abstract void onHandleIntent(Intent intent, String action);

    /**
     * Constructs an intent filter from the registered actions.
     * 
     * @return The intent filter.
     */
    private IntentFilter getIntentFilter() {
        // If actions is empty, the filter matches nothing and the receiver never fires.
        IntentFilter intentFilter = new IntentFilter();

        for (String action : actions) {
            intentFilter.addAction(action);
        }

        return intentFilter;
    }

    /**
     * Registers the receiver.
     * 
     * @return this
     */
    public CollectorReceiver register() {
        // Goes through InternalBroadcasts, so unregister must be called on this same instance.
        InternalBroadcasts.registerReceiver(this, getIntentFilter());
        return this;
    }

    /**
     * Unregisters the receiver.
     * 
     * @return this
     */
    public CollectorReceiver unregister() {
        InternalBroadcasts.unregisterReceiver(this);
        return this;
    }
}
