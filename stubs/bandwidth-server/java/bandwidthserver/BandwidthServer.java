/*
 * HTTPS server on a loopback port that the OS picks, with handlers run on a cached thread pool.
 * The handlers add body bytes to atomic counters that tests read while transfers run; close stops
 * the server, then the pool.
 */
package bandwidthserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the bandwidth-test server that the app's bandwidth test (locality/bandwidth)
 * measures against: HTTPS on loopback with a self-signed certificate made at start (the JDK's
 * keytool). GET /latency answers 200; PUT /upload checks the bearer token, reads the whole body
 * and answers 200; GET /download checks the bearer token and sends the bytes that its
 * "Range: bytes=0-N" header asks for (N + 1 bytes, 206). Both set X-Correlation-ID.
 * Run alone: java bandwidthserver.BandwidthServer [token]; it prints its URL.
 */
public final class BandwidthServer implements AutoCloseable {
    private static final Pattern RANGE = Pattern.compile("bytes=0-(\\d+)");
    private static final char[] STORE_PASSWORD = "bandwidth".toCharArray();

    private final HttpsServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final String token;
    private final byte[] block = new byte[64 * 1024];
    private final AtomicLong uploaded = new AtomicLong();
    private final AtomicLong downloaded = new AtomicLong();

    public BandwidthServer(String token) throws Exception {
        this.token = token;
        new SecureRandom().nextBytes(block);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(selfSignedContext()));
        server.createContext("/latency", exchange -> reply(exchange, 200, -1));
        server.createContext("/upload", this::upload);
        server.createContext("/download", this::download);
        server.setExecutor(executor);
        server.start();
    }

    public static void main(String[] args) throws Exception {
        BandwidthServer server = new BandwidthServer(args.length > 0 ? args[0] : "token");
        System.out.println(server.getUrl());
    }

    /** The serverURL to push in A_DIAG_BandwidthTest. */
    public String getUrl() {
        return "https://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Body bytes read by /upload so far. */
    public long getUploadedBytes() {
        return uploaded.get();
    }

    /** Body bytes written by /download so far. */
    public long getDownloadedBytes() {
        return downloaded.get();
    }

    @Override
    public void close() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void upload(HttpExchange exchange) throws IOException {
        if (!"PUT".equals(exchange.getRequestMethod()) || !authorized(exchange)) {
            reply(exchange, authorized(exchange) ? 405 : 401, -1);
            return;
        }
        byte[] buffer = new byte[64 * 1024];
        try (InputStream in = exchange.getRequestBody()) {
            for (int n; (n = in.read(buffer)) > 0; ) {
                uploaded.addAndGet(n);
            }
        }
        reply(exchange, 200, -1);
    }

    private void download(HttpExchange exchange) throws IOException {
        Matcher range = RANGE.matcher(String.valueOf(exchange.getRequestHeaders().getFirst("Range")));
        if (!authorized(exchange) || !range.matches()) {
            reply(exchange, authorized(exchange) ? 416 : 401, -1);
            return;
        }
        long length = Long.parseLong(range.group(1)) + 1;
        exchange.getResponseHeaders().set("Content-Range", "bytes 0-" + (length - 1) + "/*");
        reply(exchange, 206, length);
        try (OutputStream out = exchange.getResponseBody()) {
            for (long left = length; left > 0; ) {
                int n = (int) Math.min(block.length, left);
                out.write(block, 0, n);
                downloaded.addAndGet(n);
                left -= n;
            }
        } catch (IOException e) {
            // the client stopped reading (its time limit)
        }
    }

    private boolean authorized(HttpExchange exchange) {
        return ("Bearer " + token).equals(exchange.getRequestHeaders().getFirst("Authorization"));
    }

    private static void reply(HttpExchange exchange, int status, long length) throws IOException {
        exchange.getResponseHeaders().set("X-Correlation-ID", UUID.randomUUID().toString());
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(status, length);
        if (length < 0) {
            exchange.close();
        }
    }

    private static SSLContext selfSignedContext() throws Exception {
        Path dir = Files.createTempDirectory("bandwidth-server");
        Path store = dir.resolve("server.p12");
        Process keytool = new ProcessBuilder(
                Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-alias", "server", "-keyalg", "EC", "-validity", "2",
                "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1,dns:localhost",
                "-storetype", "PKCS12", "-keystore", store.toString(),
                "-storepass", new String(STORE_PASSWORD), "-keypass", new String(STORE_PASSWORD))
                .redirectErrorStream(true).start();
        keytool.getInputStream().readAllBytes();
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool could not make the server certificate");
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(store)) {
            keys.load(in, STORE_PASSWORD);
        }
        Files.delete(store);
        Files.delete(dir);
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, STORE_PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(factory.getKeyManagers(), null, null);
        return context;
    }
}
