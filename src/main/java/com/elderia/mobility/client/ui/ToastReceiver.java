package com.elderia.mobility.client.ui;

import android.content.Context;
import android.widget.Toast;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The Toast Receiver operates as an internal message queue for briefly showing Toast
 * messages to the user.
 */
public class ToastReceiver
{
    private final Context mContext;

    public ToastReceiver(Context context)
    {
        mContext = context;
        // Registration starts here. unregisterReceiver must be called, or EventBus keeps this
        // object and mContext reachable.
        EventBus.getDefault().register(this);
    }

    /**
     * Unregisters this receiver from the event bus; should be called when the resources are
     * being freed.
     */
    public void unregisterReceiver()
    {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Triggered by EventBus.
     *
     * @param event  A ToastEvent object containing the message from the text feed.
     */
    @Subscribe
    public void onReceive(ToastEvent event)
    {
        // Default EventBus delivery runs on the posting thread, so sendToastEvent should be called
        // from a thread with a Looper.
        Toast.makeText(mContext, event.getMsg(), Toast.LENGTH_LONG).show();
    }

    /**
     * Send the ToastEvent feed with the specified message.
     *
     * @param msg  A descriptive message to display in a Toast.
     */
    public static void sendToastEvent(String msg)
    {
        // Every registered receiver shows its own toast. With none registered, the event is
        // dropped.
        EventBus.getDefault().post(new ToastEvent(msg));
    }

    /**
     * A Toast Event represents the message data.
     */
    public static class ToastEvent
    {
        private final String mMsg;

        public String getMsg()
        {
            return mMsg;
        }

        public ToastEvent(String msg)
        {
            mMsg = msg;
        }
    }
}
