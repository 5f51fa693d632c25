/*
 * Runs a traceroute to the configured "host" and reports the hops as HTML details at INFO level.
 * The same guards as the ping test run first: empty host, no active network, failed name lookup,
 * and a tunneled or blocked destination when not VPN-connected. A null result from the executor is
 * also treated as a failure, and each of these sets abort. If nothing aborted and the overall run
 * was not aborted, it writes a configuration table, resolves the host again for the heading, and
 * adds one table row per hop.
 */
package com.elderia.locality.cldiag.tests;

import com.elderia.locality.cldiag.AbstractClDiagAction;
import com.elderia.locality.cldiag.ClDiagLevels;
import com.elderia.locality.cldiag.ClientDiagnostics;
import com.elderia.locality.cldiag.config.TestConfig;
import com.elderia.locality.cldiag.utils.ClDiagPlatformException;
import com.elderia.locality.cldiag.utils.ClDiagTracerouteElement;
import com.elderia.locality.cldiag.utils.ClDiagTracerouteExec;
import com.elderia.locality.cldiag.utils.ClDiagTracerouteResult;
import com.elderia.locality.common.NetworkUtil;
import com.elderia.mobility.client.R;
import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.logging.Log;
import com.elderia.mobility.client.nativecode.Rpc;
import com.elderia.mobility.client.ui.DeviceConnectState;
import com.elderia.mobility.client.util.StringUtil;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Class to encapsulate the various states of a diagnostic that is running a
 * traceroute. This class formats the hops of the traceroute result.
 * 
 */
public class ClDiagTraceroute extends AbstractClDiagAction {
    /**
     * This code is used only when the second lookup, inside the report, fails. A failure of the
     * first lookup reports PING_FAILED_NAME_RESOLUTION with the ping test's message.
     */
    private static final String SUMMARY_TRACEROUTE_FAILED_NAME_RESOLUTION = "TRACEROUTE_FAILED_NAME_RESOLUTION";
    private static final String SUMMARY_MOBILITY_UNREACHABLE = "MOBILITY_UNREACHABLE";
    private static final String SUMMARY_TRACE_INFO = "TRACE_INFO";
    private static final String SUMMARY_PING_FAILED_NAME_RESOLUTION = "PING_FAILED_NAME_RESOLUTION";
    private static final String SUMMARY_INTERNAL_ERROR = "INTERNAL_ERROR";

    
    public ClDiagTraceroute(TestConfig config) {
        super(config);
    }

    @Override
    public void run() {
        start();

        String configTarget = getParameter("host"); //$NON-NLS-1$
        boolean abort = false;
        // The network check below still runs after an empty host, so a missing network replaces
        // this internal-error result with MOBILITY_UNREACHABLE.
        if (configTarget.isEmpty()) {
            setLevel(ClDiagLevels.TL_ERROR);
            setSummaryCode(SUMMARY_INTERNAL_ERROR);
            setDetails(""); //$NON-NLS-1$
            abort = true;
        }

        try {
            NetworkUtil.getActiveInterfaces(NetworkUtil.getActiveNetwork());
        } catch (Exception e) {
            // Abort the test because the device does not have a mobility connection.
            // There is no point to continue.
            setLevel(ClDiagLevels.TL_FAIL);
            setSummaryCode(SUMMARY_MOBILITY_UNREACHABLE);
            setDetails(htmlParagraph(R.string.cldiagtr_stat_dest_mobility_unreachable, configTarget));
            abort = true;
        }

        InetAddress hostAddress = null;
        if (!abort) {
            try {
                hostAddress = InetAddress.getByName(configTarget);
            } catch (UnknownHostException e) {
                setLevel(ClDiagLevels.TL_FAIL);
                setSummaryCode(SUMMARY_PING_FAILED_NAME_RESOLUTION);
                setDetails(htmlParagraph(R.string.cldiagping_nameresfailed, configTarget));
                abort = true;
            }
        }

        // We should not run if we are tunneled or have a policy so blocking outbound ping.
        if (!abort) {
            DeviceConnectState state = Rpc.getConnectionState();
            boolean mobilityVPN = (state == DeviceConnectState.DS_CONNECTED);

            // The tunnel/block query is skipped entirely when the state is DS_CONNECTED.
            if (!mobilityVPN && Rpc.rpcIsTunneledOrBlocked(hostAddress.getHostAddress())) {
                setLevel(ClDiagLevels.TL_FAIL);
                setSummaryCode(SUMMARY_MOBILITY_UNREACHABLE);
                setDetails(htmlParagraph(R.string.cldiagtr_stat_dest_mobility_unreachable, configTarget));
                abort = true;
            }
        }

        ClDiagTracerouteResult result = null;
        if (!abort) {
            // Passes the resolved IP, not the name. A null return is the only executor outcome
            // treated here as an internal error.
            result = ClDiagTracerouteExec.traceroute(hostAddress.getHostAddress());
            if (result == null) {
                setLevel(ClDiagLevels.TL_ERROR);
                setSummaryCode(SUMMARY_INTERNAL_ERROR);
                setDetails(""); //$NON-NLS-1$
                abort = true;
            }
        }

        // When abort is false but the overall run has been aborted, this method sets no level,
        // summary or details.
        if (!abort && !ClientDiagnostics.isAborted()) {
            StringBuilder details =  getDetailsSB(R.string.cldiagwebr_tracertdetails);
            details.append(htmlH3(R.string.cldiagtr_config));
            List<String> configRows = new ArrayList<String>();
            // The configuration rows are filled from the result object, not from constants here,
            // so they show the values the executor reports.
            configRows.add(htmlTableData(R.string.cldiagtr_host) +
                    htmlTableData(configTarget));
            configRows.add(htmlTableData(R.string.cldiagtr_pph) +
                    htmlTableData(Integer.toString(result.getNumPings())));
            configRows.add(htmlTableData(R.string.cldiagtr_maxhops) +
                    htmlTableData(Integer.toString(result.getMaxHops())));
            configRows.add(htmlTableData(R.string.cldiagtr_hoptimeout) +
                    htmlTableData(Integer.toString(result.getPingTimeoutMs())));
            configRows.add(htmlTableData(R.string.cldiagtr_totaltimeout) +
                    htmlTableData(Long.toString(result.getMaxTimeMs())));
            details.append(createTableFromRows(configRows));
            try {
                // The host is resolved a second time only to show its IP in the title. If this
                // lookup fails, the hop report is dropped and only the name-resolution message is
                // set, still at INFO level.
                String hostIP = InetAddress.getByName(configTarget).getHostAddress();
                details.append(htmlH3(R.string.cldiagtr_statistics));
                details.append(htmlParagraph(R.string.cldiagtr_title, configTarget, hostIP));
                details.append(htmlParagraph(R.string.cldiagtr_title_maxhops, Integer.toString(result.getMaxHops())));
                List<ClDiagTracerouteElement> elements = result.getElements();
                List<String> pingRows = new ArrayList<String>();
                for (ClDiagTracerouteElement element : elements) {
                    StringBuilder pingRow = new StringBuilder();
                    // Hop numbers from the element start at 0 and are shown from 1, so hop 0
                    // appears as row 1.
                    pingRow.append(htmlTableData(Integer.toString(element.getHop()+1)));

                    for (Integer rttMs : element.getRtts()) {
                        String rtt;
                        // An RTT of -1 is shown as "*". Any other value is shown with an "ms"
                        // suffix, so 35 becomes "35ms".
                        if (rttMs == -1) {
                            rtt = "*"; //$NON-NLS-1$
                        } else {
                            rtt = Integer.toString(rttMs) + "ms"; //$NON-NLS-1$
                        }
                        pingRow.append(htmlTableData(rtt));
                    }

                    // The final cell is the timed-out text for a timed-out hop, "name [ip]" when a
                    // host name exists, or just the IP when only that exists. With neither, the
                    // row has no host cell.
                    if (element.getTimedOut()) {
                        pingRow.append(htmlTableData(R.string.cldiagping_timed_out));
                    } else {
                        if (StringUtil.isEmpty(element.getHost())) {
                            if (!StringUtil.isEmpty(element.getHostIP())) {
                                pingRow.append(htmlTableData(element.getHostIP()));
                            }
                        } else {
                            pingRow.append(htmlTableData(MessageFormat.format("{0} [{1}]", element.getHost(), element.getHostIP())));
                        }
                    }
                    pingRows.add(pingRow.toString());
                }
                details.append(createTableFromRows(pingRows));

                // When the result reports it timed out, a note quoting getMaxTimeMs is added
                // before the completion paragraph.
                if (result.isTimedOut()) {
                    details.append(htmlParagraph(R.string.cldiagtr_early_stop, Long.toString(result.getMaxTimeMs())));
                }
                details.append(htmlParagraph(R.string.cldiagtr_complete));
                setDetails(details.toString());
                setSummaryCode(SUMMARY_TRACE_INFO);
                // A finished trace is always TL_INFO with TRACE_INFO, whatever the hops show. It
                // never passes or fails.
                setLevel(ClDiagLevels.TL_INFO);
            } catch (UnknownHostException e) {
                Log.e(EventCategories.EV_SRC_NOMAD_LOCALITY,
                        Messages.EV_DIAGNOSTIC_TRACEROUTE_COULD_NOT_RESOLVE_HOST,
                        configTarget);
                setDetails(htmlParagraph(R.string.cldiagtr_nameresfailed, configTarget));
                setSummaryCode(SUMMARY_TRACEROUTE_FAILED_NAME_RESOLUTION);
                setLevel(ClDiagLevels.TL_INFO);
            }
        }

        end();
    }

    @Override
    public void cancel() {
        // Stops the traceroute through the executor's static cancel.
        ClDiagTracerouteExec.cancel();
    }

    @Override
    public void runWithDefaults(ClDiagDefaultReport report) throws ClDiagPlatformException {
        // Traceroute has no default-report mode, so this always throws.
        throw new ClDiagPlatformException(TEST_DEFAULTS_NOT_SUPPORTED);
    }
}
