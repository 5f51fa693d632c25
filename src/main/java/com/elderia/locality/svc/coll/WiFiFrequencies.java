package com.elderia.locality.svc.coll;

import android.net.wifi.ScanResult;
import android.os.Build;

import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.logging.Log;

import java.util.Arrays;
import java.util.List;

/**
 * Maps WiFi channel number to its center frequency
 */
public class WiFiFrequencies {

    /**
     * Channel center frequencies.
     */
    private static final List<Channel> channels =
            Arrays.asList(
                    new Channel(1, 2412),
                    new Channel(2, 2417),
                    new Channel(3, 2422),
                    new Channel(4, 2427),
                    new Channel(5, 2432),
                    new Channel(6, 2437),
                    new Channel(7, 2442),
                    new Channel(8, 2447),
                    new Channel(9, 2452),
                    new Channel(10, 2457),
                    new Channel(11, 2462),
                    new Channel(12, 2467),
                    new Channel(13, 2472),
                    new Channel(14, 2484),

                    new Channel(16, 5080),
                    new Channel(32, 5160),
                    new Channel(34, 5170),
                    new Channel(36, 5180),
                    new Channel(38, 5190),
                    new Channel(40, 5200),
                    new Channel(42, 5210),
                    new Channel(44, 5220),
                    new Channel(46, 5230),
                    new Channel(48, 5240),
                    new Channel(50, 5250),
                    new Channel(52, 5260),
                    new Channel(54, 5270),
                    new Channel(56, 5280),
                    new Channel(58, 5290),
                    new Channel(60, 5300),
                    new Channel(62, 5310),
                    new Channel(64, 5320),

                    new Channel(68, 5340),

                    new Channel(96, 5480),
                    new Channel(100, 5500),
                    new Channel(102, 5510),
                    new Channel(104, 5520),
                    new Channel(106, 5530),
                    new Channel(108, 5540),
                    new Channel(110, 5550),
                    new Channel(112, 5560),
                    new Channel(114, 5570),
                    new Channel(116, 5580),
                    new Channel(118, 5590),
                    new Channel(120, 5600),
                    new Channel(122, 5610),
                    new Channel(124, 5620),
                    new Channel(126, 5630),
                    new Channel(128, 5640),
                    new Channel(132, 5660),
                    new Channel(134, 5670),
                    new Channel(136, 5680),
                    new Channel(138, 5690),
                    new Channel(140, 5700),
                    new Channel(142, 5710),
                    new Channel(149, 5745),
                    new Channel(151, 5755),
                    new Channel(153, 5765),
                    new Channel(155, 5775),
                    new Channel(157, 5785),
                    new Channel(159, 5795),
                    new Channel(161, 5805),
                    new Channel(165, 5825),
                    new Channel(169, 5845),
                    new Channel(173, 5865),

                    new Channel(183, 4915),
                    new Channel(184, 4920),
                    new Channel(185, 4925),
                    new Channel(187, 4935),
                    new Channel(188, 4940),
                    new Channel(189, 4945),
                    new Channel(192, 4960),
                    new Channel(196, 4980)
            );

    /**
     * Maps a scan result to a WiFi channel using its frequency
     *
     * @param scanResult WiFi scan result
     * @return Integer representing the WiFi channel, or null if the frequency is not recognized
     */
    public static Integer channelFromScan(ScanResult scanResult) {
        // centerFreq0 exists only from API 23 (M), so older releases match on the primary
        // frequency alone. For a wide channel, centerFreq0 is the centre of the whole channel, so
        // the result is the wide channel's number. For example, an 80 MHz channel with primary
        // 5180 and centerFreq0 5210 maps to 42, not 36. centerFreq1 is never consulted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // If available, the centerFreq0 will provide the center frequency of a
            // multi-slot wide channel. If the scan result is for a narrow channel,
            // this value will be 0
            int freq = (scanResult.centerFreq0 != 0 ?
                    scanResult.centerFreq0 : scanResult.frequency);

            // Linear search for the appropriate channel based on the frequency
            for (Channel channel : channels) {
                // Exact match only, with no tolerance. Every frequency in the table is unique, so
                // table order does not change the result. Values follow 5 MHz steps. On 2.4 GHz,
                // channel n is 2407 + 5n (channel 6 is 2437), except channel 14 at 2484. On 5 GHz,
                // channel n is 5000 + 5n (channel 36 is 5180). Channels 183 to 196 on 4.9 GHz are
                // 4000 + 5n (channel 183 is 4915).
                if (freq == channel.getCenterFrequency()) {
                    return channel.getChannel();
                }
            }

            // If we could not find a match, log an error with both frequency fields
            Log.e(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_WIFI_UNRECOGNIZED_FREQUENCIES, scanResult.centerFreq0, scanResult.frequency);
        } else {
            // Linear search for the appropriate channel based on the frequency
            for (Channel channel : channels) {
                if (scanResult.frequency == channel.getCenterFrequency()) {
                    return channel.getChannel();
                }
            }

            // If we could not find a match, log an error
            Log.e(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_WIFI_UNRECOGNIZED_FREQUENCY, scanResult.frequency);
        }

        // Reached when no table entry matches, such as any frequency outside the listed bands.
        // Callers get null rather than a channel number.
        return null;
    }

    /**
     * Object that represents the different attributes of a WiFi channel
     */
    public static class Channel {

        private final int channel;
        private final int centerFrequency;

        /**
         * Private, so channels come only from the table above.
         */
        private Channel(int channel, int centerFrequency) {
            this.channel = channel;
            this.centerFrequency = centerFrequency;
        }

        public int getChannel() {
            return channel;
        }

        public int getCenterFrequency() {
            return centerFrequency;
        }
    }
}
