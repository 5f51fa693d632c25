/*
 * Derives WWAN fields from one input map: a calculated network technology for each of two radios,
 * and a band number for the primary channel. derivationFunction wraps the input in a
 * DataFieldsWwan, runs setNtt and then setBand, writes into a second DataFieldsWwan, and returns
 * that instance's data. setNtt passes each radio's raw technology through deriveNTT. For an NR
 * channel with an in-service radio, setBand then replaces the first calculated technology with a
 * low, mid or millimetre-wave NR class. It also looks up the band in the static NR or LTE table,
 * and both tables are searched linearly in list order.
 */
package com.elderia.locality.render.pipe;

import com.elderia.locality.coredata.datatypes.DataFieldsWwan;
import com.elderia.locality.coredata.datatypes.NetworkTechnology;
import com.elderia.locality.coredata.datatypes.RadioStatus;
import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.logging.Log;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/* Sets the calculated NTT, calculated NTT 2 and band from the radio status, raw NTT, channel and NR bands. */
public class NTTAndBandDerivationStep extends AbstractDerivationStep {

    /**
     * Upper bound in MHz of the NR_MID class, and inclusive: a frequency of exactly 7125 is still
     * NR_MID, while 7126 becomes NR_MM.
     */
    private static final int MID_BAND_HIGH_LIMIT = 7125;
    /**
     * Lower bound in MHz of the NR_MID class. Frequencies strictly below 1000 are NR_LOW, and 1000
     * itself is NR_MID.
     */
    private static final int MID_BAND_LOW_LIMIT = 1000;

    /**
     * Names of the input fields this step declares, handed to the superclass constructor. The
     * getters on DataFieldsWwan read the values derivationFunction uses from these fields.
     */
    private static final String[] INPUT_FIELD_NAMES = {
            "w_radio",
            "w_radio_2",
            "w_ntt.r",
            "w_ntt_2.r",
            "w_mcc",
            "w_mnc",
            "w_channel",
            "w_channel_type",
            "w_nr_bands.r",
            "w_radio"
    };

    /**
     * Takes no arguments; all configuration is the fixed field-name list.
     */
    public NTTAndBandDerivationStep() {
        super(INPUT_FIELD_NAMES);
    }

    @Override
    public Map<String, Object> derivationFunction(Map<String, Object> fields) {
        // Wraps the incoming map so the typed getters below can read the radio status, raw
        // technology, channel and NR bands.
        DataFieldsWwan data = new DataFieldsWwan(fields);
        // Outputs go into a separate, newly built instance, and that instance's data map is what
        // the step returns.
        DataFieldsWwan result = new DataFieldsWwan();

        // setNtt must run before setBand. setBand may overwrite the first calculated technology
        // with an NR class, and running setNtt afterwards would replace that refinement with the
        // plain deriveNTT result.
        setNtt(data, result);

        setBand(data, result);

        return result.getData();
    }

    /**
     * Treats the two radios independently. Each calculated technology depends only on its own
     * radio status and raw value, so a missing second radio leaves only the second result null.
     */
    private void setNtt(DataFieldsWwan data, DataFieldsWwan result) {
        RadioStatus rs1 = data.getRadioStatus();
        NetworkTechnology rawNTT = data.getRawNTT();

        RadioStatus rs2 = data.getRadioStatus2();
        NetworkTechnology rawNTT2 = data.getRawNTT2();

        NetworkTechnology cntt1 = deriveNTT(rs1, rawNTT);
        NetworkTechnology cntt2 = deriveNTT(rs2, rawNTT2);

        // The setters return the instance, which lets both results be written in one chained
        // statement.
        result.setCalculatedNTT(cntt1).setCalculatedNTT2(cntt2);
    }

    private void setBand(DataFieldsWwan data, DataFieldsWwan result) {
        // Band is cleared first so that every early return, and any channel type other than NR or
        // LTE, leaves it null unless a lookup below succeeds.
        result.setBand(null);

        final Integer chann = data.getChannel();

        // With no channel, nothing more is derived: band stays null and the calculated technology
        // from setNtt is kept.
        if (chann == null) return;

        // NR channels get both a technology refinement and a band. LTE channels only get a band.
        if (data.getChannelType() == DataFieldsWwan.ChannelType.NR) {
            setNrNttFromFrequency(data, result, chann);

            // getting band information from channel
            Integer band = NrFrequencies.band(chann);
            // A band is found only when some row in the NR table contains the channel. For
            // example, 627264 lies in band 77's downlink range (620000 to 680000), and band 77
            // comes before band 78 in the list.
            if (band != null) {
                result.setBand(band);
            } else {
                // Fallback for channels outside every NR range, such as 1000000, which falls
                // between band 96 and the millimetre-wave rows. In that case the first reported NR
                // band is used as is.
                int[] nrBands = data.getNrBands();
                if (nrBands != null && nrBands.length > 0)
                    result.setBand(nrBands[0]);
            }

        } else if (data.getChannelType() == DataFieldsWwan.ChannelType.LTE) {
            // LteFrequencies.band returns null for an unmatched EARFCN, so band can still end up
            // null here.
            result.setBand(LteFrequencies.band(chann));
        }
    }

    /**
     * Determines the network technology from the RadioStatus and network technology.
     *
     * @param rs  RadioStatus giving the reported state of the radio when seeing the network technology
     * @param ntt Network technology reported
     * @return The derived network technology.
     */
    public static NetworkTechnology deriveNTT(RadioStatus rs, NetworkTechnology ntt) {
        // Either input missing gives null. A radio that is not in service gives NO_SERVICE
        // whatever was reported. Otherwise the reported technology is returned unchanged.
        if (rs == null || ntt == null) {
            ntt = null;
        } else if (!RadioStatus.isInService(rs)) {
            ntt = NetworkTechnology.NO_SERVICE;
        }

        return ntt;
    }

    private void setNrNttFromFrequency(DataFieldsWwan data, DataFieldsWwan result, int channel) {
        // Overrides only the first radio's technology, and only when an NR class could be derived
        // and that radio is in service. Otherwise the value set by setNtt stays.
        NetworkTechnology nrTech = getNrTechType(channel, data.getNrBands());
        RadioStatus radioStatus = data.getRadioStatus();
        if (nrTech != null && RadioStatus.isInService(radioStatus))
            result.setCalculatedNTT(nrTech);
    }

    /**
     * Determines the NR type from the highest of the frequency of the supplied channel and
     * the frequencies of the supplied nrBands.
     *
     * @param channel nr arfcn
     * @param nrBands from wwan state
     */
    static NetworkTechnology getNrTechType(int channel, int[] nrBands) {
        // Starts from the channel's own frequency, which is UNDEFINED (-1) when the channel is
        // outside 0..3279165.
        int deducedFreq = NrFrequencies.nrFrequency(channel);

        Log.t(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_NR_FREQ_FROM_CHANNEL, deducedFreq);

        // Each reported band can only raise the frequency, because its highest channel is used.
        // For example, channel 627264 gives 3408 MHz, but adding band 261 raises it to 25274 MHz,
        // which makes the result NR_MM.
        if (nrBands != null) {
            for (int b : nrBands) {
                // An unknown band yields UNDEFINED, which never wins the max against a valid
                // frequency, so unrecognised bands are ignored.
                deducedFreq = Math.max(deducedFreq, NrFrequencies.getBandFrequency(b));
                Log.t(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_NR_FREQ_FROM_BAND, deducedFreq, b);
            }
        }

        // Stays null only when neither the channel nor any band produced a frequency, and the
        // caller then keeps its earlier technology.
        NetworkTechnology nrTech = null;

        // Channel 0 gives frequency 0, not UNDEFINED, so it is classed as NR_LOW. Band 5 alone
        // gives 894 MHz, also NR_LOW.
        if (deducedFreq != NrFrequencies.UNDEFINED) {
            if (deducedFreq < MID_BAND_LOW_LIMIT) {
                nrTech = NetworkTechnology.NR_LOW;
            } else if (deducedFreq <= MID_BAND_HIGH_LIMIT) {
                nrTech = NetworkTechnology.NR_MID;
            } else {
                nrTech = NetworkTechnology.NR_MM;
            }
        }

        // Trace logging of the chosen class, alongside the two earlier traces of the intermediate
        // frequencies.
        Log.t(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_NR_TECH_FROM_FREQ, nrTech);

        return nrTech;
    }

    /**
     * Static lookups over the NR band table: from channel to band, from band to its top frequency,
     * and from channel to frequency in MHz.
     */
    static class NrFrequencies {
        /**
         * Marks both a band direction absent from the table and a frequency that cannot be
         * computed.
         */
        public static final int UNDEFINED = -1;

        /**
         * Each row holds a band, its downlink NR-ARFCN low and high, then its uplink low and high.
         * UNDEFINED marks a direction the band lacks. Ranges overlap (bands 2 and 25, 41 and 90,
         * 77 and 78), and fromNrarfcn returns the first row whose downlink range contains the
         * channel, else the first whose uplink range does, so list order decides which band is
         * reported.
         */
        private static final List<Channel> channels = Arrays.asList(
                new Channel(5, 173800, 178800, 164800, 169800),
                new Channel(8, 185000, 192000, 176000, 183000),
                new Channel(12, 145800, 149200, 139800, 143200),
                new Channel(14, 151600, 153600, 157600, 159600),
                new Channel(18, 172000, 175000, 163000, 166000),
                new Channel(20, 158200, 164200, 166400, 172400),
                new Channel(26, 171800, 178800, 162800, 169800),
                new Channel(28, 151600, 160600, 140600, 149600),
                new Channel(29, 143400, 145600, UNDEFINED, UNDEFINED),
                new Channel(71, 123400, 130400, 132600, 139600),
                new Channel(81, UNDEFINED, UNDEFINED, 176000, 183000),
                new Channel(82, UNDEFINED, UNDEFINED, 166400, 172400),
                new Channel(83, UNDEFINED, UNDEFINED, 140600, 149600),
                new Channel(89, UNDEFINED, UNDEFINED, 164800, 169800),
                new Channel(100, 183880, 185000, 174880, 176000),
                new Channel(1, 422000, 434000, 384000, 396000),
                new Channel(2, 386000, 398000, 370000, 382000),
                new Channel(3, 361000, 376000, 342000, 357000),
                new Channel(7, 524000, 538000, 500000, 514000),
                new Channel(25, 386000, 399000, 370000, 383000),
                new Channel(30, 470000, 472000, 461000, 463000),
                new Channel(34, 402000, 405000, 402000, 405000),
                new Channel(38, 514000, 524000, 514000, 524000),
                new Channel(39, 376000, 384000, 376000, 384000),
                new Channel(40, 460000, 480000, 460000, 480000),
                new Channel(41, 499200, 537999, 499200, 537999),
                new Channel(47, 790333, 795000, 790333, 795000),
                new Channel(48, 636667, 646667, 636667, 646667),
                new Channel(50, 286400, 303400, 286400, 303400),
                new Channel(51, 285400, 286400, 285400, 286400),
                new Channel(53, 496700, 499000, 496700, 499000),
                new Channel(65, 402000, 404000, 384000, 402000),
                new Channel(66, 422000, 440000, 342000, 356000),
                new Channel(70, 399000, 404000, 339000, 342000),
                new Channel(74, 295000, 303600, 285400, 294000),
                new Channel(75, 286400, 303400, UNDEFINED, UNDEFINED),
                new Channel(76, 285400, 286400, UNDEFINED, UNDEFINED),
                new Channel(77, 620000, 680000, 620000, 680000),
                new Channel(78, 620000, 653333, 620000, 653333),
                new Channel(79, 693334, 733333, 693334, 733333),
                new Channel(80, UNDEFINED, UNDEFINED, 342000, 357000),
                new Channel(84, UNDEFINED, UNDEFINED, 384000, 396000),
                new Channel(86, UNDEFINED, UNDEFINED, 342000, 356000),
                new Channel(90, 499200, 538000, 499200, 538000),
                new Channel(91, 285400, 286400, 166400, 172400),
                new Channel(92, 286400, 303400, 166400, 172400),
                new Channel(93, 285400, 286400, 176000, 183000),
                new Channel(94, 286400, 303400, 176000, 183000),
                new Channel(95, UNDEFINED, UNDEFINED, 402000, 405000),
                new Channel(96, 795000, 875000, 795000, 875000),
                new Channel(97, UNDEFINED, UNDEFINED, 460000, 480000),
                new Channel(98, UNDEFINED, UNDEFINED, 376000, 384000),
                new Channel(99, UNDEFINED, UNDEFINED, 325300, 332100),
                new Channel(257, 2054167, 2104166, 2054167, 2104166),
                new Channel(258, 2016667, 2070833, 2016667, 2070833),
                new Channel(259, 2270832, 2337499, 2270832, 2337499),
                new Channel(260, 2229167, 2279166, 2229167, 2279166),
                new Channel(261, 2070833, 2084999, 2070833, 2084999)
        );

        /**
         * Returns the nr frequency of the highest nr arfcn of the band, or UNDEFINED if the band is unknown
         *
         * @param band The band number of interest
         */
        static int getBandFrequency(int band) {
            // Band numbers in the table are unique, so the lookup by band has at most one match.
            Channel channel = channels.stream()
                    .filter(c -> band == c.band)
                    .findAny().orElse(null);

            // Taking the larger of the two high edges copes with one-direction bands, where the
            // absent side is -1. Band 81 uses its uplink high of 183000, giving 915 MHz. Band 78
            // uses 653333, giving 3799 MHz.
            return channel == null ? UNDEFINED : nrFrequency(Math.max(channel.getNrarfcnDlHigh(), channel.getNrarfcnUlHigh()));
        }

        /**
         * Returns a channel that contains nrarfcn, or null if no such exists. Valid values for nrarfcn are those in the
         * range [nrarfcnDlLow, nrarfcnDlHigh] or [nrarfcnUlLow, nrarfcnUlHigh]
         *
         * @param nrarfcn The nr arfcn of interest
         */
        private static Channel fromNrarfcn(int nrarfcn) {
            for (Channel channel : channels) {
                // The UNDEFINED guard is needed because absent directions are stored as the range
                // -1..-1. Without it, an input of -1 would match the first row with an absent
                // direction. Downlink ranges are searched first, and uplink ranges count as
                // matches only when no downlink range contains the channel.
                if ((nrarfcn != UNDEFINED) && (channel.getNrarfcnDlLow() <= nrarfcn && nrarfcn <= channel.getNrarfcnDlHigh()))
                    return channel;
            }
            // Runs only after no downlink range matched. Channel 170000, for example, fits no
            // downlink range, so this pass returns band 20 (uplink 166400 to 172400).
            for (Channel channel : channels) {
                if ((nrarfcn != UNDEFINED) && (channel.getNrarfcnUlLow() <= nrarfcn && nrarfcn <= channel.getNrarfcnUlHigh()))
                    return channel;
            }
            // Reached for channels in the gaps between ranges, for negative values, and for -1.
            return null;
        }

        /**
         * Returns the frequency band number associated with the nrarfcn
         *
         * @param nrarfcn The nr arfcn of interest
         */
        public static Integer band(int nrarfcn) {
            // A null from the search is passed on as a null band, and setBand uses that null to
            // decide whether to fall back to the reported bands.
            Channel channel = NrFrequencies.fromNrarfcn(nrarfcn);
            if (channel == null) return null;
            else return channel.band;
        }

        /**
         * Returns the nr frequency associated with the nrarfcn
         *
         * @param nrarfcn The nr arfcn of interest
         */
        public static int nrFrequency(int nrarfcn) {
            // Computes the frequency in whole MHz using the NR-ARFCN global raster from 3GPP.
            // Integer division truncates the result.
            int freq;
            int deltaFreq;
            int offset;

            // Out-of-range input gives -1, the same value as UNDEFINED, so callers treat it as
            // unknown.
            if (nrarfcn < 0 || nrarfcn > 3279165) {
                freq = -1;
            } else if (nrarfcn >= 600000) { // 3GHz and above
                deltaFreq = 15;
                offset = 3000;
                // Worked example: 627264 gives 3000 + 15 × 27264 / 1000 = 3000 + 408 = 3408, since
                // 408.96 is truncated. The largest product, 15 × 2679165, still fits in an int.
                freq = offset + deltaFreq * (nrarfcn - 600000) / 1000;
            } else { // below 3GHz
                deltaFreq = 5;
                offset = 0;
                // Worked example: 400000 gives 5 × 400000 / 1000 = 2000 MHz, and 178800 gives 894
                // MHz.
                freq = offset + deltaFreq * nrarfcn / 1000;
            }

            return freq;
        }

        /**
         * Value row for a specific NR Band.
         */
        public static class Channel {
            /**
             * The enclosing class reads band directly, since there is no getter for it. A range
             * edge of -1 marks a direction the band lacks.
             */
            private final int band;
            private final int nrarfcnDlLow;
            private final int nrarfcnDlHigh;
            private final int nrarfcnUlLow;
            private final int nrarfcnUlHigh;

            Channel(int band, int nrarfcnDlLow, int nrarfcnDlHigh, int nrarfcnUlLow, int nrarfcnUlHigh) {
                this.band = band;
                this.nrarfcnDlLow = nrarfcnDlLow;
                this.nrarfcnDlHigh = nrarfcnDlHigh;
                this.nrarfcnUlLow = nrarfcnUlLow;
                this.nrarfcnUlHigh = nrarfcnUlHigh;
            }

            public int getNrarfcnDlLow() {
                return nrarfcnDlLow;
            }

            public int getNrarfcnDlHigh() {
                return nrarfcnDlHigh;
            }

            public int getNrarfcnUlLow() {
                return nrarfcnUlLow;
            }

            public int getNrarfcnUlHigh() {
                return nrarfcnUlHigh;
            }
        }
    }

    /**
     * Maps an LTE EARFCN to its band by scanning the rows in order. Only the downlink EARFCN range
     * of each row is consulted here.
     */
    private static class LteFrequencies {
        /**
         * Each row holds the band, the downlink start frequency, the downlink EARFCN low and high,
         * the uplink start frequency, and the uplink EARFCN low and high. Bands 45 and 46 share
         * downlink EARFCNs 46590 to 46789, so 46600 resolves to band 45, the earlier row.
         */
        private static final List<Channel> channels = Arrays.asList(
                new Channel(1, 2110.0, 0, 599, 1920.0, 18000, 18599),
                new Channel(1, 2110.0, 0, 599, 1920.0, 18000, 18599),
                new Channel(2, 1930.0, 600, 1199, 1850.0, 18600, 19199),
                new Channel(3, 1805.0, 1200, 1949, 1710.0, 19200, 19949),
                new Channel(4, 2110.0, 1950, 2399, 1710.0, 19950, 20399),
                new Channel(5, 869.0, 2400, 2649, 824.0, 20400, 20649),
                new Channel(6, 875.0, 2650, 2749, 830.0, 20650, 20749),
                new Channel(7, 2620.0, 2750, 3449, 2500.0, 20750, 21449),
                new Channel(8, 925.0, 3450, 3799, 880.0, 21450, 21799),
                new Channel(9, 1844.9, 3800, 4149, 1749.9, 21800, 22149),
                new Channel(10, 2110.0, 4150, 4749, 1710.0, 22150, 22749),
                new Channel(11, 1475.9, 4750, 4949, 1427.9, 22750, 22949),
                new Channel(12, 729.0, 5010, 5179, 699.0, 23010, 23179),
                new Channel(13, 746.0, 5180, 5279, 777.0, 23180, 23279),
                new Channel(14, 758.0, 5280, 5379, 788.0, 23280, 23379),
                new Channel(17, 734.0, 5730, 5849, 704.0, 23730, 23849),
                new Channel(18, 860.0, 5850, 5999, 815.0, 23850, 23999),
                new Channel(19, 875.0, 6000, 6149, 830.0, 24000, 24149),
                new Channel(20, 791.0, 6150, 6449, 832.0, 24150, 24449),
                new Channel(21, 1495.9, 6450, 6599, 1447.9, 24450, 24599),
                new Channel(22, 3510.0, 6600, 7399, 3410.0, 24600, 25399),
                new Channel(23, 2180.0, 7500, 7699, 2000.0, 25500, 25699),
                new Channel(24, 1525.0, 7700, 8039, 1626.5, 25700, 26039),
                new Channel(25, 1930.0, 8040, 8689, 1850.0, 26040, 26689),
                new Channel(26, 859.0, 8690, 9039, 814.0, 26690, 27039),
                new Channel(27, 852.0, 9040, 9209, 807.0, 27040, 27209),
                new Channel(28, 758.0, 9210, 9659, 703.0, 27210, 27659),
                new Channel(30, 2350.0, 9770, 9869, 2305.0, 27660, 27759),
                new Channel(31, 462.5, 9870, 9919, 452.5, 27760, 27809),
                new Channel(33, 1900.0, 36000, 36199, 1900.0, 36000, 36199),
                new Channel(34, 2010.0, 36200, 36349, 2010.0, 36200, 36349),
                new Channel(35, 1850.0, 36350, 36949, 1850.0, 36350, 36949),
                new Channel(36, 1930.0, 36950, 37549, 1930.0, 36950, 37549),
                new Channel(37, 1910.0, 37550, 37749, 1910.0, 37550, 37749),
                new Channel(38, 2570.0, 37750, 38249, 2570.0, 37750, 38249),
                new Channel(39, 1880.0, 38250, 38649, 1880.0, 38250, 38649),
                new Channel(40, 2300.0, 38650, 39649, 2300.0, 38650, 39649),
                new Channel(41, 2496.0, 39650, 41589, 2496.0, 39650, 41589),
                new Channel(42, 3400.0, 41590, 43589, 3400.0, 41590, 43589),
                new Channel(43, 3600.0, 43590, 45589, 3600.0, 43590, 45589),
                new Channel(44, 703.0, 45590, 46589, 703.0, 45590, 46589),
                new Channel(45, 1447.0, 46590, 46789, 1447.0, 46590, 46789),
                new Channel(46, 5150.0, 46590, 54339, 5150.0, 46590, 54339),
                new Channel(65, 2110.0, 65536, 66435, 1920.0, 131072, 131971),
                new Channel(66, 2110.0, 66436, 67335, 1710.0, 131972, 132671),
                new Channel(68, 753.0, 67536, 67835, 698.0, 132672, 132971));

        /**
         * Returns a channel that contains earfcn, or null if no such exists.
         * Valid values for earfcn are those in the range [earfcnDlLow, earfcnDlHigh]
         *
         * @param earfcn The channel of interest
         */
        private static Channel fromEarfcn(int earfcn) {
            // Returns the first row in list order whose downlink range contains the value. An
            // EARFCN found only in an uplink range, such as 18000, and a gap such as 9700 both
            // return null.
            for (Channel c : channels) {
                if (c.getEarfcnDlLow() <= earfcn && earfcn <= c.getEarfcnDlHigh()) {
                    return c;
                }
            }
            return null;
        }

        /**
         * Returns the frequency band number associated with the earfcn
         *
         * @param earfcn The channel of interest
         */
        public static Integer band(int earfcn) {
            // The null from an unmatched EARFCN is passed on, and setBand stores it as the band.
            Channel c = fromEarfcn(earfcn);
            if (c == null) return null;
            else return c.band;
        }

        /**
         * Value row for a specific LTE Band.
         */
        public static class Channel {
            /**
             * The frequency fields are doubles because some band edges are fractional, such as
             * 1844.9. Band lookup does not use them.
             */
            private final int band;
            private final double freqDlLow;
            private final int earfcnDlLow;
            private final int earfcnDlHigh;
            private final double freqUlLow;
            private final int earfcnUlLow;
            private final int earfcnUlHigh;

            Channel(int band, double freqDlLow, int earfcnDlLow, int earfcnDlHigh, double freqUlLow, int earfcnUlLow, int earfcnUlHigh) {
                this.band = band;
                this.freqDlLow = freqDlLow;
                this.earfcnDlLow = earfcnDlLow;
                this.earfcnDlHigh = earfcnDlHigh;
                this.freqUlLow = freqUlLow;
                this.earfcnUlLow = earfcnUlLow;
                this.earfcnUlHigh = earfcnUlHigh;
            }

            public int getBand() {
                return band;
            }

            public double getFreqDlLow() {
                return freqDlLow;
            }

            public int getEarfcnDlLow() {
                return earfcnDlLow;
            }

            public int getEarfcnDlHigh() {
                return earfcnDlHigh;
            }

            public double getFreqUlLow() {
                return freqUlLow;
            }

            public int getEarfcnUlLow() {
                return earfcnUlLow;
            }

            public int getEarfcnUlHigh() {
                return earfcnUlHigh;
            }
        }
    }
}
