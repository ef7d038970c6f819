/*
 * Each test registers paths with handle or serve and builds absolute URLs with url. Every handled
 * request's path is appended to paths before its handler runs.
 */
package com.obrilor.toolkits.android;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Local HTTP server on 127.0.0.1 (random port) for the toolkit tests; records request paths. */
public final class TestServer implements AutoCloseable {
    private final HttpServer server;
    /**
     * Copy-on-write, since handlers append from the server's thread while tests read the list.
     */
    public final List<String> paths = new CopyOnWriteArrayList<>();

    public TestServer() throws IOException {
        // Port 0 lets the system pick a free port, which url reads back from the bound address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.start();
    }

    public TestServer handle(String path, HttpHandler handler) {
        server.createContext(path, ex -> {
            paths.add(ex.getRequestURI().getPath());
            handler.handle(ex);
        });
        return this;
    }

    public TestServer serve(String path, int status, byte[] body) {
        return handle(path, ex -> respond(ex, status, body));
    }

    public static void respond(HttpExchange ex, int status, byte[] body) throws IOException {
        // A zero-length body is sent as length -1, which HttpExchange treats as no body. Closing
        // the stream ends the exchange.
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
