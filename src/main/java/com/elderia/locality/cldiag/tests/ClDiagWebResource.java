/*
 * Runs a composite web-reachability test by chaining other diagnostics: IPv4 and IPv6 ping,
 * traceroute, host-name resolution and up to two HTTP fetches, each built from a test parameter
 * and left null when that parameter is empty or unparsable. Later steps are chosen from earlier
 * results, and each step is skipped once the ClientDiagnostics abort flag is set. The ping outcome
 * picks a column and the HTTP outcome picks a row in two fixed 4-by-3 tables that give the final
 * level and summary code. A lock-guarded reference to the running sub-test lets cancel reach it
 * while run is in progress.
 */
package com.elderia.locality.cldiag.tests;

import com.elderia.locality.cldiag.AbstractClDiagAction;
import com.elderia.locality.cldiag.ClDiagLevels;
import com.elderia.locality.cldiag.ClientDiagnostics;
import com.elderia.locality.cldiag.config.TestConfig;
import com.elderia.locality.cldiag.utils.ClDiagPlatformException;
import com.elderia.mobility.client.R;
import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.logging.Log;
import com.elderia.mobility.client.util.StringUtil;

import java.net.MalformedURLException;
import java.net.URL;

public class ClDiagWebResource extends AbstractClDiagAction {

    private static final String SUMMARY_WEBR_RESPONDED = "WEBR_RESPONDED";
    private static final String SUMMARY_WEBR_NO_RESPONSE = "WEBR_NO_RESPONSE";
    private static final String SUMMARY_WEBR_PING_RESP_FAIL =
            "WEBR_RESP_PING_FAIL";
    private static final String SUMMARY_WEBR_BAD_RESPONSE =
            "WEBR_BAD_RESPONSE";
    private static final String SUMMARY_WEBR_PING_WARN = "WEBR_PING_WARN";
    private static final String SUMMARY_WEBR_NAME_FAIL = "WEBR_NAME_FAIL";
    /**
     * Indexed as [row][col], with the row from the HTTP outcome and the column from the ping
     * outcome; summaryTable is laid out the same way.
     */
    private final ClDiagLevels[][] levelTable =
            new ClDiagLevels[4][3];
    private final String[][] summaryTable = new String[4][3];
    /** A reference to the diagnostic object that is currently running. **/
    private transient AbstractClDiagAction currentAction;
    /**
     * Guards currentAction only; the sub-tests themselves run outside the lock, so cancel never
     * waits for one to finish.
     */
    private final transient Object currentActionLock = new Object();

	private final ClDiagPing pingDiag;
	private final ClDiagPing ping6Diag;
    private ClDiagResolveName nameDiag;
    private final ClDiagHttp httpDiag;
    private final ClDiagHttp http2Diag;
    private final ClDiagTraceroute traceRouteDiag;
    private final ClDiagTraceroute traceRoute6Diag;

    public ClDiagWebResource(TestConfig config) {
        super(config);

        // Parameters are read here to build the sub-tests; run reads url and the addresses again
        // only for the report text.
        String url = getParameter("url");
        String url2 = getParameter("url2");
        String ip = getParameter("ip-address");
        String ip6 = getParameter("ipv6-address");

        pingDiag = buildPing(ip);
        ping6Diag = buildPing(ip6);
        nameDiag = buildNameResolver(url);
        httpDiag = buildHttp(url);
        http2Diag = buildHttp(url2);
        // Each traceroute uses the same address and emptiness check as its ping, so
        // traceRoute6Diag is non-null whenever ping6Diag is, which run relies on.
        traceRouteDiag = buildTraceroute(ip);
        traceRoute6Diag = buildTraceroute(ip6);

        // Rows are the HTTP outcome (0 responded, 1 name resolution failure,
        // 2 no response, 3 bad response); columns are the ping outcome
        // (pass, fail, warn).
        levelTable[0][0] = ClDiagLevels.TL_PASS;
        levelTable[0][1] = ClDiagLevels.TL_WARN;
        levelTable[0][2] = ClDiagLevels.TL_WARN;
        // rows 1 to 3 always fail
        for (int i = 1; i < 4; i++) {
            for (int j = 0; j < 3; j++) {
                levelTable[i][j] = ClDiagLevels.TL_FAIL;
            }
        }
        summaryTable[0][0] = SUMMARY_WEBR_RESPONDED;
        summaryTable[0][1] = SUMMARY_WEBR_PING_RESP_FAIL;
        summaryTable[0][2] = SUMMARY_WEBR_PING_WARN;
        summaryTable[1][0] = SUMMARY_WEBR_NAME_FAIL;
        summaryTable[1][1] = SUMMARY_WEBR_NO_RESPONSE;
        summaryTable[1][2] = SUMMARY_WEBR_NAME_FAIL;
        summaryTable[2][0] = SUMMARY_WEBR_NO_RESPONSE;
        summaryTable[2][1] = SUMMARY_WEBR_NO_RESPONSE;
        summaryTable[2][2] = SUMMARY_WEBR_NO_RESPONSE;
        summaryTable[3][0] = SUMMARY_WEBR_BAD_RESPONSE;
        summaryTable[3][1] = SUMMARY_WEBR_BAD_RESPONSE;
        summaryTable[3][2] = SUMMARY_WEBR_BAD_RESPONSE;
    }

    private ClDiagPing buildPing(String ip) {
        if (StringUtil.isEmpty(ip)) {
            return null;
        }
        return new ClDiagPing(new TestConfig("host", ip));
    }

    /**
     * Unlike the other builders there is no emptiness check: the resolver gets the host part of
     * url, and a URL that fails to parse is logged and leaves nameDiag null.
     */
    private ClDiagResolveName buildNameResolver(String url) {
		try {
            URL parsedUrl = new URL(url);
            return new ClDiagResolveName(new TestConfig("host",
                    parsedUrl.getHost()));
        } catch (MalformedURLException e) {
            Log.e(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.
                    EV_DIAGNOSTIC_MALFORMED_URL_TEST, e);
        }
        return null;
    }

    private ClDiagHttp buildHttp(String url) {
        if (StringUtil.isEmpty(url)) {
            return null;
        }
        return new ClDiagHttp(new TestConfig("url", url));
    }

    private ClDiagTraceroute buildTraceroute(String ip) {
        if (StringUtil.isEmpty(ip)) {
            return null;
        }
        return new ClDiagTraceroute(new TestConfig("host", ip));
    }

    /**
     * Runs the specified action and updates the current action.
     *
     * @param action The action.
     */
    private void runAction(final AbstractClDiagAction action) {
        // Publishing the action before run() and clearing it afterwards means cancel targets only
        // the sub-test in progress; between sub-tests it finds null and does nothing.
        synchronized (currentActionLock) {
            currentAction = action;
        }
        action.run();
        synchronized (currentActionLock) {
            currentAction = null;
        }
    }


    /**
     * Cancels the sub-test that is currently running, if any.
     */
    @Override
    public void cancel() {
        final AbstractClDiagAction action;
        // The reference is copied under the lock and cancelled outside it, so a sub-test's cancel
        // is never called while holding currentActionLock.
        synchronized (currentActionLock) {
            action = currentAction;
        }
        if (action != null) {
            action.cancel();
        }
    }

    @Override
    public void run() {
        start();

        ClDiagLevels level = null;
        ClDiagLevels pingDiagLevel = null ;

        boolean traceRouteLaunched = false;
        boolean ping6launched = false;
        boolean tr6launched = false;
        boolean http2launched = false;

        // ping (and possibly traceroute if ping fails)
       	if (!ClientDiagnostics.isAborted() && pingDiag != null) {
    		// pingDiagLevel stays null when no IPv4 ping runs, because the address is missing or
    		// the run was aborted.
    		runAction(pingDiag);
    		pingDiagLevel = pingDiag.getLevel();
    	}
        // A failing or warning IPv4 ping triggers the IPv4 traceroute; a pass skips it.
        if (!ClientDiagnostics.isAborted()
        		&& ((pingDiagLevel == ClDiagLevels.TL_FAIL)
        		|| (pingDiagLevel == ClDiagLevels.TL_WARN))
        		&& traceRouteDiag != null) {
            runAction(traceRouteDiag);
            traceRouteLaunched = true;
        }

        // The IPv6 ping is a fallback, run only when there is no IPv4 ping or it failed; a warning
        // IPv4 ping does not trigger it. Its level replaces the IPv4 level, so the table column
        // reflects the last ping that ran.
        if (!ClientDiagnostics.isAborted() && (pingDiag == null
				|| pingDiagLevel == ClDiagLevels.TL_FAIL) && ping6Diag != null
        		) {
            runAction(ping6Diag);
            pingDiagLevel = ping6Diag.getLevel();
            // launch tr6 if ping6 fails and press on even if ping 6 fails...
            if (!ClientDiagnostics.isAborted()
            		&& ((pingDiagLevel == ClDiagLevels.TL_FAIL)
            		|| (pingDiagLevel == ClDiagLevels.TL_WARN))) {
                // No null check is needed because traceRoute6Diag is built whenever ping6Diag is;
                // the run goes on to name resolution whatever ping6 returns.
                runAction(traceRoute6Diag);
                tr6launched = true;
            }
            ping6launched = true;

        }

        // Name resolution only feeds a report paragraph; its level takes no part in the table
        // lookup.
        if (!ClientDiagnostics.isAborted() && nameDiag != null) {
            runAction(nameDiag);
        }

        if (!ClientDiagnostics.isAborted() && httpDiag != null) {
            runAction(httpDiag);
            level = httpDiag.getLevel();
        }

        // The second URL is a fallback used when there is no first HTTP test or it failed; a
        // warning does not trigger it. Its level then replaces the first one's.
        if (!ClientDiagnostics.isAborted()
       			&& (httpDiag == null || level == ClDiagLevels.TL_FAIL)
        		 && http2Diag != null) {
            runAction(http2Diag);
            level = http2Diag.getLevel();
            http2launched = true;
        }

        int col;
        // Column: pass is 0 and warn is 2, while fail, any other level or no ping at all is 1.
        if (pingDiagLevel == null) {
            col = 1; // no ping was run; treat as failed
        } else  {
            switch  (pingDiagLevel) {
                case TL_PASS:
                    col = 0;
                    break;
                case TL_WARN:
                    col = 2;
                    break;
                default:
                    col = 1;
                    break;
            }
        }

        // The starting value 3 is replaced on every path below; a passing HTTP level takes row 0,
        // otherwise the result code decides.
        int row = 3;
        if (level == ClDiagLevels.TL_PASS) {
            row = 0;
        } else {
            ClDiagHttpResultCodes resultCode = null;
            // The code comes from the HTTP test whose level was used: the fallback if it ran, else
            // the first.
            if (http2Diag != null && http2launched) {
                resultCode = http2Diag.getResultCode();
            } else if (httpDiag != null) {
                resultCode  = httpDiag.getResultCode();
            }
            if (resultCode != null) {
                switch (resultCode) {
                    case HR_FAIL_NAMERES:
                        row = 1;
                        break;
                    case HR_FAIL_HEADER:
                        row = 3;
                        break;
                    case HR_FAIL_OTHER:
                        row = 2;
                        break;
                    // Result codes other than the three above fall to row 0.
                    default:
                        row = 0;
                        break;
                }
            } else {
                // A null code, as when neither HTTP test exists, also gives row 0, so the ping
                // column alone decides.
                row = 0;
            }

        }
        // Example: the IPv4 ping warns and the first HTTP test passes, giving row 0 and column 2,
        // so TL_WARN with WEBR_PING_WARN; a passing ping with HTTP failing as HR_FAIL_OTHER gives
        // row 2 and column 0, so TL_FAIL with WEBR_NO_RESPONSE.
        setLevel(levelTable[row][col]);
        setSummaryCode(summaryTable[row][col]);

        StringBuilder buf = new StringBuilder(4096);
        String url = getParameter("url");
        String ip = getParameter("ip-address");
        String ip6 = getParameter("ipv6-address");

        buf.append(htmlH3(
                R.string.cldiagwebr_internet_connectivity_summary));
        // The IPv6 ping and second HTTP lines below appear only when those fallbacks ran, and both
        // HTTP lines share one string resource.
        if (nameDiag != null) {
            buf.append(htmlParagraph(R.string.cldiagwebr_nameres,
                    url,
                    nameDiag.getLevel().toString()));
        }
        if (pingDiag != null) {
            buf.append(htmlParagraph(R.string.cldiagwebr_pingres,
                    ip,
                    pingDiag.getLevel().toString()));
        }
        if (ping6Diag != null && ping6launched) {
            buf.append(htmlParagraph(R.string.cldiagwebr_pingres,
                    ip6,
                    ping6Diag.getLevel().toString()));
        }
        if (httpDiag != null) {
            buf.append(htmlParagraph(R.string.cldiagwebr_pageres,
                    httpDiag.getLevel().toString()));
        }
        if (http2Diag != null && http2launched) {
            buf.append(htmlParagraph(R.string.cldiagwebr_pageres,
                    http2Diag.getLevel().toString()));
        }
        // details from subtests
        if (pingDiag != null) {
            // Sub-test details follow in a fixed order: IPv4 ping, first HTTP, IPv4 traceroute,
            // IPv6 ping, second HTTP, IPv6 traceroute; name-resolution details are not included.
            buf.append(pingDiag.getDetails());
        }
        if (httpDiag != null) {
            buf.append(httpDiag.getDetails());
        }
        // The launched flag alone suffices because it is set only after traceRouteDiag was checked
        // as non-null and run.
        if (traceRouteLaunched) {
            buf.append(traceRouteDiag.getDetails());
        }
        if (ping6Diag != null && ping6launched) {
            buf.append(ping6Diag.getDetails());
        }
        if (http2Diag != null && http2launched) {
            buf.append(http2Diag.getDetails());
        }
        if (traceRoute6Diag != null && tr6launched) {
            buf.append(traceRoute6Diag.getDetails());
        }

        setDetails(buf.toString());
        end();
    }

    @Override
    public void runWithDefaults(final ClDiagDefaultReport reporter)
            throws ClDiagPlatformException {
        throw new ClDiagPlatformException(TEST_DEFAULTS_NOT_SUPPORTED);
    }
}
