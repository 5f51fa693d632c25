/*
 * Re-applies managed configuration whenever the system broadcasts that this app's restrictions
 * changed, by calling RestrictionManager.applyCurrentRestrictions.
 */
package com.elderia.mobility.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class RestrictionReceiver extends BroadcastReceiver {

    Context mContext;

    /**
     * Registers itself on construction, so creating an instance starts listening; each new
     * instance adds another registration.
     */
    public RestrictionReceiver(Context context) {
        mContext = context;
        context.registerReceiver(this, new IntentFilter(Intent.ACTION_APPLICATION_RESTRICTIONS_CHANGED));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Checks the action again, even though the filter matches only this one.
        if (Intent.ACTION_APPLICATION_RESTRICTIONS_CHANGED.equals(intent.getAction())) {
            RestrictionManager.applyCurrentRestrictions();
        }
    }

}
