/*
 * Turns Android Wi-Fi security information into a fixed set of authentication labels, each with a
 * display string, or null for UNKNOWN. One factory reads a scan result's capabilities text by
 * substring matching. The other maps the platform's numeric security type. Both return OPEN and
 * log a debug message when nothing matches.
 */
package com.elderia.locality.coredata.datatypes;

import android.net.wifi.WifiInfo;

import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.logging.Log;

/**
 * Enumeration for Wi-Fi authentication type.
 */
public enum WifiAuth {
  OPEN("Open"),
  WEP("WEP"),
  WPA_ENT("WPA-Ent"),
  WPA_PSK("WPA-PSK"),
  WPA2_ENT("WPA2-Ent"),
  WPA2_PSK("WPA2-PSK"),
  PROPRIETARY("Proprietary"),
  EAP("EAP"),
  PSK("PSK"),
  SAE("SAE"),
  WPA3_ENT("WPA3-Ent"),
  OWE("OWE"),
  WAPI_PSK("WAPI-PSK"),
  WAPI_CERT("WAPI-CERT"),
  OSEN("OSEN"),
  PASSPOINT_R1_R2("PASSPOINT-R1-R2"),
  PASSPOINT_R3("PASSPOINT-R3"),
  UNKNOWN(null);

  private String renderedForm;

  WifiAuth(String str) {
    this.renderedForm = str;
  }

  public String getRenderedForm() {
    return renderedForm;
  }

  public static WifiAuth authFromCaps(String capabilities) {

    // The checks run from most to least specific because later patterns are substrings of earlier
    // ones: "[WPA2-PSK-CCMP][ESS]" also contains "WPA2" and "WPA", so moving those checks up would
    // return WPA2_ENT or WPA_ENT. capabilities must be non-null, since contains is called on it
    // directly.
    if (capabilities.contains("WPA2-PSK")) {
      return WPA2_PSK;
    }
    if (capabilities.contains("WPA2-EAP")) {
      return WPA2_ENT;
    }
    // A "WPA2" token that is neither PSK nor EAP is still classed as enterprise.
    if (capabilities.contains("WPA2")) {
      return WPA2_ENT;
    }
    if (capabilities.contains("WPA-PSK")) {
      return WPA_PSK;
    }
    // Reached only without "WPA2", so "[WPA-PSK-TKIP]" has already returned WPA_PSK at the check
    // above.
    if (capabilities.contains("WPA")) {
      return WPA_ENT;
    }
    if (capabilities.contains("WEP")) {
      return WEP;
    }

    Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_WIFI_REPORTING_OPEN_WIFI, capabilities);

    return OPEN;
  }

  public static WifiAuth fromWifiInfo(int authType) {
    switch (authType) {
      case WifiInfo.SECURITY_TYPE_OPEN:
        return OPEN;
      case WifiInfo.SECURITY_TYPE_WEP:
        return WEP;
      case WifiInfo.SECURITY_TYPE_PSK:
        return WifiAuth.PSK;
      case WifiInfo.SECURITY_TYPE_EAP:
        return WifiAuth.EAP;
      case WifiInfo.SECURITY_TYPE_SAE:
        return WifiAuth.SAE;
      case WifiInfo.SECURITY_TYPE_EAP_WPA3_ENTERPRISE_192_BIT:
        return WifiAuth.WPA3_ENT;
      case WifiInfo.SECURITY_TYPE_OWE:
        return WifiAuth.OWE;
      case WifiInfo.SECURITY_TYPE_WAPI_PSK:
        return WifiAuth.WAPI_PSK;
      case WifiInfo.SECURITY_TYPE_WAPI_CERT:
        return WifiAuth.WAPI_CERT;
      case WifiInfo.SECURITY_TYPE_EAP_WPA3_ENTERPRISE:
        return WifiAuth.WPA3_ENT; // Same as above
      case WifiInfo.SECURITY_TYPE_OSEN:
        return WifiAuth.OSEN;
      case WifiInfo.SECURITY_TYPE_PASSPOINT_R1_R2:
        return WifiAuth.PASSPOINT_R1_R2;
      case WifiInfo.SECURITY_TYPE_PASSPOINT_R3:
        return WifiAuth.PASSPOINT_R3;
      case WifiInfo.SECURITY_TYPE_UNKNOWN:
        return WifiAuth.UNKNOWN;

      // Only SECURITY_TYPE_UNKNOWN yields UNKNOWN; any code not listed here is reported as OPEN
      // instead.
      default:
        Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY,
            Messages.EV_DIAGNOSTIC_WIFI_REPORTING_OPEN_WIFI, authType);

        return OPEN; // Safe fall back!
    }
  }

}
