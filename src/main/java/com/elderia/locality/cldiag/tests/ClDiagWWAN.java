/*
 * Runs a diagnostic of the cellular data link and reports a pass, warn or fail level, a summary
 * code and HTML details. The run method reads the data state from the platform TelephonyManager.
 * Only when that state is connected does it ask the collection data model for the network
 * technology and read signal quality and identifiers through a ClDiagWWANInfo helper, building a
 * table of rows. Any other data state fails the test with a short paragraph.
 */
package com.elderia.locality.cldiag.tests;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.elderia.locality.cldiag.AbstractClDiagAction;
import com.elderia.locality.cldiag.ClDiagLevels;
import com.elderia.locality.cldiag.config.TestConfig;
import com.elderia.locality.cldiag.utils.ClDiagPlatformException;
import com.elderia.locality.cldiag.utils.ClDiagResources;
import com.elderia.locality.cldiag.utils.ClDiagWWANInfo;
import com.elderia.locality.coredata.Cdm;
import com.elderia.locality.coredata.datatypes.DataFieldsWwan;
import com.elderia.locality.coredata.datatypes.NetworkTechnology;
import com.elderia.locality.coredata.datatypes.SignalQuality;
import com.elderia.locality.svc.coll.CollectionServices;
import com.elderia.mobility.client.R;
import com.elderia.mobility.client.SharedApplication;
import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.logging.Log;
import com.elderia.mobility.client.util.WwanHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ClDiagWWAN extends AbstractClDiagAction {

    private static final String SUMMARY_WWAN_NO_ISSUES = "WWAN_NO_ISSUES";
    private static final String SUMMARY_WWAN_DISCONNECTED = "WWAN_DISCONNECTED";
    private static final String SUMMARY_WWAN_WEAK_SIGNAL = "WWAN_WEAK_SIGNAL";
    private static final String SUMMARY_WWAN_2G = "WWAN_2G";
    private static final String SUMMARY_WWAN_NO_SERVICE = "WWAN_NO_SERVICE";
    /**
     * When the test would otherwise pass, a signal quality below this value downgrades it to a
     * warning; a quality of 21 or more leaves it unchanged.
     */
    private static final int MIN_SQ = 21;
    /**
     * One helper is kept for the object's lifetime and supplies signal quality and the IMEI, MEID,
     * IMSI and ICCID values.
     */
    private final ClDiagWWANInfo wwanInfo = new ClDiagWWANInfo();
    private Context applicationContext;
    private TelephonyManager telephonyManager;

    public ClDiagWWAN(TestConfig config) {
        super(config);
        this.applicationContext = SharedApplication.getSharedApplicationContext();
        this.telephonyManager = (TelephonyManager) applicationContext
                .getSystemService(Context.TELEPHONY_SERVICE);
    }

    @Override
    public void run() {
        start();

        ClDiagLevels level = ClDiagLevels.TL_PASS;
        String summaryCode = "";
        // The empty code is published before any check, so the base class holds a blank summary
        // until the final setSummaryCode replaces it.
        setSummaryCode(summaryCode);
        String connectionState;
        String unknownVal = ClDiagResources.getDetailsString(
                R.string.cldiagwwan_unknown);

        int tmDataState = telephonyManager.getDataState();
        Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY,
                Messages.EV_DIAGNOSTIC_DTF_WWAN_CONNECTION_STATE,
                tmDataState);

        switch (tmDataState) {
            case TelephonyManager.DATA_DISCONNECTED:
                connectionState = ClDiagResources
                        .getDetailsString(
                                R.string.cldiagwwan_disconnected);
                break;
            case TelephonyManager.DATA_CONNECTING:
                connectionState = ClDiagResources
                        .getDetailsString(R.string.cldiagwwan_connecting);
                break;
            case TelephonyManager.DATA_CONNECTED:
                connectionState = ClDiagResources
                        .getDetailsString(
                                R.string.cldiagwwan_connected);
                break;
            // Any other state, such as suspended, shows as the localized unknown text and later
            // falls to the failure branch.
            default:
                connectionState = unknownVal;
                break;
        }

        StringBuilder test = new StringBuilder(512);
        test.append(htmlH3(R.string.cldiagwwan_wwaninfo));

        // Rows are label and value cell pairs and are rendered into a table only in the connected
        // branch; otherwise this connection-state row is built but not shown.
        List<String> trows = new ArrayList<String>();
        trows.add(htmlTableData(R.string.cldiagwwan_cxnstate)
                + htmlTableData(connectionState));
        // try to get an enumerated network tech type
        if (tmDataState == TelephonyManager.DATA_CONNECTED) {
            // getNttFromCdm never returns null, so no check is needed here, but it throws when
            // collection services are not running, which ends run before end() is reached.
            NetworkTechnology ntt = getNttFromCdm();
            String nttStr = ntt.getRenderedForm();
            // Below 3G decides the result here: no service fails with the no-service code and any
            // other older technology warns with the 2G code; 3G or better keeps pass with the
            // no-issues code.
            if (!ntt.is3GOrBetter()) {
                if (ntt.equals(NetworkTechnology.NO_SERVICE)) {
                    level = ClDiagLevels.TL_FAIL;
                    Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY,
                            Messages.EV_DIAGNOSTIC_DTF_WWAN_NO_SERVICE);
                    summaryCode = SUMMARY_WWAN_NO_SERVICE;
                } else {
                    level = ClDiagLevels.TL_WARN;
                    Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY,
                            Messages.EV_DIAGNOSTIC_DTF_WWAN_2G);
                    summaryCode = SUMMARY_WWAN_2G;
                }
            } else {
                summaryCode = SUMMARY_WWAN_NO_ISSUES;
            }

            SignalQuality sq = wwanInfo.getSQ();
            Integer quality = sq.getQuality();
            String qualityText = unknownVal;
            if (quality != null) {
                qualityText = quality.toString();
            }
            // Weak signal is checked only while the level is still pass, so it never overrides a
            // 2G warning or a no-service failure; for example quality 15 on 3G gives TL_WARN with
            // WWAN_WEAK_SIGNAL, while 15 on 2G keeps WWAN_2G. A null quality skips the check.
            if (quality != null && quality.intValue() < MIN_SQ && level
                    == ClDiagLevels.TL_PASS) {
                level = ClDiagLevels.TL_WARN;
                Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY,
                        Messages.EV_DIAGNOSTIC_DTF_WWAN_WEAK);
                summaryCode = SUMMARY_WWAN_WEAK_SIGNAL;
            }

            // A missing phone number is shown as the unknown text rather than dropped, unlike the
            // values passed straight to addTableRow.
            String phoneNumber = WwanHelper.getPhoneNumberFromTelephonyManager(
                    telephonyManager);
            if (phoneNumber == null) {
                phoneNumber = unknownVal;
            }
            addTableRow(trows, R.string.cldiagwwan_pnum, phoneNumber);
            addTableRow(trows, R.string.cldiagwwan_ntt, nttStr);
            addTableRow(trows, R.string.cldiagwwan_sq, qualityText);
            addTableRow(trows, R.string.cldiagwwan_imei,
                    wwanInfo.getIMEI());
            addTableRow(trows, R.string.cldiagwwan_meid,
                    wwanInfo.getMEID());
            addTableRow(trows, R.string.cldiagwwan_imsi,
                    wwanInfo.getIMSI());
            addTableRow(trows, R.string.cldiagwwan_iccid,
                    wwanInfo.getICCID());
            addTableRow(trows, R.string.cldiagwwan_rsrp, sq.getRsrp());
            addTableRow(trows, R.string.cldiagwwan_rssi, sq.getRssi());
            addTableRow(trows, R.string.cldiagwwan_rsrq, sq.getRsrq());

            // SINR is integer-divided by ten before display, so a raw 157 shows as 15; a null
            // reading adds no row.
            Integer sinr = sq.getRssnr();
            if (sinr != null) {
                addTableRow(trows, R.string.cldiagwwan_sinr, sinr / 10);
            }
            test.append(createTableFromRows(trows));
        } else { // need to figure out how to evaluate the "unknown/other"
            // tm data state value
            level = ClDiagLevels.TL_FAIL;
            // Disconnected, connecting and unknown states all end here as a failure with the
            // disconnected code, and no identifiers or signal data are read.
            test.append(htmlParagraph(R.string.cldiagwwan_notconnected));
            summaryCode = SUMMARY_WWAN_DISCONNECTED;
        }
        setLevel(level);
        setSummaryCode(summaryCode);
        setDetails(test.toString());
        end();
    }

    /**
     * Appends a label cell and a value cell as one row and skips the row when the value is null,
     * which is how absent identifiers or measurements drop out of the table.
     */
    private void addTableRow(List<String> trows, int row,
            Object value) {
        if (value != null) {
            trows.add(htmlTableData(row) + htmlTableData(value));
        }
    }

    @Override
    public void runWithDefaults(final ClDiagDefaultReport reporter)
            throws ClDiagPlatformException {
        throw new ClDiagPlatformException(TEST_DEFAULTS_NOT_SUPPORTED);
    }

    /**
     * Reads the current snapshot from the data model's reader, wraps it as WWAN data fields and
     * takes the raw network technology, substituting UNKNOWN when none is present; a null model
     * raises a RuntimeException.
     */
    private static NetworkTechnology getNttFromCdm() {
        Cdm cdm = CollectionServices.getCdm();
        if ((cdm == null)) {
            throw new RuntimeException("Collection Services is not running");
        }
        Map<String, Object> map = cdm.getReaderInterface().read();
        DataFieldsWwan wwanDf = new DataFieldsWwan(map);
        NetworkTechnology ntt = wwanDf.getRawNTT();
        return (ntt == null) ? NetworkTechnology.UNKNOWN : ntt;
    }
}
