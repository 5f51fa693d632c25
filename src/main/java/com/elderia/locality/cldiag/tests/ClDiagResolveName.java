/*
 * Checks that the configured "host" name resolves to one or more addresses and lists them in the
 * details. It first confirms an active network and ends early with MOBILITY_UNREACHABLE if there
 * is none. Otherwise it resolves all addresses for the name, and the passed flag decides whether
 * the success result stands or the shared NAME_FAIL result is written afterwards.
 */
package com.elderia.locality.cldiag.tests;

import com.elderia.locality.cldiag.AbstractClDiagAction;
import com.elderia.locality.cldiag.ClDiagLevels;
import com.elderia.locality.cldiag.config.TestConfig;
import com.elderia.locality.cldiag.utils.ClDiagPlatformException;
import com.elderia.locality.common.NetworkUtil;
import com.elderia.mobility.client.R;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * 
 * Class to encapsulate the various states of a diagnostic that is trying to
 * resolve a name.
 * 
 */
public class ClDiagResolveName extends AbstractClDiagAction {
    private static final String SUMMARY_NAME_PASS = "NAME_PASS";
    private static final String SUMMARY_NAME_FAIL = "NAME_FAIL";
    private static final String SUMMARY_MOBILITY_UNREACHABLE = "MOBILITY_UNREACHABLE";

    public ClDiagResolveName(TestConfig config) {
        super(config);
    }

    @Override
    public void run() {
        start();

        String configTarget = getParameter("host"); //$NON-NLS-1$
        boolean passed = false;
        
        try {
            NetworkUtil.getActiveInterfaces(NetworkUtil.getActiveNetwork());
        } catch (Exception e) {
            // Abort the test because the device does not have a mobility connection.
            // There is no point to continue.
            setLevel(ClDiagLevels.TL_FAIL);
            setSummaryCode(SUMMARY_MOBILITY_UNREACHABLE);
            setDetails(htmlParagraph(R.string.cldiagtr_stat_dest_mobility_unreachable, configTarget));
            // end() must be called here because the early return skips the end() at the bottom of
            // the method.
            end();
            return;
        }

        try {
            // An UnknownHostException and an empty array both leave passed false, so both reach
            // the same NAME_FAIL branch below.
            InetAddress[] hostAddress = InetAddress.getAllByName(configTarget);
    
            if (hostAddress.length != 0) {
                // Host resolved successfully
                StringBuilder details = new StringBuilder(512);
                details.append(htmlParagraph(R.string.cldiagnr_succeeded, configTarget));
                
                StringBuilder ips = new StringBuilder(512);
                ips.append(htmlParagraph(R.string.cldiagnr_ipaddrs));
                // Builds text such as " A, B" for two addresses A and B: a space goes before each
                // address and a comma after all but the last one.
                for (int i = 0; i < hostAddress.length; i++) {
                    InetAddress inetAddress = hostAddress[i];
                    ips.append(" ").append(inetAddress.getHostAddress());
                    if (i != hostAddress.length - 1) {
                        // For all but the last IP, we add a comma
                        ips.append(",");
                    }
                }
                details.append(htmlParagraph(ips.toString()));
      
                setLevel(ClDiagLevels.TL_PASS);
                setSummaryCode(SUMMARY_NAME_PASS);
                setDetails(details.toString());
                passed = true;
            }
        } catch (UnknownHostException uhe) {
            // Reported as a resolution failure below
        }
        
        // This single failure block covers both a lookup exception and an empty result, so their
        // reports are identical.
        if (!passed) {
            setLevel(ClDiagLevels.TL_FAIL);
            setSummaryCode(SUMMARY_NAME_FAIL);
            setDetails(htmlParagraph(R.string.cldiagnr_couldnotresolve, configTarget));
        }
        
        end();
    }

    @Override
    public void runWithDefaults(ClDiagDefaultReport report) throws ClDiagPlatformException {
        // Resolving a name has no default-report mode, so this always throws.
        throw new ClDiagPlatformException(TEST_DEFAULTS_NOT_SUPPORTED);
    }
}
