package com.elderia.locality.svc.coll;

import android.os.Build;
import android.telephony.CellSignalStrength;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthNr;
import android.telephony.CellSignalStrengthTdscdma;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.elderia.locality.coredata.datatypes.DataFieldsWwan;
import com.elderia.locality.coredata.datatypes.NetworkTechnology;
import com.elderia.locality.coredata.datatypes.RadioStatus;
import com.elderia.locality.coredata.datatypes.RadioTechnology;
import com.elderia.locality.util.ReflectionUtil;
import com.elderia.locality.util.TableLookupComparator;
import com.elderia.mobility.client.configuration.ConfigSettings;
import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.logging.Log;
import com.elderia.mobility.client.util.StringUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * This class represents signal strength values. The values are initialized
 * from an input {@link SignalStrength} object or a specific
 * {@link CellSignalStrength} object. A primary LTE carrier and a secondary LTE
 * carrier are supported.
 *
 */
@SuppressWarnings("deprecation")
public class NmwSignalStrengths {

    /*
 * A utility class to adaptively update the signal bars scale based on the signal bar
 * values seen so far.
 */
    private static class AdaptiveBarsScale {
        /**
         * Read once when the class loads; later changes made elsewhere in ConfigSettings are not
         * picked up by this instance.
         */
        private Integer currentScale = ConfigSettings.getSignalQualityBarScale();

        AdaptiveBarsScale() {
        }

        /**
         * Update the current scale if needed and return it.
         *
         */
        Integer updateAndGetCurrentScale(Integer newTopOfRange) {
            // Only increase the current scale when a higher bar value is seen.
            // Nothing is done based on the minimum range of the scale or the
            // duration of use.
            if (newTopOfRange != null && newTopOfRange > currentScale) {
                Log.i(EventCategories.EV_SRC_NOMAD_LOCALITY,
                      Messages.EV_DIAGNOSTIC_SIGNAL_STRENGTH_UPDATE_SCALE,
                      currentScale, newTopOfRange);
                // The scale only ever grows and is written back through ConfigSettings. With a
                // scale of 4, a bars value of 5 raises it to 5; a later value of 3 leaves it at 5.
                currentScale = newTopOfRange;
                // We know new scale differs from existing so set it.
                ConfigSettings.setSignalQualityBarScale(currentScale);
            }
            return currentScale;
        }

    }

    static private final int ASU_STRONGEST_SIGNAL = 31;
    static private final int ASU_WEAKEST_SIGNAL = 0;
    static private final int ASU_UNKNOWN = 99;

    static private final int INVALID_RSSNR_VALUE = 300;

    static private Field FIELD_LTE_RSRP;
    static private Method METHOD_GET_LEVEL;
    static private Field FIELD_GSM_SIGNAL_BAR;
    static private Field FIELD_LTE_RSSNR;

    static {
        // These private members are only looked up before Q. On Q and later they stay null, and
        // only init_Q, which does not read them, is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            FIELD_LTE_RSRP = ReflectionUtil.getField(SignalStrength.class,
                                                     "mLteRsrp");
            METHOD_GET_LEVEL = ReflectionUtil.getMethod(SignalStrength.class,
                                                        "getLevel");
            FIELD_GSM_SIGNAL_BAR = ReflectionUtil.getField(SignalStrength.class,
                                                           "mGsmSignalBar");
            FIELD_LTE_RSSNR = ReflectionUtil.getField(SignalStrength.class,
                                                      "mLteRssnr");
        }
    }

    /**
     * A class to control the adaptive process to set the range for the signal
     * strength bar scale. Since this is a static, state is shared by all of the
     * instances of the enclosing class.
     */
    private static final AdaptiveBarsScale ADAPTIVE_BARS_SCALE = new AdaptiveBarsScale();

    // The following Map and comparator are used to determine the preferred
    // cellSignalStrength value to be used in situations (ie
    // Q and later)
    // where multiple cellSignalStrength objects are provided. These have a map
    // of the available cellSignalStrength subclasses (that have a valid
    // version for the SDK that we use for compile) to a 'tech generation'.
    // The highest tech generation is preferred. The value of the tech
    // generation isn't otherwise significant.
    @SuppressWarnings("serial")
    static private final Map<Class<? extends CellSignalStrength>, Integer> cellSsToTechGen = new HashMap<Class<? extends CellSignalStrength>, Integer>() {
        {
            put(CellSignalStrengthLte.class,
                4);
            // The NR and TD-SCDMA classes first exist at API level Q, so they are only referenced
            // when running on Q or later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                put(CellSignalStrengthNr.class, 5);
                put(CellSignalStrengthTdscdma.class, 3);
            }
            put(CellSignalStrengthCdma.class, 3);
            put(CellSignalStrengthGsm.class, 3);
            put(CellSignalStrengthWcdma.class, 3);
        }
    };

    static private final Comparator<CellSignalStrength> cellSignalStrengthComparator = new TableLookupComparator<>(
                                                                                                                  cellSsToTechGen);

    /** Primary carrier RSRP */
    private Integer lteRsrp;
    /** Primary carrier RSRQ */
    private Integer lteRsrq;
    /** Primary carrier RSSI */
    private Integer lteRssi;
    /** Primary carrier RSSNR */
    private Integer lteRssnr;
    /** 5G carrier RSRP */
    private Integer nrRsrp;
    /** 5G carrier RSRQ */
    private Integer nrRsrq;
    /** 5G carrier RSSNR */
    private Integer nrRssnr;
    /** Secondary carrier RSRP */
    private Integer lteRsrp2;
    /** Secondary carrier RSRQ */
    private Integer lteRsrq2;
    /** Secondary carrier RSSI */
    private Integer lteRssi2;
    /** Secondary carrier RSSNR */
    private Integer lteRssnr2;
    private Integer cdmaRssi;
    private Integer wcdmaRssi;
    private Integer gsmRssi;
    private Integer bars;
    private Integer barsScale;
    /**
     * Network type (see TelephonyManager.NETWORK_TYPE_*) for the
     * network on which the update occurred.
     */
    private Integer ntt;
    /**
     * Radio Access Technology (see {@link RadioTechnology}) for the network on
     * which this signal strength update occurred.
     */
    private RadioTechnology rtt;

    /**
     * Construct a new instance from the provided SignalStrength object.
     *
     * @param SignalStrengthMsg
     *            the {@link SignalStrength} to use to initialize the new
     *            instance. If the parameter is null, then the no Wwan fields
     *            related to signal strength will be available from
     *            {@link #getCdmFields()}.
     */
    NmwSignalStrengths(SignalStrength SignalStrengthMsg) {
        if (null != SignalStrengthMsg) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                init_preQ(SignalStrengthMsg);
            } else {
                init_Q(SignalStrengthMsg);
            }
        }

        /*
         * We don't need to consult filtered values, since different scales for
         * different carriers is fine.
         */
        barsScale = ADAPTIVE_BARS_SCALE.updateAndGetCurrentScale(bars);
    }

    private void init_preQ(SignalStrength SignalStrengthMsg) {
        gsmRssi = parseGsmRssi(SignalStrengthMsg);
        cdmaRssi = parseCdmaRssi(SignalStrengthMsg);
        // The pre-Q object gives a single GSM ASU reading, which is also used as the WCDMA RSSI.
        // ntt and rtt are not set on this path.
        wcdmaRssi = gsmRssi;
        lteRsrp = parseLteRsrp(SignalStrengthMsg);
        lteRssnr = parseLteRssnr(SignalStrengthMsg);
        bars = parseBars(SignalStrengthMsg);
    }

    private void init_Q(SignalStrength SignalStrengthMsg) {
        initFromHighestTechSignalStrength(SignalStrengthMsg);
    }

    /**
     * Initialize this instance's fields by selecting the 'highest' (as managed
     * by the {@link #cellSignalStrengthComparator} from the provided
     * {@link SignalStrength} object. If the input object has one, then the
     * 'bars' field will be set from the value from
     * {@link SignalStrength#getLevel()}.
     *
     */
    private void initFromHighestTechSignalStrength(SignalStrength ss) {

        // The filtered list is built a second time here, only for diagnostic logging, so the
        // selection below does not depend on the log level.
        if (Log.isLoggable(EventCategories.EV_SRC_NOMAD_LOCALITY, 16)) {
            List<CellSignalStrength> css = ss.getCellSignalStrengths()
                .stream()
                .filter(NmwSignalStrengths::isCellSignalStrengthValid)
                .collect(Collectors.toList());
            StringUtil.logLongObjToString(EventCategories.EV_SRC_NOMAD_LOCALITY,
                               Messages.EV_DIAGNOSTIC_MULT_CELLSS, css);
        }

        // The comparator ranks entries by the generation in cellSsToTechGen, so for example NR (5)
        // wins over LTE (4). Only invalid entries are filtered out first; anything missing from
        // the map is never valid.
        ss.getCellSignalStrengths().stream()
            .filter(css -> NmwSignalStrengths.isCellSignalStrengthValid(css))
            .max(cellSignalStrengthComparator).ifPresent(css -> {
                initFromCellSignalStrength(css);
                // Bars come from the whole SignalStrength, not from the chosen entry. When no
                // entry passes the validity filter, nothing here runs and bars stays null, so the
                // adaptive scale is left unchanged.
                bars = Integer.valueOf(ss.getLevel());
            });
    }

    /**
     * Update the signal strength {@link NmwSignalStrengths} fields supplied by
     * the provided {@link CellSignalStrength} instance. The
     * {@link #initFromCellSignalStrength(CellSignalStrength)} method can be
     * called multiple times on a NmwSignalStrengths object to add data for
     * different cell connections. Updates of the same type of cell connection
     * will override the earlier values.
     *
     * Signal quality parameters from cell connections of a different technology
     * will *not* affect other updated values.
     *
     * This method will result in this the following fields in
     * {@link DataFieldsWwan} being set to a cell-type specific value:
     *
     *     NTTSS
     *     RTTSS
     *
     * @param css
     *            the {@link CellSignalStrength} object to process.
     * @return this object with the new signal strength data added.
     */
    public NmwSignalStrengths initFromCellSignalStrength(CellSignalStrength css) {
        if (css instanceof CellSignalStrengthLte) {
            initLte((CellSignalStrengthLte)css);
        } else if (css instanceof CellSignalStrengthCdma) {
            initCdma((CellSignalStrengthCdma)css);
        } else if (css instanceof CellSignalStrengthWcdma) {
            initWcdma((CellSignalStrengthWcdma)css);
        } else if (css instanceof CellSignalStrengthTdscdma) {
            initTdscdma((CellSignalStrengthTdscdma)css);
        } else if (css instanceof CellSignalStrengthGsm) {
            initGsm((CellSignalStrengthGsm)css);
        } else if (css instanceof CellSignalStrengthNr) {
            initNr((CellSignalStrengthNr)css);
        } else {
            // An unrecognised subclass is logged and leaves every field, including ntt and rtt, as
            // it was.
            Log.e(EventCategories.EV_SRC_NOMAD_LOCALITY,
                     Messages.EV_DIAGNOSTIC_UNEXPECTED_CELL_SIGNAL_STRENGTH, css);
        }

        return this;
    }

    static NmwSignalStrengths
    fromSingleCellSignalStrength(CellSignalStrength css) {
        // The no-argument constructor is used, so bars and barsScale stay null and the adaptive
        // scale is not consulted.
        return new NmwSignalStrengths().initFromCellSignalStrength(css);
    }

    static NmwSignalStrengths
    fromSecondaryCellSignalStrength(CellSignalStrengthLte css) {
        return new NmwSignalStrengths().initSecondaryLte(css);
    }

    /** Construct a default-empty instance. */
    public NmwSignalStrengths() {
    }

    private static Integer filterUnavailable(Integer unknown) {
        // Integer.MAX_VALUE is the value CellSignalStrength getters report when a measurement is
        // unavailable, and it is mapped to null. The comparison unboxes, so the argument must not
        // be null; every caller passes a primitive getter result.
        return unknown == Integer.MAX_VALUE ? null : unknown;
    }

    private void initLte(CellSignalStrengthLte cssLte) {
        lteRsrp = filterUnavailable(cssLte.getRsrp());
        lteRsrq = makeValidLteRsrq(cssLte.getRsrq());
        lteRssnr = filterUnavailable(cssLte.getRssnr());
        lteRssi = filterUnavailable(cssLte.getRssi());

        ntt = Integer.valueOf(TelephonyManager.NETWORK_TYPE_LTE);
        rtt = RadioTechnology.LTE;
    }

    /**
     * Fills only the secondary LTE fields and leaves ntt and rtt untouched, so the primary
     * carrier's network type is kept.
     */
    NmwSignalStrengths initSecondaryLte(CellSignalStrengthLte cssLte) {
        lteRsrp2 = filterUnavailable(cssLte.getRsrp());
        lteRsrq2 = makeValidLteRsrq(cssLte.getRsrq());
        lteRssnr2 = filterUnavailable(cssLte.getRssnr());
        lteRssi2 = filterUnavailable(cssLte.getRssi());
        return this;
    }

    private void initCdma(CellSignalStrengthCdma cdma) {
        cdmaRssi = filterUnavailable(cdma.getDbm());

        ntt = Integer.valueOf(TelephonyManager.NETWORK_TYPE_CDMA);
        rtt = RadioTechnology.CDMA;
    }

    private void initWcdma(CellSignalStrengthWcdma wcdma) {
        wcdmaRssi = filterUnavailable(wcdma.getDbm());
        ntt = Integer.valueOf(TelephonyManager.NETWORK_TYPE_UMTS);
        rtt = RadioTechnology.UMTS;
    }

    private void initTdscdma(CellSignalStrengthTdscdma tdscdma) {
        // Translate to an CDM rssi value, since we don't have TDSCDMA
        // specific table entry.
        cdmaRssi = filterUnavailable(tdscdma.getDbm());

        ntt = Integer.valueOf(TelephonyManager.NETWORK_TYPE_CDMA);
        rtt = RadioTechnology.CDMA;
    }

    private void initGsm(CellSignalStrengthGsm gsm) {
        gsmRssi = filterUnavailable(gsm.getDbm());

        ntt = Integer.valueOf(TelephonyManager.NETWORK_TYPE_GSM);
        rtt = RadioTechnology.GSM;
    }

    private void initNr(CellSignalStrengthNr nr) {
        nrRsrp = makeValidNrRsrp(nr.getSsRsrp());
        nrRsrq = makeValidNrRsrq(nr.getSsRsrq());
        nrRssnr = makeValidNrSinr(nr.getSsSinr());

        ntt = Integer.valueOf(TelephonyManager.NETWORK_TYPE_NR);
        rtt = RadioTechnology.NR;
    }

    /**
     * Get a {@link DataFieldsWwan} object based on the signal strengths as
     * initialized in this instance, but set with the signal strength network
     * related values. This includes only the value which are related to a NR
     * carrier.
     *
     * @return a DataFieldsWwan object representing the signal strengths of the
     *         5G carrier of the instance's signal strength data.
     */
    public DataFieldsWwan getNrFields() {
        // Built from getCdmFields so the same null-pairing rules apply to the NR subset.
        DataFieldsWwan cdm = getCdmFields();

        return new DataFieldsWwan().setRawNrRsrp(cdm.getRawNrRsrp())
            .setRawNrRsrq(cdm.getRawNrRsrq())
            .setRawNrRssnr(cdm.getRawNrRssnr()).setRawBars(cdm.getRawBars())
            .setRawBarsScale(cdm.getRawBarsScale())
            .setRawNTTSS(cdm.getRawNTTSS()).setRawRTTSS(cdm.getRawRTTSS());
    }

    /**
     * Get a {@link DataFieldsWwan} object based on the signal strengths as
     * initialized in this instance, but set with the signal strength network
     * related values. This includes only the value which are related to a LTE
     * carrier.
     *
     * @return a DataFieldsWwan object representing the signal strengths of the
     *         secondary LTE carrier of the instance's signal strength.
     */
    public DataFieldsWwan getSecondaryLteFields() {
        // Built from getCdmFields so the secondary LTE pairing and status rules apply here too.
        DataFieldsWwan cdm = getCdmFields();

        return new DataFieldsWwan().setRawLteRssi2(cdm.getRawLteRssi2())
            .setRawLteRsrp2(cdm.getRawLteRsrp2())
            .setRawLteRsrq2(cdm.getRawLteRsrq2())
            .setRawLteRssnr2(cdm.getRawLteRssnr2())
            .setRawNTT2(cdm.getRawNTT2()).setRadioStatus2(cdm.getRadioStatus2());
    }

    /**
     * Get a DataFieldsWwan object based on the signal strengths as initialized
     * in this instance, but set with the signal strength network related values
     * used in CDM records. This includes all of the values related to signal
     * strength that the CDM records is interested in.
     *
     * @return a DataFieldsWwan object representing this instances signal
     *         strength data.
     */
    public DataFieldsWwan getCdmFields() {
        DataFieldsWwan data = new DataFieldsWwan().setRawGsmRssi(gsmRssi)
            .setRawCdmaRssi(cdmaRssi).setRawWcdmaRssi(wcdmaRssi)
            .setRawLteRssi(lteRssi).setRawLteRsrp(lteRsrp)
            .setRawLteRssi2(lteRssi2).setRawLteRsrp2(lteRsrp2)
            .setRawNrRsrp(nrRsrp).setRawBars(bars).setRawBarsScale(barsScale)
            .setRawNTTSS(ntt).setRawRTTSS(rtt);

        // Make sure that all LTE LI data elements are all-null or all-non-null.
        if (null != lteRsrp || null != lteRssi) {
            data.setRawLteRsrq(lteRsrq);
            data.setRawLteRssnr(lteRssnr);
        } else {
            data.setRawLteRsrq(null);
            data.setRawLteRssnr(null);
        }
        // A secondary carrier that has RSRP or RSSI is reported as LTE and in service. Otherwise
        // all four secondary status fields are null.
        if (null != lteRsrp2 || null != lteRssi2) {
            data.setRawLteRsrq2(lteRsrq2);
            data.setRawLteRssnr2(lteRssnr2);
            data.setRawNTT2(NetworkTechnology.LTE);
            data.setRadioStatus2(RadioStatus.IN_SERVICE);
        } else {
            data.setRawLteRsrq2(null);
            data.setRawLteRssnr2(null);
            data.setRawNTT2(null);
            data.setRadioStatus2(null);
        }
        // NR RSRQ and SINR are only reported alongside an NR RSRP.
        if (null != nrRsrp) {
            data.setRawNrRsrq(nrRsrq);
            data.setRawNrRssnr(nrRssnr);
        } else {
            data.setRawNrRsrq(null);
            data.setRawNrRssnr(null);
        }

        return data;
    }

    private static Integer parseGsmRssi(SignalStrength ss) {
        return asuToGsmDbm(ss.getGsmSignalStrength());
    }

    private static Integer parseCdmaRssi(SignalStrength ss) {
        Integer cdmaDbm = ss.getCdmaDbm();
        // getCdmaDbm reports -1 when the value is unknown, and that is mapped to null.
        return cdmaDbm == -1 ? null : cdmaDbm;
    }

    private static Integer parseLteRsrp(SignalStrength ss) {
        Object o = ReflectionUtil.getFieldValue(ss, FIELD_LTE_RSRP);
        try {
            // A null field value passes the cast and gives null. The catch is only reached with a
            // non-null object, so o.toString() there has a value.
            o = makeValidRsrp((Integer)o);
        } catch (ClassCastException e) {
            Log.w(EventCategories.EV_SRC_NOMAD_LOCALITY,
                       Messages.EV_DIAGNOSTIC_SIGNAL_STRENGTH_RSRP_NOT_AN_INTEGER,
                       o.toString());
            o = null;
        }
        return (Integer)o;
    }

    private static Integer parseLteRssnr(SignalStrength ss) {
        Object o = ReflectionUtil.getFieldValue(ss, FIELD_LTE_RSSNR);
        try {
            o = makeValidRssnr((Integer)o);
        } catch (ClassCastException e) {
            Log.w(EventCategories.EV_SRC_NOMAD_LOCALITY,
                       Messages.EV_DIAGNOSTIC_SIGNAL_STRENGTH_RSSNR_NOT_AN_INTEGER,
                       o.toString());
            o = null;
        }
        return (Integer)o;
    }

    private static Integer parseBars(SignalStrength ss) {
        Object o = null;
        if (null != ss) {
            // Prefers the getLevel() result and falls back to the mGsmSignalBar field only when
            // the call yields null.
            o = ReflectionUtil.invokeMethod(ss, METHOD_GET_LEVEL);
            if (null == o) {
                o = ReflectionUtil.getFieldValue(ss, FIELD_GSM_SIGNAL_BAR);
            }

            try {
                o = (Integer)o;
            } catch (ClassCastException e) {
                Log.w(EventCategories.EV_SRC_NOMAD_LOCALITY,
                           Messages.EV_DIAGNOSTIC_SIGNAL_STRENGTH_BARS_NOT_AN_INTEGER,
                           o.toString());
                o = null;
            }
        }

        return (Integer)o;
    }

    private static boolean isValidAsu(int asu) {
        return ASU_WEAKEST_SIGNAL <= asu && asu <= ASU_STRONGEST_SIGNAL
               || ASU_UNKNOWN == asu;
    }

    /**
     * Convert ASU (from {@link SignalStrength}.getGsmSignalStrength) value to
     * RSSI value in dBm.
     */
    private static Integer asuToGsmDbm(int asu) {
        Integer dbm = null;

        if (isValidAsu(asu)) {
            if (ASU_UNKNOWN != asu) {
                // Maps ASU 0..31 linearly onto dBm: 0 gives -113, 15 gives -83 and 31 gives -51.
                // ASU 99 falls through and leaves the result null.
                dbm = Integer.valueOf(asu * 2 - 113);
            }
        } else {
            Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY,
                     Messages.EV_DIAGNOSTIC_SIGNAL_INVALID_ASU, Integer.valueOf(asu));
        }

        return dbm;
    }

    /**
     * Never trust input; make sure the RSRP value looks like it might be
     * correct. Note: there are no requirements. This filtering is making the
     * assumption that the modem gives garbage if it doesn't know the value.
     */
    private static Integer makeValidRsrp(Integer inRsrp) {
        Integer result = null;

        final int INVALID_RSRP_VALUE = -1;
        final int FIXED_RSRP_STRENGTH_WEAKEST = -140;
        final int FIXED_RSRP_STRENGTH_STRONGEST = -44;

        if (null != inRsrp) {
            // -1 and Integer.MAX_VALUE both mean unknown and are logged at debug level rather than
            // treated as out of range.
            if (inRsrp != INVALID_RSRP_VALUE && inRsrp != Integer.MAX_VALUE) {
                // Check if we got a positive value.
                if (inRsrp >= 0) {
                    Log.t(EventCategories.EV_SRC_NOMAD_LOCALITY,
                             Messages.EV_DIAGNOSTIC_SIGNAL_RSRP_POSITIVE, inRsrp);
                    // A positive reading is taken as a dropped sign and negated before the range
                    // check, so 95 becomes -95 and is kept, while 0 stays 0 and is rejected as out
                    // of range.
                    inRsrp = -inRsrp;
                }
                // Accept only values within the expected range.
                if (FIXED_RSRP_STRENGTH_WEAKEST <= inRsrp
                    && inRsrp <= FIXED_RSRP_STRENGTH_STRONGEST) {
                    result = inRsrp;
                } else {
                    Log.t(EventCategories.EV_SRC_NOMAD_LOCALITY,
                             Messages.EV_DIAGNOSTIC_SIGNAL_RSRP_OUR_OF_RANGE, inRsrp);
                }
            } else {
                Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY,
                         Messages.EV_DIAGNOSTIC_SIGNAL_RSRP_UNKNOWN, inRsrp);
            }
        }

        return result;
    }

    /*
     * Accept only LTE RSRQ values from -20 to -3 dB.
     */
    private static Integer makeValidLteRsrq(Integer inRsrq) {
        if (null != inRsrq) {
            // Integer.MAX_VALUE needs no separate check: it is outside -20..-3, so it is logged
            // and dropped like any other out-of-range value.
            if (inRsrq >= -20 && inRsrq <= -3) {
                return inRsrq;
            }
            Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY,
                     Messages.EV_DIAGNOSTIC_SIGNAL_RSRQ_OUT_OF_RANGE, inRsrq);
        }
        return null;
    }

    private static Integer makeValidNrRsrq(Integer inRsrq) {
        Integer rsrq = filterUnavailable(inRsrq);

        // Accepted NR RSRQ range is -43..20. Integer.MAX_VALUE becomes null first and is not
        // logged.
        if (null != rsrq && rsrq >= -43 && rsrq <= 20) {
            return inRsrq;
        } else if (null != rsrq) {
            Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY,
                     Messages.EV_DIAGNOSTIC_SIGNAL_RSRQ_OUT_OF_RANGE, rsrq);
        }
        return null;
    }

    /**
     * Never trust input; make sure the NR RSRP value looks like it might be
     * correct. Note: there are no requirements. This filtering is making the
     * assumption that the modem gives garbage if it doesn't know the value.
     */
    private static Integer makeValidNrRsrp(Integer inRsrp) {
        Integer rsrp = filterUnavailable(inRsrp);

        final int FIXED_RSRP_STRENGTH_WEAKEST = -140;
        final int FIXED_RSRP_STRENGTH_STRONGEST = -44;

        // inRsrp is non-null whenever rsrp is, so unboxing it here cannot throw.
        if (null != rsrp && FIXED_RSRP_STRENGTH_WEAKEST <= inRsrp
            && inRsrp <= FIXED_RSRP_STRENGTH_STRONGEST) {
            return rsrp;
        } else if (null != rsrp) {
            Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY,
                     Messages.EV_DIAGNOSTIC_SIGNAL_RSRP_OUR_OF_RANGE, rsrp);
        }
        return null;
    }

    private static Integer makeValidNrSinr(Integer inSinr) {
        Integer sinr = filterUnavailable(inSinr);

        // Accepted NR SINR range is -23..40. A value of 41 is logged and dropped.
        if (null != sinr && sinr >= -23 && sinr <= 40) {
            return inSinr;
        } else if (null != sinr) {
            Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY,
                     Messages.EV_DIAGNOSTIC_SIGNAL_RSRQ_OUT_OF_RANGE, sinr);
        }
        return null;
    }

    /**
     * Reject RSSNR values that mark an unknown (-1, Integer.MAX_VALUE) or
     * invalid (+-300) measurement.
     */
    private static Integer makeValidRssnr(Integer inRssnr) {
        // Only the sentinel values -1, Integer.MAX_VALUE, 300 and -300 are rejected. Every other
        // value, including large ones, is passed through.
        if (null != inRssnr
            && (inRssnr == -1 || inRssnr == Integer.MAX_VALUE)) {
            Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY,
                     Messages.EV_DIAGNOSTIC_SIGNAL_RSSNR_UNKNOWN, inRssnr);
        } else if (null != inRssnr
            && Math.abs(inRssnr) == INVALID_RSSNR_VALUE) {
            Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY,
                     Messages.EV_DIAGNOSTIC_SIGNAL_RSSNR_INVALID, inRssnr);
        } else {
            return inRssnr;
        }

        return null;
    }

    private static boolean isCellSignalStrengthValid(CellSignalStrength css) {
        boolean isValid = false;

        // We use value of Integer.MAX_VALUE as the 'invalid' generic value
        // (see filterUnavailable()), but it varies on a per-signal-type basis
        // as to what is actually returned be the CellSignalStrength
        // which is indicative of an 'unknown' value.
        // For each subclass, use a criteria for valid measurements based on
        // what we know.
        if (css instanceof CellSignalStrengthLte) {
            CellSignalStrengthLte lte = (CellSignalStrengthLte)css;
            // LTE is usable when either RSRP or RSSI is known. This matches the condition
            // getCdmFields uses to decide whether RSRQ and RSSNR are reported.
            isValid = lte.getRsrp() != Integer.MAX_VALUE
                      || lte.getRssi() != Integer.MAX_VALUE;
        } else if (css instanceof CellSignalStrengthCdma) {
            isValid = ((CellSignalStrengthCdma)css)
                          .getDbm() != Integer.MAX_VALUE;
        } else if (css instanceof CellSignalStrengthWcdma) {
            isValid = ((CellSignalStrengthWcdma)css)
                          .getDbm() != Integer.MAX_VALUE;
        } else if (css instanceof CellSignalStrengthTdscdma) {
            isValid = ((CellSignalStrengthTdscdma)css)
                          .getDbm() != Integer.MAX_VALUE;
        } else if (css instanceof CellSignalStrengthGsm) {
            isValid = ((CellSignalStrengthGsm)css).getDbm() != Integer.MAX_VALUE;
        } else if (css instanceof CellSignalStrengthNr) {
            CellSignalStrengthNr nr = (CellSignalStrengthNr)css;
            // An NR entry counts as valid if either CSI or SS RSRP is known, but initNr reads only
            // SS values. An entry with only CSI RSRP therefore yields a null nrRsrp, and
            // getCdmFields then drops the NR RSRQ and SINR too.
            isValid = nr.getCsiRsrp() != Integer.MAX_VALUE
                      || nr.getSsRsrp() != Integer.MAX_VALUE;
        }
        // Any other type is not valid.

        return isValid;
    }

    @Override
    public String toString() {
        // Null fields are omitted. When gsmRssi is null, the text starts with a space.
        return new StringBuilder()
            .append(gsmRssi == null ? "" : "gsmRssi=" + gsmRssi)
            .append(cdmaRssi == null ? "" : " cdmaRssi=" + cdmaRssi)
            .append(wcdmaRssi == null ? "" : " wcdmaRssi=" + wcdmaRssi)
            .append(lteRssi == null ? "" : " lteRssi=" + lteRssi)
            .append(lteRsrp == null ? "" : " lteRsrp=" + lteRsrp)
            .append(lteRssnr == null ? "" : " lteRssnr=" + lteRssnr)
            .append(lteRsrq == null ? "" : " lteRsrq=" + lteRsrq)
            .append(lteRssi2 == null ? "" : " lteRssi2=" + lteRssi2)
            .append(lteRsrp2 == null ? "" : " lteRsrp2=" + lteRsrp2)
            .append(lteRssnr2 == null ? "" : " lteRssnr2=" + lteRssnr2)
            .append(lteRsrq2 == null ? "" : " lteRsrq2=" + lteRsrq2)
            .append(nrRsrp == null ? "" : " nrRsrp=" + nrRsrp)
            .append(nrRssnr == null ? "" : " nrRssnr=" + nrRssnr)
            .append(nrRsrq == null ? "" : " nrRsrq=" + nrRsrq)
            .append(bars == null ? "" : " bars=" + bars)
            .append(barsScale == null ? "" : " barsScale=" + barsScale)
            .append(ntt == null ? "" : " ntt=" + ntt)
            .append(rtt == null ? "" : " rtt=" + rtt).toString();
    }

}
