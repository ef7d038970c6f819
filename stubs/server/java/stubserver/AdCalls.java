/*
 * Answers the ad library's requests from data/ad_zones.json, read again on each request: api
 * decodes the base64 "params" JSON and branches on its action, jh checks the MD5 sign of the
 * aggregator query, and unknown actions, jh queries and notice URLs are appended to the reports
 * list in the JVM-wide state, where setZone's overrides also live.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The ad library's server (adapi.bravonor.example): POST /api/ with form field params = base64 of the UTF-8 JSON,
 * dispatched on its "action"; the aggregator GET /jh/?p=signed query; notice URLs under /notice/. Ad zones, own
 * ("kj") adverts, API adverts, the aggregator's advert and bids come from data/ad_zones.json; reports are recorded.
 */
public final class AdCalls {
    private AdCalls() { }

    static void register(Router r) {
        r.on("/api/", AdCalls::api);
        r.on("/jh/", AdCalls::jh);
        r.on("/notice/", req -> {
            Map<String, String> m = new TreeMap<>(req.params);
            m.put("path", req.path);
            record("notice", m);
            return Reply.status(200, "");
        });
    }

    /** Sets the networks of an ad zone over the data file's (source, spare; codes from the network's defaults); null source resets it. */
    public static void setZone(String adZoneId, String source, String spareType) {
        if (source == null) LocalServer.start().remove("adzone." + adZoneId);
        else LocalServer.start().put("adzone." + adZoneId, source + "," + (spareType == null ? "" : spareType));
    }

    /** Reports received so far, oldest first: "kind" (the action, "notice" for notice URLs) and the request's top-level fields. */
    @SuppressWarnings("unchecked")
    public static List<Map<String, String>> reports() {
        return (List<Map<String, String>>) LocalServer.start().computeIfAbsent("ad.reports", k -> Collections.synchronizedList(new ArrayList<Map<String, String>>()));
    }

    static String encode(String json) {
        return Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8));
    }

    static String decode(String text) {
        return new String(Base64.getMimeDecoder().decode(text), StandardCharsets.UTF_8);
    }

    private static void record(String kind, Map<String, String> fields) {
        Map<String, String> m = new TreeMap<>(fields);
        m.put("kind", kind);
        reports().add(m);
    }

    private static Reply encoded(JsonObject o) {
        return new Reply(200, "text/plain; charset=utf-8", encode(o.toString()).getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject answer(String code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    private static Reply api(Req req) throws Exception {
        if (!req.host.equals("adapi.bravonor.example")) return Reply.status(404, "no handler for " + req.path);
        if (req.param("params") == null) return encoded(answer("400", "params missing"));
        JsonObject in = JsonParser.parseString(decode(req.param("params"))).getAsJsonObject();
        String action = in.has("action") ? in.get("action").getAsString() : "";
        JsonObject data = Data.json("ad_zones.json").getAsJsonObject();
        switch (action) {
            case "switch":
                return encoded(zone(data, str(in, "adZoneId"), str(in, "adForm")));
            case "splash":
            case "banner":
            case "inScreen":
            case "xxl": {
                JsonArray list = data.getAsJsonObject("kj").getAsJsonArray(action);
                JsonObject z = zoneOf(data, str(in, "adZoneId"));
                if (list == null || list.size() == 0 || z != null && z.has("fill") && !z.get("fill").getAsBoolean()) return encoded(answer("204", "no ad"));
                JsonObject o = answer("200", "ok");
                o.add("beanList", list);
                return encoded(o);
            }
            case "apiAd": {
                JsonObject o = answer("200", "ok");
                data.getAsJsonObject("api").entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
                return encoded(o);
            }
            case "bidAd": {
                JsonArray bids = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("bid")) {
                    JsonObject b = e.getAsJsonObject().deepCopy();
                    b.addProperty("adm", b.get("adm").toString()); // the markup travels as JSON text
                    bids.add(b);
                }
                JsonObject o = answer("200", "ok");
                o.add("bids", bids);
                return encoded(o);
            }
            default: {
                Map<String, String> fields = new TreeMap<>();
                in.entrySet().forEach(e -> fields.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString()));
                record(action, fields);
                return encoded(answer("200", "ok"));
            }
        }
    }

    /** The switch answer of a zone: its main and spare network with their app and code-zone ids. */
    private static JsonObject zone(JsonObject data, String adZoneId, String adForm) {
        JsonObject z = zoneOf(data, adZoneId);
        Object set = LocalServer.state.get("adzone." + adZoneId);
        if (z == null && set == null) return answer("404", "no such ad zone: " + adZoneId);
        if (z == null) z = new JsonObject();
        String source = str(z, "source"), spare = str(z, "spareType");
        if (set != null) {
            // The limit -1 keeps a trailing empty spare, so an override "a," gives source "a" and
            // spare "".
            String[] s = String.valueOf(set).split(",", -1);
            source = s[0];
            spare = s[1];
        }
        JsonObject nets = data.getAsJsonObject("networks");
        JsonObject o = answer("200", "ok");
        o.addProperty("uuid", Long.toHexString(System.nanoTime()));
        o.addProperty("source", source);
        o.addProperty("appID", str(nets.getAsJsonObject(source), "appID"));
        o.addProperty("codeZoneId", str(nets.getAsJsonObject(source), "codeZoneId"));
        o.addProperty("codeZoneType", "");
        o.addProperty("spareType", spare);
        o.addProperty("spareAppID", str(nets.getAsJsonObject(spare), "appID"));
        o.addProperty("spareCodeZoneId", str(nets.getAsJsonObject(spare), "codeZoneId"));
        o.addProperty("spareCodeZoneType", "");
        o.addProperty("codeScale", str(z, "size"));
        // Fixed in this stub whatever the zone, as are both code zone types.
        o.addProperty("materialType", "halfScreen");
        for (String k : new String[] {"regionClick", "onlyRegionClick", "isShake", "confirmAgain", "bidFloor"}) {
            o.addProperty(k, z.has(k) ? z.get(k).getAsInt() : 0);
        }
        return o;
    }

    private static JsonObject zoneOf(JsonObject data, String adZoneId) {
        for (JsonElement e : data.getAsJsonArray("zones")) {
            if (e.getAsJsonObject().get("adZoneId").getAsString().equals(adZoneId)) return e.getAsJsonObject();
        }
        return null;
    }

    private static String str(JsonObject o, String key) {
        return o == null || !o.has(key) ? "" : o.get(key).getAsString();
    }

    /** The aggregator ("cue"): p = url-safe base64 of "query&sign=md5(query)"; the query's apiPath names the code zone. */
    private static Reply jh(Req req) throws Exception {
        JsonObject o = new JsonObject();
        String p = req.param("p");
        String signed = p == null ? "" : new String(Base64.getUrlDecoder().decode(p), StandardCharsets.UTF_8);
        int i = signed.lastIndexOf("&sign=");
        // The sign is the hex MD5 of everything before "&sign=", and the 6 skips that marker.
        if (i < 0 || !md5(signed.substring(0, i)).equals(signed.substring(i + 6))) {
            o.addProperty("errorMsg", "403:bad sign");
            return Reply.json(o);
        }
        Map<String, String> q = new TreeMap<>();
        for (String kv : signed.substring(0, i).split("&")) {
            int eq = kv.indexOf('=');
            if (eq > 0) q.put(kv.substring(0, eq), kv.substring(eq + 1));
        }
        q.put("unionAppId", String.valueOf(req.header("action")));
        record("jh", q);
        JsonObject nets = Data.json("ad_zones.json").getAsJsonObject();
        if (!str(nets.getAsJsonObject("networks").getAsJsonObject("cue"), "codeZoneId").equals(q.get("apiPath"))) {
            o.addProperty("errorMsg", "404:no ad for " + q.get("apiPath"));
        } else {
            o.add("full", nets.get("jh"));
        }
        return Reply.json(o);
    }

    private static String md5(String text) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, d));
    }
}
