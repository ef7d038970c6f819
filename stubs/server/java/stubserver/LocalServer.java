package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The local replacement of the app's servers: one JDK HttpServer per port the app's URLs use, on 127.0.0.1
 * (the app's host names reach it through -Djdk.net.hosts.file=stubs/server/hosts). Started once per JVM:
 * Robolectric loads this class again in each sandbox, so start() hands over to the copy outside the sandboxes,
 * which owns the servers and the state. The state holds JDK types only, so tests in any sandbox can read and set
 * it through the static accessors below.
 */
public final class LocalServer {
    static final int[] HTTP_PORTS = {80, 4998};
    static final int[] HTTPS_PORTS = {81, 443, 8091};

    /** The server's state: "requests" (the log), "db.version", "tokens.auth"/"tokens.ref" (token to user id), "sys.KEY" overrides. */
    static Map<String, Object> state;
    private static final Router ROUTER = new Router();

    private LocalServer() { }

    /** Starts the servers if this JVM has not yet; returns the JVM-wide state. */
    @SuppressWarnings("unchecked")
    public static synchronized Map<String, Object> start() {
        ClassLoader outer = org.junit.Test.class.getClassLoader(); // never loaded by a sandbox
        if (LocalServer.class.getClassLoader() != outer) {
            try {
                return (Map<String, Object>) Class.forName(LocalServer.class.getName(), true, outer).getMethod("start").invoke(null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        if (state == null) {
            try {
                Map<String, Object> s = new ConcurrentHashMap<>();
                s.put("requests", Collections.synchronizedList(new ArrayList<Map<String, String>>()));
                s.put("db.version", Long.getLong("server.dbVersion", 20201201L));
                s.put("tokens.auth", new ConcurrentHashMap<String, String>());
                s.put("tokens.ref", new ConcurrentHashMap<String, String>());
                state = s;
                StartCalls.register(ROUTER);
                BusCalls.register(ROUTER);
                ShopCalls.register(ROUTER);
                AdCalls.register(ROUTER);
                SSLContext tls = serverTls();
                for (int port : HTTP_PORTS) {
                    serve(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50));
                }
                for (int port : HTTPS_PORTS) {
                    HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 50);
                    server.setHttpsConfigurator(new HttpsConfigurator(tls));
                    serve(server);
                }
            } catch (Exception e) {
                state = null;
                throw new IllegalStateException("local server did not start", e);
            }
        }
        return state;
    }

    /** Every request seen so far: scheme, port, method, host, path, query, body, status and "header.NAME" (lower case). */
    @SuppressWarnings("unchecked")
    public static List<Map<String, String>> requests() {
        return (List<Map<String, String>>) start().get("requests");
    }

    /** The database version the server offers (yyyymmdd); a client sending an older one is sent the zip. */
    public static void setDbVersion(long version) {
        start().put("db.version", version);
    }

    /** Sets a system parameter (getSysConfig) over the one in data/sys_config.json; null removes the override. */
    public static void setSystemParam(String key, String value) {
        if (value == null) start().remove("sys." + key);
        else start().put("sys." + key, value);
    }

    /** Signs a user in: a new token pair {authorize, ref_token} for the user id. */
    @SuppressWarnings("unchecked")
    public static String[] issueTokens(String uid) {
        String[] pair = {"A" + UUID.randomUUID().toString().replace("-", ""), "R" + UUID.randomUUID().toString().replace("-", "")};
        ((Map<String, String>) start().get("tokens.auth")).put(pair[0], uid);
        ((Map<String, String>) start().get("tokens.ref")).put(pair[1], uid);
        return pair;
    }

    /** The user id of an authorize token, or null when the server does not know it. */
    @SuppressWarnings("unchecked")
    public static String userOf(String authorize) {
        return authorize == null ? null : ((Map<String, String>) start().get("tokens.auth")).get(authorize);
    }

    private static SSLContext serverTls() throws Exception {
        char[] pw = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("fake.keystore", "target/fake-tls/server.p12"))) {
            ks.load(in, pw);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(ks, pw);
        SSLContext ctx = SSLContext.getInstance("TLS", "SunJSSE");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    private static void serve(HttpServer server) {
        boolean https = server instanceof HttpsServer;
        server.createContext("/", ex -> handle(ex, https));
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "local-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    private static void handle(HttpExchange ex, boolean https) {
        try (ex) {
            Req req = new Req(ex, https);
            Map<String, String> log = new TreeMap<>();
            log.put("scheme", https ? "https" : "http");
            log.put("port", String.valueOf(ex.getLocalAddress().getPort()));
            log.put("method", req.method);
            log.put("host", req.host);
            log.put("path", req.path);
            log.put("query", String.valueOf(ex.getRequestURI().getRawQuery()));
            log.put("body", req.body);
            ex.getRequestHeaders().forEach((k, v) -> log.put("header." + k.toLowerCase(), String.join(",", v)));
            Reply reply;
            try {
                reply = ROUTER.route(req);
            } catch (Exception e) {
                e.printStackTrace();
                reply = Reply.status(500, e.toString());
            }
            log.put("status", String.valueOf(reply.code));
            requests().add(log);
            ex.getResponseHeaders().set("Content-Type", reply.type);
            boolean head = "HEAD".equals(req.method);
            if (head) ex.getResponseHeaders().set("Content-Length", String.valueOf(reply.body.length));
            ex.sendResponseHeaders(reply.code, head || reply.body.length == 0 ? -1 : reply.body.length);
            if (!head && reply.body.length > 0) {
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(reply.body);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
