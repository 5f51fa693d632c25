/*
 * Tries to open a TCP connection to the configured host and port. It reports TCP_PASS when the
 * connection is made, or TCP_FAIL with the exception message on any failure, and closes the socket
 * in every case.
 */
package com.elderia.locality.cldiag.tests;

import com.elderia.locality.cldiag.AbstractClDiagAction;
import com.elderia.locality.cldiag.ClDiagLevels;
import com.elderia.locality.cldiag.config.TestConfig;
import com.elderia.locality.cldiag.utils.ClDiagPlatformException;
import com.elderia.mobility.client.R;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

/**
 * Object model of a TCP port check diagnostic. Extracts the correct parameters and
 * runs through the process of creating a TCP socket connection on the specified port.
 *
 */
public class ClDiagTcpConnect extends AbstractClDiagAction {
    private static final String SUMMARY_TCP_PASS    = "TCP_PASS";
    private static final String SUMMARY_TCP_FAIL    = "TCP_FAIL";

    public ClDiagTcpConnect(TestConfig config) {
        super(config);
    }

    @Override
    public void run() {
        start();
        String configHost = getParameter("host"); //$NON-NLS-1$
        String configPort = getParameter("port"); //$NON-NLS-1$

        Socket socket = new Socket();
        try {
            try {
                // Binding to null lets the system choose the local address and an ephemeral port
                // before connecting.
                socket.bind(null);
                // A non-numeric port throws NumberFormatException and an unresolvable host throws
                // UnknownHostException. Both are caught below and reported as TCP_FAIL with their
                // message.
                SocketAddress sockaddr = new InetSocketAddress(InetAddress.getByName(configHost), Integer.parseInt(configPort));

                // No timeout is passed, so this waits until the connection is made or the platform
                // reports a failure.
                socket.connect(sockaddr);
                setLevel(ClDiagLevels.TL_PASS);
                setSummaryCode(SUMMARY_TCP_PASS);
                setDetails(htmlParagraph(R.string.cldiagtcp_success, configHost, configPort));
            }
            catch (Exception e) {
                setLevel(ClDiagLevels.TL_FAIL);
                setSummaryCode(SUMMARY_TCP_FAIL);
                setDetails(htmlParagraph(R.string.cldiagtcp_fail, configHost, configPort, e.getMessage()));
            }
        } finally {
            // Close errors are swallowed so they cannot replace the result already recorded.
            if (!socket.isClosed()) {
                try {
                    socket.close();
                } catch (Exception e) { /* Ignore close failures */ }
            }
        }
        end();
    }

    @Override
    public void runWithDefaults(ClDiagDefaultReport report) throws ClDiagPlatformException {
        throw new ClDiagPlatformException(TEST_DEFAULTS_NOT_SUPPORTED);
    }
}
