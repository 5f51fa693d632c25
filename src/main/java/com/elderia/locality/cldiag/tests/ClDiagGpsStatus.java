/*
 * Reports the state of location collection. Every path that returns normally sets the level to
 * INFO, and only the summary code varies. If no location provider is available, it reports not
 * found. Otherwise it reads a core data snapshot from collection services and classifies it by
 * freshness, GPS backoff, whether collection is being attempted, and accuracy against the pushed
 * tolerance.
 */
package com.elderia.locality.cldiag.tests;

import com.elderia.locality.cldiag.AbstractClDiagAction;
import com.elderia.locality.cldiag.ClDiagLevels;
import com.elderia.locality.cldiag.config.TestConfig;
import com.elderia.locality.cldiag.utils.ClDiagPlatformException;
import com.elderia.locality.coredata.Cdm;
import com.elderia.locality.coredata.datatypes.DataFieldsLoc;
import com.elderia.locality.svc.coll.CollectionServices;
import com.elderia.locality.util.LocationUtil;
import com.elderia.mobility.client.configuration.PushedSetting;
import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.logging.Log;

import java.util.Map;

public class ClDiagGpsStatus extends AbstractClDiagAction {

    private static final String SUMMARY_GPS_GOOD = "GPS_GOOD";
    private static final String SUMMARY_GPS_BAD_ACCURACY = "GPS_BAD_ACCURACY";
    private static final String SUMMARY_GPS_BAD_NO_FIX = "GPS_BAD_NO_FIX";
    private static final String SUMMARY_GPS_BAD_OLD = "GPS_BAD_OLD";
    private static final String SUMMARY_GPS_BAD_UNKNOWN = "GPS_BAD_UNKNOWN";
    private static final String SUMMARY_GPS_NOT_FOUND = "GPS_NOT_FOUND";
    
    public ClDiagGpsStatus(TestConfig config) {
        super(config);
    }

    @Override
    public void run() {
        start();
        if (!LocationUtil.isLocationProviderAvailable()) {
            setSummaryCode(SUMMARY_GPS_NOT_FOUND);
        } else {
            setSummaryFromCdm();
        }
        
        // The level is fixed at INFO whatever the summary code, so outcomes are told apart by the
        // summary code alone.
        setLevel(ClDiagLevels.TL_INFO);
        end();
    }
    
    @Override
    public void runWithDefaults( ClDiagDefaultReport report ) throws ClDiagPlatformException {
        throw new ClDiagPlatformException(TEST_DEFAULTS_NOT_SUPPORTED);
    }
    
    /**
     * Throws RuntimeException when collection services has no Cdm; the exception leaves run()
     * before the level is set and before end() is called.
     */
    private void setSummaryFromCdm() {
        Cdm cdmObj = CollectionServices.getCdm();

        if (cdmObj == null) {
            throw new RuntimeException("Collection Services is not running");
        }
        
        Map<String, Object> cdmData = cdmObj.getReaderInterface().read();
        DataFieldsLoc locationData = new DataFieldsLoc(cdmData);
        int tolerance = PushedSetting.getLocationToleranceMeters();

        // The order of checks matters. First comes unknown freshness (isCurrent can be null), then
        // stale data, backoff, no collection attempted, and finally accuracy. Example with a 50 m
        // tolerance and a current fix that is not in backoff and is being collected: 80 m accuracy
        // gives GPS_BAD_ACCURACY, and 30 m gives GPS_GOOD.
        if (locationData.isCurrent() == null) {
            setSummaryCode(SUMMARY_GPS_BAD_UNKNOWN);
            Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_GPS_STATE_UNKNOWN);
        } else if (!locationData.isCurrent()) {
            setSummaryCode(SUMMARY_GPS_BAD_OLD);
        } else if (Boolean.TRUE.equals(locationData.isInGpsBackoff())) {
            setSummaryCode(SUMMARY_GPS_BAD_NO_FIX);
        } else if (locationData.isNotTryingToCollectLocation()) {
            setSummaryCode(SUMMARY_GPS_GOOD);
        } else if (locationData.getAccuracyInMeters() > tolerance) {
            setSummaryCode(SUMMARY_GPS_BAD_ACCURACY);
        } else {
            setSummaryCode(SUMMARY_GPS_GOOD);
        }

    }
}
