/*
 * Looks up the LTE band for a WWAN channel number, taken as an EARFCN, and returns it as a WWAN
 * band field map. A nested table of per-band EARFCN and frequency ranges is scanned in order. The
 * first row whose downlink EARFCN range contains the channel decides the band, and a channel
 * outside every row gives a null band.
 */
package com.elderia.locality.render.pipe;

import com.elderia.locality.coredata.datatypes.DataFieldsWwan;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class LteBandDerivationStep extends AbstractDerivationStep {

  private static final String[] INPUT_FIELD_NAMES = new String[] {
                                                        "w_channel"
                                                      };

  public LteBandDerivationStep() {
    super(INPUT_FIELD_NAMES);
  }

  /**
   * Derive the LTE band number from the EARFCN
   */
  @Override
  public Map<String, Object> derivationFunction(final Map<String, Object> inputValues) {

    DataFieldsWwan wData = new DataFieldsWwan(inputValues);
    DataFieldsWwan out = new DataFieldsWwan();

	  
	Integer channel = wData.getChannel();
	
	// A non-null channel always leads to a setBand call, with null as the value when no table row
	// covers it.
	if (channel != null) {
		out.setBand(LteFrequencies.band(channel));
	} else {
		// When the channel key is present but its value reads as null, the band is set to null
		// explicitly. When the key is absent, setBand is not called at all.
		if (inputValues.containsKey("w_channel")) {
			out.setBand(null);
		}
	}
	  
	return out.getData();
  }
  
  private static class LteFrequencies {
	  /**
	   * Rows are searched in list order, so order settles overlaps: EARFCNs 46590 to 46789 lie in
	   * both the band 45 and band 46 rows and resolve to band 45. Values in gaps between rows,
	   * such as 5000 or 9700, match no row.
	   */
	  private static final List<Channel> channels = Arrays.asList(
	  /* Frequencies are in MHz
		  one EARFCN step is 100 kHz (0.1 MHz)
	  */
		  // band, DL freq low, EARFCN DL low, EARFCN DL high, UL freq low, EARFCN UL low, EARFCN UL high
		  new Channel(1,	2110,	0,		599,	1920,	18000,	18599),
		  new Channel(1,	2110,	0,		599,	1920,	18000,	18599),
		  new Channel(2,	1930,	600,	1199,	1850,	18600,	19199),
		  new Channel(3,	1805,	1200,	1949,	1710,	19200,	19949),
		  new Channel(4,	2110,	1950,	2399,	1710,	19950,	20399),
		  new Channel(5,	869,	2400,	2649,	824,	20400,	20649),
		  new Channel(6,	875,	2650,	2749,	830,	20650,	20749),
		  new Channel(7,	2620,	2750,	3449,	2500,	20750,	21449),
		  new Channel(8,	925,	3450,	3799,	880,	21450,	21799),
		  new Channel(9,	1844.9,	3800,	4149,	1749.9,	21800,	22149),
		  new Channel(10,	2110,	4150,	4749,	1710,	22150,	22749),
		  new Channel(11,	1475.9,	4750,	4949,	1427.9,	22750,	22949),
		  new Channel(12,	729,	5010,	5179,	699,	23010,	23179),
		  new Channel(13,	746,	5180,	5279,	777,	23180,	23279),
		  new Channel(14,	758,	5280,	5379,	788,	23280,	23379),
		  new Channel(17,	734,	5730,	5849,	704,	23730,	23849),
		  new Channel(18,	860,	5850,	5999,	815,	23850,	23999),
		  new Channel(19,	875,	6000,	6149,	830,	24000,	24149),
		  new Channel(20,	791,	6150,	6449,	832,	24150,	24449),
		  new Channel(21,	1495.9,	6450,	6599,	1447.9,	24450,	24599),
		  new Channel(22,	3510,	6600,	7399,	3410,	24600,	25399),
		  new Channel(23,	2180,	7500,	7699,	2000,	25500,	25699),
		  new Channel(24,	1525,	7700,	8039,	1626.5,	25700,	26039),
		  new Channel(25,	1930,	8040,	8689,	1850,	26040,	26689),
		  new Channel(26,	859,	8690,	9039,	814,	26690,	27039),
		  new Channel(27,	852,	9040,	9209,	807,	27040,	27209),
		  new Channel(28,	758,	9210,	9659,	703,	27210,	27659),
		  new Channel(30,	2350,	9770,	9869,	2305,	27660,	27759),
		  new Channel(31,	462.5,	9870,	9919,	452.5,	27760,	27809),
		  new Channel(33,	1900,	36000,	36199,	1900,	36000,	36199),
		  new Channel(34,	2010,	36200,	36349,	2010,	36200,	36349),
		  new Channel(35,	1850,	36350,	36949,	1850,	36350,	36949),
		  new Channel(36,	1930,	36950,	37549,	1930,	36950,	37549),
		  new Channel(37,	1910,	37550,	37749,	1910,	37550,	37749),
		  new Channel(38,	2570,	37750,	38249,	2570,	37750,	38249),
		  new Channel(39,	1880,	38250,	38649,	1880,	38250,	38649),
		  new Channel(40,	2300,	38650,	39649,	2300,	38650,	39649),
		  new Channel(41,	2496,	39650,	41589,	2496,	39650,	41589),
		  new Channel(42,	3400,	41590,	43589,	3400,	41590,	43589),
		  new Channel(43,	3600,	43590,	45589,	3600,	43590,	45589),
		  new Channel(44,	703,	45590,	46589,	703,	45590,	46589),
		  new Channel(45,	1447,	46590,	46789,	1447,	46590,	46789),
		  new Channel(46,	5150,	46590,	54339,	5150,	46590,	54339),
		  new Channel(65,	2110,	65536,	66435,	1920,	131072,	131971),
		  new Channel(66,	2110,	66436,	67335,	1710,	131972,	132671)
		  );

	  /**
	   * Does a linear scan over the downlink bounds, with both ends inclusive. For example, 1300
	   * falls in 1200 to 1949 and returns the band 3 row; a value no row covers returns null.
	   */
	  private static Channel fromEarfcn(final int earfcn) {
		  for (Channel channel: channels) {
			  if (channel.getEarfcnDlLow() <= earfcn && earfcn <= channel.getEarfcnDlHigh()) {
				  return channel;
			  }
		  }
		  return null;
	  }

	  /**
	   * Returns the band number of the matching row, or null when none matches; for example,
	   * EARFCN 600 gives band 2.
	   */
	  public static Integer band(final int earfcn) {
		  Channel ch = fromEarfcn(earfcn);
		  if (ch == null) {
			  return null;
		  }
		  return ch.getBand();
	  }
	  
	  /**
	   * Interpolates from the row's lower bound at 0.1 MHz per EARFCN step: 1300 in band 3 gives
	   * (1300 - 1200) * 0.1 + 1805 = 1815.0 MHz. Returns -1 when no row matches.
	   */
	  public static double dlFrequency(final int earfcn) {
		  Channel ch = fromEarfcn(earfcn);
		  if (ch == null) {
			  return -1;
		  }
		  return ((earfcn - ch.getEarfcnDlLow()) * .1 /*get MHz*/) + ch.getFreqDlLow();
	  }

	  
	  /**
	   * Returns -1 when no row covers the EARFCN.
	   */
	  public static double ulFrequency(final int earfcn) {
		  Channel ch = fromEarfcn(earfcn);
		  if (ch == null) {
			  return -1;
		  }
		  return ((earfcn - ch.getEarfcnDlLow()) * .1 /*get MHz*/) + ch.getFreqUlLow();
	  }

	  /**
	   * Holds one table row: the band number, the downlink low frequency in MHz with its EARFCN
	   * bounds, and the uplink low frequency with its EARFCN bounds. Only the downlink bounds take
	   * part in the lookup.
	   */
	  public static class Channel {
		  private int band;
		  private double freqDlLow;
		  private int earfcnDlLow, earfcnDlHigh;
		  private double freqUlLow;
		  private int earfcnUlLow, earfcnUlHigh;
		  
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
			  return this.band;
		  }

		  public double getFreqDlLow() {
			  return this.freqDlLow;
		  }

		  public int getEarfcnDlLow() {
			  return this.earfcnDlLow;
		  }

		  public int getEarfcnDlHigh() {
			  return this.earfcnDlHigh;
		  }

		  public double getFreqUlLow() {
			  return this.freqUlLow;
		  }

		  public int getEarfcnUlLow() {
			  return this.earfcnUlLow;
		  }

		  public int getEarfcnUlHigh() {
			  return this.earfcnUlHigh;
		  }

	  }
	  
  }
}
