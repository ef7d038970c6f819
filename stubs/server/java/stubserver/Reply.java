package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.nio.charset.StandardCharsets;

/** An answer: HTTP status, content type, body. The app's JSON answers are {status, info, data}. */
final class Reply {
    final int code;
    final String type;
    final byte[] body;

    Reply(int code, String type, byte[] body) {
        this.code = code;
        this.type = type;
        this.body = body;
    }

    static Reply json(JsonElement json) {
        return new Reply(200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** status 1 with the data. */
    static Reply ok(JsonElement data) {
        return envelope(1, "success", data);
    }

    /** A failure the app's parsers read from the envelope: status (not 1) and info. */
    static Reply fail(int status, String info) {
        return envelope(status, info, null);
    }

    static Reply envelope(int status, String info, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("info", info);
        o.add("data", data);
        return json(o);
    }

    static Reply status(int code, String text) {
        return new Reply(code, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }
}
