package com.elderia.locality.cldiag.utils;

import com.elderia.locality.coredata.Cdm;
import com.elderia.locality.coredata.datatypes.DataFieldsWwan;
import com.elderia.locality.coredata.datatypes.NetworkTechnology;
import com.elderia.locality.coredata.datatypes.SignalQuality;
import com.elderia.locality.render.pipe.NTTAndBandDerivationStep;
import com.elderia.locality.render.pipe.SQDerivationStep;
import com.elderia.locality.svc.coll.CollectionServices;

/**
 * A small utility class that exposes important WWAN information that is used by the diagnostics engine. 
 *
 */
public class ClDiagWWANInfo {

	private DataFieldsWwan wwanData;
	
	/**
	 * Create a utility containing all of the transient WWAN data.
	 * @throws RuntimeException if CollectionServices isn't running. 
	 */
	public ClDiagWWANInfo() {
		// The data is read once, here. Getters return this snapshot, so a fresh instance is needed
		// to see newer values.
		Cdm cdm = CollectionServices.getCdm();

		if (cdm == null) {
			throw new RuntimeException("CollectionServices not running");
		}

		wwanData = new DataFieldsWwan(cdm.getReaderInterface().read());
	}
	
	public String getICCID() {
		return wwanData.getICCID();
	}
	
	public String getIMEI() {
		return wwanData.getIMEI();
	}
	
	public String getMEID() {
		return wwanData.getMEI();
	}
	
	public String getIMSI() {
		return wwanData.getIMSI();
	}
	
	public NetworkTechnology getNTT() {
		return NTTAndBandDerivationStep.deriveNTT(wwanData.getRadioStatus(), wwanData.getRawNTT());
	}
	
	/**
	 * The signal-quality derivation reads the calculated NTT, so it must be set first. Each call
	 * rewrites it on the snapshot.
	 */
	public SignalQuality getSQ() {
		//ensure the NTT is available for derivation.
		wwanData.setCalculatedNTT(getNTT());
	
		return SQDerivationStep.makeSQ(wwanData);
	}
	
}
