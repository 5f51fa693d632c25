/*
 * Checks for a captive portal by running an HTTP test built from the same configuration and
 * looking for expected text, taken from the "http-content-contains" parameter, in the fetched
 * page. If the HTTP test does not pass, the result is INFO. If the page contains the text, the
 * result is PASS; otherwise it is FAIL. The details hold this test's own paragraphs followed by
 * the HTTP test's details.
 */
package com.elderia.locality.cldiag.tests;

import com.elderia.locality.cldiag.AbstractClDiagAction;
import com.elderia.locality.cldiag.ClDiagLevels;
import com.elderia.locality.cldiag.config.TestConfig;
import com.elderia.locality.cldiag.utils.ClDiagPlatformException;
import com.elderia.mobility.client.R;

public class ClDiagCaptivePortal extends AbstractClDiagAction {
    
    private static final String SUMMARY_HTTP_CAPP_PASS = "HTTP_CAPP_PASS";
    private static final String SUMMARY_HTTP_CAPP_FAIL = "HTTP_CAPP_FAIL";
    private static final String SUMMARY_HTTP_CAPP_INFO = "HTTP_CAPP_INFO";

    private final ClDiagHttp httpTest;

    public ClDiagCaptivePortal(TestConfig config) {
        super(config);
        httpTest = new ClDiagHttp(config);
    }

    @Override
    public void run() {
        start();
        StringBuilder sb = getDetailsSB(R.string.cldiagcp_title);
        //get expected text from config
        String expectedText = getParameter("http-content-contains");
        // The HTTP test runs synchronously, and its level and content are read only after it
        // returns.
        httpTest.run();
        // Any HTTP outcome other than PASS is reported as INFO rather than FAIL, because there is
        // no page content to judge.
        if(httpTest.getLevel() != ClDiagLevels.TL_PASS) {
            setLevel(ClDiagLevels.TL_INFO);
            setSummaryCode(SUMMARY_HTTP_CAPP_INFO);
            sb.append(htmlParagraph(R.string.cldiagcp_network_disallowed));
            sb.append(htmlParagraph(R.string.cldiagcp_not_loaded));
        } else {
            if (httpTest.getHttpContent().contains(expectedText)) {
                setLevel(ClDiagLevels.TL_PASS);
                setSummaryCode(SUMMARY_HTTP_CAPP_PASS);
                sb.append(htmlParagraph(R.string.cldiagcp_network_allowed));
                sb.append(htmlParagraph(R.string.cldiagcp_loaded));
            } else {
                setLevel(ClDiagLevels.TL_FAIL);
                setSummaryCode(SUMMARY_HTTP_CAPP_FAIL);
                sb.append(htmlParagraph(R.string.cldiagcp_netdisallowed));
                sb.append(htmlParagraph(R.string.cldiagcp_wrongtext));
            }
        }
        sb.append(httpTest.getDetails());
        setDetails(sb.toString());
        end();
    }

    /**
     * This test has no default-run mode, so callers get a platform exception instead.
     */
    @Override
    public void runWithDefaults( ClDiagDefaultReport report ) throws ClDiagPlatformException {
        throw new ClDiagPlatformException(TEST_DEFAULTS_NOT_SUPPORTED);
    }
}
