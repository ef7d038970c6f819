package com.talratix.bus.shop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talratix.bus.Screens;
import com.talratix.bus.shop.http.TokenUtils;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.robolectric.shadows.ShadowToast;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import stubserver.LocalServer;

/** What the shop tests share: a signed-in user, the looper run until a condition holds, server calls. */
final class Shop {
    static final String API = "https://api1.busshop.example:81/lifeapi/public/index.php/api/v10";

    private Shop() { }

    /** Signs the user in as the login screen does: the server's token pair saved now. */
    static String[] login(String uid) {
        String[] t = LocalServer.issueTokens(uid);
        TokenUtils.saveToken(t[0], t[1], System.currentTimeMillis());
        return t;
    }

    /** Runs the main looper in small steps (background calls in real time) until cond holds, at most 10 s. */
    static void until(String what, BooleanSupplier cond) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (cond.getAsBoolean()) return;
            Thread.sleep(25);
        }
        throw new AssertionError("timed out: " + what);
    }

    static String text(Activity a) {
        return Screens.visibleText(a);
    }

    /** The text of the latest toast (a plain one, or utilcode's with its own view). */
    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        return t == null || ShadowToast.getTextOfLatestToast() != null ? ShadowToast.getTextOfLatestToast() : texts(t.getView());
    }

    static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    /** The first shown TextView with this text. */
    static View view(View root, String text) {
        if (!root.isShown()) return null;
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = view(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** The server calls of a path (ending) so far. */
    static List<Map<String, String>> calls(String path) {
        List<Map<String, String>> out = new ArrayList<>();
        synchronized (LocalServer.requests()) {
            for (Map<String, String> r : LocalServer.requests()) if (r.get("path").endsWith(path)) out.add(r);
        }
        return out;
    }

    /** A shop API call of the signed-in user (POST form pairs), as the app's ServiceApi sends it; the reply's envelope. */
    static JsonObject post(String path, String... form) throws Exception {
        FormBody.Builder body = new FormBody.Builder();
        for (int i = 0; i < form.length; i += 2) body.add(form[i], form[i + 1]);
        Request req = new Request.Builder().url(API + path).post(body.build()).header("TerminalType", "android")
                .header("Authorize", TokenUtils.getAuthToken()).header("RefToken", TokenUtils.getRefToken()).build();
        try (okhttp3.Response r = new OkHttpClient().newCall(req).execute()) {
            return JsonParser.parseString(r.body().string()).getAsJsonObject();
        }
    }

    /** A new order of the user: its number. */
    static String order(String code, String sku, int quantity) throws Exception {
        return post("/order/create", "goods_code", code, "goods_sku", sku, "quantity", String.valueOf(quantity)).get("data").getAsString();
    }
}
