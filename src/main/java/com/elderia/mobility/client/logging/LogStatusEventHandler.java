package com.elderia.mobility.client.logging;

import com.elderia.mobility.client.util.BaseEventBusHandler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registers itself on the bus as soon as it is built. It stays registered until unregister is
 * called.
 */
public class LogStatusEventHandler extends BaseEventBusHandler {

    public interface LogStatusListener {
        /**
         * Called once logs have been captured
         */
        void onLogsCaptured();
    }

    private final LogStatusListener mChangeListener;

    /**
     * Class constructor
     *
     * @param listener listener to be notified once logs have been captured
     */
    public LogStatusEventHandler(LogStatusListener listener) {
        super();
        // Registration happens before mChangeListener is assigned. listener must be non-null,
        // because onLogsCaptured calls it without a check.
        start(); // start listening for events
        mChangeListener = listener;
    }

    /**
     * unregister and stop listening for events
     */
    public void unregister() {
        stop();
    }

    /**
     * Logs have been captured (delivered on the main thread)
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogsCaptured(CaptureLogFinishedEvent event) {
        mChangeListener.onLogsCaptured();
    }

    /** Bus messaging */

    public static final class CaptureLogFinishedEvent {
    }

    /**
     * Posted on the default bus, so every registered LogStatusEventHandler is notified.
     */
    public static void sendLogsReadyEvent() {
        EventBus.getDefault().post(new CaptureLogFinishedEvent());
    }

}
