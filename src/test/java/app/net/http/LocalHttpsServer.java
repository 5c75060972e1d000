/*
 * On the first call to url, starts one HTTPS server shared by the whole JVM; later calls return
 * the same base URL. It creates or reuses a self-signed PKCS12 keystore and uses it both as the
 * server's key and as its trust material. It then installs that context's socket factory and a
 * host check as the JVM-wide HttpsURLConnection defaults, which is what lets the client's requests
 * reach it. handle derives each answer from the request path itself.
 */
package app.net.http;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * HTTPS server on 127.0.0.1 for tests, with a self-signed localhost certificate that the JVM's
 * default HttpsURLConnection trusts. A path /STATUS/KIND/... answers with that status: KIND
 * "gzip" echoes the request gzipped, a number N under .../oauth2/v2.1/verify answers
 * {"expires_in":N}, anything else echoes "METHOD QUERY X-Test CONTENT-TYPE BODY".
 */
public final class LocalHttpsServer {
    /**
     * Stays null until the server has started; after that it short-circuits url.
     */
    private static String baseUrl;

    /**
     * Synchronized so that two first calls at once cannot start two servers.
     */
    public static synchronized String url() throws Exception {
        if (baseUrl != null) {
            return baseUrl;
        }
        File keystore = new File("target/localhost.p12");
        // keytool runs only when the keystore file is absent. The certificate is valid for 2 days,
        // and an existing file is reused whatever its age.
        if (!keystore.exists()) {
            new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-keystore", keystore.getPath(), "-storetype", "PKCS12", "-storepass", "changeit",
                    "-alias", "localhost", "-keyalg", "RSA", "-dname", "CN=localhost", "-validity", "2",
                    "-ext", "SAN=dns:localhost,ip:127.0.0.1").inheritIO().start().waitFor();
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            store.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, "changeit".toCharArray());
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // Trusting the same keystore lets connections that use this context accept the self-signed
        // certificate.
        trust.init(store);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), trust.getTrustManagers(), null);

        // Port 0 lets the system choose a free port, which is read back below into baseUrl.
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(context));
        server.createContext("/", LocalHttpsServer::handle);
        server.start();
        HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
        // Accepts only the name localhost, which the certificate's SAN covers and which every URL
        // from url() uses.
        HttpsURLConnection.setDefaultHostnameVerifier((host, session) -> host.equals("localhost"));
        return baseUrl = "https://localhost:" + server.getAddress().getPort() + "/";
    }

    private static void handle(HttpExchange exchange) throws java.io.IOException {
        // For /404/echo the split gives "", "404", "echo": index 1 is the status and index 2 the
        // kind, so every path needs at least two segments.
        String[] path = exchange.getRequestURI().getPath().split("/");
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        exchange.getRequestBody().transferTo(body);
        // For a path such as /200/3600/oauth2/v2.1/verify the body is {"expires_in":3600}.
        String text = exchange.getRequestURI().getPath().endsWith("/oauth2/v2.1/verify")
                ? "{\"expires_in\":" + path[2] + "}"
                : exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery() + " "
                        + exchange.getRequestHeaders().getFirst("X-Test") + " "
                        + exchange.getRequestHeaders().getFirst("Content-Type") + " " + body.toString(StandardCharsets.UTF_8);
        byte[] out = text.getBytes(StandardCharsets.UTF_8);
        if (path[2].equals("gzip")) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
                gzip.write(out);
            }
            out = zipped.toByteArray();
            exchange.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        // The length is that of the bytes actually sent, gzipped or not, so it matches the body
        // that follows.
        exchange.sendResponseHeaders(Integer.parseInt(path[1]), out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }
}
