/*
 * Runs an ICMP ping diagnostic against the configured "host" parameter and turns the outcome into
 * a level, a summary code and HTML details. run works through a chain of guard steps: empty host,
 * no active network, failed name lookup, and a destination that is tunneled or blocked while not
 * VPN-connected. Each failing step records its result and sets abort, so the later steps are
 * skipped. When every guard passes, ClDiagPingExec performs the ping, and the result is graded by
 * completion status, packets received, loss and average round trip time. cancel goes through the
 * same executor's static cancel.
 */
package com.elderia.locality.cldiag.tests;

import com.elderia.locality.cldiag.AbstractClDiagAction;
import com.elderia.locality.cldiag.ClDiagLevels;
import com.elderia.locality.cldiag.ClientDiagnostics;
import com.elderia.locality.cldiag.config.TestConfig;
import com.elderia.locality.cldiag.utils.ClDiagPingExec;
import com.elderia.locality.cldiag.utils.ClDiagPingResult;
import com.elderia.locality.cldiag.utils.ClDiagPingStatus;
import com.elderia.locality.cldiag.utils.ClDiagPlatformException;
import com.elderia.locality.common.NetworkUtil;
import com.elderia.mobility.client.R;
import com.elderia.mobility.client.nativecode.Rpc;
import com.elderia.mobility.client.ui.DeviceConnectState;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Class to encapsulate the various states of a diagnostic that is running an
 * ICMP ping. This class formats the text output of the ping command.
 * 
 */
public class ClDiagPing extends AbstractClDiagAction {
    private static final String SUMMARY_PING_PASS                       = "PING_PASS";
    private static final String SUMMARY_PING_FAIL                       = "PING_FAIL";
    private static final String SUMMARY_PING_FAILED_NAME_RESOLUTION     = "PING_FAILED_NAME_RESOLUTION";
    private static final String SUMMARY_PING_FAILED_TO_COMPLETE         = "PING_FAILED_TO_COMPLETE";
    private static final String SUMMARY_PING_LOSS                       = "PING_LOSS";
    private static final String SUMMARY_MOBILITY_UNREACHABLE            = "MOBILITY_UNREACHABLE";
    private static final String SUMMARY_PING_SLOW                       = "PING_SLOW";
    private static final String SUMMARY_INTERNAL_ERROR                  = "INTERNAL_ERROR";
    
    /**
     * An average round trip above this many milliseconds turns an otherwise clean ping into
     * PING_SLOW. The comparison is strict, so exactly 1000 ms still passes.
     */
    private static final float SLOW_RTT_MILLISECS       = 1000;                         // 1s
    private static final int PACKET_COUNT               = 20;                           // Full test count
    /**
     * The deadline is tied to the packet count, so changing PACKET_COUNT also changes it. The
     * details table shows it as DEADLINE_SECS * 1000, which is 20000 ms for the current 20.
     */
    private static final int DEADLINE_SECS              = PACKET_COUNT;                 // 20s

    public ClDiagPing(TestConfig config) {
        super(config);
    }

    @Override
    public void run() {
        start();

        String configTarget = getParameter("host"); //$NON-NLS-1$
        boolean abort = false;
        // An empty host is recorded as an internal error, but the network check below still runs.
        // If there is no network, that check replaces this result with MOBILITY_UNREACHABLE.
        if (configTarget.isEmpty()) {
            setLevel(ClDiagLevels.TL_ERROR);
            setSummaryCode(SUMMARY_INTERNAL_ERROR);
            setDetails(""); //$NON-NLS-1$
            abort = true;
        }
        
        try {
            // Called only for its exception: any failure to read the active network's interfaces
            // is treated as having no connection.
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
                // Resolves the name once, up front. The resulting IP, not the raw name, is what
                // the tunnel check and the ping executor receive as the target address.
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
            // The tunnel/block query is consulted only when the state is not DS_CONNECTED. When
            // connected, the ping is attempted whatever rpcIsTunneledOrBlocked would return.
            boolean mobilityVPN = (state == DeviceConnectState.DS_CONNECTED);

            if (!mobilityVPN && Rpc.rpcIsTunneledOrBlocked(hostAddress.getHostAddress())) {
                setLevel(ClDiagLevels.TL_FAIL);
                setSummaryCode(SUMMARY_MOBILITY_UNREACHABLE);
                setDetails(htmlParagraph(R.string.cldiagtr_stat_dest_mobility_unreachable, configTarget));
                abort = true;
            }
        }
        
        if (!abort) {
            // Waits for the executor's result. pingTimeoutS comes from the base class and is shown
            // in milliseconds in the details table.
            ClDiagPingResult pingResult = ClDiagPingExec.ping(configTarget, hostAddress.getHostAddress(),
                    PACKET_COUNT, pingTimeoutS, DEADLINE_SECS);

    
            // If the overall diagnostics run was aborted, this block sets no level, summary or
            // details, and the action ends with whatever the earlier steps left.
            if (!ClientDiagnostics.isAborted()) {
                StringBuilder details = new StringBuilder(1024);
                details.append(htmlH3(R.string.cldiagping_config));
                List<String> configs = new ArrayList<String>();
                configs.add(htmlTableData(R.string.cldiagping_host) + htmlTableData(configTarget));
                configs.add(htmlTableData(R.string.cldiagping_count) + htmlTableData(Integer.toString(PACKET_COUNT)));
                configs.add(htmlTableData(R.string.cldiagping_pingtimeout) + 
                        htmlTableData(Integer.toString(pingTimeoutS * 1000)));
                configs.add(htmlTableData(R.string.cldiagping_totaltimeout) + htmlTableData(Integer.toString(DEADLINE_SECS * 1000)));
                details.append(createTableFromRows(configs));
                details.append(htmlH3(R.string.cldiagping_ping));
                
                // EARLY_TIMEOUT only adds an explanatory paragraph. The summary is still decided
                // from the packet counts below.
                if (pingResult.getStatus() == ClDiagPingStatus.EARLY_TIMEOUT) {
                    details.append(htmlParagraph(R.string.cldiagping_exceeded, PACKET_COUNT));
                } else if (pingResult.getStatus() == ClDiagPingStatus.FAIL) {
                    details.append(htmlParagraph(R.string.cldiagping_failtocomplete));
                }
                details.append(pingResult.getLocalizedOutput());
    
                setDetails(details.toString());
                // The grading order matters: completion failure first, then no replies (-1 or 0),
                // then loss, then speed. With 20 packets sent, 18 received gives a loss of 2,
                // which is over 1, so the result is PING_LOSS. 19 received is a loss of 1 and
                // falls through to the round-trip check, so a single lost packet is tolerated.
                if (pingResult.getStatus() == ClDiagPingStatus.FAIL) {
                    setLevel(ClDiagLevels.TL_FAIL);
                    setSummaryCode(SUMMARY_PING_FAILED_TO_COMPLETE);
                } else if (pingResult.getPacketsReceived() == -1) {
                    setLevel(ClDiagLevels.TL_FAIL);
                    setSummaryCode(SUMMARY_PING_FAIL);
                } else if (pingResult.getPacketsReceived() == 0) {
                    setLevel(ClDiagLevels.TL_FAIL);
                    setSummaryCode(SUMMARY_PING_FAIL);
                } else if ((PACKET_COUNT - pingResult.getPacketsReceived()) > 1) {
                    setLevel(ClDiagLevels.TL_WARN);
                    setSummaryCode(SUMMARY_PING_LOSS);
                } else if (pingResult.getAveTimeMs() > SLOW_RTT_MILLISECS) {
                    setLevel(ClDiagLevels.TL_WARN);
                    setSummaryCode(SUMMARY_PING_SLOW);
                } else {
                    setLevel(ClDiagLevels.TL_PASS);
                    setSummaryCode(SUMMARY_PING_PASS);
                }
            }
        }
        
        end();
    }

    @Override
    public void cancel() {
        // Delegates to the executor's static cancel and touches no state of this instance.
        ClDiagPingExec.cancel();
    }

    @Override
    public void runWithDefaults(final ClDiagDefaultReport report) throws ClDiagPlatformException {
        // This test has no default-report mode, so every call fails with
        // TEST_DEFAULTS_NOT_SUPPORTED.
        throw new ClDiagPlatformException(TEST_DEFAULTS_NOT_SUPPORTED);
    }
}
