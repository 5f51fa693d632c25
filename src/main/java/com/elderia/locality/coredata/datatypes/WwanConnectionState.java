/*
 * WWAN data connection states with display strings. fromTelephonyManager maps the TelephonyManager
 * data-state codes onto these values. Unrecognised codes are logged at error level with the class
 * name and the raw code, and return UNKNOWN, whose rendered form is null.
 */
package com.elderia.locality.coredata.datatypes;

import android.telephony.TelephonyManager;

import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.logging.Log;

/**
 * Enumeration for WWAN connection state.
 */
public enum WwanConnectionState implements RenderableEnum {
  UNKNOWN(null),
  CONNECTED("Connected"),
  CONNECTING("Connecting"),
  DISCONNECTED("Disconnected");


  private final String renderedForm;

  WwanConnectionState(String str) {
    this.renderedForm = str;
  }

  @Override
  public String getRenderedForm() {
    return renderedForm;
  }

  public static WwanConnectionState fromTelephonyManager(int state) {
    switch (state) {
      case TelephonyManager.DATA_CONNECTED:
      // A suspended data connection is reported as CONNECTED; no separate suspended state exists
      // in this enum.
      case TelephonyManager.DATA_SUSPENDED:
        return CONNECTED;
      case TelephonyManager.DATA_CONNECTING:
        return CONNECTING;
      case TelephonyManager.DATA_DISCONNECTED:
        return DISCONNECTED;
      default:
        Log.e(EventCategories.EV_SRC_NOMAD_LOCALITY,
            Messages.EV_DIAGNOSTIC_UNKNOWN_STATE, WwanConnectionState.class.getName(),
            state);
        return UNKNOWN;
    }

  }
}
