/*
 * Stand-in for the reporting server that receives the locality uploads.
 *
 * What it does: serves HTTPS on loopback (ephemeral port) with a self-signed certificate that
 * keytool generates at start into a temporary key store (no key is kept in the tree); checks the
 * Basic credentials "PID:token"; gunzips each POSTed body, parses it as a JSON object and keeps
 * it (in memory and as <folder>/<n>.json). It answers 200 when it took the upload, 409 when it
 * holds no baseline for the device and the upload carries none (the client then resends with the
 * baseline), 400 for a body that is not a gzip JSON object, 401 for wrong credentials and 405 for
 * another method.
 * What it does not do: no storage beyond the folder, no analysis of the samples.
 */
package reportserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class ReportServer implements AutoCloseable {

    private final File folder;
    private final String expectedAuth;
    private final HttpsServer server;
    private final String thumbprint;
    private final List<JSONObject> received = new ArrayList<>();
    private boolean haveBaseline;

    /** Starts the server; uploads are kept in {@code folder}, credentials are PID:token. */
    public ReportServer(File folder, String pid, String token) throws Exception {
        this.folder = folder;
        folder.mkdirs();
        expectedAuth = "Basic " + Base64.getEncoder().encodeToString(
                (pid + ":" + token).getBytes(StandardCharsets.UTF_8));

        char[] password = Long.toHexString(new SecureRandom().nextLong()).toCharArray();
        File store = new File(folder, "server.p12");
        store.delete();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool",
                "-genkeypair", "-alias", "report", "-keyalg", "EC", "-groupname", "secp256r1",
                "-dname", "CN=localhost", "-validity", "2", "-storetype", "PKCS12",
                "-keystore", store.getPath(), "-storepass", new String(password))
                .redirectErrorStream(true).start();
        String output = new String(keytool.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed: " + output);
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keyStore.load(in, password);
        }
        store.delete();
        thumbprint = hex(MessageDigest.getInstance("SHA-256")
                .digest(keyStore.getCertificate("report").getEncoded()));
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLSv1.2");
        context.init(kmf.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(context));
        server.createContext("/", this::handle);
        server.start();
    }

    /** The URL to push as the reporting URL. */
    public String getUrl() {
        return "https://127.0.0.1:" + server.getAddress().getPort() + "/report";
    }

    /** SHA-256 of the certificate's DER, in hex: the thumbprint to push. */
    public String getThumbprint() {
        return thumbprint;
    }

    /** The JSON documents taken so far, oldest first. */
    public synchronized List<JSONObject> getReceived() {
        return new ArrayList<>(received);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status;
        try (InputStream body = exchange.getRequestBody()) {
            byte[] raw = body.readAllBytes();
            if (!"POST".equals(exchange.getRequestMethod())) {
                status = 405;
            } else if (!expectedAuth.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                status = 401;
            } else {
                status = take(exchange.getRequestHeaders().getFirst("Content-Encoding"), raw);
            }
        }
        exchange.sendResponseHeaders(status, -1);
        exchange.close();
    }

    private synchronized int take(String encoding, byte[] raw) throws IOException {
        JSONObject json;
        try {
            InputStream in = new ByteArrayInputStream(raw);
            if ("gzip".equals(encoding)) {
                in = new GZIPInputStream(in);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            json = new JSONObject(out.toString(StandardCharsets.UTF_8.name()));
        } catch (Exception e) {
            return 400;
        }
        // The one device it serves must have sent a baseline before its deltas are taken.
        if (json.has("baseline")) {
            haveBaseline = true;
        } else if (!haveBaseline) {
            return 409;
        }
        received.add(json);
        Files.write(new File(folder, received.size() + ".json").toPath(),
                json.toString().getBytes(StandardCharsets.UTF_8));
        return 200;
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
