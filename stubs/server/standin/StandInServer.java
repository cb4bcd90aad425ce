// Stand-in for the page server (pastebin.com) and the feedback webhook (maker.ifttt.com), which can't be
// reached here. Tests only: the JVM resolves both names to this machine and trusts this server's
// certificate through settings made at build time (see pom.xml). It serves stored pages by id from
// stubs/pages, other files there by path, and takes webhook triggers, keeping the last one.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServer {
    private static HttpsServer server;
    /**
     * Only the latest trigger is kept; each one overwrites all three fields, and a missing value
     * becomes null.
     */
    public static volatile String lastEvent;
    public static volatile String lastValue1;
    public static volatile String lastValue2;

    private StandInServer() {
    }

    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        char[] password = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("standin.keystore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509");
        keyManagers.init(keys, password);
        // The JDK's own TLS server fails once Robolectric has installed Conscrypt, so Conscrypt serves.
        SSLContext tls = SSLContext.getInstance("TLS", org.conscrypt.Conscrypt.newProvider());
        tls.init(keyManagers.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String[] parts = path.split("/");
        byte[] body;
        int status = 200;
        // The key segment after the event is never checked, unlike the real webhook, which rejects
        // a wrong key.
        if (path.startsWith("/trigger/") && parts.length > 2) {
            Map<String, String> query = decodeQuery(exchange.getRequestURI().getRawQuery());
            lastEvent = parts[2];
            lastValue1 = query.get("value1");
            lastValue2 = query.get("value2");
            body = ("Congratulations! You've fired the " + lastEvent + " event").getBytes(StandardCharsets.UTF_8);
        } else {
            File pages = new File(System.getProperty("standin.pages"));
            // For example, /raw/abc is read from abc.html in the pages folder; any other path is
            // read as a file under that folder.
            File file = path.startsWith("/raw/") && parts.length == 3
                    ? new File(pages, parts[2] + ".html") : new File(pages, path);
            if (file.isFile()) {
                body = Files.readAllBytes(file.toPath());
            } else {
                status = 404;
                body = "Not found".getBytes(StandardCharsets.UTF_8);
            }
        }
        exchange.getResponseHeaders().set("Content-Type",
                path.endsWith(".png") ? "image/png" : "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> decodeQuery(String rawQuery) throws IOException {
        Map<String, String> values = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    values.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"),
                            URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
                }
            }
        }
        return values;
    }
}
