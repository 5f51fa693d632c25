/*
 * Turns the system boot broadcast into a BootCompletedEvent on the default EventBus. Any other
 * action delivered to the receiver is ignored.
 */
package com.elderia.mobility.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.greenrobot.eventbus.EventBus;

/**
 * Declared in the manifest for BOOT_COMPLETED. Tells the application's subscribers
 * (KeyChainManager) that the device has finished booting, so that stored keys can be read.
 */
public class BootReceiver extends BroadcastReceiver {

    /**
     * Posted on the default bus when the device has finished booting.
     */
    public static class BootCompletedEvent {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            // With EventBus's default thread mode, subscribers run on this receiver's thread
            // before onReceive returns.
            EventBus.getDefault().post(new BootCompletedEvent());
        }
    }
}
