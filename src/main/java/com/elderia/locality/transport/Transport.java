/*
 * Posts JSON event payloads, gzip-compressed, over HTTPS to the configured reporting URL, with
 * Basic authentication built from the device PID and an auth code. The server certificate is
 * accepted only if its SHA-256 hash matches a configured thumbprint. Calls run sendEventsFile,
 * then sendToServer, which checks the settings and maps I/O errors to typed exceptions. Next comes
 * executeSend, which retries once with a fresh socket factory, and finally executeSendImpl, which
 * builds the connection, writes the body and reads the reply. The pinned socket factory and the
 * last seen thumbprint are static, shared by every instance.
 */
package com.elderia.locality.transport;

import android.util.Base64;

import com.elderia.mobility.client.configuration.ConfigSettings;
import com.elderia.mobility.client.configuration.PushedSetting;
import com.elderia.mobility.client.gen.EventCategories;
import com.elderia.mobility.client.gen.Messages;
import com.elderia.mobility.client.logging.Log;
import com.elderia.mobility.client.util.HexDump;
import com.elderia.mobility.client.util.StringUtil;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.security.KeyManagementException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class Transport {
    /**
     * One minute, 60000 ms, applied to the connect and read timeouts.
     */
    protected static final int TIMEOUT_MILLIS = (int) TimeUnit.MILLISECONDS.convert(1, TimeUnit.MINUTES);
    /**
     * Thumbprint recorded by the most recently constructed instance; each constructor compares its
     * own thumbprint against it.
     */
    private static byte[] lastThumbprint = null;
    /**
     * Built lazily by getSslSocketFactory, shared by all instances, and reset to null by
     * clearSocketFactory so that the next request builds it again.
     */
    private static SSLSocketFactory sslSocketFactory = null;
    /**
     * Read once at construction, so later changes to the setting reach only new instances.
     */
    private final String url = PushedSetting.getReportingURL();
    private final byte[] thumbprint;
    private final String pid;

    public Transport() {
        String thumbprint = PushedSetting.getServerThumbprint();
        // A missing setting yields a null thumbprint, which makes sendToServer return null without
        // sending anything.
        this.thumbprint = thumbprint != null ? HexDump.fromHex(thumbprint) : null;
        // Must run after the thumbprint field is assigned, because it compares that field.
        clearSocketFactoryOnThumbprintChange();
        pid = ConfigSettings.getDevicePID();
    }
    private void clearSocketFactoryOnThumbprintChange() {
        if (!Arrays.equals(thumbprint, lastThumbprint)) {
            // When there was no previous value, the new one is only recorded. A differing previous
            // value drops the cached factory, so the next request pins the new hash; equal bytes
            // change nothing.
            if (lastThumbprint != null) clearSocketFactory();
            lastThumbprint = thumbprint;
        }
    }

    /**
     * Logs the request and reply, then returns sendToServer's result, which is null when settings
     * are missing. Connection failures are logged by severity and rethrown.
     */
    public ResponseData sendEventsFile(String eventsJsFile)
            throws ConnectionException, TransportException {
        Log.t(EventCategories.EV_SRC_NOMAD_LOCALITY,
                    Messages.EV_DIAGNOSTIC_TRANSPORT_REQUEST, url);

        try {
            Log.t(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages
                            .EV_DIAGNOSTIC_TRANSPORT_DUMP_REQUEST, eventsJsFile);

            ResponseData responseData = sendToServer(eventsJsFile);
            Log.t(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages
                        .EV_DIAGNOSTIC_TRANSPORT_DUMP_RESPONSE, responseData);

            return  responseData;
        } catch (ConnectionException ce) {
            logConnectionException(ce);
            throw ce;
        } catch (TransportException te) {
            Log.e(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages
                    .EV_DIAGNOSTIC_TRANSPORT_EXCEPTION_WHILE_CONNECT, te);
            throw te;
        }
    }

    private ResponseData sendToServer(String request) throws TransportException, ConnectionException {
        // Any of URL, thumbprint or PID being empty gives a logged null return instead of an
        // exception, so callers must handle null.
        if (StringUtil.isEmpty(url) || (thumbprint == null) || StringUtil.isEmpty(pid)) {
            Log.e(EventCategories.EV_SRC_NOMAD_LOCALITY,
                    Messages.EV_DIAGNOSTIC_TRANSPORT_URL_EMPTY);
            return null;
        }

        try {
            // The specific IOException subclasses are caught before the general IOException
            // clause, so an unresolved host becomes UNKNOWN_HOST and a socket error becomes a
            // possibly temporary failure. A TransportException from executeSend is not caught here
            // and passes straight out.
            return executeSend(new URL(url), request, pid);
        } catch (MalformedURLException mue) {
            throw new TransportException(mue, "Error formatting URL %1$s", url);
        } catch (UnknownHostException unknownHostException) {
            throw new ConnectionException(unknownHostException, FailureType.UNKNOWN_HOST, "Unable to resolve server hostname: %1$s", url );
        } catch (SocketException socketException) {
            // devnote: may be temporary or perm
            throw new ConnectionException( socketException, FailureType.CONNECTION_FAILURE_MAYBE_TEMPORARY, "Failed to connect to server: %1$s", url );
        } catch (SSLHandshakeException sslex) {
            // The message carries the handshake error's own text rather than the URL.
            throw new CertificateRejectedException(sslex, "Certificate verification failure, %1$s", sslex.getMessage());
        } catch (IOException | IllegalStateException ioe) {
            throw new ConnectionException( ioe, FailureType.CONNECTION_FAILURE, "Failed to connect to server: %1$s", url );
        }
    }

    ResponseData executeSend( URL postUrl, String request, String pid )
                            throws IOException, TransportException
    {
        ResponseData responseData;
        try
        {
            responseData = executeSendImpl( postUrl, request, pid );
        } catch ( SSLPeerUnverifiedException e ) {
            // clear the cached socket factory, then repeat the request once
            Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_TRANSPORT_UNVERIFIED_PEER );
            // Nulling the shared factory forces getSslSocketFactory to build a new context. If the
            // second attempt fails too, its exception reaches sendToServer, where the IOException
            // clause maps it to CONNECTION_FAILURE.
            clearSocketFactory();
            responseData = executeSendImpl( postUrl, request, pid );
        }
        return  responseData;
    }

    private ResponseData executeSendImpl( URL url, String payload, String pid )
            throws IOException, TransportException {
        String responseString;
        int returnCode;

        DataOutputStream wr = null;
        try {
            // With a null payload no body is written, though output mode is still switched on.
            boolean doOutput = payload != null;

            HttpsURLConnection connection;
            try {
                // An IOException from setup becomes a TransportException (INTERNAL_ERROR), not a
                // ConnectionException.
                connection = (HttpsURLConnection) url.openConnection();
                // the server certificate is pinned by its thumbprint, so the host name is not checked
                connection.setHostnameVerifier((hostname, session) -> true);

                // The credential is "pid:authCode" in UTF-8; for pid "p1" and code "c" the header
                // encodes "p1:c". NO_WRAP keeps the Base64 text on one header line.
                String combinedAuth = pid + ":" + PushedSetting.getAuthCode();
                connection.setRequestProperty("Authorization", "Basic "
                                + Base64.encodeToString(combinedAuth.getBytes(StandardCharsets.UTF_8),
                                Base64.NO_WRAP));

                // Can throw TransportException, which is not an IOException, so it leaves this
                // method unwrapped.
                SSLSocketFactory socketFactory = getSslSocketFactory();
                connection.setSSLSocketFactory(socketFactory);

                // Both the connect and read phases are bounded.
                connection.setConnectTimeout(TIMEOUT_MILLIS);
                connection.setReadTimeout(TIMEOUT_MILLIS);
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Connection", "Keep-Alive");

                connection.setRequestProperty("Content-Type", "application/json");
                connection.setRequestProperty("Cache-Control", "no-cache");

                connection.setRequestProperty("User-Agent", String.format(Locale.US, "%s%s", "NetMotion", "Diagnostics"));

                // A chunk length of 0 selects the default chunk size, so the body streams without
                // a Content-Length header.
                connection.setChunkedStreamingMode(0);
            } catch (IOException ioe) {
                throw new TransportException( ioe, "Failed to initiate server communication" );
            }
            try {
                if (doOutput) {
                    // If compression fails, gzip returns an empty array, and a zero-byte body is
                    // sent with the gzip header.
                    byte[] gzippedPayload = gzip(payload.getBytes(StandardCharsets.UTF_8));
                    // Request headers must be set before getOutputStream connects, since
                    // HttpURLConnection rejects header changes once connected.
                    connection.setRequestProperty("Content-Encoding", "gzip");
                    wr = new DataOutputStream(connection.getOutputStream());

                    wr.write(gzippedPayload);
                }
                returnCode = connection.getResponseCode();
                // A 2xx or 304 reply is read from the input stream, and any other code from the
                // error stream. A 409, for example, takes the error stream, which may be null,
                // giving a null body.
                try (InputStream inputStream = (returnCode >= 200 && returnCode <= 299) || returnCode == HttpsURLConnection.HTTP_NOT_MODIFIED ?
                        connection.getInputStream() : connection.getErrorStream()) {
                    responseString = readInputStream(inputStream);
                }
            } catch (IOException ioe) {
                // on I/O failure, report whatever the server answered with its error stream
                returnCode = connection.getResponseCode();
                try (InputStream errorStream = connection.getErrorStream()) {
                    responseString = readInputStream(errorStream);
                }
            } catch (NullPointerException npe) {
                // Both this clause and the general one below wrap the failure as an INTERNAL_ERROR
                // TransportException.
                throw new TransportException( npe, "Internal communication failure, will retry" );
            } catch (Exception e) {
                Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY,
                             Messages.EV_DIAGNOSTIC_TRANSPORT_COULD_NOT_TRANSMIT_FILE, e);
                throw new TransportException( e, "Internal communication failure, will retry" );
            }
        } finally {
            // Runs on every path. A failure while closing is logged and ignored, so it cannot
            // replace the reply or the exception already in flight.
            if (wr != null) try {
                wr.close();
            } catch (Exception e) { // log and ignore
                Log.e(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_TRANSPORT_EXCEPTION_PENDING_RECOVERY);
            }
        }
        // The response string may be null when the server sent no error stream.
        return new ResponseData(responseString, returnCode);
    }


    /**
     * Static synchronized, so it locks the class, whereas getSslSocketFactory locks the instance.
     */
    private static synchronized void clearSocketFactory() {
        Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_TRANSPORT_SOCKET_FACTORY_CLEARED);
        sslSocketFactory = null;
    }

    private void logConnectionException(ConnectionException ce) {
        // Possibly temporary failures (CONNECTION_FAILURE_MAYBE_TEMPORARY, UNKNOWN_HOST,
        // REJECTED_CLIENT_CERT) are logged at debug level, and all others at warning level.
        if(ce.mayBeTemporary()) {
            Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY,
                    Messages.EV_DIAGNOSTIC_TRANSPORT_COULD_NOT_CONNECT_TO_SERVER, ce.getCause(),
                    ce.getMessage());
        } else {
                Log.w(EventCategories.EV_SRC_NOMAD_LOCALITY,
                    Messages.EV_DIAGNOSTIC_TRANSPORT_COULD_NOT_CONNECT_TO_SERVER, ce.getCause(),
                    ce.getMessage());
        }
    }

    /**
     * Compress a byte array
     *
     * @param input A byte array to compress
     * @return A GZIP compressed byte array, or an empty array on failure
     */
    static byte[] gzip(byte[] input) {
        // Starting with a zero-length array means an IOException yields an empty result rather
        // than null.
        byte[] result = new byte[0];
        try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
            // The stream must be closed before toByteArray, because closing writes the gzip
            // trailer; reading earlier would give a truncated stream.
            GZIPOutputStream gzipos = new GZIPOutputStream( baos );
            gzipos.write(input);
            gzipos.close(); // flush any remaining buffered bytes to the backing, byte array
            result = baos.toByteArray();
        } catch(IOException e) {
            Log.e(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_GZIP_FAILED, e);
        }
        return result;
    }

    /**
     * Makes the trust decision solely by comparing the SHA-256 digest of the peer's leaf
     * certificate encoding with the configured thumbprint.
     */
    private static class PinnedCertTrustManager implements X509TrustManager {
        private byte[] mThumbprint;

        PinnedCertTrustManager(byte[] thumbprint) {

            mThumbprint = thumbprint;
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {
            // Not implemented.
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            // The first chain entry is the server's own certificate, and only that one is hashed.
            X509Certificate newCert = chain[0];
            logPinningCert( newCert );
            Log.t(EventCategories.EV_SRC_NOMAD_LOCALITY, "Server thumbprint: " + HexDump.toHex(mThumbprint));
            byte[] encodedCert = newCert.getEncoded();

            byte[] newThumbprint;
            try {
                // Any failure in this block, including a missing digest algorithm or an encoding
                // error, ends in a CertificateException, which makes the TLS handshake fail.
                MessageDigest md = MessageDigest.getInstance("SHA-256");
                newThumbprint = md.digest(encodedCert);
                Log.t(EventCategories.EV_SRC_NOMAD_LOCALITY, "Server pinning cert hash: " + HexDump.toHex(newThumbprint));

                // A null pinned thumbprint rejects every certificate; otherwise a single differing
                // byte in the 32-byte digest rejects it.
                if (mThumbprint == null || !Arrays.equals(newThumbprint, mThumbprint)) {
                    Log.d(EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_TRANSPORT_CERT_PIN_FAILED);
                    throw new CertificateException( "Cert pinning failure" );
                }
            }
            catch ( Exception e ) {
                Log.e( EventCategories.EV_SRC_NOMAD_LOCALITY, Messages.EV_DIAGNOSTIC_TRANSPORT_COULD_NOT_PIN, e.getMessage());
                throw new CertificateException("Unexpected error while pinning certificate");
            }
        }
    }

    /**
     * Logs the certificate's text one line at a time, splitting on '\n'. For "a\nb" it logs "a"
     * and then "b"; for "a\n" it logs only "a", because nothing follows the last newline.
     */
    private static void logPinningCert(X509Certificate pinningCert) {
        Log.t( EventCategories.EV_SRC_NOMAD_LOCALITY, "Server pinning cert:" );
        final String s = pinningCert.toString();
        if( s.isEmpty() ) {
            return;
        }

        int start = -1;
        int end = s.indexOf( '\n' );
        while( end != -1) {
            // Always true, since each newline index is greater than the previous one, so blank
            // lines are logged as empty strings.
            if( end >= start + 1 ) {
                Log.t( EventCategories.EV_SRC_NOMAD_LOCALITY, s.substring( start + 1, end ) );
            }
            start = end;
            end = s.indexOf( '\n', start + 1 );
        }
        if( s.length() > start + 1 ) {
            Log.t( EventCategories.EV_SRC_NOMAD_LOCALITY, s.substring( start + 1 ) );
        }
    }

    /**
     * Builds the factory only when none is cached, using this instance's thumbprint; the result
     * then serves every instance until it is cleared.
     */
    private synchronized SSLSocketFactory getSslSocketFactory() throws TransportException {
      try {
            if (sslSocketFactory == null) {
                TrustManager[] pinnedTrustManagers = new TrustManager[] {new PinnedCertTrustManager(thumbprint)};
                SSLContext sslContext;
                sslContext = SSLContext.getInstance("TLS");
                // A null key manager and random source leave those to the provider's defaults,
                // while trust comes from the pinning manager.
                sslContext.init(null, pinnedTrustManagers, null);
                // On older Android levels this yields a TLSv1.2-only wrapper.
                sslSocketFactory = TLS12SocketFactory.getSSLSocketFactory(sslContext);
            }
        } catch (NoSuchAlgorithmException | KeyManagementException nsake) {
            throw new TransportException( nsake, "Failed to initiate server communication" );
        }
        return sslSocketFactory;
    }

    /**
     * Returns null for a null stream. It decodes UTF-8 line by line and appends '\n' after each
     * line, so "ok" returns "ok\n", CRLF endings become '\n', and an empty body gives "".
     */
    private static String readInputStream(InputStream deviceReaderInputStream) throws IOException {
        if (deviceReaderInputStream == null) {
            return null;
        }
        try (BufferedReader inputStreamReader = new BufferedReader(new InputStreamReader(deviceReaderInputStream, StandardCharsets.UTF_8))) {
            StringBuilder stringBuilder = new StringBuilder(2048);

            String line;
            while((line = inputStreamReader.readLine()) != null) {
                stringBuilder.append(line).append('\n');
            }

            return stringBuilder.toString();
        }
    }
}
