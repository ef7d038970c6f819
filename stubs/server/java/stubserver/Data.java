package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/** The server's data files in stubs/server/data (-Dserver.data), read at each request. */
final class Data {
    private Data() { }

    static Path dir() {
        return Paths.get(System.getProperty("server.data", "stubs/server/data"));
    }

    static JsonElement json(String name) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(dir().resolve(name)), StandardCharsets.UTF_8));
    }

    static JsonArray list(String name) throws IOException {
        return json(name).getAsJsonArray();
    }

    /** A file under data/files, or null when there is none (or the name leaves that folder). */
    static Path file(String name) {
        Path files = dir().resolve("files").normalize();
        Path p = files.resolve(name).normalize();
        return p.startsWith(files) && Files.isRegularFile(p) ? p : null;
    }
}
