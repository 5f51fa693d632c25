package com.elderia.locality.render.pipe;

import com.elderia.locality.coredata.datatypes.DataFieldsWwan;
import com.elderia.locality.coredata.datatypes.NetworkTechnology;
import com.elderia.locality.coredata.datatypes.RadioStatus;
import com.elderia.locality.coredata.datatypes.RadioTechnology;
import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.logging.Log;

import java.util.Map;

/* Sets the calculated RTT, calculated RTT 2 and calculated standalone flag from the calculated NTTs, raw SA and radio statuses. */
public class RttDerivationStep extends AbstractDerivationStep {

    private static final String[] INPUT_FIELD_NAMES = {
            "w_ntt.c",
            "w_ntt_2.c",
            "w_sa.r",
            "w_radio",
            "w_radio_2"
    };

    public RttDerivationStep() {
        super(INPUT_FIELD_NAMES);
    }

    @Override
    public Map<String, Object> derivationFunction(Map<String, Object> fields) {
        DataFieldsWwan data = new DataFieldsWwan(fields);

        NetworkTechnology cntt1 = data.getCalculatedNTT();
        NetworkTechnology cntt2 = data.getCalculatedNTT2();
        RadioStatus rs1 = data.getRadioStatus();
        RadioStatus rs2 = data.getRadioStatus2();

        RadioTechnology crtt = deriveRTT(cntt1, rs1);
        RadioTechnology crtt2 = deriveRTT(cntt2, rs2);

        // Standalone is derived from the first radio only. The second radio's RTT and status do
        // not affect it.
        Boolean csa = deriveSa(data.getRawSa(), crtt, rs1);

        return new DataFieldsWwan().setCalculatedRTT(crtt).setCalculatedRTT2(crtt2).setCalculatedSa(csa).getData();
    }

    /**
     * Derives STANDALONE enabled
     * @param raw  STANDALONE enabled (raw value, could be null)
     * @param rtt  RadioTechnology
     * @param rs1  RadioStatus
     * @return Derived value of whether STANDALONE is enabled. It is null if RadioStatus is not in service, or RadioTechnology is not NR
     */
    static Boolean deriveSa(Boolean raw, RadioTechnology rtt, RadioStatus rs1) {
        // A null raw value counts as false once the radio is in service on NR. Outside that case
        // the result is null rather than false.
        if (RadioStatus.isInService(rs1) && rtt == RadioTechnology.NR) {
            return Boolean.TRUE.equals(raw);
        }

        return null;
    }

    /**
     * Determines the radio technology from the RadioStatus and network technology.
     *
     * @param ntt Derived network technology (NTT)
     * @param rs  RadioStatus giving the reported state of the radio when seeing the network technology
     * @return The derived radio technology.
     */
    static RadioTechnology deriveRTT(NetworkTechnology ntt, RadioStatus rs) {
        RadioTechnology rtt = RadioTechnology.UNKNOWN;

        // Service state takes precedence. An out-of-service radio is NO_SERVICE whatever the NTT,
        // and an in-service radio with a null NTT stays UNKNOWN.
        if (!RadioStatus.isInService(rs)) {
            rtt = RadioTechnology.NO_SERVICE;
        } else if (ntt != null) {
            // isNR is checked before the switch, so every NR tier (low, mid, mm) maps to NR
            // without a case of its own.
            if (ntt.isNR()) {
                rtt = RadioTechnology.NR;
            } else {
                switch (ntt) {
                    case GPRS:
                    case EDGE:
                        rtt = RadioTechnology.GSM;
                        break;
                    case UMTS:
                    case HSPA:
                    case HSUPA:
                    case HSDPA:
                    case HSPAP:
                        rtt = RadioTechnology.UMTS;
                        break;
                    case CDMA:
                    case OnexRTT:
                        rtt = RadioTechnology.CDMA;
                        break;
                    case EVDO_0:
                    case EVDO_A:
                    case EVDO_B:
                    case EHRPD:
                        rtt = RadioTechnology.HRPD;
                        break;
                    case LTE:
                        rtt = RadioTechnology.LTE;
                        break;
                    case NO_SERVICE:
                        rtt = RadioTechnology.NO_SERVICE;
                        break;
                    // Unmapped technologies are logged as errors and the result stays UNKNOWN.
                    default:
                        Log.e(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_UNKNOWN_STATE, ntt.getClass().getName(), ntt);
                        break;
                }
            }
        }

        return rtt;
    }
}
