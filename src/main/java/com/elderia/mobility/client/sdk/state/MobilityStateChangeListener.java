package com.elderia.mobility.client.sdk.state;

import android.os.Bundle;

/**
 * Receives the client's state changes, as registered with
 * MobilityClientService.setMobilityStateChangeListener or a MobilityStateUpdateReceiver.
 */
public interface MobilityStateChangeListener {
    /**
     * Called for each state change event.
     *
     * @param state the state values of the event, as sent in the broadcast's extras
     */
    void onStateUpdate(Bundle state);
}
