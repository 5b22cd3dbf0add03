// Stand-in for the payment and TMS hosts: one HTTPS server on 127.0.0.1:443 for every host name in stubs/hosts.
package com.aldalia.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInHost {
    /** Made by the build (pom.xml, initialize phase) with the host names of stubs/hosts. */
    public static final String KEY_STORE = "target/standin/server.p12";
    public static final String PASSWORD = "standin";

    private static final Map<String, Route> ROUTES = new ConcurrentHashMap<>();
    private static final Store STORE = new Store();
    private static HttpsServer server;

    static {
        PaymentRoutes.register();
        TransactionRoutes.register();
        PrintRoutes.register();
        TmsFileRoutes.register();
        TmsRoutes.register();
        AdviceRoutes.register();
    }

    private StandInHost() {
    }

    /** Starts the server once; later calls do nothing. */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(KEY_STORE)) {
                keys.load(in, PASSWORD.toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, PASSWORD.toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            s.setHttpsConfigurator(new HttpsConfigurator(ssl));
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stand-in host");
                t.setDaemon(true);
                return t;
            }));
            s.createContext("/", StandInHost::exchange);
            s.start();
            server = s;
        } catch (Exception e) {
            throw new IllegalStateException("stand-in host cannot start", e);
        }
    }

    /** Registers the handler of a path such as "/api/Purchase/GetLoginDetails" (no query; case is ignored). */
    public static void route(String path, Route r) {
        ROUTES.put(path.toLowerCase(Locale.ROOT), r);
    }

    public static Store store() {
        return STORE;
    }

    private static void exchange(HttpExchange ex) {
        Response res;
        try {
            String path = ex.getRequestURI().getPath();
            Route route = ROUTES.get(path.toLowerCase(Locale.ROOT));
            if (route == null) {
                res = Response.status(404, "no such path: " + path);
            } else {
                String body;
                try (InputStream in = ex.getRequestBody()) {
                    body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
                res = route.handle(new Request(query(ex.getRequestURI().getRawQuery()), body,
                        ex.getRequestHeaders()));
            }
        } catch (Exception e) {
            e.printStackTrace();
            res = Response.status(500, String.valueOf(e));
        }
        try (OutputStream out = ex.getResponseBody()) {
            ex.getResponseHeaders().set("Content-Type", res.contentType);
            ex.sendResponseHeaders(res.code, res.body.length == 0 ? -1 : res.body.length);
            out.write(res.body);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null) {
            return q;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(decode(name), decode(value));
        }
        return q;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s; // a raw '%' the client did not encode
        }
    }
}
