/*
 * Robolectric shadow for TrafficStats that answers per-interface receive and transmit byte counts
 * from the host's Linux sysfs files. Traffic a test sends over loopback therefore shows up in the
 * counts.
 */
package com.elderia.mobility.client.diag;

import android.net.TrafficStats;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/** The OS's per-interface byte counters, read from this machine's interfaces. */
@Implements(TrafficStats.class)
public class HostTrafficStats {
    @Implementation
    protected static long getRxBytes(String iface) {
        return read(iface, "rx_bytes");
    }

    @Implementation
    protected static long getTxBytes(String iface) {
        return read(iface, "tx_bytes");
    }

    private static long read(String iface, String counter) {
        try {
            return Long.parseLong(new String(Files.readAllBytes(
                    Paths.get("/sys/class/net", iface, "statistics", counter))).trim());
        } catch (IOException e) {
            // Gives -1 when the sysfs file cannot be read, the value TrafficStats uses for an
            // unsupported count. A non-numeric file still throws NumberFormatException.
            return -1;
        }
    }
}
