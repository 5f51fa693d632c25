package com.elderia.locality.coredata.datatypes;

import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.logging.Log;

import java.text.MessageFormat;

/**
 * Data type that holds information about signal quality.
 */
public class SignalQuality {

  /**
   * Quality raw value if no service.
   */
  private static final int QUALITY_NO_SIGNAL = 0;

  /**
   * Quality raw value if signal quality could be calculated.
   */
  private static final int QUALITY_MAX = 100;

  /**
   * UMTS map.
   */
  private static final BucketedLinear UMTS_MAP = new BucketedLinear("Watcher-UMTS", -113, -108, -102, -93, -87, -78, -72);

  /**
   * GSM map.
   */
  private static final BucketedLinear GSM_MAP = new BucketedLinear("LG-GSM", -113, -106, -100, -95, -90, -85);

  /**
   * CDMA map.
   */
  private static final BucketedLinear CDMA_MAP = new BucketedLinear("VZ-CDMA", -113, -100, -95, -85, -75, -65);

  /**
   * RSRP map for LTE.
   */
  private static final BucketedLinear RSRP_MAP = new BucketedLinear("EO1-RSRP", -134, -124, -112, -96, -86, -76, -55);

  /**
   * RSSI map for LTE.
   */
  private static final BucketedLinear RSSI_MAP = new BucketedLinear("VZAM-LTE-RSSI", -112, -97, -82, -67, -57, -42);

  /**
   * SINR map for LTE.
   */
  private static final BucketedLinear SINR_MAP = new BucketedLinear("VZAM-LTE-SINR", -10, -4.5, -1, 4, 10, 20);

  /**
   * RSRP map for 5G NR.
   */
  private static final BucketedLinear RSRP_NR_MAP = new BucketedLinear("NR-RSRP", -134, -110, -90, -80, -65, -55);

  /**
   * RSRQ map for 5G NR.
   */
  private static final BucketedLinear RSRQ_NR_MAP = new BucketedLinear("NR-RSRQ", -43, -31, -19, -7, 6, 20);

  /**
   * SINR map for 5G NR.
   */
  private static final BucketedLinear SINR_NR_MAP = new BucketedLinear("NR-SINR", -23, -5, 5, 15, 30, 40);

  /**
   * The primary quality scale with value 0 (no signal) to 100 (excellent).
   */
  private Integer quality;

  /**
   * The secondary component carrier quality scale with value 0 (no signal) to 100 (excellent).
   */
  private Integer quality2;

  /**
   * Constructors will set only one of radioTechnology and networkTechnology to non-null.
   */
  private NetworkTechnology networkTechnology;
  private final Integer rssi;
  private final Integer rsrp;
  private final Integer rssnr;
  private final Integer rsrq;

  private final Integer rssi2;
  private final Integer rsrp2;
  private final Integer rssnr2;
  private final Integer rsrq2;

  /**
   * Number of bars calculated independently by the operating system.
   */
  private final Float bars;

  /**
   * Number of bars scale, for example, 5 meaning that bars can be between 0-5.
   */
  private final Integer barsScale;

  /**
   * Constructors will set only one of radioTechnology and networkTechnology to non-null.
   */
  private RadioTechnology radioTechnology;

  /**
   * Signal quality constructor.
   *
   * @param radioTechnology The radio technology for the measurements
   * @param rssi The RSSI measurement, or null if RSSI unknown in the radio technology
   * @param rsrp The RSRP measurement, or null if RSRP unknown in the radio technology
   * @param rsrq The RSRQ measurement, or null if RSRQ unknown in the radio technology
   * @param rssnr The RSSNR measurement, or null if RSSNR unknown in the radio technology
   * @param rssi2 The RSSI measurement, or null if RSSI unknown in the radio technology
   * @param rsrp2 The RSRP measurement, or null if RSRP unknown in the radio technology
   * @param rsrq2 The RSRQ measurement, or null if RSRQ unknown in the radio technology
   * @param rssnr2 The RSSNR measurement, or null if RSSNR unknown in the radio technology
   * @param bars The linear quality scale of signal strength 0 (none) to maximum strength
   * @param barsScale The maximum value of the bars scale
   */
  public SignalQuality(RadioTechnology radioTechnology,
      Integer rssi, Integer rsrp, Integer rssnr, Integer rsrq,
      Integer rssi2, Integer rsrp2, Integer rssnr2, Integer rsrq2,
      Float bars, Integer barsScale) {
    // Assigned before the quality calculation below, which reads it; this constructor leaves
    // networkTechnology null.
    this.radioTechnology = radioTechnology;
    this.rssi = rssi;
    this.rsrp = rsrp;
    this.rssnr = rssnr;
    this.rsrq = rsrq;
    this.rssi2 = rssi2;
    this.rsrp2 = rsrp2;
    this.rssnr2 = rssnr2;
    this.rsrq2 = rsrq2;
    this.bars = bars;
    this.barsScale = barsScale;

    // Quality is computed once here from the final measurement fields, so it always matches the
    // values passed in.
    calculateQualityRtt();
  }

  /**
   * Signal quality constructor.
   *
   * @param networkTechnology The network technology for the measurements
   * @param rssi The RSSI measurement, or null if RSSI unknown in the radio technology
   * @param rsrp The RSRP measurement, or null if RSRP unknown in the radio technology
   * @param rsrq The RSRQ measurement, or null if RSRQ unknown in the radio technology
   * @param rssnr The RSSNR measurement, or null if RSSNR unknown in the radio technology
   * @param rssi2 The RSSI measurement, or null if RSSI unknown in the radio technology
   * @param rsrp2 The RSRP measurement, or null if RSRP unknown in the radio technology
   * @param rsrq2 The RSRQ measurement, or null if RSRQ unknown in the radio technology
   * @param rssnr2 The RSSNR measurement, or null if RSSNR unknown in the radio technology
   * @param bars The linear quality scale of signal strength 0 (none) to maximum strength
   * @param barsScale The maximum value of the bars scale
   */
  public SignalQuality(NetworkTechnology networkTechnology,
      Integer rssi, Integer rsrp, Integer rssnr, Integer rsrq,
      Integer rssi2, Integer rsrp2, Integer rssnr2, Integer rsrq2,
      Float bars, Integer barsScale) {
    this.networkTechnology = networkTechnology;
    this.rssi = rssi;
    this.rsrp = rsrp;
    this.rssnr = rssnr;
    this.rsrq = rsrq;
    this.rssi2 = rssi2;
    this.rsrp2 = rsrp2;
    this.rssnr2 = rssnr2;
    this.rsrq2 = rsrq2;
    this.bars = bars;
    this.barsScale = barsScale;

    // Same calculation as the other constructor, but GSM is split into UMTS and GSM thresholds
    // here.
    calculateQualityNtt();
  }

  /**
   * Get the radio technology of the measurements.
   *
   * @return The radio technology
   */
  public RadioTechnology getRadioTechnology() {
    return radioTechnology;
  }

  /**
   * Get the received signal strength indicator in dBm.
   *
   * @return The received signal strength indicator in dBm
   */
  public Integer getRssi() {
    return rssi;
  }

  /**
   * Get the secondary component carrier received signal strength indicator in dBm.
   *
   * @return The received signal strength indicator in dBm
   */
  public Integer getRssi2() {
    return rssi2;
  }

  /**
   * Get the received signal reference power in dBm.
   *
   * @return The received signal reference power in dBm
   */
  public Integer getRsrp() {
    return rsrp;
  }

  /**
   * Get the secondary component carrier received signal reference power in dBm.
   *
   * @return The received signal reference power in dBm
   */
  public Integer getRsrp2() {
    return rsrp2;
  }

  /**
   * Get the received signal to noise ratio in dB.
   *
   * @return The received signal to noise ratio in dB
   */
  public Integer getRssnr() {
    return rssnr;
  }

  /**
   * Get the secondary component carrier received signal to noise ratio in dB.
   *
   * @return The received signal to noise ratio in dB
   */
  public Integer getRssnr2() {
    return rssnr2;
  }

  /**
   * Get the reference signal received quality.
   *
   * @return The reference signal received quality
   */
  public Integer getRsrq() {
    return rsrq;
  }

  /**
   * Get the secondary component carrier reference signal received quality.
   *
   * @return The reference signal received quality
   */
  public Integer getRsrq2() {
    return rsrq2;
  }

  /**
   * Get the number of bars (as calculated by the OS), but <b>do not normally
   * use this method</b> under normal circumstances (but instead use quality).
   *
   * @return The number of bars signal report
   */
  public Float getBars() {
    return bars;
  }

  /**
   * Get the bars scale so the {@link #getBars()} can be normalized.
   *
   * @return The maximum range for the normalized bars of signal report
   */
  public Integer getBarsScale() {
    return barsScale;
  }

  /**
   * Get the quality on a scale from {@link #QUALITY_NO_SIGNAL} to {@link #QUALITY_MAX}.
   * If a quality could not be calculated null is returned.
   *
   * @return The quality on a scale from {@link #QUALITY_NO_SIGNAL} to {@link #QUALITY_MAX}.
   */
  public Integer getQuality() {
    return quality;
  }

  /**
   * Get the quality of the secondary component carrier on a
   * scale from {@link #QUALITY_NO_SIGNAL} to {@link #QUALITY_MAX}.
   * If a quality could not be calculated null is returned.
   *
   * @return The quality of the secondary component carrier
   */
  public Integer getQuality2() {
    return quality2;
  }

  /**
   * Leaves quality null when nothing can be scored. NO_SERVICE is the only case that yields 0,
   * because the maps never return less than 1.
   */
  private void calculateQualityRtt() {
    quality = null;
    quality2 = null;

    // Returning early also skips the bars fallback, so UNKNOWN always ends with a null quality.
    if (radioTechnology == null || radioTechnology == RadioTechnology.UNKNOWN) {
      return;
    }
    else if (radioTechnology == RadioTechnology.NO_SERVICE) {
      quality = QUALITY_NO_SIGNAL;
    }
    else if (radioTechnology == RadioTechnology.LTE) {
      quality = lteQuality(rsrp, rssi, rssnr);
    }
    else if (radioTechnology == RadioTechnology.CDMA) {
      if (rssi != null) {
        quality = CDMA_MAP.getSignalQuality(rssi);
      }
    }
    else if (radioTechnology == RadioTechnology.GSM || radioTechnology == RadioTechnology.UMTS){
      if (rssi != null) {
        // RadioTechnology.GSM and UMTS are both scored with the UMTS thresholds; only the
        // network-technology path chooses between the GSM and UMTS maps.
        quality = UMTS_MAP.getSignalQuality(rssi);
      }
    }
    else if (radioTechnology == RadioTechnology.NR) {

      // Scale based on  RSRP and  SINR
      if (rsrp != null) {
        // SINR alone is ignored: without RSRP the primary quality stays null and may fall back to
        // bars.
        quality = RSRP_NR_MAP.getSignalQuality(rsrp);

        if (rssnr != null) {
          // The weaker metric wins, e.g. an RSRP score of 80 and a SINR score of 40 give 40.
          quality = Math.min(quality, SINR_NR_MAP.getSignalQuality(rssnr));
        }
      }

      // The LTE anchor is calculated on its own
      if (rsrp2 != null || rssi2 != null) {
        // The secondary carrier fields feed quality2 only and never affect the primary quality.
        quality2 = lteQuality(rsrp2, rssi2, rssnr2);
      }

      // Note that there are no primary LTE metrics used for signal quality calculations.
    }

    // Bars are used only when no metric produced a value. A NO_SERVICE quality of 0 is never
    // replaced.
    if (this.quality == null && this.bars != null && this.barsScale != null) {
      quality = calculateQualityFromBars(bars, barsScale);
    }
  }

  private void calculateQualityNtt() {
    quality = null;
    quality2 = null;

    if (networkTechnology == null || networkTechnology.isUnknown()) {
      return;
    }
    else if (networkTechnology.isNoService()) {
      quality = QUALITY_NO_SIGNAL;
    }
    else if (networkTechnology.isLte()) {
      quality = lteQuality(rsrp, rssi, rssnr);
    }
    else if (networkTechnology.isCDMA()) {
      if (rssi != null) {
        quality = CDMA_MAP.getSignalQuality(rssi);
      }
    }
    else if (networkTechnology.isGsm()) {
      if (networkTechnology.isUMTS()) {
        if (rssi != null) {
          quality = UMTS_MAP.getSignalQuality(rssi);
        }
      }
      else {
        if (rssi != null) {
          quality = GSM_MAP.getSignalQuality(rssi);
        }
      }
    }
    else if (networkTechnology.isNR()) {

      // Scale based on  RSRP and  SINR
      if (rsrp != null) {
        quality = RSRP_NR_MAP.getSignalQuality(rsrp);

        if (rssnr != null) {
          quality = Math.min(quality, SINR_NR_MAP.getSignalQuality(rssnr));
        }
      }

      // The LTE anchor is calculated on its own
      if (rsrp2 != null || rssi2 != null) {
        quality2 = lteQuality(rsrp2, rssi2, rssnr2);
      }

      // Note that there are no primary LTE metrics used for signal quality calculations.
    }

    if (this.quality == null && this.bars != null && this.barsScale != null) {
      quality = calculateQualityFromBars(bars, barsScale);
    }
  }

  /**
   * Takes the lowest of the SINR score and the RSRP score, or of the SINR score and the RSSI
   * score. RSSI is consulted only when RSRP is null. SINR only lowers the result and cannot
   * produce one alone, so with neither RSRP nor RSSI this logs and returns null.
   */
  private Integer lteQuality(Integer rsrp, Integer rssi, Integer rssnr) {
    double minQuality = QUALITY_MAX;
    Integer testedQuality = null;

    //
    // Scale based on  RSRP, RSSI and  SINR (take the lowest achieved)
    //
    if (rssnr != null) {
      minQuality = SINR_MAP.getSignalQuality(rssnr);
    }

    if (rsrp != null) {
      minQuality = Math.min(minQuality, RSRP_MAP.getSignalQuality(rsrp));
      testedQuality = (int) minQuality;
    }
    else if (rssi != null) {
      minQuality = Math.min(minQuality, RSSI_MAP.getSignalQuality(rssi));
      testedQuality = (int) minQuality;
    }
    else {
      Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_CANNOT_CALCULATE_SIGNAL_QUALITY);
    }

    return testedQuality;
  }

  private boolean isRssiKnown() {
    return rssi != null;
  }
  
  private boolean isRsrpKnown() {
    return rsrp != null;
  }

  private boolean isRssnrKnown() {
    return rssnr != null;
  }

  private boolean isBarsKnown() {
    return bars != null;
  }

  @Override
  public String toString() {
    return MessageFormat.format(
        "SignalQuality [Quality={0}, Tech={1}, RSSI={2}, RSRP={3}, Bars={4}/{5}, RSSNR={6}, Quality2={7}, RSSI2={8}, RSRP2={9}, RSSNR2={10}]",
        quality, radioTechnology, rssi, rsrp, bars, barsScale, rssnr, quality2, rssi2, rsrp2, rssnr2);
  }

  /**
   * Calculates signal quality from reported bars.
   *
   * @param bars         The bars (reported value) to calculate from
   * @param barsScale    The bars scale to calculate from
   * @return             The quality calculated from bars
   */
  private int calculateQualityFromBars(double bars, int barsScale) {
    // Splits 0..100 into barsScale + 1 steps and returns the middle of the step for the bar count.
    // For scale 5 the step is 16.67, so 0 bars gives 8, 3 bars gives 58 and 5 bars gives 91. There
    // is no clamping, so bars above barsScale give more than 100.
    double step = QUALITY_MAX / (barsScale + 1D);
    int quality = (int) (bars * step + (step / 2D));
    Log.t(EventCategories.EV_SRC_NOMAD_LOCALITY,  Messages.EV_DIAGNOSTIC_SIGNAL_QUALITY_FROM_BARS, bars, barsScale, quality);
    return quality;
  }

  /**
   * Mapping function implementation.
   */
  private static class BucketedLinear {

    private final String name;
    private final Element[] elements;

    /**
     * Levels must be strictly ascending and there must be at least two. Level i maps to quality 1
     * + i * (100 / (n - 1)), with linear interpolation between levels. For GSM_MAP the step is 20,
     * so -103 lies between -106 (21) and -100 (41): 21 + 3 * 20/6 = 31.
     */
    BucketedLinear(String name, double... xLevels) {

      this.name = name;
      this.elements = new Element[xLevels.length];
      double yStep = QUALITY_MAX / (double) (xLevels.length - 1);

      for (int i = 0; i < xLevels.length; i++) {
        elements[i] = new Element(xLevels[i], 1D + i * yStep);
      }

      // The last element keeps slope 0. It is never read, because values at or above the last
      // level return 100 directly.
      for (int i = 0; i < elements.length - 1; i++) {
          double slope = yStep / (elements[i + 1].getXMin() - elements[i].getXMin());
          elements[i].setSlope(slope);
      }
    }

    int getSignalQuality(double x) {

      if (x < elements[0].getXMin()) {
        Log.t(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_SIGNAL_QUALITY_USING_LINEAR_BUCKET, name, x);
        // Values below the first level give 1, so a weak signal stays distinct from the 0 reserved
        // for no service.
        return 1; // Low signal quality, but not 0 (no service)
      }

      for (int i = 0; i < elements.length - 1; i++) {
        if (x < elements[i + 1].getXMin()) {
          int q = clamp(elements[i].getYMin() + elements[i].getSlope() * (x - elements[i].getXMin()));
          Log.t(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_SIGNAL_QUALITY_LINEAR_BUCKET_SEGMENT, name, elements[i].getXMin(), elements[i + 1].getXMin(), elements[i].getYMin(), elements[i].getSlope(), x, q);
          return q;
        }
      }

      Log.t(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_SIGNAL_QUALITY_LINEAR_BUCKET_MAX, name, x, 100);
      return QUALITY_MAX;
    }

    private int clamp(double d) {
      // Keeps results in 1..100. The top level would otherwise reach 1 + 100 = 101.
      return (int) Math.min(QUALITY_MAX, Math.max(d, 1));
    }

    private static class Element {

      private double slope;
      private final double yMin;
      private final double xMin;

      Element(double xMin, double yMin) {
        super();
        this.xMin = xMin;
        this.yMin = yMin;
      }

      double getXMin() {
        return xMin;
      }

      double getYMin() {
        return yMin;
      }

      void setSlope(double slope) {
        this.slope = slope;
      }

      double getSlope() {
        return slope;
      }

    }
  }
}
