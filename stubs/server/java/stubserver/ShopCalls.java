package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The shop API (ServiceApi, /v10) and the account deletion: SMS codes, login and users, the common config, stores,
 * goods, orders (created unpaid; nothing here ever pays one or issues its coupons), coupons and notices.
 * State in LocalServer.state: "shop.sms" (phone to code), "shop.users" (uid to phone), "shop.orders" (order no to JSON).
 */
public final class ShopCalls {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** An order left unpaid this long is cancelled. */
    private static final int UNPAID_MINUTES = 30;
    private static final SecureRandom RANDOM = new SecureRandom();

    private ShopCalls() { }

    interface UserHandler {
        Reply handle(Req req, String uid) throws Exception;
    }

    static void register(Router r) {
        r.on("/v10/sms/sendVerify", app(ShopCalls::sendVerify));
        r.on("/v10/user/login", app(req -> login(req, false)));
        r.on("/v10/user/regist", app(req -> login(req, true)));
        r.on("/v10/user/getUserInfo", user((req, uid) -> Reply.ok(profile(uid))));
        r.on("/v10/user/getEncodeUid4UnionPay", user((req, uid) -> Reply.ok(new JsonPrimitive(req.origin() + "/uploads/unionpay.html?uid="
                + URLEncoder.encode(Base64.getEncoder().encodeToString(uid.getBytes(StandardCharsets.UTF_8)), "UTF-8")))));
        r.on("/v10/shop/getCommonConfig", app(ShopCalls::commonConfig));
        r.on("/v10/shop/stores", app(ShopCalls::stores));
        r.on("/v10/shop/storeDetail", app(ShopCalls::storeDetail));
        r.on("/v10/shop/goodDetail", app(ShopCalls::goodsDetail));
        r.on("/v10/order/create", user(ShopCalls::createOrder));
        r.on("/v10/order/getOrdersByUid", user(ShopCalls::orders));
        r.on("/v10/order/orderDetail", user((req, uid) -> {
            JsonObject o = order(req.param("order_no"), uid);
            return o == null ? Reply.fail(3, "订单不存在") : Reply.ok(o);
        }));
        r.on("/v10/order/payment_init", user(ShopCalls::paymentInit));
        r.on("/v10/order/refund", user((req, uid) -> {
            JsonObject o = order(req.param("order_no"), uid);
            return Reply.fail(3, o == null ? "订单不存在" : o.get("payment_status").getAsInt() != 1 ? "订单未支付，无法退款" : "该订单不支持退款");
        }));
        r.on("/v10/coupon/getCouponByUid", user(ShopCalls::coupons));
        r.on("/v10/notify/userNotify", app(ShopCalls::notices));
        r.on("/ucenter/deleteuser", ShopCalls::deleteUser);
    }

    /** The last SMS code sent to the phone and not yet used (what the user reads on the phone), or null. */
    public static String smsCode(String phone) {
        Map<?, ?> codes = (Map<?, ?>) LocalServer.start().get("shop.sms");
        return codes == null ? null : (String) codes.get(phone);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> map(String key) {
        return (Map<String, String>) LocalServer.state.computeIfAbsent(key, k -> Collections.synchronizedMap(new LinkedHashMap<String, String>()));
    }

    /** Only the app's own client (TerminalType) is served; a malformed number is "参数错误". */
    private static Router.Handler app(Router.Handler h) {
        return req -> {
            if (!"android".equals(req.header("TerminalType"))) return Reply.fail(9096, "拒绝访问");
            try {
                return h.handle(req);
            } catch (NumberFormatException e) {
                return Reply.fail(3, "参数错误");
            }
        };
    }

    /** Calls of a signed-in user: Authorize must be a live token and RefToken, when sent, of the same user. */
    private static Router.Handler user(UserHandler h) {
        return app(req -> {
            String auth = req.header("Authorize");
            String ref = req.header("RefToken");
            if (auth == null || auth.isEmpty()) return Reply.fail(9096, "请先登录");
            String uid = LocalServer.userOf(auth);
            if (uid == null || ref != null && !uid.equals(map("tokens.ref").get(ref))) {
                return Reply.fail(9098, "登录信息已过期，请重新登录");
            }
            return h.handle(req, uid);
        });
    }

    private static Reply sendVerify(Req req) {
        String phone = req.param("mobile");
        if (phone == null || !phone.matches("1\\d{10}")) return Reply.fail(1003, "手机号不可用");
        String code = String.format("%04d", RANDOM.nextInt(10000));
        map("shop.sms").put(phone, code);
        System.out.println("LocalServer: SMS code for " + phone + ": " + code);
        return Reply.ok(new JsonPrimitive("验证码已发送"));
    }

    /** Code login (a new phone becomes a user) or registration (a known phone is refused); one-click forms fail. */
    private static Reply login(Req req, boolean register) {
        if (req.param("secAppToken") != null || req.param("_secAppToken") != null) return Reply.fail(1004, "本机号码一键登录不可用，请使用验证码登录");
        String phone = req.param("account");
        String code = req.param("verify_code");
        if (phone == null || code == null) return Reply.fail(2, "参数缺失");
        Map<String, String> users = map("shop.users");
        String uid;
        synchronized (users) {
            if (!map("shop.sms").remove(phone, code)) return Reply.fail(1005, "验证码无效");
            uid = users.entrySet().stream().filter(e -> e.getValue().equals(phone)).map(Map.Entry::getKey).findFirst().orElse(null);
            if (register && uid != null) return Reply.fail(1006, "手机号已存在");
            if (uid == null) {
                uid = String.valueOf(LocalServer.state.merge("shop.lastUid", 10001L, (a, b) -> (Long) a + 1));
                users.put(uid, phone);
            }
        }
        String[] pair = LocalServer.issueTokens(uid);
        return Reply.ok(obj("authorize", pair[0], "ref_token", pair[1]));
    }

    private static JsonObject profile(String uid) {
        String phone = map("shop.users").getOrDefault(uid, "");
        return obj("uid", uid, "nickname", "用户" + (phone.length() < 4 ? uid : phone.substring(phone.length() - 4)), "phone", phone, "headimg", "");
    }

    /** Account deletion (bus API, no shop headers): the user, its tokens and its orders go. */
    private static Reply deleteUser(Req req) {
        String uid = req.param("uid");
        if (uid == null || map("shop.users").remove(uid) == null) return Reply.fail(1001, "无此用户");
        map("tokens.auth").values().removeIf(uid::equals);
        map("tokens.ref").values().removeIf(uid::equals);
        map("shop.orders").values().removeIf(o -> uid.equals(JsonParser.parseString(o).getAsJsonObject().get("uid").getAsString()));
        return Reply.envelope(1, "账号已注销", null);
    }

    /** data/shop/config.json with the MD5 of the file as its hash. */
    private static Reply commonConfig(Req req) throws Exception {
        byte[] bytes = Files.readAllBytes(Data.dir().resolve("shop/config.json"));
        JsonObject config = Data.json("shop/config.json").getAsJsonObject();
        config.addProperty("hash", String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes))));
        return Reply.ok(config);
    }

    private static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list) {
            JsonElement v = e.getAsJsonObject().get(key);
            if (v != null && value != null && v.getAsString().equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    private static double num(Req req, String name) {
        String v = req.param(name);
        return v == null || v.isEmpty() ? 0 : Double.parseDouble(v);
    }

    /** An object of key, value pairs (JSON values, numbers or strings). */
    private static JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            Object v = pairs[i + 1];
            o.add((String) pairs[i], v instanceof JsonElement ? (JsonElement) v : v instanceof Number ? new JsonPrimitive((Number) v) : new JsonPrimitive(String.valueOf(v)));
        }
        return o;
    }

    private static String money(double amount) {
        return String.format("%.2f", amount);
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    private static boolean onSale(JsonObject g) {
        String now = now();
        return now.compareTo(g.get("sale_on_time").getAsString()) >= 0 && now.compareTo(g.get("sale_off_time").getAsString()) <= 0;
    }

    /** Metres between two points (haversine). */
    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    /** A store as the app reads it: the file's record with its region and category objects. */
    private static JsonObject store(JsonObject s, JsonObject config) {
        JsonObject out = s.deepCopy();
        out.add("region", find(config.getAsJsonArray("region"), "id", s.get("region_id").getAsString()));
        out.add("cate", find(config.getAsJsonArray("cate"), "id", s.get("cate_id").getAsString()));
        return out;
    }

    private static JsonArray page(List<JsonObject> all, Req req) {
        int size = (int) num(req, "pageSize");
        if (size <= 0) size = 20;
        int p = Math.max(1, (int) num(req, "p"));
        JsonArray out = new JsonArray();
        for (int i = (p - 1) * size; i < Math.min(all.size(), p * size); i++) out.add(all.get(i));
        return out;
    }

    /** Stores filtered by keyword, sale activity, business area or region, category (or its parent) and radius; order 1 nearest first (with lat/lng), 2 most sold first. */
    private static Reply stores(Req req) throws Exception {
        JsonObject config = Data.json("shop/config.json").getAsJsonObject();
        JsonArray goods = Data.list("shop/goods.json");
        double lat = num(req, "lat");
        double lng = num(req, "lng");
        double radius = num(req, "redius");
        String keyword = req.param("keyword");
        String active = req.param("active_id");
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : Data.list("shop/stores.json")) {
            JsonObject s = e.getAsJsonObject();
            String id = s.get("id").getAsString();
            boolean inActive = active == null || active.isEmpty();
            boolean any = keyword == null || keyword.isEmpty();
            boolean named = any || s.get("shopname").getAsString().contains(keyword) || s.get("tag").getAsString().contains(keyword);
            for (JsonElement g : goods) {
                JsonObject o = g.getAsJsonObject();
                if (!o.get("store_id").getAsString().equals(id)) continue;
                inActive |= o.get("active_id").getAsString().equals(active) && onSale(o);
                named |= !any && o.get("name").getAsString().contains(keyword);
            }
            JsonObject cate = find(config.getAsJsonArray("cate"), "id", s.get("cate_id").getAsString());
            String cateId = req.param("cate_id");
            if (!inActive || !named || !matches(req, "business_areaid", s, "business_area_id") || !matches(req, "region_id", s, "region_id")
                    || cateId != null && !cateId.equals(cate.get("id").getAsString()) && !cateId.equals(cate.get("pid").getAsString())) continue;
            JsonObject out = store(s, config);
            int sold = 0;
            for (JsonElement g : goods) {
                if (g.getAsJsonObject().get("store_id").getAsString().equals(id)) sold += g.getAsJsonObject().get("stock_sales").getAsInt();
            }
            out.addProperty("sales", sold);
            if (lat != 0 && lng != 0) {
                double d = distance(lat, lng, s.get("gps_lat").getAsDouble(), s.get("gps_lng").getAsDouble());
                if (radius > 0 && d > radius) continue;
                out.addProperty("distance", Math.round(d));
            }
            list.add(out);
        }
        String order = String.valueOf(req.param("order"));
        if (order.equals("1") && lat != 0 && lng != 0) list.sort(Comparator.comparingLong(o -> o.get("distance").getAsLong()));
        if (order.equals("2")) list.sort(Comparator.comparingInt(o -> -o.get("sales").getAsInt()));
        return Reply.ok(page(list, req));
    }

    private static boolean matches(Req req, String param, JsonObject s, String key) {
        return req.param(param) == null || req.param(param).equals(s.get(key).getAsString());
    }

    private static Reply storeDetail(Req req) throws Exception {
        JsonObject s = find(Data.list("shop/stores.json"), "id", req.param("store_id"));
        if (s == null) return Reply.fail(2002, "门店信息无效");
        JsonObject out = store(s, Data.json("shop/config.json").getAsJsonObject());
        JsonArray goods = new JsonArray();
        for (JsonElement g : Data.list("shop/goods.json")) {
            if (g.getAsJsonObject().get("store_id").getAsString().equals(s.get("id").getAsString())) goods.add(g);
        }
        out.add("goods", goods);
        return Reply.ok(out);
    }

    /** The goods of data/shop/goods.json with its store, merchant, category, prices, specs (data_items) and pay channels. */
    private static JsonObject goods(String code) throws Exception {
        JsonObject g = find(Data.list("shop/goods.json"), "code", code);
        if (g == null) return null;
        JsonObject config = Data.json("shop/config.json").getAsJsonObject();
        JsonObject s = store(find(Data.list("shop/stores.json"), "id", g.get("store_id").getAsString()), config);
        JsonObject item0 = g.getAsJsonArray("item").get(0).getAsJsonObject();
        JsonArray specs = new JsonArray();
        for (JsonElement e : g.getAsJsonArray("item")) {
            specs.add(obj("sku", e.getAsJsonObject().get("goods_sku"), "selling", e.getAsJsonObject().get("price_selling")));
        }
        JsonArray items = new JsonArray();
        items.add(specs);
        g.addProperty("data_items", items.toString());
        g.add("store", s);
        g.add("merchant", s.get("merchant"));
        g.add("merchant_id", s.get("merchant_id"));
        g.add("cate", s.get("cate"));
        g.addProperty("price_selling", money(item0.get("price_selling").getAsDouble()));
        g.addProperty("price_market", money(item0.get("price_market").getAsDouble()));
        g.addProperty("status", onSale(g) ? 1 : 0);
        g.addProperty("coupon_id", g.getAsJsonObject("coupon").get("id").getAsString());
        JsonObject channels = new JsonObject();
        for (Map.Entry<String, JsonElement> c : Data.json("shop/pay.json").getAsJsonObject().entrySet()) {
            JsonArray subs = new JsonArray();
            c.getValue().getAsJsonObject().entrySet().forEach(b -> subs.add(b.getValue()));
            channels.add(c.getKey(), subs);
        }
        g.add("payment", obj("payment", channels.toString()));
        return g;
    }

    private static Reply goodsDetail(Req req) throws Exception {
        JsonObject g = goods(req.param("code"));
        return g == null ? Reply.fail(2003, "商品信息无效") : Reply.ok(g);
    }

    /** A new order of the user, unpaid (status 2, payment_status 0, no coupons); its number is the answer. */
    private static Reply createOrder(Req req, String uid) throws Exception {
        JsonObject g = goods(req.param("goods_code"));
        if (g == null) return Reply.fail(2003, "商品信息无效");
        JsonObject item = find(g.getAsJsonArray("item"), "goods_sku", req.param("goods_sku"));
        if (item == null) return Reply.fail(2003, "商品规格无效");
        int quantity = Integer.parseInt(String.valueOf(req.param("quantity")));
        if (quantity < 1 || quantity > 999) return Reply.fail(3, "参数错误");
        if (!onSale(g)) return Reply.fail(2003, "商品不在销售期");
        if (quantity > g.get("stock_total").getAsInt() - g.get("stock_sales").getAsInt()) return Reply.fail(8002, "库存不足");
        long id = (Long) LocalServer.state.merge("shop.lastOrder", 1L, (a, b) -> (Long) a + 1);
        String now = now();
        String no = "SO" + now.replaceAll("\\D", "") + String.format("%04d", id % 10000);
        double price = item.get("price_selling").getAsDouble();
        double market = item.get("price_market").getAsDouble();
        String total = money(price * quantity);
        JsonObject line = obj("id", id, "merchant_id", g.get("merchant_id"), "goods_name", g.get("name"), "goods_cover", g.get("cover"),
                "goods_sku", item.get("goods_sku"), "goods_code", g.get("code"), "goods_spec", item.get("goods_spec"), "goods_quantity", quantity,
                "price_market", money(market), "price_selling", money(price), "total_market", money(market * quantity), "total_selling", total, "create_at", now);
        JsonObject o = obj("id", id, "uid", Long.parseLong(uid), "from", 0, "order_no", no, "amount_real", total, "amount_total", total, "amount_goods", total,
                "amount_reduct", "0.00", "amount_express", "0.00", "amount_balance", "0.00", "amount_discount", "0.00", "payment_amount", "0.00",
                "payment_order_no", "", "payment_type", "", "payment_remark", "", "payment_datetime", "", "payment_status", 0, "number_goods", quantity,
                "cancel_status", 0, "cancel_datetime", "", "deleted_remark", "", "deleted_datetime", "", "create_at", now, "status", 2,
                "item", line, "coupons", new JsonArray());
        map("shop.orders").put(no, o.toString());
        return Reply.ok(new JsonPrimitive(no));
    }

    /** The user's order as it stands now: an unpaid one older than UNPAID_MINUTES is cancelled. */
    private static JsonObject order(String no, String uid) {
        String json = no == null ? null : map("shop.orders").get(no);
        if (json == null) return null;
        JsonObject o = JsonParser.parseString(json).getAsJsonObject();
        if (!o.get("uid").getAsString().equals(uid)) return null;
        LocalDateTime deadline = LocalDateTime.parse(o.get("create_at").getAsString(), TIME).plusMinutes(UNPAID_MINUTES);
        if (o.get("status").getAsInt() == 2 && deadline.isBefore(LocalDateTime.now())) {
            o.addProperty("status", 0);
            o.addProperty("cancel_status", 1);
            o.addProperty("cancel_datetime", deadline.format(TIME));
        }
        return o;
    }

    private static List<JsonObject> ordersOf(String uid) {
        List<String> nos;
        synchronized (map("shop.orders")) {
            nos = new ArrayList<>(map("shop.orders").keySet());
        }
        Collections.reverse(nos);
        List<JsonObject> list = new ArrayList<>();
        for (String no : nos) {
            JsonObject o = order(no, uid);
            if (o != null) list.add(o);
        }
        return list;
    }

    /** The user's orders, newest first, of one status (-1: all). */
    private static Reply orders(Req req, String uid) {
        int status = req.param("status") == null ? -1 : (int) num(req, "status");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : ordersOf(uid)) {
            if (status == -1 || o.get("status").getAsInt() == status) list.add(o);
        }
        return Reply.ok(page(list, req));
    }

    /** Payment data (payData for the pay plugin) for an unpaid order and a channel/bank (by its name) of data/shop/pay.json; records the payment number, leaves the order unpaid. */
    private static Reply paymentInit(Req req, String uid) throws Exception {
        JsonObject o = order(req.param("order_no"), uid);
        if (o == null) return Reply.fail(3, "订单不存在");
        if (o.get("status").getAsInt() != 2) return Reply.fail(3, "订单状态不可支付");
        JsonElement channel = Data.json("shop/pay.json").getAsJsonObject().get(String.valueOf(req.param("pay_channel")));
        String sub = channel == null ? null : channel.getAsJsonObject().entrySet().stream().filter(b -> b.getValue().getAsString().equals(req.param("sub_pay_channel")))
                .map(Map.Entry::getKey).findFirst().orElse(null);
        if (sub == null) return Reply.fail(3, "支付渠道无效");
        String payNo = "P" + o.get("order_no").getAsString().substring(2) + String.format("%02d", RANDOM.nextInt(100));
        o.addProperty("payment_type", sub);
        o.addProperty("payment_order_no", payNo);
        map("shop.orders").put(o.get("order_no").getAsString(), o.toString());
        return Reply.ok(obj("order_no", o.get("order_no"), "pay_channel", req.param("pay_channel"), "sub_pay_channel", sub,
                "bank_name", channel.getAsJsonObject().get(sub), "payment_order_no", payNo, "amount", Math.round(o.get("amount_real").getAsDouble() * 100)));
    }

    /** Coupons of the user's paid orders: checked -1 all, 0 unused (expired 0 valid, 1 past its end), 1 used. */
    private static Reply coupons(Req req, String uid) {
        int checked = req.param("checked") == null ? -1 : (int) num(req, "checked");
        String expired = req.param("expired");
        String now = now();
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : ordersOf(uid)) {
            for (JsonElement e : o.getAsJsonArray("coupons")) {
                JsonObject c = e.getAsJsonObject();
                c.addProperty("expired", now.compareTo(c.get("coupon_end_time").getAsString()) > 0 ? 1 : 0);
                if (checked == -1 || c.get("checked").getAsInt() == checked && (expired == null || expired.equals(c.get("expired").getAsString()))) list.add(c);
            }
        }
        return Reply.ok(page(list, req));
    }

    /** Usage notices of the goods whose coupon, code or sku is asked, at most limit. */
    private static Reply notices(Req req) throws Exception {
        int limit = req.param("limit") == null ? Integer.MAX_VALUE : (int) num(req, "limit");
        JsonArray out = new JsonArray();
        for (JsonElement e : Data.list("shop/goods.json")) {
            JsonObject g = e.getAsJsonObject();
            boolean asked = g.getAsJsonObject("coupon").get("id").getAsString().equals(req.param("coupon_id"))
                    || g.get("code").getAsString().equals(req.param("code")) || find(g.getAsJsonArray("item"), "goods_sku", req.param("sku")) != null;
            if (asked && out.size() < limit) out.add(obj("content", g.getAsJsonObject("coupon").get("notify")));
        }
        return Reply.ok(out);
    }
}
