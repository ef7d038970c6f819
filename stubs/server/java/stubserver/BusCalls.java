/*
 * Serves the bus endpoints from the JSON files in the data folder. Live bus positions and planned
 * departures are computed from each line's first, last, every and hop values against now(), which
 * the state "bus.clock" or -Dbus.clock can pin to a time of day. Notices, news, FAQ entries and
 * station adverts are filtered from their files on each request. feedback parses a SOAP body and
 * keeps complete reports in the shared state list "feedback".
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/** The app's bus calls: live buses, planned departures, notices, news, FAQ, station adverts, Haiwei page, feedback (SOAP). */
final class BusCalls {
    private BusCalls() { }

    static void register(Router r) {
        r.on("/v11/bus/getOnlineBus", BusCalls::onlineBus);
        r.on("/v11/bus/getPlan", BusCalls::plan);
        r.on("/v11/annc/getAnncData", BusCalls::notices);
        r.on("/v11/annc/getAnncInfo", BusCalls::notice);
        r.on("/v11/News/getNews", BusCalls::news);
        r.on("/v11/News/getNewsDetail", BusCalls::newsPage);
        r.on("/ytbus/V12/Index/getQas", BusCalls::questions);
        r.on("/v11/ad/getLineOrStationAd", BusCalls::stationAds);
        r.on("/v11/Haiwei/getSellerRound", req -> req.param("machine_code") == null || req.param("machine_code").isEmpty()
                ? Reply.fail(2, "参数缺失") : "0".equals(LocalServer.state.get("sys.haiwei365_open")) ? Reply.fail(3, "活动未开启") : Reply.ok(new JsonPrimitive(req.origin()
                + "/uploads/promo.html?machine_code=" + URLEncoder.encode(req.param("machine_code"), "UTF-8"))));
        r.on("/services/FeedBackService", BusCalls::feedback);
    }

    /** The line of data/lines.json with this id (or name, with or without the "路" the app adds to numbers) in the district. */
    private static JsonObject line(String id, String name, String district) throws Exception {
        for (JsonElement e : Data.json("lines.json").getAsJsonObject().getAsJsonArray("lines")) {
            JsonObject l = e.getAsJsonObject();
            String n = l.get("linename").getAsString();
            boolean match = id != null ? l.get("id").getAsString().equals(id) : name.equals(n) || name.equals(n + "路");
            if (match && StartCalls.applies(l, district)) return l;
        }
        return null;
    }

    /** Now, or today at the time of day set in the state "bus.clock" or the JVM setting -Dbus.clock (HH:mm[:ss]): buses at any hour. */
    private static LocalDateTime now() {
        Object t = LocalServer.state.getOrDefault("bus.clock", System.getProperty("bus.clock"));
        return t == null ? LocalDateTime.now() : LocalDate.now().atTime(LocalTime.parse((String) t));
    }

    /** Today's departures (minutes of the day) of a line: first, first + every, ... up to last. */
    private static List<Integer> departures(JsonObject l) {
        List<Integer> out = new ArrayList<>();
        int last = LocalTime.parse(l.get("last").getAsString()).toSecondOfDay() / 60;
        for (int m = LocalTime.parse(l.get("first").getAsString()).toSecondOfDay() / 60; m <= last; m += l.get("every").getAsInt()) out.add(m);
        return out;
    }

    /**
     * Every bus on its way now: departure k left the first station at its time and takes "hop" minutes per station.
     * inorder is the last station passed; nowstate 5 just left it, 1 running, 4 arriving at the next (inorder is then the next).
     */
    private static Reply onlineBus(Req req) throws Exception {
        String name = req.param("linename"), dir = req.param("upordown");
        if (name == null || dir == null) return Reply.fail(2, "参数缺失");
        JsonObject l = line(null, name, req.param("district_id"));
        if (l == null || !l.has(dir)) return Reply.fail(3, "线路不存在");
        JsonArray ids = l.getAsJsonArray(dir);
        JsonObject stations = Data.json("lines.json").getAsJsonObject().getAsJsonObject("stations");
        LocalDateTime now = now();
        double hop = l.get("hop").getAsInt() * 60.0, secs = now.toLocalTime().toNanoOfDay() / 1e9;
        List<Integer> deps = departures(l);
        // With hop 120 s, 11 stations and every 10 minutes: 120 * 10 / 60 / 10 = 2, plus 2, gives
        // 4 buses, and k % 4 + 1 numbers the plates.
        int fleet = (int) (hop * (ids.size() - 1) / 60 / l.get("every").getAsInt()) + 2; // buses that take turns on the line
        JsonArray out = new JsonArray();
        for (int k = deps.size() - 1; k >= 0; k--) {
            double run = secs - deps.get(k) * 60;
            if (run < 0 || run >= hop * (ids.size() - 1)) continue;
            // For example, hop 120 s and run 250 s give seg 2 and f ≈ 0.083, so state 5 with
            // inorder 3.
            int seg = (int) (run / hop);
            double f = run / hop - seg;
            JsonArray a = stations.getAsJsonArray(ids.get(seg).getAsString()), b = stations.getAsJsonArray(ids.get(seg + 1).getAsString());
            double x0 = a.get(0).getAsDouble(), y0 = a.get(1).getAsDouble(), x1 = b.get(0).getAsDouble(), y1 = b.get(1).getAsDouble();
            double km = Math.hypot((x1 - x0) * 111.32 * Math.cos(Math.toRadians(y0)), (y1 - y0) * 110.57);
            int state = f < 0.15 ? 5 : f < 0.85 ? 1 : 4;
            JsonObject bus = new JsonObject();
            bus.addProperty("busno", String.format("鲁F1%d%d%02d", l.get("id").getAsInt(), "上行".equals(dir) ? 0 : 1, k % fleet + 1));
            bus.addProperty("linename", name);
            bus.addProperty("upordown", dir);
            bus.addProperty("inorder", state == 4 ? seg + 2 : seg + 1);
            bus.addProperty("weidu", y0 + (y1 - y0) * f);
            bus.addProperty("jingdu", x0 + (x1 - x0) * f);
            bus.addProperty("nowstate", state);
            bus.addProperty("speed", String.valueOf(state == 4 ? 0 : Math.round(km / hop * 3600)));
            bus.addProperty("gpstime", now.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
            out.add(bus);
        }
        return Reply.ok(out);
    }

    /** The next "limit" departures after now (today's, then tomorrow's); the request must carry EncodeUtil's sign. */
    private static Reply plan(Req req) throws Exception {
        Map<String, String> signed = new TreeMap<>(req.params);
        String sign = signed.remove("sign");
        signed.remove("district_id"); // added after signing by the app's NetInterceptor
        if (sign == null || req.param("lineId") == null || req.param("upordown") == null) return Reply.fail(2, "参数缺失");
        // The TreeMap sorts the remaining params by key, and each entry prints as key=value, so
        // the sign is the MD5 of, for example, "lineId=7&upordown=x".
        if (!sign.equals(md5(String.join("&", signed.entrySet().stream().map(Object::toString).toArray(String[]::new))))) {
            return Reply.fail(4, "签名错误");
        }
        JsonObject l = line(req.param("lineId"), null, req.param("district_id"));
        if (l == null) return Reply.fail(3, "线路不存在");
        int limit = req.param("limit") == null ? 3 : Integer.parseInt(req.param("limit"));
        List<Integer> deps = departures(l);
        LocalDateTime now = now();
        JsonArray out = new JsonArray();
        // This looks at two days of departures at most: i / size picks today or tomorrow, i % size
        // picks the departure, and any time not after now is skipped.
        for (int i = 0; out.size() < limit && i < deps.size() * 2; i++) {
            LocalDate day = now.toLocalDate().plusDays(i / deps.size());
            LocalTime t = LocalTime.ofSecondOfDay(deps.get(i % deps.size()) * 60L);
            if (!day.atTime(t).isAfter(now)) continue;
            JsonObject p = new JsonObject();
            p.addProperty("curDate", day.toString());
            p.addProperty("lineId", l.get("id").getAsString());
            p.addProperty("busOrder", String.valueOf(i % deps.size() + 1));
            p.addProperty("planStartTime", t.toString());
            p.addProperty("upDown", req.param("upordown"));
            out.add(p);
        }
        return Reply.ok(out);
    }

    static String md5(String s) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b & 0xff));
        return hex.toString();
    }

    /** Published notices (release_time passed) of the district, newest first; with line_id only those naming that line. */
    private static List<JsonObject> published(Req req) throws Exception {
        List<JsonObject> list = new ArrayList<>();
        long now = System.currentTimeMillis() / 1000;
        String line = req.param("line_id");
        for (JsonElement e : Data.list("notices.json")) {
            JsonObject o = e.getAsJsonObject();
            boolean onLine = line == null;
            for (JsonElement id : o.has("line_ids") ? o.getAsJsonArray("line_ids") : new JsonArray()) onLine |= id.getAsString().equals(line);
            if (o.get("release_time").getAsLong() <= now && onLine && StartCalls.applies(o, req.param("district_id"))) list.add(o);
        }
        list.sort((a, b) -> Long.compare(b.get("release_time").getAsLong(), a.get("release_time").getAsLong()));
        return list;
    }

    private static Reply notices(Req req) throws Exception {
        int page, size;
        try {
            page = Math.max(1, Integer.parseInt(req.params.getOrDefault("page", "1")));
            size = Math.max(1, Integer.parseInt(req.params.getOrDefault("page_size", "10")));
        } catch (NumberFormatException e) {
            return Reply.fail(3, "参数错误");
        }
        List<JsonObject> list = published(req);
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(list.size(), page * size); i++) out.add(list.get(i));
        return Reply.ok(out);
    }

    private static Reply notice(Req req) throws Exception {
        if (req.param("annc_id") == null) return Reply.fail(2, "参数缺失");
        for (JsonObject o : published(req)) {
            if (o.get("id").getAsString().equals(req.param("annc_id"))) return Reply.ok(o);
        }
        return Reply.fail(3, "公告不存在");
    }

    /** News of the channel and type, newest first, page_count items after the cursor last_newsid; linkUrl is the detail page. */
    private static Reply news(Req req) throws Exception {
        String ch = req.param("channelid"), type = req.param("news_type"), last = req.param("last_newsid");
        if (ch == null || type == null) return Reply.fail(2, "参数缺失");
        int count = Integer.parseInt(req.params.getOrDefault("page_count", "20"));
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : Data.list("news.json")) {
            JsonObject o = e.getAsJsonObject();
            long id = o.get("newsId").getAsLong();
            if (o.get("channelid").getAsString().equals(ch) && o.get("news_type").getAsString().equals(type)
                    && (last == null || last.isEmpty() || id < Long.parseLong(last))) list.add(o);
        }
        list.sort((a, b) -> Long.compare(b.get("newsId").getAsLong(), a.get("newsId").getAsLong()));
        JsonArray out = new JsonArray();
        for (JsonObject o : list.subList(0, Math.min(count, list.size()))) {
            JsonObject n = new JsonObject();
            for (String k : new String[] {"newsId", "title", "pubDate"}) n.add(k, o.get(k));
            n.addProperty("linkUrl", req.origin() + req.path.replace("getNews", "getNewsDetail") + "?newsid=" + o.get("newsId").getAsString());
            out.add(n);
        }
        return Reply.ok(out);
    }

    /** One news item as an HTML page. */
    private static Reply newsPage(Req req) throws Exception {
        for (JsonElement e : Data.list("news.json")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("newsId").getAsString().equals(req.param("newsid"))) {
                String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + o.get("title").getAsString() + "</title></head><body><h3>"
                        + o.get("title").getAsString() + "</h3><p>" + o.get("pubDate").getAsString() + "</p>" + o.get("content").getAsString() + "</body></html>";
                return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            }
        }
        return Reply.status(404, "no such news");
    }

    /** FAQ entries of the asked type: {data:[{title, content}]}. */
    private static Reply questions(Req req) throws Exception {
        JsonArray out = new JsonArray();
        for (JsonElement e : Data.list("qas.json")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("type").getAsString().equals(req.param("type"))) {
                JsonObject q = new JsonObject();
                q.add("title", o.get("title"));
                q.add("content", o.get("content"));
                out.add(q);
            }
        }
        return Reply.ok(out);
    }

    /** Adverts of the asked stations (station_ids "101,102,..") that apply in the district now. */
    private static Reply stationAds(Req req) throws Exception {
        if (req.param("station_ids") == null) return Reply.fail(2, "参数缺失");
        List<String> ids = Arrays.asList(req.param("station_ids").split(","));
        JsonArray out = new JsonArray();
        for (JsonElement e : Data.list("station_ads.json")) {
            JsonObject o = e.getAsJsonObject();
            if (ids.contains(o.get("station_id").getAsString()) && StartCalls.applies(o, req.param("district_id"))) out.add(o);
        }
        return Reply.ok(out);
    }

    /** SOAP feedBack(in0 time, in1 line id, in2 direction, in3 text, in4 station, in5 phone): kept in state "feedback"; out 1, or 0 when one is missing or the line is unknown. */
    @SuppressWarnings("unchecked")
    private static Reply feedback(Req req) throws Exception {
        if (!"POST".equals(req.method)) return Reply.status(405, "POST a SOAP envelope");
        Map<String, String> report = new HashMap<>();
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(req.body.getBytes(StandardCharsets.UTF_8)));
            for (int i = 0; i <= 5; i++) {
                NodeList n = doc.getElementsByTagName("in" + i);
                if (n.getLength() > 0) report.put("in" + i, n.item(0).getTextContent());
            }
        } catch (org.xml.sax.SAXException e) {
            return soap(500, "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + e.getMessage().replace("<", "&lt;") + "</faultstring></soap:Fault>");
        }
        boolean ok = report.size() == 6;
        for (int i = 0; i <= 3 && ok; i++) ok = !report.get("in" + i).trim().isEmpty();
        ok = ok && line(report.get("in1").trim(), null, null) != null;
        if (ok) ((List<Map<String, String>>) LocalServer.state.computeIfAbsent("feedback", k -> Collections.synchronizedList(new ArrayList<>()))).add(report);
        return soap(200, "<ns1:feedBackResponse xmlns:ns1=\"http://www.soapvendor.example/\"><out>" + (ok ? 1 : 0) + "</out></ns1:feedBackResponse>");
    }

    private static Reply soap(int code, String body) {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                + body + "</soap:Body></soap:Envelope>";
        return new Reply(code, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
    }
}
