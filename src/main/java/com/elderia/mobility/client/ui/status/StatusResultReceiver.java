/*
 * Carries status results to a listener over the default EventBus. The static send methods wrap a
 * StatusResult in a StateChangeEvent or StateUpdateEvent and post it, and each receiver instance
 * forwards the matching event type to its listener. The constructor calls start() and
 * unregisterReceiver calls stop(), both inherited from BaseEventBusHandler.
 */
package com.elderia.mobility.client.ui.status;

import com.elderia.mobility.client.util.BaseEventBusHandler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Class used to handle change events via the EventBus.  Contains corresponding event classes and a
 * listener.
 *
 */
public class StatusResultReceiver extends BaseEventBusHandler
{
    private final StatusResultListener mChangeListener;

    /**
     * A Listener for status updates using this event bus
     */
    public interface StatusResultListener
    {
        void onStateChange(StatusResult result);
        void onStatusUpdate(StatusResult result);
    }


    public StatusResultReceiver(StatusResultListener listener)
    {
        start();
        mChangeListener = listener;
    }

    public void unregisterReceiver()
    {
        stop();
    }

    /**
     * ThreadMode.MAIN makes EventBus deliver on the Android main thread whichever thread posted,
     * so the listener may update views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeState(StateChangeEvent event)
    {
        mChangeListener.onStateChange(event.getResult());
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateStatus(StateUpdateEvent event)
    {
        mChangeListener.onStatusUpdate(event.getResult());
    }

    public static class StateChangeEvent
    {
        private final StatusResult mResult;

        public StateChangeEvent(StatusResult result)
        {
            mResult = result;
        }

        public StatusResult getResult()
        {
            return mResult;
        }
    }

    public static class StateUpdateEvent
    {
        private final StatusResult mResult;

        public StateUpdateEvent(StatusResult result)
        {
            mResult = result;
        }

        public StatusResult getResult()
        {
            return mResult;
        }
    }

    /**
     * No-op implementation, so a listener can override only the callback it needs.
     */
    public static class StatusResultAdapter implements StatusResultListener
    {
        @Override
        public void onStateChange(StatusResult result) { }

        @Override
        public void onStatusUpdate(StatusResult result) { }
    }

    /**
     * Posts to the default EventBus, so every registered receiver gets the same StatusResult
     * instance.
     */
    public static void sendStateChangeBroadcast(StatusResult result) {
        EventBus.getDefault().post(new StatusResultReceiver.StateChangeEvent(result));
    }

    public static void sendStatusUpdateBroadcast(StatusResult result) {
        EventBus.getDefault().post(new StatusResultReceiver.StateUpdateEvent(result));
    }
}
