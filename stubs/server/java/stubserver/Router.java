package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Hands each request to the handler registered for the end of its path (any host, any port: the app calls the
 * same API on several hosts); a key ending in "/" matches every path that holds it (a folder of files).
 * The longest matching key wins.
 */
final class Router {
    interface Handler {
        Reply handle(Req req) throws Exception;
    }

    private final Map<String, Handler> handlers = new LinkedHashMap<>();

    void on(String pathEnd, Handler handler) {
        handlers.put(pathEnd, handler);
    }

    Reply route(Req req) throws Exception {
        String best = null;
        for (String key : handlers.keySet()) {
            boolean match = key.endsWith("/") ? req.path.contains(key) : req.path.endsWith(key);
            if (match && (best == null || key.length() > best.length())) best = key;
        }
        if (best == null) {
            System.err.println("LocalServer: no handler for " + req.method + " " + req.host + req.path);
            return Reply.status(404, "no handler for " + req.path);
        }
        return handlers.get(best).handle(req);
    }
}
