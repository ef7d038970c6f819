package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.io.ByteArrayOutputStream;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The calls of the app's start (LogoActivity): adverts, station namings, system parameters, database, nav buttons, files, token refresh. */
final class StartCalls {
    private StartCalls() { }

    static void register(Router r) {
        r.on("/v11/ad/getAdDataByColumnId", req -> req.param("column_id") == null
                ? Reply.fail(2, "参数缺失") : Reply.ok(adverts(req.param("column_id"), req.param("district_id"))));
        r.on("/v11/ad/getOpenScreenAd", req -> Reply.ok(adverts("1", req.param("district_id"))));
        r.on("/v11/station/getNamingData", StartCalls::namings);
        r.on("/v11/system/getSysConfig", StartCalls::systemParams);
        r.on("/v11/system/getDbConfig", StartCalls::dbConfig);
        r.on("/uploads/db/", StartCalls::dbZip);
        r.on("/v11/navigation/getNavigationData", StartCalls::navigation);
        r.on("/uploads/", StartCalls::file);
        r.on("/user/refresh", StartCalls::refreshToken);
    }

    /** A record applies when it names no district or the asked one, and now lies in its start_time..end_time (epoch s) if set. */
    static boolean applies(JsonObject o, String district) {
        long now = System.currentTimeMillis() / 1000;
        return (district == null || district.isEmpty() || !o.has("district_id") || o.get("district_id").getAsString().equals(district))
                && (!o.has("start_time") || o.get("start_time").getAsLong() <= now)
                && (!o.has("end_time") || o.get("end_time").getAsLong() > now);
    }

    /** The adverts of one column (data/adverts.json; column 1 = the app's own splash). */
    static JsonArray adverts(String column, String district) throws Exception {
        JsonArray out = new JsonArray();
        for (JsonElement e : Data.list("adverts.json")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("column_id").getAsString().equals(column) && applies(o, district)) out.add(o);
        }
        return out;
    }

    /** Station naming sponsors already published (push_time not in the future). */
    private static Reply namings(Req req) throws Exception {
        JsonArray list = new JsonArray();
        long now = System.currentTimeMillis() / 1000;
        for (JsonElement e : Data.list("station_alias.json")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("push_time").getAsLong() <= now && applies(o, req.param("district_id"))) list.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("naming_data", list);
        return Reply.ok(data);
    }

    /** data/sys_config.json with the values tests set (LocalServer.setSystemParam) put over it. */
    private static Reply systemParams(Req req) throws Exception {
        JsonArray out = new JsonArray();
        for (JsonElement e : Data.list("sys_config.json")) {
            JsonObject o = e.getAsJsonObject();
            if (!LocalServer.state.containsKey("sys." + o.get("key").getAsString())) out.add(o);
        }
        for (Map.Entry<String, Object> s : LocalServer.state.entrySet()) {
            if (s.getKey().startsWith("sys.")) {
                JsonObject o = new JsonObject();
                o.addProperty("key", s.getKey().substring(4));
                o.addProperty("value", String.valueOf(s.getValue()));
                out.add(o);
            }
        }
        return Reply.ok(out);
    }

    /** The offered version; with the zip's address when the client's version is older. */
    private static Reply dbConfig(Req req) {
        if (req.param("version") == null) return Reply.fail(2, "参数缺失");
        long client;
        try {
            client = Long.parseLong(req.param("version").trim());
        } catch (NumberFormatException e) {
            return Reply.fail(3, "参数错误");
        }
        long version = (Long) LocalServer.state.get("db.version");
        JsonObject data = new JsonObject();
        data.addProperty("version", version);
        if (client < version) data.addProperty("db_path", req.origin() + "/uploads/db/ytcx_" + version + ".zip");
        return Reply.ok(data);
    }

    /** ytcx_VERSION.zip of the offered version: a zip whose first entry is the shipped database (made by the build). */
    private static Reply dbZip(Req req) throws Exception {
        Path db = Paths.get(System.getProperty("server.db", "target/android/assets/ytcx.db"));
        if (!req.path.endsWith("/ytcx_" + LocalServer.state.get("db.version") + ".zip") || !Files.isRegularFile(db)) {
            return Reply.status(404, "no such database");
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("ytcx.db"));
            Files.copy(db, zip);
            zip.closeEntry();
        }
        return new Reply(200, "application/zip", bytes.toByteArray());
    }

    /** Header buttons of the home screen, highest "order" first (as the app's built-in list). */
    private static Reply navigation(Req req) throws Exception {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : Data.list("navigation.json")) {
            if (applies(e.getAsJsonObject(), req.param("district_id"))) list.add(e.getAsJsonObject());
        }
        list.sort(Comparator.comparingInt((JsonObject o) -> o.get("order").getAsInt()).reversed());
        JsonArray out = new JsonArray();
        list.forEach(out::add);
        return Reply.ok(out);
    }

    /** Images and icons: /uploads/NAME is data/files/NAME. */
    private static Reply file(Req req) throws Exception {
        Path p = Data.file(req.path.substring(req.path.indexOf("/uploads/") + 9));
        if (p == null) return Reply.status(404, "no such file");
        String type = URLConnection.guessContentTypeFromName(p.getFileName().toString());
        return new Reply(200, type == null ? "application/octet-stream" : type, Files.readAllBytes(p));
    }

    /** Shop token refresh: a known RefToken is swapped for a new pair; the old pair stops working. */
    @SuppressWarnings("unchecked")
    private static Reply refreshToken(Req req) {
        String ref = req.header("RefToken");
        String auth = req.header("Authorize");
        if (ref == null || auth == null) return Reply.fail(2, "参数缺失");
        Map<String, String> refs = (Map<String, String>) LocalServer.state.get("tokens.ref");
        Map<String, String> auths = (Map<String, String>) LocalServer.state.get("tokens.auth");
        String uid = refs.remove(ref);
        if (uid == null) return Reply.fail(0, "登录信息已过期，请重新登录");
        auths.remove(auth, uid);
        String[] pair = LocalServer.issueTokens(uid);
        JsonObject data = new JsonObject();
        data.addProperty("authorize", pair[0]);
        data.addProperty("ref_token", pair[1]);
        return Reply.ok(data);
    }
}
