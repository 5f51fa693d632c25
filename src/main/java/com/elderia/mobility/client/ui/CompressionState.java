/*
 * Lists the compression states, each tied to a display string resource, and resolves a state from
 * its exact constant name through a lookup map.
 */
package com.elderia.mobility.client.ui;

import com.elderia.mobility.client.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Compression states with their display strings.
 */
public enum CompressionState
{
  COMPRESSION_AUTOOFF(R.string.ui_compression_state_autooff),
  COMPRESSION_AUTOON(R.string.ui_compression_state_autoon),
  COMPRESSION_OFF(R.string.ui_compression_state_off),
  COMPRESSION_ON(R.string.ui_compression_state_on);

  private int mStringResourceId;

  // Map to convert strings to compression states fast
  private static Map<String, CompressionState> sMap = new HashMap<>();
  /**
   * Filled once at class load from values(), keyed by name(), so every constant has an entry.
   */
  static
  {
    for (CompressionState state : values())
    {
      sMap.put(state.name(), state);
    }
  }

  CompressionState(int stringResourceId)
  {
    mStringResourceId = stringResourceId;
  }

  public int getStringResourceId()
  {
    return mStringResourceId;
  }

  public static CompressionState get(String name)
  {
    // The match is exact and case-sensitive: "COMPRESSION_ON" gives COMPRESSION_ON, while
    // "compression_on", an unknown name or null gives null.
    return name != null ? sMap.get(name) : null;
  }
}
