package com.elderia.locality.coredata.datatypes;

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

  /**
   * Order matters because "WPA2-PSK" also contains "WPA2" and "WPA". The specific tokens must be
   * tested before the general ones. A null string throws NullPointerException.
   */
  public static WifiAuth authFromCaps(String capabilities) {

    if (capabilities.contains("WPA2-PSK")) {
      return WPA2_PSK;
    }
    if (capabilities.contains("WPA2-EAP")) {
      return WPA2_ENT;
    }
    // WPA2 without a PSK or EAP token counts as enterprise.
    if (capabilities.contains("WPA2")) {
      return WPA2_ENT;
    }
    if (capabilities.contains("WPA-PSK")) {
      return WPA_PSK;
    }
    if (capabilities.contains("WPA")) {
      return WPA2_ENT; // Plain WPA is reported as WPA2_ENT
    }
    if (capabilities.contains("WEP")) {
      return WEP;
    }

    // Anything without a WPA or WEP token is reported as open.
    Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_WIFI_REPORTING_OPEN_WIFI, capabilities);

    return OPEN;
  }

  /**
   * Codes 5 and 9 both map to WPA3_ENT. -1 is the only code giving UNKNOWN, and any other unlisted
   * code is logged and treated as OPEN.
   */
  public static WifiAuth fromWifiInfo(int authType) {
    switch (authType) {
      case 0:
        return OPEN;
      case 1:
        return WEP;
      case 2:
        return WifiAuth.PSK;
      case 3:
        return WifiAuth.EAP;
      case 4:
        return WifiAuth.SAE;
      case 5:
        return WifiAuth.WPA3_ENT;
      case 6:
        return WifiAuth.OWE;
      case 7:
        return WifiAuth.WAPI_PSK;
      case 8:
        return WifiAuth.WAPI_CERT;
      case 9:
        return WifiAuth.WPA3_ENT; // Same as above
      case 10:
        return WifiAuth.OSEN;
      case 11:
        return WifiAuth.PASSPOINT_R1_R2;
      case 12:
        return WifiAuth.PASSPOINT_R3;
      case -1:
        return WifiAuth.UNKNOWN;

      default:
        Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY,
            Messages.EV_DIAGNOSTIC_WIFI_REPORTING_OPEN_WIFI, authType);

        return OPEN; // Safe fall back!
    }
  }

}
