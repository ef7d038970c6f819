/*
 * Runs each shop job through its real screens against the local server. The jobs are the main tabs
 * and shared config, store search, sort and region filter, a store's goods, a sale banner, buying
 * after a token refresh, choosing a bank, order tabs and coupons. Tests sign in with Shop.login,
 * start activities with start(), find and click views by their visible text, and poll the main
 * looper with Shop.until while background calls run. Server state is checked through Shop.calls,
 * which reads the request log, and Shop.post, which calls the API as the signed-in user. The
 * coupon test edits the server's order map directly.
 */
package com.talratix.bus.shop;

import static com.talratix.bus.shop.Shop.calls;
import static com.talratix.bus.shop.Shop.login;
import static com.talratix.bus.shop.Shop.text;
import static com.talratix.bus.shop.Shop.until;
import static com.talratix.bus.shop.Shop.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.view.ViewGroup;
import com.blankj.utilcode.util.SPUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talratix.bus.entity.LoginEvent;
import com.talratix.bus.shop.ui.card.QRCodeActivity;
import com.talratix.bus.shop.ui.pay.BanksBottomSheetDialog;
import com.talratix.bus.shop.ui.pay.PayChannelsActivity;
import com.talratix.bus.shop.ui.sale.SaleGoodsListActivity;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import org.greenrobot.eventbus.EventBus;
import org.robolectric.shadows.ShadowToast;
import com.baidu.mapapi.model.LatLng;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.talratix.bus.BusApplication;
import com.talratix.bus.R;
import com.talratix.bus.shop.entity.StoreEntity;
import com.talratix.bus.shop.http.CommonConfigUtils;
import com.talratix.bus.shop.ui.goods.StoreDetailActivity;
import com.talratix.bus.shop.ui.goodsdetail.GoodsDetailActivity;
import com.talratix.bus.shop.ui.main.ShopMainActivity;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubserver.LocalServer;

/** The shop's jobs, each through its screens as the app starts them, against the local server. */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("unchecked")
public class ShopJobsTest {
    private Application app;

    @Before
    public void setUp() {
        com.talratix.bus.Clicks.enable();
        LocalServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // Sets the class on the given intent, so tests only add extras; setup() runs the activity
        // through create, start and resume.
        return Robolectric.buildActivity(type, intent.setClass(app, type)).setup().get();
    }

    private static View click(Activity a, String text) {
        // Searches the whole window for a shown TextView with exactly this text. The assertion
        // names the missing text instead of letting a NullPointerException follow.
        View v = view(a.getWindow().getDecorView(), text);
        assertNotNull("no view shows " + text, v);
        v.performClick();
        return v;
    }

    /** A row of the latest popup window's list (after its layout). */
    private static void clickPopupRow(int list, int row) throws InterruptedException {
        // Uses the application's latest popup window, so it must be called right after the click
        // that opened that popup.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView rv = popup.getContentView().findViewById(list);
        // Rows exist only after the popup's list is laid out, so the child count is polled until
        // it passes the wanted index.
        until("popup rows", () -> rv.getChildCount() > row);
        rv.getChildAt(row).performClick();
    }

    /** The list row (RecyclerView child) that holds the view. */
    private static View row(View v) {
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        // Climbs parents until the one whose parent is a RecyclerView. The view must lie inside a
        // list row.
        return v;
    }

    private static String stores(Activity a) {
        StringBuilder sb = new StringBuilder();
        // Reads store names from the adapter's data rather than from views, so rows not yet laid
        // out still count. Names are joined by single spaces.
        for (Object s : ((BaseQuickAdapter<?, ?>) ((RecyclerView) a.findViewById(R.id.shop_home_recycler)).getAdapter()).getData()) {
            sb.append(sb.length() == 0 ? "" : " ").append(((StoreEntity) s).getShopname());
        }
        return sb.toString();
    }

    @Test
    public void shopMainFetchesTheConfigOnceAndOpensTheTabOfItsExtra() throws Exception {
        login("20001");
        ShopMainActivity a = start(ShopMainActivity.class, new Intent().putExtra("tab", 1));
        until("tabs", () -> text(a).contains("待支付"));
        String hash = CommonConfigUtils.getHash();
        assertEquals(32, hash.length());
        assertTrue(text(a), text(a).contains("首页\n订单\n卡券"));
        // Config fetches so far. A second main screen must not add another fetch, and the hash
        // must stay the same.
        int fetched = calls("/shop/getCommonConfig").size();
        ShopMainActivity b = start(ShopMainActivity.class, new Intent().putExtra("tab", 2));
        until("card tab", () -> text(b).contains("待使用"));
        assertEquals(fetched, calls("/shop/getCommonConfig").size());
        assertEquals(hash, CommonConfigUtils.getHash());
    }

    @Test
    public void storeListSearchesSortsFiltersAndOpensAStore() throws Exception {
        login("20002");
        // The current location is set before the list loads; the first request's query must carry
        // its latitude.
        BusApplication.getInstance().setCurrentLatlng(new LatLng(37.6502, 120.3321));
        ShopMainActivity a = start(ShopMainActivity.class, new Intent().putExtra("tab", 0));
        until("stores", () -> stores(a).equals("东莱小火锅 南山快餐 振华影城 港城洗车 龙港海鲜火锅"));
        // reduce keeps the second of each pair, which gives the last recorded call.
        Map<String, String> first = calls("/shop/stores").stream().reduce((x, y) -> y).get();
        assertTrue(first.get("query"), first.get("query").contains("lat=37.6502") && first.get("query").contains("p=1&pageSize=20"));
        // Rows show area and type separated by two spaces; the second store's row is followed by
        // its distance, 529m.
        assertTrue(text(a).contains("东莱街道  火锅") && text(a).contains("东莱街道  快餐\n529m"));

        ((EditText) a.findViewById(R.id.shop_home_search_edit)).setText("火锅");
        a.findViewById(R.id.shop_home_search_btn).performClick();
        until("search", () -> stores(a).equals("东莱小火锅 龙港海鲜火锅"));
        // The keyword travels URL-encoded in the query.
        assertTrue(calls("/shop/stores").stream().reduce((x, y) -> y).get().get("query").contains("keyword=%E7%81%AB%E9%94%85"));
        a.findViewById(R.id.shop_home_search_clear).performClick();
        until("all again", () -> stores(a).split(" ").length == 5);

        a.findViewById(R.id.shop_home_typebar_order_layout).performClick();
        // Picks the third row (index 2) of the sort popup. The list reorders, the bar shows the
        // chosen sort, and the request carries order=2.
        clickPopupRow(R.id.pop_order_recycler, 2);
        until("most sold first", () -> stores(a).startsWith("港城洗车 振华影城 东莱小火锅") && text(a).contains("销量最高"));
        assertTrue(calls("/shop/stores").stream().reduce((x, y) -> y).get().get("query").contains("order=2"));

        a.findViewById(R.id.shop_home_typebar_area_layout).performClick();
        // Third row on the left, then the first on the right; only one store is left and the
        // request carries region_id=2.
        clickPopupRow(R.id.pop_area_left_recycler, 2);
        clickPopupRow(R.id.pop_area_right_recycler, 0);
        until("region 2", () -> stores(a).equals("港城洗车"));
        assertTrue(calls("/shop/stores").stream().reduce((x, y) -> y).get().get("query").contains("region_id=2"));

        ((RecyclerView) a.findViewById(R.id.shop_home_recycler)).getChildAt(0).performClick();
        // The single store left after the filter goes to the detail screen as a serializable
        // extra.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(StoreDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("港城洗车", ((StoreEntity) next.getSerializableExtra("store")).getShopname());
    }

    @Test
    public void storeDetailListsItsGoodsAndOpensOne() throws Exception {
        // A store with only id and name, as the list passes it; its goods are fetched from the
        // server.
        StoreEntity store = new Gson().fromJson("{\"id\":1,\"shopname\":\"东莱小火锅\"}", StoreEntity.class);
        StoreDetailActivity a = start(StoreDetailActivity.class, new Intent().putExtra("store", store));
        until("goods", () -> text(a).contains("双人火锅套餐  ¥98.0"));
        assertTrue(text(a).contains("老店铜锅，二十年老汤"));
        click(a, "双人火锅套餐  ¥98.0");
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), next.getComponent().getClassName());
        // Goods code and store id travel as string extras.
        assertEquals("G1001", next.getStringExtra("goodscode"));
        assertEquals("1", next.getStringExtra("storeid"));
    }

    @Test
    public void saleBannerOpensTheStoresOfTheSale() throws Exception {
        login("20004");
        // Fetches column 10's adverts from the server and saves their data array under the
        // preference the shop home is expected to read for its banner, before the screen starts.
        try (okhttp3.Response r = new OkHttpClient().newCall(new Request.Builder()
                .url("https://bus-api.example/api.php/v11/ad/getAdDataByColumnId?column_id=10").build()).execute()) {
            SPUtils.getInstance("adv_utils").put("shop_banner_images", JsonParser.parseString(r.body().string()).getAsJsonObject().get("data").toString());
        }
        ShopMainActivity a = start(ShopMainActivity.class, new Intent().putExtra("tab", 0));
        ViewGroup pager = (ViewGroup) ((ViewGroup) a.findViewById(R.id.shop_home_advbanner)).getChildAt(0);
        assertEquals(View.VISIBLE, a.findViewById(R.id.shop_home_advbanner).getVisibility());
        // The banner's pager fills asynchronously; the test waits for two pages and clicks the
        // second.
        until("banner pages", () -> pager.getChildCount() == 2);
        pager.getChildAt(1).performClick();
        Intent[] next = new Intent[1];
        // A one-cell array lets the lambda keep the intent it polled.
        until("sale list", () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(SaleGoodsListActivity.class.getName(), next[0].getComponent().getClassName());
        SaleGoodsListActivity sale = start(SaleGoodsListActivity.class, next[0]);
        until("sale stores", () -> "东莱小火锅 振华影城".equals(stores(sale)));
        assertTrue(calls("/shop/stores").stream().reduce((x, y) -> y).get().get("query").contains("active_id=A1"));
    }

    @Test
    public void goodsDetailBuysAfterATokenRefreshAndOpensPayment() throws Exception {
        login("20005");
        GoodsDetailActivity a = start(GoodsDetailActivity.class, new Intent().putExtra("storeid", "1").putExtra("goodscode", "G1001"));
        until("goods", () -> text(a).contains("双人火锅套餐"));
        assertTrue(text(a), text(a).contains("数量（库存：163)") && text(a).contains("¥98.0元") && text(a).contains("东莱小火锅")
                && text(a).contains("锅底一份、肉品三份、蔬菜拼盘一份。"));
        // Raising the quantity from 1 to 2 doubles the total, from 98.0 to 196.0; the check runs
        // without waiting.
        a.findViewById(R.id.buygoods_up).performClick();
        assertTrue(text(a).contains("¥196.0元"));
        // Idles first, so refresh calls made while loading are counted before the buy.
        shadowOf(Looper.getMainLooper()).idle();
        int refreshes = calls("/user/refresh").size();
        a.findViewById(R.id.goodsdetail_buy).performClick();
        Intent[] next = new Intent[1];
        until("payment", () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        // Buying makes exactly one token refresh.
        assertEquals(refreshes + 1, calls("/user/refresh").size());
        assertEquals("https", calls("/user/refresh").stream().reduce((x, y) -> y).get().get("scheme")); // tokens go encrypted
        assertEquals(PayChannelsActivity.class.getName(), next[0].getComponent().getClassName());
        // Reads the created order back from the server. It must have sku G1001-2, amount 196.00
        // and status 2, and the detail screen finishes after handing off to payment.
        JsonObject order = Shop.post("/order/orderDetail", "order_no", next[0].getStringExtra("orderid")).getAsJsonObject("data");
        assertEquals("G1001-2", order.getAsJsonObject("item").get("goods_sku").getAsString());
        assertEquals("196.00", order.get("amount_real").getAsString());
        assertEquals(2, order.get("status").getAsInt());
        assertTrue(a.isFinishing());
    }

    @Test
    public void payChannelsChoosesABankAndTheOrderStaysUnpaid() throws Exception {
        login("20006");
        // The order is created through the API, so the payment screen starts from a known order
        // number.
        String no = Shop.order("G3001", "G3001-1", 1);
        PayChannelsActivity a = start(PayChannelsActivity.class, new Intent().putExtra("orderid", no));
        until("order", () -> text(a).contains("待支付") && text(a).contains("标准洗车一次"));
        until("channels", () -> calls("/shop/goodDetail").size() > 0);
        // The pay button is clicked on each poll until the fragment tagged banks exists, since
        // early clicks may come before the channels have loaded.
        Shop.until("bank sheet", () -> {
            a.findViewById(R.id.pay_btn).performClick();
            return a.getSupportFragmentManager().findFragmentByTag("banks") != null;
        });
        View sheet = ((BanksBottomSheetDialog) a.getSupportFragmentManager().findFragmentByTag("banks")).getView();
        RecyclerView banks = sheet.findViewById(R.id.banks_recycler);
        // Four bank rows are awaited; the second one, index 1, is chosen.
        until("banks", () -> banks.getChildCount() == 4);
        assertEquals("￥19.00", ((TextView) sheet.findViewById(R.id.banks_price)).getText().toString());
        assertEquals("中国工商银行", ((TextView) banks.getChildAt(1).findViewById(R.id.item_bank_name)).getText().toString());
        banks.getChildAt(1).findViewById(R.id.item_bank_checkbox).performClick();
        sheet.findViewById(R.id.banks_ok).performClick();
        // The payment init fails, shown as a toast with code 1003.
        until("pay result", () -> "支付失败:1003".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, String> init = calls("/order/payment_init").stream().reduce((x, y) -> y).get();
        // The chosen bank's name is sent URL-encoded as sub_pay_channel in the form body.
        assertTrue(init.get("body"), init.get("body").contains("sub_pay_channel=%E4%B8%AD%E5%9B%BD%E5%B7%A5%E5%95%86%E9%93%B6%E8%A1%8C"));
        JsonObject order = Shop.post("/order/orderDetail", "order_no", no).getAsJsonObject("data");
        // After the failed attempt the order is still at status 2, unpaid, with the asserted
        // payment_type recorded.
        assertEquals(2, order.get("status").getAsInt());
        assertEquals(0, order.get("payment_status").getAsInt());
        assertEquals("icbc", order.get("payment_type").getAsString());
        assertTrue(text(a).contains("待支付"));
    }

    @Test
    public void ordersListPerStatusAndAnOrderOpensPayment() throws Exception {
        login("20007");
        Shop.order("G1001", "G1001-4", 1);
        Shop.order("G3001", "G3001-1", 3);
        ShopMainActivity a = start(ShopMainActivity.class, new Intent().putExtra("tab", 1));
        until("orders", () -> text(a).contains("标准洗车一次") && text(a).contains("双人火锅套餐"));
        // The car wash order has quantity 3; at 19.00 each that is 57.00, the total shown.
        assertTrue(text(a), text(a).contains("x3") && text(a).contains("共3件商品，合计：57.00元") && text(a).contains("去支付"));
        String third = Shop.order("G1001", "G1001-2", 2);
        // The third order is created behind the screen's back. The LoginEvent is what makes the
        // list reload and show its x2.
        EventBus.getDefault().post(new LoginEvent());
        until("refreshed after login", () -> text(a).contains("x2"));
        click(a, "已完成");
        // The completed tab must request status=5.
        until("done tab", () -> calls("/order/getOrdersByUid").stream().reduce((x, y) -> y).get().get("query").contains("status=5"));
        click(a, "全部");
        until("all tab", () -> view(a.getWindow().getDecorView(), "x2") != null);
        // Clicks the row holding x2, which is the third order; other screens' intents are skipped
        // until the payment one, which must exist.
        row(view(a.getWindow().getDecorView(), "x2")).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        while (next != null && !next.getComponent().getClassName().equals(PayChannelsActivity.class.getName())) next = shadowOf(app).getNextStartedActivity();
        assertEquals(third, next.getStringExtra("orderid"));
    }

    @Test
    public void couponsListAndACouponShowsItsCodeAndNotice() throws Exception {
        login("20008");
        String no = Shop.order("G1001", "G1001-2", 1);
        // LocalServer.start() also returns the server's state map, where shop.orders holds each
        // order's JSON text by order number.
        Map<String, String> orders = (Map<String, String>) LocalServer.start().get("shop.orders");
        JsonObject paid = JsonParser.parseString(orders.get(no)).getAsJsonObject();
        paid.addProperty("status", 5);
        paid.addProperty("payment_status", 1);
        paid.add("coupons", JsonParser.parseString("[{\"coupon_id\":5001,\"coupon_name\":\"双人火锅套餐券\",\"order_no\":\"" + no
                + "\",\"coupon_start_time\":\"2020-01-01 00:00:00\",\"coupon_end_time\":\"2099-12-31 23:59:59\",\"status\":1,\"checked\":0,"
                + "\"qrcode\":\"https://api1.busshop.example:81/uploads/nav_shop.png\"}]"));
        orders.put(no, paid.toString()); // a paid order as the real server would hold it: this one never pays
        ShopMainActivity a = start(ShopMainActivity.class, new Intent().putExtra("tab", 2));
        until("coupons", () -> text(a).contains("双人火锅套餐券"));
        assertTrue(text(a), text(a).contains("订单号：" + no) && text(a).contains("查看券码"));
        // The coupon list requests page 1 first.
        assertTrue(calls("/coupon/getCouponByUid").stream().reduce((x, y) -> y).get().get("query").startsWith("p=1&"));
        row(view(a.getWindow().getDecorView(), "双人火锅套餐券")).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        while (next != null && !next.getComponent().getClassName().equals(QRCodeActivity.class.getName())) next = shadowOf(app).getNextStartedActivity();
        QRCodeActivity q = start(QRCodeActivity.class, next);
        // The coupon's use notice and its order number appear once the code screen has loaded.
        until("code", () -> text(q).contains("周一至周日 10:00-21:00 可用，每桌限用一张。") && text(q).contains("订单编号：" + no));
        assertTrue(text(q), text(q).contains("我的卡券（1/1）") && text(q).contains("2020-01-01 00:00:00 至 2099-12-31 23:59:59"));
    }
}
