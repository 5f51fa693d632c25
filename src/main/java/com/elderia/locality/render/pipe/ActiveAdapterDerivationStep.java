/*
 * Picks the active network adapter from the Wi-Fi and WWAN enabled flags and connection states,
 * then returns it as an active-adapter field map. Preference runs connected Wi-Fi, connected WWAN,
 * enabled Wi-Fi, then enabled WWAN, and gives null when neither adapter is enabled.
 */
package com.elderia.locality.render.pipe;

import com.elderia.locality.coredata.datatypes.DataFieldsActiveAdapter;
import com.elderia.locality.coredata.datatypes.DataFieldsWifi;
import com.elderia.locality.coredata.datatypes.DataFieldsWwan;
import com.elderia.locality.coredata.datatypes.WifiConnectionState;
import com.elderia.locality.coredata.datatypes.WwanConnectionState;

import java.util.Map;

public class ActiveAdapterDerivationStep extends AbstractDerivationStep {

  private static final String[] INPUT_FIELD_NAMES =
      new String[] {
    "w_enabled",
    "w_csta",
	"wi_enabled",
    "wi_csta"
  };

  public ActiveAdapterDerivationStep() {
    super(INPUT_FIELD_NAMES);
  }

  /**
   * Derive the active adapter information.
   */
  @Override
  public Map<String, Object> derivationFunction(final Map<String, Object> inputValues) {

	  DataFieldsWifi wiData = new DataFieldsWifi(inputValues);
	  DataFieldsWwan wData = new DataFieldsWwan(inputValues);
	  
	  final String WWAN_ADAPTER = "wwan.n0";
	  final String WIFI_ADAPTER = "wifi.n0";
	  String activeAdapter = WWAN_ADAPTER;
	  // Boolean.TRUE.equals treats a null enabled flag as disabled. Wi-Fi is tested first, so a
	  // connected Wi-Fi adapter wins even when WWAN is also connected.
	  if (Boolean.TRUE.equals(wiData.getEnabled()) && wiData.getConnectionStatus() == WifiConnectionState.CONNECTED) {
		  activeAdapter = WIFI_ADAPTER;
	  } else if (Boolean.TRUE.equals(wData.getEnabled()) && wData.getConnectionStatus() == WwanConnectionState.CONNECTED) {
		  activeAdapter = WWAN_ADAPTER;
	  } else if (Boolean.TRUE.equals(wiData.getEnabled())) {
		  activeAdapter = WIFI_ADAPTER;
	  } else if (Boolean.TRUE.equals(wData.getEnabled())) {
		  activeAdapter = WWAN_ADAPTER;
	  } else {
		  // Neither adapter is enabled, so the derived active adapter is null rather than the
		  // initial WWAN value.
		  activeAdapter = null;
	  }
	  
	 
	  return new DataFieldsActiveAdapter().setActiveAdapter(activeAdapter).getData();
	  	  
  }
}
