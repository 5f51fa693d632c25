/*
 * Translates Android TelephonyManager data-connection states into this enum and gives each state a
 * display text. Any state value that the switch does not list is logged as an error and mapped to
 * UNKNOWN.
 */
package com.elderia.locality.coredata.datatypes;

import android.telephony.TelephonyManager;

import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.logging.Log;

/**
 * Connection state enumeration.
 *
 */
public enum ConnectionState implements RenderableEnum
{
    /**
     * UNKNOWN renders as null, so renderers must handle a missing text.
     */
    UNKNOWN     (null),
    CONNECTED   ("Connected"),
    CONNECTING  ("Connecting"),
    DISCONNECTED("Disconnected"),
    /**
     * SUSPENDED renders the same text as CONNECTED, so the rendered form alone cannot tell them
     * apart.
     */
    SUSPENDED   ("Connected");

    private final String renderedForm;

    ConnectionState(String renderedForm)
    {
        this.renderedForm = renderedForm;
    }

    @Override
    public String getRenderedForm()
    {
        return renderedForm;
    }

    /**
     * Transform a telephony state in to the connection state.
     *
     * @see android.telephony.PhoneStateListener#onDataConnectionStateChanged(int)
     */
    public static ConnectionState fromTelephonyManager(int telephonyState)
    {
        ConnectionState state;
        
        // Each listed TelephonyManager constant maps to exactly one state, so the method never
        // returns null.
        switch (telephonyState)
        {
            case TelephonyManager.DATA_DISCONNECTED :
                state = ConnectionState.DISCONNECTED;
                break;
            
            case TelephonyManager.DATA_CONNECTED :
                state = ConnectionState.CONNECTED;
                break;
            
            case TelephonyManager.DATA_CONNECTING :
                state = ConnectionState.CONNECTING;
                break;
            
            case TelephonyManager.DATA_SUSPENDED :
                state = ConnectionState.SUSPENDED;
                break;
            
            default :
                // Logs the class name and raw value before falling back to UNKNOWN; for example a
                // value of 99 is logged and returns UNKNOWN.
                Log.e(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_UNKNOWN_STATE, ConnectionState.class.getName(), telephonyState);
                
                state = ConnectionState.UNKNOWN;
                break;
        }
        
        return state;
    }
}
