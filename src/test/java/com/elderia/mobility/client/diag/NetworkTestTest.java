/*
 * Runs the network test from the diagnostics screen against local endpoints and checks each
 * result, the report and the screens that show them. It reserves a port with nothing listening,
 * and starts three local servers: an HttpServer on loopback serving a page that contains
 * "portal-ok", a listening ServerSocket, and a BandwidthServer. It then pushes seventeen tests in
 * setting 24863. MainActivity is driven through Robolectric: open the diagnostics tab, start the
 * test, add a comment, wait for the results, then open the result list and the details of one
 * entry. The expected results match the pushed tests one for one and in the same order.
 */
package com.elderia.mobility.client.diag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elderia.locality.cldiag.AbstractClDiagAction;
import com.elderia.locality.cldiag.ClDiagLevels;
import com.elderia.locality.cldiag.ClientDiagnostics;
import com.elderia.locality.cldiag.utils.ClDiagResultsData;
import com.elderia.mobility.client.AppProcess;
import com.elderia.mobility.client.R;
import com.elderia.mobility.client.ui.MainActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.List;

import bandwidthserver.BandwidthServer;

@RunWith(RobolectricTestRunner.class)
public class NetworkTestTest {

    @Rule
    public final AppProcess process = new AppProcess();

    /**
     * Builds one test entry as JSON text; params must be empty or begin with a comma, and nothing
     * is escaped, so values must not contain quotes.
     */
    private static String test(String description, String kind, String params) {
        return "{\"description\":\"" + description + "\",\"test\":\"" + kind
                + "\",\"category\":\"internet\"" + params + "}";
    }

    @Test
    public void networkTestFromDiagnosticsScreenRunsThePushedTestsAndShowsTheirDetails() throws Exception {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        int closed;
        // Binds an ephemeral port and closes it at once, leaving a port with nothing listening for
        // the closed-port, no-page and server-address settings.
        try (ServerSocket socket = new ServerSocket(0, 1, loopback)) {
            closed = socket.getLocalPort();
        }
        HttpServer web = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        // Answers every path with status 200 and the same small page; the captive-portal tests
        // differ only in whether "portal-ok" or "login" is the text they look for.
        web.createContext("/", exchange -> {
            byte[] page = "<html>portal-ok</html>".getBytes();
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        web.start();
        String url = ",\"url\":\"http://127.0.0.1:" + web.getAddress().getPort() + "/\"";
        // The open socket stays bound and listening for the whole try block, so the tcp-connect to
        // its port passes; the BandwidthServer supplies the TLS endpoint for the untrusted-page
        // test.
        try (ServerSocket open = new ServerSocket(0, 1, loopback); BandwidthServer tls = new BandwidthServer("secret")) {
            Connected.settings("24876=https://127.0.0.1:" + closed + "/", "24850=1", "24863=[" + String.join(",",
                    test("Ping", "ping", ",\"host\":\"127.0.0.1\""),
                    test("Trace", "traceroute", ",\"host\":\"127.0.0.1\""),
                    test("Resolve", "resolve-name", ",\"host\":\"localhost\""),
                    test("Open port", "tcp-connect", ",\"host\":\"127.0.0.1\",\"port\":\"" + open.getLocalPort() + "\""),
                    test("Page", "http", url),
                    test("Portal", "captive-portal", url + ",\"http-content-contains\":\"portal-ok\""),
                    test("Wrong portal", "captive-portal", url + ",\"http-content-contains\":\"login\""),
                    test("Resource", "web-resource", url + ",\"ip-address\":\"127.0.0.1\""),
                    test("VPN", "mobility-vpn", ""),
                    test("Closed port", "tcp-connect", ",\"host\":\"127.0.0.1\",\"port\":\"" + closed + "\""),
                    test("No page", "http", ",\"url\":\"http://127.0.0.1:" + closed + "/\""),
                    test("Unknown host", "resolve-name", ",\"host\":\"nohost.invalid\""),
                    test("Unknown ping", "ping", ",\"host\":\"nohost.invalid\""),
                    test("Interfaces", "nic-status", ""),
                    test("Local network", "local-networking-status", ""),
                    test("Location", "locality-gps", ""),
                    test("Untrusted page", "http", ",\"url\":\"" + tls.getUrl() + "\"")) + "]");
            Connected.connect();
            try {

                // The tab switch and the clicks post work to the main looper, so it is idled after
                // each step before the views are looked up.
                MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
                ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.diagnostics_view);
                ShadowLooper.idleMainLooper();
                View section = activity.findViewById(R.id.ui_diagnostics_network_test);
                section.findViewById(android.R.id.button1).performClick();
                ShadowLooper.idleMainLooper();
                ((TextView) section.findViewById(R.id.ui_diagnostics_comment_text)).setText("slow mail");
                section.findViewById(R.id.ui_diagnostics_comment_button).performClick();
                // Waits with a limit of 60 for a result and for button2 of the section to be
                // shown, because the result list is opened through that button.
                Connected.waitFor(() -> ClientDiagnostics.getCurrentTestResults() != null
                        && ClientDiagnostics.getCurrentTestResults().getResult() != null
                        && section.findViewById(android.R.id.button2) != null
                        && section.findViewById(android.R.id.button2).isShown(), 60);

                ClDiagResultsData data = ClientDiagnostics.getCurrentTestResults().getResult();
                List<AbstractClDiagAction> results = data.getPolicyResults();
                String[] expected = {"Pass PING_PASS", "Info TRACE_INFO", "Pass NAME_PASS", "Pass TCP_PASS",
                        "Pass HTTP_OK", "Pass HTTP_CAPP_PASS", "Fail HTTP_CAPP_FAIL", "Pass WEBR_RESPONDED",
                        "Pass MOB_CONNECTED", "Fail TCP_FAIL", "Fail ", "Fail NAME_FAIL",
                        "Fail PING_FAILED_NAME_RESOLUTION",
                        // The session runs on loopback, which is no mobile, Wi-Fi or Ethernet
                        // network; no location provider has a fix.
                        "Fail LOCAL_NO_IFACES", "Fail LOCAL_NO_IFACES", "Info GPS_BAD_UNKNOWN",
                        "Fail HTTP_TLS_ERROR"};   // a self-signed server
                // Each entry is compared as its level and summary code; its localized description
                // is the failure message. The empty code is expected for the no-page test.
                for (int i = 0; i < expected.length; i++) {
                    assertEquals(results.get(i).getLocalizedDescription(), expected[i],
                            results.get(i).getLevel() + " " + results.get(i).getSummaryCode());
                }
                assertTrue(results.get(0).getDetails().contains("seq=20"));
                // The report: the worst level, the first result worse than a pass as its root cause.
                assertEquals(ClDiagLevels.TL_FAIL, data.getLevel());
                assertSame(results.get(6), data.getRootCause());
                assertEquals("slow mail", data.getMemo());
                // The progress text is the failed-test string formatted with the root cause's
                // summary.
                assertEquals(activity.getString(R.string.ui_diagnostics_test_failed, results.get(6).getSummary()),
                        ((TextView) section.findViewById(R.id.ui_diagnostics_progress_text)).getText().toString());
                // One report file is written under app_Reports in the app's data directory.
                assertEquals(1, new File(activity.getApplicationInfo().dataDir, "app_Reports").list().length);

                section.findViewById(android.R.id.button2).performClick();
                ShadowLooper.idleMainLooper();
                RecyclerView list = activity.findViewById(R.id.ui_diagnostics_result_list);
                // The RecyclerView must be measured and laid out before it creates view holders;
                // without this, findViewHolderForAdapterPosition returns null.
                list.measure(0, 0);
                list.layout(0, 0, 1000, 10000);
                // The list has one more item than there are results.
                assertEquals(expected.length + 1, list.getAdapter().getItemCount());
                // Position 1 shows the first result, the ping, whose details the web view must
                // then contain.
                list.findViewHolderForAdapterPosition(1).itemView.performClick();
                ShadowLooper.idleMainLooper();
                WebView details = activity.findViewById(R.id.diagnostics_web_view);
                assertTrue(shadowOf(details).getLastLoadDataWithBaseURL().data.contains(results.get(0).getDetails()));
            } finally {
                Connected.disconnect();
            }
        } finally {
            // The web server is stopped in an outer finally block because it was started before
            // the try-with-resources that owns the other servers.
            web.stop(0);
        }
    }
}
