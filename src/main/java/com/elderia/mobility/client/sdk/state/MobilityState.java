package com.elderia.mobility.client.sdk.state;

import com.elderia.mobility.client.sdk.R;

import java.io.Serializable;

/**
 * Shared key names plus the connection state enum.
 */
public class MobilityState {
    public static final String OLD_STATE = "OldState";
    public static final String STATE = "State";
    public static final String PROFILE_NAME = "Name";
    public static final String PROFILE_UUID = "Uuid";

    /**
     * A ConnectionState contains the connection stages that a Mobility VPN could be in.
     */
    public enum ConnectionState
            implements Serializable {
        /**
         * The first argument is the numeric code stored by the provider and matched by fromState,
         * so codes must stay unique. toString returns the fixed label; getResId gives the
         * localized text.
         */
        DISCONNECTED(0, R.string.connect_state_disconnected, "Disconnected"),
        IDLE(1, R.string.connect_state_idle, "Idle"),
        CONNECTING(2, R.string.connect_state_connecting, "Connecting"),
        CONNECTED(3, R.string.connect_state_connected, "Connected"),
        UNREACHABLE(4, R.string.connect_state_unreachable, "Unreachable"),
        PASSTHRU(5, R.string.connect_state_passthru, "Passthru"),
        ROAMING(6, R.string.connect_state_roaming, "Roaming"),
        UNLOADED(7, R.string.connect_state_unloaded, "Unloaded");

        int state;
        String label;
        int resId;

        ConnectionState(int state, int resId, String label) {
            this.state = state;
            this.label = label;
            this.resId = resId;
        }

        @Override
        public String toString() {
            return label;
        }

        /**
         * Provide the string id that maps against this enum that can be used to fetch a text
         * string describing the connection state.
         *
         * @return an int that is a string resource integer that can be passed into getText.
         */
        public int getResId() {
            return resId;
        }

        /**
         * Fetch the ConnectionState based on an integer value.
         *
         * @param state an int as retrieved from the backing store that represents another state
         */
        public static ConnectionState fromState(int state) {
            // Unknown codes throw IllegalArgumentException, which StatusResult.getConnectionState
            // turns into null.
            ConnectionState[] options = ConnectionState.values();
            for (ConnectionState option : options) {
                if (option.state == state) {
                    return option;
                }
            }

            throw new IllegalArgumentException();
        }
    }
}
