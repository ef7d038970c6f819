package stubserver;

import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/** One request as the handlers see it: method, host (without port), path, query + form parameters, headers, body. */
final class Req {
    final String method;
    final String scheme;
    final String host;
    final String path;
    final String body;
    final Map<String, String> params = new LinkedHashMap<>();
    private final HttpExchange ex;

    Req(HttpExchange ex, boolean https) throws IOException {
        this.ex = ex;
        method = ex.getRequestMethod();
        scheme = https ? "https" : "http";
        String h = ex.getRequestHeaders().getFirst("Host");
        host = h == null ? "" : h.replaceFirst(":\\d+$", "");
        path = ex.getRequestURI().getRawPath();
        body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        parse(ex.getRequestURI().getRawQuery());
        String type = header("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) parse(body);
    }

    private void parse(String form) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    String param(String name) {
        return params.get(name);
    }

    String header(String name) {
        return ex.getRequestHeaders().getFirst(name);
    }

    /** The scheme, host and port this request came in on, e.g. "https://bus-api.example" (for URLs in answers). */
    String origin() {
        String h = ex.getRequestHeaders().getFirst("Host");
        return scheme + "://" + (h == null ? "127.0.0.1" : h);
    }
}
