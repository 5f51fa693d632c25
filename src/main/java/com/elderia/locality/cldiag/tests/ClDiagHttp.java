/*
 * Runs an HTTP reachability test against the "url" parameter and writes an HTML report of what it
 * found. run() can first add a tunnel bypass rule. It then uses MyURLConnection to send one
 * request per hop, following 3xx Location headers by hand for up to ten hops. The final status
 * decides pass or fail, and on success the response headers and body are read and shown in
 * truncated form. The body, after cleaning by encodeStringForXML, is kept for getHttpContent, and
 * each caught failure type maps to its own summary and result code; the finally block stores the
 * details, closes the connection and stream, and removes any bypass rule.
 */
package com.elderia.locality.cldiag.tests;

import com.elderia.locality.cldiag.AbstractClDiagAction;
import com.elderia.locality.cldiag.ClDiagLevels;
import com.elderia.locality.cldiag.config.TestConfig;
import com.elderia.locality.cldiag.utils.ClDiagPlatformException;
import com.elderia.locality.cldiag.utils.ClDiagResources;
import com.elderia.locality.coredata.datatypes.LocalityTime;
import com.elderia.mobility.client.R;
import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.logging.Log;
import com.elderia.mobility.client.nativecode.Rpc;
import com.elderia.mobility.client.policy.Policy;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLHandshakeException;

public class ClDiagHttp extends AbstractClDiagAction
{
    private static final String SUMMARY_MOBILITY_UNREACHABLE = "MOBILITY_UNREACHABLE";
    private static final String SUMMARY_HTTP_OK = "HTTP_OK";
    private static final String SUMMARY_HTTP_FILE_NOT_FOUND = "HTTP_FILE_NOT_FOUND";
    private static final String SUMMARY_HTTP_HOST_NOT_FOUND = "HTTP_HOST_NOT_FOUND";
    private static final String SUMMARY_HTTP_SEND_ERROR = "HTTP_SEND_ERROR";
    private static final String SUMMARY_HTTP_REDIRECT_ERROR = "HTTP_REDIRECT_ERROR";
    private static final String SUMMARY_HTTP_TLS_ERROR = "HTTP_TLS_ERROR";
    private static final String HTTP_TEST_FORCE_BYPASS_RULE_DESC = "Diags HTTP";
    /**
     * This field is static, so every instance shares it, and zero means no rule is held. run()
     * sets it when force-bypass is on, and the finally block removes the rule and resets the field
     * to zero.
     */
    private static long httpTestForceBypassRuleHandle;
    private static final int HTTP_READ_TIMEOUT_MS = 30000;
    private static final int HTTP_CONNECT_TIMEOUT_MS = 30000;
    private static final int HTTP_MAX_REDIRECTS = 10;
    /**
     * Both caps are counted in characters of the header and body text shown in the details.
     * MAX_CONTENT_LENGTH also sets the end of the requested byte range.
     */
    private static final int MAX_HEADER_LENGTH = 256;
    private static final int MAX_CONTENT_LENGTH = 512;

    /**
     * The parameter is read once, when the object is built, because field initializers run after
     * super(config) returns. Boolean.parseBoolean gives true only for "true" in any letter case,
     * so a missing parameter (null) gives false.
     */
    private final boolean forceBypass = Boolean.parseBoolean(getParameter("force-bypass"));

    /**
     * The code starts at HR_OK, and only a failure branch in run() changes it.
     */
    private ClDiagHttpResultCodes resultCode;
    private String httpContent;

    public ClDiagHttp(TestConfig config) {
        super(config);
        this.resultCode = ClDiagHttpResultCodes.HR_OK;
        this.httpContent = "";
    }

    @Override
    public void run() {
        start();

        final String urlStr = getParameter("url");
        if (forceBypass) {
            // The finally block removes the handle returned here, so the rule lasts only for this
            // run.
            httpTestForceBypassRuleHandle = Policy.addTunnelRule(HTTP_TEST_FORCE_BYPASS_RULE_DESC, urlStr, true);
        }

        StringBuilder details = getDetailsSB();
        details.append(htmlH3(R.string.cldiagwebr_pageloaddetails));
        details.append(htmlParagraph(R.string.cldiaghttp_loading_page, urlStr));
        String sslExceptionMsg = null;
        StringBuilder headers;
        BufferedReader reader = null;
        InputStream is = null;
        HttpURLConnection conn = null;
        int redirectCount = 0;
        int httpStatus = 0;
        long respTimeMs = 0;
        // Each redirect replaces url, so it ends as the address of the last request, and the
        // report shows that as the actual URL.
        String url = urlStr;
        try {
            // Each pass opens a fresh connection and overwrites the status, timing and SSL
            // message, so after the loop they describe only the last hop.
            while (redirectCount < HTTP_MAX_REDIRECTS) {
                MyURLConnection connection = new MyURLConnection();
                conn = connection.connect(url);
                httpStatus = connection.getStatus();
                respTimeMs = connection.getRespTimeMs();
                sslExceptionMsg = connection.getSSLExceptionMsg();
                // Only a 3xx status is followed; any other status exits the loop.
                if(conn != null && httpStatus > 299 && httpStatus < 400) {
                    String redirectUrl = conn.getHeaderField("Location");
                    conn.disconnect();
                    if (redirectUrl == null || redirectUrl.isEmpty()) {
                        throw new ClDiagPlatformException(String.format(curLocale,
                                ClDiagResources.getDetailsString(R.string.cldiag_platform_exception_redirect_no_location),
                                Integer.toString(httpStatus)));
                    }
                    url = new URL(new URL(url), redirectUrl).toExternalForm();
                    redirectCount++;
                } else {
                    break;
                }
            }
            details.append(htmlParagraph(R.string.cldiaghttp_actual_url, url));
            details.append(htmlParagraph(R.string.cldiaghttp_response_time, Long.toString(respTimeMs)));

            // The counter grows only on a redirect, so it reaches ten only when the tenth hop was
            // itself a 3xx. A non-redirect status breaks out of the loop with a smaller count.
            if (redirectCount == HTTP_MAX_REDIRECTS) {
                throw new ClDiagPlatformException(String.format(curLocale, "%s%d",
                        ClDiagResources.getDetailsString(R.string.cldiag_platform_exception_max_redirects),
                        HTTP_MAX_REDIRECTS));
            }

            // Any status outside 200–299 fails, except 401, which counts as reachable. For
            // example, 404 lands here with HR_FAIL_HEADER, 401 goes to the next branch, and 206
            // from the Range request passes.
            if(httpStatus < 200 || (httpStatus > 299 && httpStatus != HttpURLConnection.HTTP_UNAUTHORIZED)) {
                setLevel(ClDiagLevels.TL_FAIL);
                setSummaryCode(SUMMARY_HTTP_SEND_ERROR);
                String responseMessage = (conn == null) ? "" : conn.getResponseMessage();
                details.append(htmlParagraph(R.string.cldiaghttp_connection_failed, httpStatus, responseMessage));
                resultCode = ClDiagHttpResultCodes.HR_FAIL_HEADER;
            } else if(httpStatus == HttpURLConnection.HTTP_UNAUTHORIZED) {
                setLevel(ClDiagLevels.TL_PASS);
                details.append(htmlParagraph(R.string.cldiaghttp_connection_requires_auth));
            } else {
                if (conn == null) {
                    setLevel(ClDiagLevels.TL_FAIL);
                    setSummaryCode(SUMMARY_HTTP_SEND_ERROR);
                    details.append(htmlParagraph(R.string.cldiaghttp_connection_failed_unknown));
                    resultCode = ClDiagHttpResultCodes.HR_FAIL_HEADER;
                } else {
                    is = conn.getInputStream();
                    Map<String,List<String>> headersMap = conn.getHeaderFields();
                    int currentLength = 0;
                    headers = new StringBuilder(512);
                    // Header lines are appended as "name: value" until the text reaches
                    // MAX_HEADER_LENGTH. A null key writes only the value, with no name prefix.
                    for (String key : headersMap.keySet()) {
                        if (key != null) {
                            headers.append(String.format(curLocale, "%s: ", key));
                        }

                        headers.append(String.format(curLocale, "%s%n", conn.getHeaderField(key)));
                        currentLength = headers.length();

                        if (currentLength >= MAX_HEADER_LENGTH)
                        {
                            break;
                        }
                    }

                    // Trim any extra bytes
                    int endHeaderStringIndex = Math.min(currentLength, MAX_HEADER_LENGTH);
                    String finalHeaders = headers.toString().substring(0, endHeaderStringIndex);

                    // The body is decoded as UTF-8 whatever charset the response declares, and
                    // HTML_BR is placed after each line.
                    reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                    String line;
                    headers = new StringBuilder(1024);
                    while ((line = reader.readLine()) != null)
                    {
                        headers.append(line).append(HTML_BR);
                    }

                    // httpContent keeps the full cleaned body, while the report below shows only
                    // its first MAX_CONTENT_LENGTH characters.
                    httpContent = encodeStringForXML(headers.toString());
                    setLevel(ClDiagLevels.TL_PASS);
                    setSummaryCode(SUMMARY_HTTP_OK);
                    details.append(htmlParagraph(R.string.cldiaghttp_load_successful));
                    if (sslExceptionMsg != null && !sslExceptionMsg.isEmpty()) {
                        details.append(htmlParagraph(R.string.cldiaghttp_security_exception, sslExceptionMsg));
                    }
                    details.append(htmlH3(R.string.cldiaghttp_response_headers));
                    details.append(htmlPreformatted(finalHeaders));
                    details.append(htmlH3(R.string.cldiaghttp_response_data));
                    details.append(htmlXmpBr(httpContent.length() > MAX_CONTENT_LENGTH ?
                            httpContent.substring(0, MAX_CONTENT_LENGTH) : httpContent));
                }
            }
        } catch (UnknownHostException e) {
            setLevel(ClDiagLevels.TL_FAIL);
            setSummaryCode(SUMMARY_HTTP_HOST_NOT_FOUND);
            details.append(htmlParagraph(getSummary() + " " + urlStr));
            resultCode = ClDiagHttpResultCodes.HR_FAIL_NAMERES;
        } catch (FileNotFoundException e) {
            setLevel(ClDiagLevels.TL_FAIL);
            setSummaryCode(SUMMARY_HTTP_FILE_NOT_FOUND);
            details.append(htmlParagraph(getSummary() + " " + urlStr));
            resultCode = ClDiagHttpResultCodes.HR_FAIL_OTHER;
        } catch (SSLHandshakeException e) {
            setLevel(ClDiagLevels.TL_FAIL);
            setSummaryCode(SUMMARY_HTTP_TLS_ERROR);
            details.append(htmlParagraph(getSummary() + ": " + e.getMessage()));
            resultCode = ClDiagHttpResultCodes.HR_FAIL_OTHER;
        } catch (SocketTimeoutException e) {
            setLevel(ClDiagLevels.TL_FAIL);
            setSummaryCode("");
            details.append(htmlParagraph(R.string.cldiaghttp_connection_timed_out, urlStr));
            resultCode = ClDiagHttpResultCodes.HR_FAIL_OTHER;
        } catch(IOException e) {
            setLevel(ClDiagLevels.TL_FAIL);
            String errorMessage = e.getMessage();
            // An IOException whose message names an unverified hostname is reported with the TLS
            // summary instead of an empty one.
            if (errorMessage != null && errorMessage.contains("Hostname") && errorMessage.contains("was not verified")) {
                setSummaryCode(SUMMARY_HTTP_TLS_ERROR);
            } else {
                setSummaryCode("");
            }
            details.append(htmlParagraph(R.string.cldiaghttp_connection_exception, errorMessage));
            resultCode = ClDiagHttpResultCodes.HR_FAIL_OTHER;
        } catch (ClDiagPlatformException e) {
            setLevel(ClDiagLevels.TL_FAIL);
            setSummaryCode(SUMMARY_HTTP_REDIRECT_ERROR);
            details.append(htmlParagraph(R.string.cldiaghttp_redirect_error, e.getMessage()));
            resultCode = ClDiagHttpResultCodes.HR_FAIL_OTHER;
        } catch (Exception e) {
            Log.e(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_HTTP_TEST_EXCEPTION, e);
        } finally {
            // This runs on every path, so the details gathered so far are stored even after an
            // exception.
            setDetails(details.toString());
            try {
                if (conn != null) {
                    conn.disconnect();
                }
                if (reader != null) {
                    reader.close();
                }
                if(is != null) {
                    is.close();
                }
            } catch (IOException ignored) {}

            // Resetting the handle to zero stops a later run from removing the same handle a
            // second time.
            if (httpTestForceBypassRuleHandle != 0) {
                Rpc.rpcRemoveTunnelRule(httpTestForceBypassRuleHandle);
                httpTestForceBypassRuleHandle = 0;
            }
        }
        end();
    }

    /**
     * Keeps printable ASCII (0x20 to 0x7E) plus CR, LF and tab, and replaces every other char with
     * U+FFFD. For example, "café" becomes "caf" followed by one replacement mark. A character
     * outside the BMP is two surrogate chars, so it becomes two marks.
     */
    private String encodeStringForXML(String str) {
        StringBuilder encodedString = new StringBuilder();
        for (int i = 0; i < str.length(); ++i) {
            char c = str.charAt(i);
            boolean isASCII = c >= 0x20 && c <= 0x7E;
            if (isASCII || c == '\r' || c == '\n' || c == '\t') {
                encodedString.append(c);
            } else {
                encodedString.append('\ufffd');
            }
        }
        return encodedString.toString();
    }

    /**
     * Wraps a single request and records its status, elapsed time and any SSL handshake message
     * for run() to read after connect().
     */
    private static class MyURLConnection {
        private HttpURLConnection conn;
        private int httpStatus;
        private long respTimeMs;
        private String sslExceptionMsg;
        MyURLConnection() {
            conn = null;
            httpStatus = 0;
            respTimeMs = 0;
            sslExceptionMsg = null;
        }
        private int getStatus() {
            return httpStatus;
        }
        private long getRespTimeMs() {
            return respTimeMs;
        }
        private String getSSLExceptionMsg() {
            return sslExceptionMsg;
        }
        /**
         * Opens one request with no redirect following. An SSL handshake failure closes the
         * connection, keeps its message and is thrown on to the caller, as any other IOException.
         */
        private HttpURLConnection connect(String url) throws IOException {
            URL urlObject = new URL(url);
            LocalityTime startTime = new LocalityTime();
            try {
                conn = (HttpURLConnection) urlObject.openConnection();
                conn.setInstanceFollowRedirects(false);
                conn.setConnectTimeout(HTTP_CONNECT_TIMEOUT_MS);
                conn.setReadTimeout(HTTP_READ_TIMEOUT_MS);
                // Asks for bytes 0 through 512 inclusive, which is 513 bytes. A server that
                // honours the range answers 206, and run() treats that as success.
                conn.setRequestProperty("Range", "bytes=0-" + MAX_CONTENT_LENGTH);
                // getResponseCode sends the request. A failure here other than an SSL handshake
                // error goes to the caller with httpStatus and respTimeMs still zero.
                httpStatus = conn.getResponseCode();
            } catch (SSLHandshakeException e) {
                sslExceptionMsg = e.getMessage();
                try {
                    conn.disconnect();
                } catch (Exception e1) {
                    Log.e(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_KNOWN_OKHTTP_ISSUE, e1);
                }
                conn = null;
                throw e;
            }
            LocalityTime endTime = new LocalityTime();
            // Measured on the boot clock. It covers opening the connection through the status
            // line.
            respTimeMs = endTime.getMillisSinceBoot() - startTime.getMillisSinceBoot();
            return conn;
        }
    }

    /**
     * This stays empty until a run reads a body. After that it holds the cleaned full body, with
     * HTML_BR after each line.
     */
    public String getHttpContent() {
        return httpContent;
    }

    /**
     * This holds HR_OK unless a failure branch in run() set another code.
     */
    public ClDiagHttpResultCodes getResultCode() {
        return resultCode;
    }

    @Override
    public void runWithDefaults(ClDiagDefaultReport report) throws ClDiagPlatformException {
        throw new ClDiagPlatformException(TEST_DEFAULTS_NOT_SUPPORTED);
    }
}
