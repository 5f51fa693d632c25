package com.elderia.locality.render.pipe;

import com.elderia.locality.coredata.datatypes.DataFieldsWwan;
import com.elderia.locality.coredata.datatypes.NetworkTechnology;
import com.elderia.locality.coredata.datatypes.RadioStatus;

import java.util.Map;

public class NTTDerivationStep extends AbstractDerivationStep {

  private static final String[] INPUT_FIELD_NAMES = new String[] {
      "w_radio",
      "w_ntt.r"
  };

  public NTTDerivationStep() {
    super(INPUT_FIELD_NAMES);
  }

  /**
   * Calculate the NTT, basing it on the radio status reported and the
   * raw NTT (network technology).
   */
  @Override
  public Map<String, Object> derivationFunction(final Map<String, Object> inputValues) {

    DataFieldsWwan wData = new DataFieldsWwan(inputValues);
    
    NetworkTechnology ntt = deriveNTT(wData.getRadioStatus(), wData.getRawNTT());
    
    return new DataFieldsWwan().setCalculatedNTT(ntt).getData();
  }

  /**
   * Raw technology passes through only when the radio is in service.
   */
  public static NetworkTechnology deriveNTT(RadioStatus radioStatus, NetworkTechnology rawNetworkTech) {
    /* Calculate Network Technology from the raw value and the radio status */
	    NetworkTechnology ntt;
	
	    // If either input is unknown, the result is null rather than NO_SERVICE.
	    if ( radioStatus == null || rawNetworkTech == null) {
	      ntt = null;
	    } else if ( !RadioStatus.isInService( radioStatus ) ) {
	      ntt = NetworkTechnology.NO_SERVICE;
	    } else {
	      ntt = rawNetworkTech;
	    }
	    return ntt;
	  }
  

}
