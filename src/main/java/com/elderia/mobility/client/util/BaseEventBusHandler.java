package com.elderia.mobility.client.util;

import org.greenrobot.eventbus.EventBus;

/**
 * Base class of the EventBus subscribers. A subclass declares its @Subscribe methods and
 * receives events between start() and stop().
 */
public class BaseEventBusHandler {

    public BaseEventBusHandler() {
    }

    /**
     * Registers this handler on the default bus. A handler that is already registered stays
     * registered once, so start() may be called again.
     */
    public void start() {
        EventBus bus = EventBus.getDefault();
        if (!bus.isRegistered(this)) {
            bus.register(this);
        }
    }

    /**
     * Unregisters this handler from the default bus; does nothing if it is not registered.
     */
    public void stop() {
        EventBus bus = EventBus.getDefault();
        if (bus.isRegistered(this)) {
            bus.unregister(this);
        }
    }
}
