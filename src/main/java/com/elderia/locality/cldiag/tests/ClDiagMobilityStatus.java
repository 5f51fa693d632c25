/*
 * Maps the client's current mobility state to a test level and summary code. CONNECTED passes,
 * disconnected-like states warn, and CONNECTING or UNREACHABLE fail. Any other enum value is
 * logged as an error and reported as ERROR with the disconnect code. If the state cannot be
 * resolved, only an error is logged and no level or code is set before end().
 */
package com.elderia.locality.cldiag.tests;

import com.elderia.locality.cldiag.AbstractClDiagAction;
import com.elderia.locality.cldiag.ClDiagLevels;
import com.elderia.locality.cldiag.config.TestConfig;
import com.elderia.locality.cldiag.utils.ClDiagPlatformException;
import com.elderia.locality.coredata.datatypes.MobilityState;
import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.logging.Log;
import com.elderia.mobility.client.status.CurrentStatus;

public class ClDiagMobilityStatus extends AbstractClDiagAction {

    private static final String SUMMARY_MOB_CONNECTED = "MOB_CONNECTED";
    private static final String SUMMARY_MOB_DISCONNECT = "MOB_DISCONNECT";
    private static final String SUMMARY_MOB_CONNECTING = "MOB_CONNECTING";

    public ClDiagMobilityStatus(TestConfig config) {
        super(config);
    }

    @Override
    public void run() {
        start();
        
        // MobilityState.get converts the raw status value, and a null result is handled by the
        // else branch below.
        MobilityState ms = MobilityState.get(CurrentStatus.getMobilityState());
        
        Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_MOBILITY_STATE, ms);  
        
        if(ms != null) {
            switch(ms) {
            case CONNECTED :
                setSummaryCode(SUMMARY_MOB_CONNECTED);
                setLevel(ClDiagLevels.TL_PASS);
                break;
            // UNLOADED, IDLE, ROAMING and DISCONNECTED share the disconnect code at WARN level.
            case UNLOADED :
            case IDLE :
            case ROAMING :
            case DISCONNECTED :
                setSummaryCode(SUMMARY_MOB_DISCONNECT);
                setLevel(ClDiagLevels.TL_WARN);
                break;
            // CONNECTING and UNREACHABLE share the connecting code and count as FAIL.
            case CONNECTING :
            case UNREACHABLE :
                setSummaryCode(SUMMARY_MOB_CONNECTING);
                setLevel(ClDiagLevels.TL_FAIL);
                break;
            // Reached only by enum values not listed above, which still report the disconnect code
            // but at ERROR level.
            default :
                Log.e(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_INVALID_MOBILITY_STATE,ms);
                setSummaryCode(SUMMARY_MOB_DISCONNECT);
                setLevel(ClDiagLevels.TL_ERROR);
                break;
            }
        } else {
            Log.e(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_NO_MOBILITY_STATE);
        }
        
        end();
    }

    @Override
    public void runWithDefaults( ClDiagDefaultReport report ) throws ClDiagPlatformException {
        throw new ClDiagPlatformException(TEST_DEFAULTS_NOT_SUPPORTED);
    }
}
