package com.elderia.locality.svc.bytecounts;

import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.logging.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class LinuxByteCounts {

    private static final String RMNET_INTERFACE_PREFIX = "rmnet";

    private static final String PROC_NET_DEV = "/proc/net/dev";
    private static final String PROC_NET_ROUTE = "/proc/net/route";
    private static final String PROC_NET_ROUTE6 = "/proc/net/ipv6_route";

    /**
     * @return the rmnet interface with the lowest route metric, or null if none was found
     */
    public static String getLinuxRmnetInterface() {
        String rmnet = null;
        // Starts at Long.MAX_VALUE so the first parsed metric always wins; an unparsable metric is
        // also set to MAX_VALUE, so it never displaces an interface whose metric parsed.
        long metric = Long.MAX_VALUE;

        //attempt to use the IPv4 routing table to find the interface
        try {
            try (FileInputStream in = new FileInputStream(new File(PROC_NET_ROUTE));
                 InputStreamReader streamReader = new InputStreamReader(in, StandardCharsets.UTF_8);
                 BufferedReader reader = new BufferedReader(streamReader)) {
                String line;
                while ((line = reader.readLine()) != null) {
                    // /proc/net/route lines start with the interface name, so this prefix check
                    // also skips the "Iface" header line.
                    if (line.startsWith(RMNET_INTERFACE_PREFIX)) {
                        String[] array = line.split("\\s+");
                        long newMetric;
                        try {
                            // Column 6 of /proc/net/route is the route metric in decimal, e.g.
                            // "100" parses to 100.
                            newMetric = Long.parseLong(array[6]);
                        } catch (Exception e) {
                            Log.e(EventCategories.EV_SRC_NOMAD_LOCALITY,
                                    Messages.EV_DIAGNOSTIC_ERROR_PARSING_IPV4_METRIC, e, array[6]);
                            // Keeps only the first rmnet name seen, so a name is still returned
                            // when no metric on any line parses.
                            if (rmnet == null) {
                                rmnet = array[0]; // fallback in case no valid metric is found
                            }
                            newMetric = Long.MAX_VALUE;
                        }
                        // Strict less-than keeps the earlier line on ties, so an IPv4 route beats
                        // an IPv6 route with the same metric.
                        if (newMetric < metric) {
                            rmnet = array[0];
                            metric = newMetric;
                        }
                    }
                }
            }
        } catch (IOException e) {
            Log.e(EventCategories.EV_SRC_NOMAD_LOCALITY,
                         Messages.EV_DIAGNOSTIC_ERROR_READING_FILE, PROC_NET_ROUTE, e);
        }

        //try again with the ipv6 routing table
        // Always read, even when IPv4 found a match; candidates are compared against the IPv4
        // minimum, so the result is the lowest metric across both tables.
        try (FileInputStream in = new FileInputStream(new File(PROC_NET_ROUTE6));
             InputStreamReader streamReader = new InputStreamReader(in, StandardCharsets.UTF_8);
             BufferedReader reader = new BufferedReader(streamReader)) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] array = line.split("\\s+");
                // ipv6_route rows have 10 columns: the interface name is last (index 9) and the
                // hex metric is at index 5, e.g. "00000400" is 1024.
                if (array.length < 10) {
                    //this is probably not the line you are looking for
                    continue;
                }
                if (array[9].startsWith(RMNET_INTERFACE_PREFIX)) {
                    long newMetric;
                    try {
                        newMetric = Long.parseLong(array[5], 16);
                    } catch (Exception e) {
                        Log.e(EventCategories.EV_SRC_NOMAD_LOCALITY,
                                Messages.EV_DIAGNOSTIC_ERROR_PARSING_IPV6_METRIC, e, array[5]);
                        if (rmnet == null) {
                            rmnet = array[9]; // fallback in case no valid metric is found
                        }
                        newMetric = Long.MAX_VALUE;
                    }
                    if (newMetric < metric) {
                        rmnet = array[9];
                        metric = newMetric;
                    }
                }
            }
        } catch (IOException e) {
            Log.e(EventCategories.EV_SRC_NOMAD_LOCALITY,
                         Messages.EV_DIAGNOSTIC_ERROR_READING_FILE, e, PROC_NET_ROUTE6);
        }

        if (rmnet == null) {
            Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY,
                         Messages.EV_DIAGNOSTIC_NO_SUCH_INTERFACE, RMNET_INTERFACE_PREFIX);
        } else {
            Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY,
                         Messages.EV_DIAGNOSTIC_BEST_INTERFACE,
                         RMNET_INTERFACE_PREFIX, rmnet, metric);
        }
        return rmnet;
    }
}
