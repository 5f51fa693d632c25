/*
 * Maps a signal-strength reading to one of six bar buckets, or to BARS_UNKNOWN when the reading is
 * null; stronger readings give lower-numbered buckets.
 */
package com.elderia.locality.coredata.datatypes;

public enum RssiBucket {
  BARS_0,
  BARS_1,
  BARS_2,
  BARS_3,
  BARS_4,
  BARS_5,
  BARS_UNKNOWN;

  public static RssiBucket rssiToBucket(final Integer rssi) {

    RssiBucket rssiBucket = RssiBucket.BARS_UNKNOWN;

    // Thresholds are checked from strongest to weakest, so the first one met wins: -78 fails >=
    // -75 but passes >= -80, giving BARS_1, and anything below -125 falls through to BARS_5.
    if (null != rssi) {

      if (rssi >= -75) {
        rssiBucket = RssiBucket.BARS_0;
      } else if (rssi >= -80) {
        rssiBucket = RssiBucket.BARS_1;
      } else if (rssi >= -85) {
        rssiBucket = RssiBucket.BARS_2;
      } else if (rssi >= -90) {
        rssiBucket = RssiBucket.BARS_3;
      } else if (rssi >= -125) {
        rssiBucket = RssiBucket.BARS_4;
      } else {
        rssiBucket = RssiBucket.BARS_5;
      }
    }

    return rssiBucket;

  }
}
