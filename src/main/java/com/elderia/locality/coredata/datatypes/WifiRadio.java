/*
 * Wi-Fi radio standards with display labels. fromWifiStandard maps the four ScanResult standard
 * constants listed. Any other value, including older or unrecognised standards, becomes UNKNOWN,
 * whose rendered form is null.
 */
package com.elderia.locality.coredata.datatypes;

import android.net.wifi.ScanResult;

/**
 * Enumeration for Wi-Fi radio type.
 */
public enum WifiRadio implements RenderableEnum {
  UNKNOWN(null),
  N("802.11n"),
  AC("802.11ac"),
  AX("802.11ax"),
  AD("802.11ad");

  private final String renderedForm;

  WifiRadio(String str) {
    this.renderedForm = str;
  }

  @Override
  public String getRenderedForm() {
    return renderedForm;
  }


  public static WifiRadio fromWifiStandard(int std) {

    switch (std) {
      case ScanResult.WIFI_STANDARD_11N:
        return WifiRadio.N;
      case ScanResult.WIFI_STANDARD_11AC:
        return WifiRadio.AC;
      case ScanResult.WIFI_STANDARD_11AX:
        return WifiRadio.AX;
      case ScanResult.WIFI_STANDARD_11AD:
        return WifiRadio.AD;
      default:
        return WifiRadio.UNKNOWN;
    }
  }
  
}
