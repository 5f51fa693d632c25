/*
 * Works out the signal-quality outputs for a WWAN event. The event map is wrapped in a
 * DataFieldsWwan, and makeSQ picks the raw measurements that match the active radio technology. It
 * uses the RTT signal-strength technology on Android Q and later, and the calculated network
 * technology on earlier releases. The resulting SignalQuality is copied into a new holder, and
 * some RSSI, RSRQ and RSSNR outputs are cleared depending on which base measurements exist. The
 * holder is traced to the log and its data map is returned.
 */
package com.elderia.locality.render.pipe;

import android.os.Build;

import com.elderia.locality.coredata.datatypes.DataFieldsWwan;
import com.elderia.locality.coredata.datatypes.NetworkTechnology;
import com.elderia.locality.coredata.datatypes.RadioTechnology;
import com.elderia.locality.coredata.datatypes.SignalQuality;
import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.logging.Log;

import java.util.Map;

/**
 * Derivation step which takes the raw WWAN signal fields (GSM, CDMA, WCDMA, LTE and NR), the bars, bars scale,
 * SQ blackout flag and network technology as inputs and outputs the calculated RSSI, RSRP, RSRQ, RSSNR, bars,
 * bars scale and SQ.
 */
public class SQDerivationStep extends AbstractDerivationStep {
    /**
     * Event keys passed to the base class as the inputs this step declares.
     */
    private static final String[] INPUT_FIELD_NAMES = {
            "w_ntt.c",
            "w_ntt_2.c",
            "w_gsmrssi.r",
            "w_cdmarssi.r",
            "w_wcdmarssi.r",
            "w_lterssi.r",
            "w_ltersrp.r",
            "w_ltersrq.r",
            "w_lterssnr.r",
            "w_lterssi_2.r",
            "w_ltersrp_2.r",
            "w_ltersrq_2.r",
            "w_lterssnr_2.r",
            "w_nrrsrp.r",
            "w_nrrsrq.r",
            "w_nrrssnr.r",
            "w_bars.r",
            "w_barscl.r",
            "w_sqblk",
            "w_rtt_ss.r"
    };

    /**
     * Create an instance with the right input and output names.
     */
    public SQDerivationStep() {
        super(INPUT_FIELD_NAMES);
    }

    /**
     * Derivation function called in derive to do conversion
     *
     * @param event map of key-values inputs used for conversion
     * @return map of key-values with the output added in
     */
    @Override
    public Map<String, Object> derivationFunction(Map<String, Object> event) {
        // Wraps the incoming event so the typed raw getters used by makeSQ read from it.
        DataFieldsWwan dataFieldsWwan = new DataFieldsWwan(event);

        // makeSQ decides by SDK level which technology source classifies the measurements.
        SignalQuality signalQuality = makeSQ(dataFieldsWwan);

        // A separate holder receives the outputs, so the input wrapper is never written to.
        DataFieldsWwan result = new DataFieldsWwan();
        // Values are copied unchanged first; the branches below then overwrite RSSI, RSRQ and
        // RSSNR where they must be blank.
        result.setCalculatedRssi(signalQuality.getRssi())
                .setCalculatedRssi2(signalQuality.getRssi2())
                .setCalculatedRsrp(signalQuality.getRsrp())
                .setCalculatedRsrp2(signalQuality.getRsrp2())
                .setCalculatedBars(signalQuality.getBars())
                .setCalculatedBarsScale(signalQuality.getBarsScale())
                .setCalculatedSq(signalQuality.getQuality())
                .setCalculatedSq2(signalQuality.getQuality2());

        // For NR, RSSNR is always kept and RSSI is blanked, even though it was set just above.
        // makeSQ already passes a null primary RSSI for NR.
        if (signalQuality.getRadioTechnology() != null && signalQuality.getRadioTechnology() == RadioTechnology.NR) {
            result.setCalculatedRssnr(signalQuality.getRssnr());
            // Set the RSSI to N/A
            result.setCalculatedRssi(null);
            // RSRQ survives only if RSRP or RSSNR exists. For example, an NR reading with RSRP -95
            // and no RSSNR still keeps its RSRQ.
            if (signalQuality.getRsrp() != null || signalQuality.getRssnr() != null) {
                result.setCalculatedRsrq(signalQuality.getRsrq());
            } else {
                // Set the RSRQ to N/A
                result.setCalculatedRsrq(null);
            }

        } else if (signalQuality.getRsrp() != null || signalQuality.getRssi() != null) {
            // For other technologies, both values are kept once RSRP or RSSI is present. For GSM,
            // CDMA and UMTS, makeSQ supplies null RSRQ and RSSNR, so nulls are copied anyway.
            result.setCalculatedRssnr(signalQuality.getRssnr());
            result.setCalculatedRsrq(signalQuality.getRsrq());
        } else {
            // Set the RSSNR and RSRQ to N/A
            result.setCalculatedRssnr(null);
            // With neither RSRP nor RSSI present, RSSNR and RSRQ are reported blank even if raw
            // values came in.
            result.setCalculatedRsrq(null);
        }

        // The secondary values are judged on their own, whatever the technology. Only the NR paths
        // of makeSQ fill them, so they are null for every other technology.
        if (signalQuality.getRsrp2() != null || signalQuality.getRssi2() != null) {
            result.setCalculatedRssnr2(signalQuality.getRssnr2());
            result.setCalculatedRsrq2(signalQuality.getRsrq2());
        } else {
            // Set the LTE_RSSNR_2 and LTE_RSRQ_2 to N/A
            result.setCalculatedRssnr2(null);
            result.setCalculatedRsrq2(null);
        }

        // Trace log carries the calculated SQ plus the whole result holder.
        Log.t(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_SQ, result.getCalculatedSq(), result);
        // Only the result holder's backing map is returned, not the input event.
        return result.getData();
    }

    /**
     * Make SQ from params.
     *
     * @param f params map
     * @return SignalQuality object
     */
    public static SignalQuality makeSQ(DataFieldsWwan f) {
        // Q and later releases classify by the raw RTT signal-strength technology; older releases
        // use the calculated network technology.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return makeSQ_Q(f);
        } else {
            return makeSQ_preQ(f);
        }
    }

    /**
     * Builds the signal quality from the raw values matching the radio technology reported for the signal strength.
     */
    private static SignalQuality makeSQ_Q(DataFieldsWwan f) {
        RadioTechnology networkTechType = f.getRawRTTSS();
        // Bars are truncated through intValue, so a raw 3.7 becomes 3.0, and a null input stays
        // null.
        Float outBars = (f.getRawBars() == null) ?
                null :
                Float.valueOf(f.getRawBars().intValue());

        // A blackout or missing technology yields every value null, including bars. The technology
        // is kept as is, and it may itself be null.
        if (Boolean.TRUE.equals(f.isSQBlackout()) || networkTechType == null) {
            return new SignalQuality(networkTechType, null, null, null, null, null, null, null, null, null, null);
        }

        // Switching on a null enum would throw, which is why the null case returns above.
        switch (networkTechType) {
            case LTE:
                return new SignalQuality(networkTechType,
                        f.getRawLteRssi(), f.getRawLteRsrp(),
                        f.getRawLteRssnr(), f.getRawLteRsrq(),
                        null, null, null, null,
                        outBars, f.getRawBarsScale());
            // NR uses the NR measurements as primary and the second LTE set as secondary values.
            case NR:
                return new SignalQuality(networkTechType,
                        null, f.getRawNrRsrp(), // LTE RSSI = null!
                        f.getRawNrRssnr(), f.getRawNrRsrq(),
                        f.getRawLteRssi2(), f.getRawLteRsrp2(),
                        f.getRawLteRssnr2(), f.getRawLteRsrq2(),
                        outBars, f.getRawBarsScale());
            // CDMA, UMTS and GSM each fill only RSSI, from their own raw field.
            case CDMA:
                return new SignalQuality(networkTechType,
                        f.getRawCdmaRssi(), null, null, null,
                        null, null, null, null,
                        outBars, f.getRawBarsScale());
            case UMTS:
                return new SignalQuality(networkTechType,
                        f.getRawWcdmaRssi(), null, null, null,
                        null, null, null, null,
                        outBars, f.getRawBarsScale());
            case GSM:
                return new SignalQuality(networkTechType,
                        f.getRawGsmRssi(), null, null, null,
                        null, null, null, null,
                        outBars, f.getRawBarsScale());
            // Any other enum constant is logged as an error and becomes UNKNOWN with no bars or
            // scale.
            default:
                Log.e(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_NETWORK_TECHNOLOGY_UNCLASSIFIED, networkTechType);
                // Default to an unknown technology without signal values.
                return new SignalQuality(RadioTechnology.UNKNOWN, null, null, null, null, null, null, null, null, null, null);
        }
    }

    /**
     * The pre-Q path mirrors makeSQ_Q, but classifies through NetworkTechnology predicates on the
     * calculated technology.
     */
    private static SignalQuality makeSQ_preQ(DataFieldsWwan f) {
        NetworkTechnology networkTechType = f.getCalculatedNTT();
        Float outBars = (f.getRawBars() == null) ?
                null :
                Float.valueOf(f.getRawBars().intValue());

        // Unknown and no-service technologies are blanked here as well, rather than reaching the
        // error branch.
        if (Boolean.TRUE.equals(f.isSQBlackout()) ||
                networkTechType == null ||
                networkTechType.isUnknown() || networkTechType.isNoService()) {
            return new SignalQuality(networkTechType, null, null, null, null, null, null, null, null, null, null);
        }

        // The checks are ordered, so a technology matching more than one predicate takes the first
        // match, starting with LTE.
        if (networkTechType.isLte()) {
            return new SignalQuality(networkTechType,
                    f.getRawLteRssi(), f.getRawLteRsrp(),
                    f.getRawLteRssnr(), f.getRawLteRsrq(),
                    null, null, null, null,
                    outBars, f.getRawBarsScale());
        } else if (networkTechType.isNR()) {
            return new SignalQuality(networkTechType,
                    null, f.getRawNrRsrp(), // LTE RSSI = null!
                    f.getRawNrRssnr(), f.getRawNrRsrq(),
                    f.getRawLteRssi2(), f.getRawLteRsrp2(),
                    f.getRawLteRssnr2(), f.getRawLteRsrq2(),
                    outBars, f.getRawBarsScale());
        } else if (networkTechType.isCDMA()) {
            return new SignalQuality(networkTechType,
                    f.getRawCdmaRssi(), null, null, null,
                    null, null, null, null,
                    outBars, f.getRawBarsScale());
        } else if (networkTechType.isUMTS()) {
            return new SignalQuality(networkTechType,
                    f.getRawWcdmaRssi(), null, null, null,
                    null, null, null, null,
                    outBars, f.getRawBarsScale());
        } else if (networkTechType.isGsm()) {
            return new SignalQuality(networkTechType,
                    f.getRawGsmRssi(), null, null, null,
                    null, null, null, null,
                    outBars, f.getRawBarsScale());
        } else {
            // Technologies matching no predicate are logged and reported as UNKNOWN without
            // values.
            Log.e(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_NETWORK_TECHNOLOGY_UNCLASSIFIED, networkTechType);
            // Default to an unknown technology without signal values.
            return new SignalQuality(NetworkTechnology.UNKNOWN, null, null, null, null, null, null, null, null, null, null);
        }
    }


}
