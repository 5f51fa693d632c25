/*
 * Connection states for Wi-Fi with their display strings. UNKNOWN renders as null, and SUSPENDED
 * shares the text "Connected", so the rendered form alone cannot tell it from CONNECTED.
 */
package com.elderia.locality.coredata.datatypes;

/**
 * Enumeration for Wi-Fi connection state.
 */
public enum WifiConnectionState implements RenderableEnum {
  UNKNOWN(null),
  CONNECTED("Connected"),
  CONNECTING("Connecting"),
  DISCONNECTED("Disconnected"),
  DISCONNECTING("Disconnecting"),
  DISCOVERING("Discovering"),
  AUTHENTICATING("Authenticating"),
  ASSOCIATING("Associating"),
  SUSPENDED("Connected");


  private final String renderedForm;

  WifiConnectionState(String str) {
    this.renderedForm = str;
  }

  @Override
  public String getRenderedForm() {
    return renderedForm;
  }
}
