package com.elderia.mobility.client.ui.status;

import com.elderia.mobility.client.util.BaseEventBusHandler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A subscriber to the EventBus for update status events
 */
public class UpdateStatusEventHandler extends BaseEventBusHandler
{
    /**
     * Runs on a background thread because getCurrentStatus polls Rpc. The handler unregisters
     * after its first event.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void collectAndPostStatus(UpdateStatusEvent event)
    {
        StatusResult status = StatusResult.getCurrentStatus();
        StatusResultReceiver.sendStatusUpdateBroadcast(status);
        stop();
    }

    public static void triggerStatusUpdate()
    {
        // A one-shot handler collects the status asynchronously and unregisters itself afterwards.
        UpdateStatusEventHandler eventHandler = new UpdateStatusEventHandler();
        // Registered before posting so that this instance receives the event.
        eventHandler.start();

        EventBus.getDefault().post(new UpdateStatusEventHandler.UpdateStatusEvent());
    }

    public static class UpdateStatusEvent {}
}
