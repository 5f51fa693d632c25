/*
 * Builds unopened HTTPS connections for the latency, upload and download phases of a bandwidth
 * test, each aimed at a fixed path segment appended to the server URL. Every connection gets its
 * own TLS context. Its trust manager and hostname verifier both follow the caller's
 * requireTrustedCert flag. Its socket factory limits sockets to TLSv1.2 and remembers the last one
 * it made. Connecting and streaming stay with the caller. Keeping the factory reachable through
 * the connection lets another thread close the live socket later, which is how DownloadTest stops
 * a running transfer.
 */
package com.elderia.locality.bandwidth;

import android.net.Uri;

import com.elderia.mobility.client.configuration.LocalKeyStore;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.text.MessageFormat;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Holds only static builders and nested types; being package-private, it is used only from this
 * package.
 */
class ConnectionFactory {

    /**
     * Path segments appended to the server URL by the three builders; Uri.Builder.appendPath adds
     * one encoded segment, so a base URL ending in /bw becomes /bw/download.
     */
    private static final String PAGE_DOWNLOAD = "download";
    private static final String PAGE_UPLOAD = "upload";
    private static final String PAGE_LATENCY = "latency";

    /**
     * Returns a GET connection to the latency page without contacting the server; openConnection
     * only creates the object. Redirects and caching are off, so each request is answered by the
     * configured server itself. Connection: close asks the server to drop the socket after the
     * response. Both timeouts are milliseconds. A malformed server URL or a missing TLS provider
     * surfaces as the thrown Exception.
     */
    public static HttpsURLConnection getLatencyConnection(String serverUrl, int maxReadTimeout,
            int maxConnectTimeout, boolean requireTrustedCert) throws Exception {
        URL latencyUrl;
        latencyUrl = new URL(Uri.parse(serverUrl).buildUpon().appendPath(PAGE_LATENCY).build().toString());
        HttpsURLConnection connection = (HttpsURLConnection) latencyUrl.openConnection();
        connection.setRequestMethod("GET");
        connection.setRequestProperty("Connection","close");
        connection.setRequestProperty("charset", "utf-8");
        connection.setReadTimeout(maxReadTimeout);
        connection.setConnectTimeout(maxConnectTimeout);
        connection.setUseCaches(false);
        connection.setInstanceFollowRedirects(false);
        // A new SSLContext per connection ties its trust decisions to requireTrustedCert without
        // changing the process-wide default. The null key managers mean no client certificate is
        // offered, and the null random source lets the provider choose its own.
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, new TrustManager[]{new CustomTrustManager(requireTrustedCert)}, null);
        // Both the socket factory and the verifier must be set before connect();
        // DownloadTest.ReceiveTask.close later casts this factory back to reach the open socket.
        connection.setSSLSocketFactory(new BandwidthTestSocketFactory(sslContext));
        connection.setHostnameVerifier(new CustomHostnameVerifier(requireTrustedCert));
        return connection;
    }

    /**
     * Returns a PUT connection to the upload page whose body is sent with chunked transfer
     * encoding in pieces of maxSendChunkSize bytes, so no Content-Length is needed and the body is
     * not buffered whole. Chunked mode must be chosen before connecting, which is why it is set
     * here. The caller writes the payload through getOutputStream.
     */
    public static HttpsURLConnection getTransmitConnection(String serverUrl, String token,
            int maxSendChunkSize, int maxReadTimeout, int maxConnectTimeout,
            boolean requireTrustedCert) throws Exception {
        URL transmitUrl;
        transmitUrl = new URL(Uri.parse(serverUrl).buildUpon().appendPath(PAGE_UPLOAD).build().toString());
        HttpsURLConnection connection = (HttpsURLConnection) transmitUrl.openConnection();
        connection.setDoInput(true);
        connection.setDoOutput(true);
        connection.setChunkedStreamingMode(maxSendChunkSize);
        connection.setInstanceFollowRedirects(false);
        connection.setRequestMethod("PUT");
        connection.setRequestProperty("Content-Type", "application/octet-stream");
        connection.setRequestProperty("charset", "utf-8");
        connection.setRequestProperty("Connection", "close");
        connection.setReadTimeout(maxReadTimeout);
        connection.setConnectTimeout(maxConnectTimeout);
        // MessageFormat parses only the pattern, so quotes or braces inside the token are inserted
        // as plain text; a null token yields the text Bearer null.
        connection.setRequestProperty("Authorization", MessageFormat.format("Bearer {0}", token));
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext
                .init(null, new TrustManager[]{new CustomTrustManager(requireTrustedCert)}, null);
        connection.setSSLSocketFactory(new BandwidthTestSocketFactory(sslContext));
        connection.setHostnameVerifier(new CustomHostnameVerifier(requireTrustedCert));
        return connection;
    }

    /**
     * Returns a GET connection to the download page carrying the bearer token and a Range header
     * that starts at byte 0 and ends at receiveSize, e.g. bytes=0-1048576 for a receiveSize of
     * 1048576. No output stream is enabled, and the caller decides how many bytes to actually
     * read.
     */
    public static HttpsURLConnection getReceiveConnection(String serverUrl, String token,
            long receiveSize, int readTimeout, int connectTimeout, boolean requireTrustedCert)
            throws Exception {
        URL receiveUrl;
        receiveUrl = new URL(Uri.parse(serverUrl).buildUpon().appendPath(PAGE_DOWNLOAD).build().toString());
        HttpsURLConnection connection = (HttpsURLConnection) receiveUrl.openConnection();
        connection.setDoInput(true);
        connection.setInstanceFollowRedirects(false);
        connection.setRequestMethod("GET");
        connection.setRequestProperty("Content-Type", "application/octet-stream");
        connection.setRequestProperty("charset", "utf-8");
        connection.setRequestProperty("Connection", "close");
        connection.setUseCaches(false);
        connection.setConnectTimeout(connectTimeout);
        connection.setReadTimeout(readTimeout);
        connection.setRequestProperty("Authorization", MessageFormat.format("Bearer {0}", token));
        connection.setRequestProperty("Range", "bytes=0-" + (receiveSize));
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext
                .init(null, new TrustManager[]{new CustomTrustManager(requireTrustedCert)}, null);
        connection.setSSLSocketFactory(new BandwidthTestSocketFactory(sslContext));
        connection.setHostnameVerifier(new CustomHostnameVerifier(requireTrustedCert));
        return connection;
    }

    /**
     * Delegates every socket and cipher-suite call to the factory of one SSLContext, limits each
     * SSL socket it creates to TLSv1.2, and records that socket in mLastSocket. Only the newest
     * socket is kept, so earlier sockets from the same factory are no longer reachable through
     * getLastSocket.
     */
    public static class BandwidthTestSocketFactory extends SSLSocketFactory {

        SSLSocketFactory mInternal;
        /**
         * Null until the first createSocket call; every later call overwrites it.
         */
        Socket mLastSocket;

        BandwidthTestSocketFactory(SSLContext context) {
            mInternal = context.getSocketFactory();
        }

        @Override
        public Socket createSocket() throws IOException {
            mLastSocket = getTLSv12EnabledSocket(mInternal.createSocket());
            return mLastSocket;
        }

        @Override
        public Socket createSocket(String host, int port) throws IOException {
            mLastSocket = getTLSv12EnabledSocket(mInternal.createSocket(host, port));
            return mLastSocket;
        }

        @Override
        public Socket createSocket(String host, int port, InetAddress localHost, int localPort)
                throws IOException {
            mLastSocket =
                    getTLSv12EnabledSocket(mInternal.createSocket(host, port, localHost, localPort));
            return mLastSocket;
        }

        @Override
        public Socket createSocket(InetAddress host, int port) throws IOException {
            mLastSocket = getTLSv12EnabledSocket(mInternal.createSocket(host, port));
            return mLastSocket;
        }

        @Override
        public Socket createSocket(InetAddress address, int port, InetAddress localAddress,
                int localPort) throws IOException {
            mLastSocket = getTLSv12EnabledSocket(
                    mInternal.createSocket(address, port, localAddress, localPort));
            return mLastSocket;
        }

        /**
         * Layered variant that wraps an already connected plain socket in TLS; with autoClose
         * true, closing the TLS socket also closes the wrapped one.
         */
        @Override
        public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
                throws IOException {
            mLastSocket = getTLSv12EnabledSocket(mInternal.createSocket(socket, host, port, autoClose));
            return mLastSocket;
        }

        @Override
        public String[] getDefaultCipherSuites() {
            return mInternal.getDefaultCipherSuites();
        }

        @Override
        public String[] getSupportedCipherSuites() {
            return mInternal.getSupportedCipherSuites();
        }

        /**
         * Sockets that are not SSLSockets pass through untouched. setEnabledProtocols throws
         * IllegalArgumentException if the provider does not support TLSv1.2, and that would leave
         * createSocket unhandled here.
         */
        private Socket getTLSv12EnabledSocket(Socket socket) {
            if (socket instanceof SSLSocket) {
                ((SSLSocket) socket).setEnabledProtocols(new String[]{"TLSv1.2"});
            }
            return socket;
        }

        /**
         * Returns the socket from the latest createSocket call, or null if none was made;
         * ReceiveTask.close closes it to unblock a pending read.
         */
        public Socket getLastSocket() {
            return mLastSocket;
        }
    }

    /**
     * Hostname check driven by the same flag that CustomTrustManager receives for the same
     * connection.
     */
    private final static class CustomHostnameVerifier implements HostnameVerifier {

        private boolean mRequireTrustedCertificate;

        CustomHostnameVerifier(boolean requireTrustedCertificate) {
            this.mRequireTrustedCertificate = requireTrustedCertificate;
        }

        /**
         *
         * @param hostname host name from the URL
         * @param session The SSLSession used on
         * the connection to host
         * @return true iff the host name is acceptable false otherwise
         */
        @Override
        public boolean verify(String hostname, SSLSession session) {
            // With the flag set, the platform's default verifier decides, and a missing default
            // rejects the host; with the flag clear, any host name is accepted.
            if (mRequireTrustedCertificate) {
                HostnameVerifier verifierv = HttpsURLConnection.getDefaultHostnameVerifier();
                if (verifierv != null) {
                    return verifierv.verify(hostname, session);
                } else {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * With requireTrustedCertificate set, the server chain must be accepted by a trust manager
     * built from the global key store, or, failing that, by one built from the local key store.
     * Client checks accept everything.
     */
    private static class CustomTrustManager implements X509TrustManager {

        private boolean mRequireTrustedCertificate;

        CustomTrustManager(boolean requireTrustedCertificate) {
            this.mRequireTrustedCertificate = requireTrustedCertificate;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void checkClientTrusted(X509Certificate[] x509Certificates, String s) {
            // Accept all clients
        }

        /**
         * Check if the server is trusted.
         *
         * @param x509Certificates cert chain
         * @param s auth type
         * @throws CertificateException invalid client
         */
        @Override
        public void checkServerTrusted(X509Certificate[] x509Certificates, String s)
                throws CertificateException {
            // Example: a chain issued by a CA held only in the local store fails the global check,
            // passes the local one and returns normally. When the flag is clear, no check runs at
            // all.
            if (mRequireTrustedCertificate) {
                /**
                 * Check global overrides.
                 */
                try {
                    getTrustManagerForGlobalKeyStore().checkServerTrusted(x509Certificates, s);
                } catch (CertificateException globalCertException) {
                    /**
                     * Check local overrides.
                     */
                    try {
                        getTrustManagerForLocalKeyStore().checkServerTrusted(x509Certificates, s);
                        /**
                         * If the first check passed, fall through. Otherwise, rethrow the exception from
                         * the first request.
                         */
                    } catch (CertificateException localCertException) {
                        throw globalCertException;
                    }
                }
            }
        }

        /**
         * Gets the X.509 trust manager based on the given KeyStore object.
         *
         * @param keyStore key store
         * @return X509TrustManager
         * @throws CertificateException invalid keystore
         */
        private X509TrustManager getTrustManager(KeyStore keyStore) throws CertificateException {
            // A null store is rejected here; passing null to TrustManagerFactory.init would fall
            // back to the system default anchors instead of the intended store.
            if (null == keyStore) {
                throw new CertificateException("Invalid KeyStore");
            }
            TrustManagerFactory trustManagerFactory = null;
            try {
                // A new factory is built on every call, so each server check reads the key store's
                // current contents. Algorithm and key store errors are wrapped, so callers see
                // only CertificateException.
                trustManagerFactory =
                        TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                trustManagerFactory.init(keyStore);
                TrustManager trustManagers[] = trustManagerFactory.getTrustManagers();
                // Only the first trust manager is used, and only when it is an X509TrustManager,
                // the form the default algorithm normally returns.
                if (null != trustManagers && trustManagers.length > 0
                        && trustManagers[0] instanceof X509TrustManager) {
                    return (X509TrustManager) trustManagerFactory.getTrustManagers()[0];
                } else {
                    throw new CertificateException("Could not obtain TrustManager");
                }
            } catch (NoSuchAlgorithmException | KeyStoreException e) {
                throw new CertificateException("Could create the TrustManager", e);
            }
        }

        /**
         * Gets the trust manager for the global key store.
         *
         * @return trust manager
         * @throws CertificateException invalid keystore
         */
        private X509TrustManager getTrustManagerForGlobalKeyStore() throws CertificateException {
            // Any exception from loading the store or building the manager becomes a
            // CertificateException, which checkServerTrusted treats as this store rejecting the
            // chain.
            try {
                return getTrustManager(LocalKeyStore.getGlobalKeyStore());
            } catch (Exception e) {
                throw new CertificateException("Could not access global keystore");
            }
        }

        /**
         * Gets the local trust manager.
         *
         * @return trust manager
         * @throws CertificateException invalid keystore
         */
        private X509TrustManager getTrustManagerForLocalKeyStore() throws CertificateException {
            // Same pattern for the local store; a failure here makes checkServerTrusted rethrow
            // the exception from the global check.
            try {
                return getTrustManager(LocalKeyStore.getLocalKeyStore());
            } catch (Exception e) {
                throw new CertificateException("Could not access global keystore");
            }
        }

        /**
         * Return an empty accepted issuers list.
         *
         * @return empty array
         */
        @Override
        public X509Certificate[] getAcceptedIssuers() {
            // Returns a new empty array on every call, so no issuer list is exposed.
            return new X509Certificate[0];
        }
    }
}
