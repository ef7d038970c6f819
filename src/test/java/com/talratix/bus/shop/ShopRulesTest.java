/*
 * Robolectric tests that run the shop screens against the local stub server and check what the app
 * shows or sends. Each test signs in with Shop.login and then changes server state reached through
 * LocalServer.start(). It does this by dropping tokens from the "tokens.auth" or "tokens.ref"
 * maps, or by rewriting a stored order's JSON, or it changes the "token" preferences. It then
 * opens an activity with start and polls with until for a toast, a dialog, view text or a recorded
 * request. Requests are read back through calls(path), whose entries carry keys such as "query"
 * and "header.authorize".
 */
package com.talratix.bus.shop;

import static com.talratix.bus.shop.Shop.calls;
import static com.talratix.bus.shop.Shop.login;
import static com.talratix.bus.shop.Shop.text;
import static com.talratix.bus.shop.Shop.until;
import static com.talratix.bus.shop.Shop.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talratix.bus.R;
import com.talratix.bus.shop.http.TokenUtils;
import com.talratix.bus.shop.ui.goodsdetail.GoodsDetailActivity;
import com.talratix.bus.shop.ui.main.ShopMainActivity;
import com.talratix.bus.shop.ui.pay.PayChannelsActivity;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubserver.LocalServer;

/** The rules the shop's jobs rest on: the reply envelope and 9098, token expiry, paging, unpaid orders. */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("unchecked")
public class ShopRulesTest {
    @Before
    public void setUp() {
        // Runs before every test, so each test begins with Clicks enabled and the server started.
        com.talratix.bus.Clicks.enable();
        LocalServer.start();
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // Points the intent at the requested class on the test application, and Robolectric's
        // setup() takes the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    /** The shown dialog whose window shows this text. */
    private static AlertDialog dialog(String text) {
        // Only the most recent dialog is checked. A result of null means it is missing, dismissed
        // or lacks the text, which is what lets until poll on this method.
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && view(d.getWindow().getDecorView(), text) != null ? (AlertDialog) d : null;
    }

    private static Map<String, String> tokens(String key) {
        // Server tokens are keys of these maps, so removing a token's key is how the tests make
        // the server reject that token.
        return (Map<String, String>) LocalServer.start().get(key);
    }

    private static String lastOrdersQuery() {
        // Gives "" when no order-list request has been recorded yet, so startsWith and contains
        // just stay false. Otherwise reduce((x, y) -> y) keeps the newest request: of requests
        // with p=1 and then p=2, it gives the p=2 query.
        return calls("/order/getOrdersByUid").isEmpty() ? "" : calls("/order/getOrdersByUid").stream().reduce((x, y) -> y).get().get("query");
    }

    @Test
    public void envelopeErrorsShowTheirTextAnd9098RefreshesOrEndsTheSession() throws Exception {
        GoodsDetailActivity goods = start(GoodsDetailActivity.class, new Intent().putExtra("goodscode", "NOPE"));
        until("error text", () -> "商品信息无效".equals(Shop.toast()));

        String[] old = login("20101");
        tokens("tokens.auth").remove(old[0]); // the server no longer knows the authorize token: 9098
        // Only the authorize token is unknown here, so the refresh token still works and the tab
        // must end up with a new authorize token for the same user.
        ShopMainActivity a = start(ShopMainActivity.class, new Intent().putExtra("tab", 1));
        until("token refreshed on 9098", () -> !old[0].equals(TokenUtils.getAuthToken()) && TokenUtils.getAuthToken() != null);
        assertEquals("20101", LocalServer.userOf(TokenUtils.getAuthToken()));
        // The newest recorded order-list request is the one that carried the old token, so no
        // order-list request with the new token has been recorded by this point.
        assertTrue(calls("/order/getOrdersByUid").stream().reduce((x, y) -> y).get().get("header.authorize").equals(old[0]));

        tokens("tokens.auth").remove(TokenUtils.getAuthToken());
        tokens("tokens.ref").remove(TokenUtils.getRefToken()); // neither is known: the refresh fails too
        // Both tokens are now unknown, so the refresh fails too; the expired dialog's negative
        // button must then sign the user out.
        ShopMainActivity b = start(ShopMainActivity.class, new Intent().putExtra("tab", 1));
        until("expired dialog", () -> dialog("您的登录信息已过期，请重新登录") != null);
        dialog("您的登录信息已过期，请重新登录").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        until("signed out", () -> !TokenUtils.isLogin());
    }

    @Test
    public void anExpiredRefreshTimeRefreshesBeforeLoadingAndAFailedOrMissingTokenAsksForLogin() throws Exception {
        login("20102");
        // Backdates the refresh time by 8 days (8 × 24 × 3600 × 1000 = 691,200,000 ms) and commits
        // it at once, before the orders tab opens.
        SPUtils.getInstance("token").put("refresh_time", System.currentTimeMillis() - 8L * 24 * 3600 * 1000, true);
        // Counts the refresh calls already recorded, so the wait below needs a new one.
        int refreshes = calls("/user/refresh").size();
        ShopMainActivity a = start(ShopMainActivity.class, new Intent().putExtra("tab", 1));
        until("orders after refresh", () -> calls("/user/refresh").size() > refreshes && lastOrdersQuery().contains("status=-1")
                && TokenUtils.getAuthToken().equals(calls("/order/getOrdersByUid").stream().reduce((x, y) -> y).get().get("header.authorize")));
        assertFalse(TokenUtils.isRefTokenExpired());

        login("20112");
        // A refresh time of 0 is always in the past, and with the refresh token also removed, the
        // refresh cannot succeed. The check below then proves that no order-list request went out
        // with the stale authorize token.
        SPUtils.getInstance("token").put("refresh_time", 0L, true);
        tokens("tokens.ref").remove(TokenUtils.getRefToken());
        ShopMainActivity b = start(ShopMainActivity.class, new Intent().putExtra("tab", 1));
        until("expired dialog", () -> dialog("您的登录信息已过期，请重新登录") != null);
        String stale = TokenUtils.getAuthToken();
        assertTrue(calls("/order/getOrdersByUid").stream().noneMatch(r -> stale.equals(r.get("header.authorize"))));

        TokenUtils.clearToken(); // signed out: the refresh answers at once (it used to never call back)
        // Clears Robolectric's latest-dialog record, so the dialog found next must come from this
        // activity and not the earlier one.
        ShadowDialog.reset();
        ShopMainActivity c = start(ShopMainActivity.class, new Intent().putExtra("tab", 2));
        until("login asked", () -> dialog("您的登录信息已过期，请重新登录") != null);
        GoodsDetailActivity g = start(GoodsDetailActivity.class, new Intent().putExtra("goodscode", "G1001"));
        until("goods", () -> text(g).contains("双人火锅套餐"));
        g.findViewById(R.id.goodsdetail_buy).performClick();
        assertNotNull(dialog("您还没有登录哦，请先登录再来下单领取优惠吧！"));
    }

    @Test
    public void ordersArePagedByTwentyFromPageOne() throws Exception {
        login("20103");
        // 21 orders are one more than a page of 20, so the second page holds exactly one row.
        for (int i = 0; i < 21; i++) Shop.order("G3001", "G3001-1", 1);
        ShopMainActivity a = start(ShopMainActivity.class, new Intent().putExtra("tab", 1));
        until("first page", () -> lastOrdersQuery().startsWith("p=1&pageSize=20&status=-1") && rows(a) == 20);
        RecyclerView list = visibleList(a.getWindow().getDecorView());
        // Each poll scrolls far past the end and then reports the scroll, because Robolectric
        // dispatches no scroll-changed event by itself.
        until("next page", () -> {
            list.scrollBy(0, 10000);
            scrolled(list);
            return rows(a) == 21;
        });
        assertTrue(lastOrdersQuery().startsWith("p=2&pageSize=20&status=-1"));
    }

    /** Reports the list's scrolling as the window does on its next frame (Robolectric's window draws no frames). */
    private static void scrolled(View list) {
        try {
            // dispatchOnScrollChanged is not public, so it is looked up and opened by reflection;
            // any failure to do so fails the test with an AssertionError.
            java.lang.reflect.Method m = ViewTreeObserver.class.getDeclaredMethod("dispatchOnScrollChanged");
            m.setAccessible(true);
            m.invoke(list.getViewTreeObserver());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The shown list of the orders/coupons pager. */
    private static RecyclerView visibleList(View v) {
        // When a view is not shown, none of its subtree is shown either, so the search stops
        // there. Otherwise it goes depth-first in child order and returns the first shown
        // page_recycler.
        if (!v.isShown()) return null;
        if (v.getId() == R.id.page_recycler) return (RecyclerView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            RecyclerView r = visibleList(((ViewGroup) v).getChildAt(i));
            if (r != null) return r;
        }
        return null;
    }

    private static int rows(Activity a) {
        RecyclerView list = visibleList(a.getWindow().getDecorView());
        // Returns -1 when no list is shown, which never matches a count a test waits for.
        // Otherwise it returns the size of the adapter's data, meaning the rows loaded so far, not
        // the rows on screen.
        return list == null ? -1 : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    @Test
    public void anUnpaidOrderIsCancelledAfterThirtyMinutesAndCannotBePaid() throws Exception {
        login("20104");
        String no = Shop.order("G1001", "G1001-2", 1);
        Map<String, String> orders = (Map<String, String>) LocalServer.start().get("shop.orders");
        JsonObject o = JsonParser.parseString(orders.get(no)).getAsJsonObject();
        // Sets create_at to 31 minutes ago, one minute past the thirty-minute limit, and stores
        // the JSON text back under the order number.
        o.addProperty("create_at", LocalDateTime.now().minusMinutes(31).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        orders.put(no, o.toString());
        PayChannelsActivity a = start(PayChannelsActivity.class, new Intent().putExtra("orderid", no));
        until("cancelled", () -> text(a).contains("已取消"));
        assertEquals(View.GONE, a.findViewById(R.id.pay_btn).getVisibility());
        // Direct server calls must also refuse the order: payment_init answers with status 3, and
        // refund answers with the info text asserted.
        JsonObject pay = Shop.post("/order/payment_init", "order_no", no, "pay_channel", "unionpay", "sub_pay_channel", "云闪付");
        assertEquals(3, pay.get("status").getAsInt());
        assertEquals("订单未支付，无法退款", Shop.post("/order/refund", "order_no", no).get("info").getAsString());
    }
}
