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
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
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
public class ShopJobsTest {
    private Application app;

    @Before
    public void setUp() {
        LocalServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent.setClass(app, type)).setup().get();
    }

    private static View click(Activity a, String text) {
        View v = view(a.getWindow().getDecorView(), text);
        assertNotNull("no view shows " + text, v);
        v.performClick();
        return v;
    }

    /** A row of the latest popup window's list (after its layout). */
    private static void clickPopupRow(int list, int row) throws InterruptedException {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView rv = popup.getContentView().findViewById(list);
        until("popup rows", () -> rv.getChildCount() > row);
        rv.getChildAt(row).performClick();
    }

    private static String stores(Activity a) {
        StringBuilder sb = new StringBuilder();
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
        int fetched = calls("/shop/getCommonConfig").size();
        ShopMainActivity b = start(ShopMainActivity.class, new Intent().putExtra("tab", 2));
        until("card tab", () -> text(b).contains("待使用"));
        assertEquals(fetched, calls("/shop/getCommonConfig").size());
        assertEquals(hash, CommonConfigUtils.getHash());
    }

    @Test
    public void storeListSearchesSortsFiltersAndOpensAStore() throws Exception {
        login("20002");
        BusApplication.getInstance().setCurrentLatlng(new LatLng(37.6502, 120.3321));
        ShopMainActivity a = start(ShopMainActivity.class, new Intent().putExtra("tab", 0));
        until("stores", () -> stores(a).equals("东莱小火锅 南山快餐 振华影城 港城洗车 龙港海鲜火锅"));
        Map<String, String> first = calls("/shop/stores").get(calls("/shop/stores").size() - 1);
        assertTrue(first.get("query"), first.get("query").contains("lat=37.6502") && first.get("query").contains("p=1&pageSize=20"));
        assertTrue(text(a).contains("东莱街道  火锅") && text(a).contains("东莱街道  快餐\n529m"));

        ((EditText) a.findViewById(R.id.shop_home_search_edit)).setText("火锅");
        a.findViewById(R.id.shop_home_search_btn).performClick();
        until("search", () -> stores(a).equals("东莱小火锅 龙港海鲜火锅"));
        assertTrue(calls("/shop/stores").get(calls("/shop/stores").size() - 1).get("query").contains("keyword=%E7%81%AB%E9%94%85"));
        a.findViewById(R.id.shop_home_search_clear).performClick();
        until("all again", () -> stores(a).split(" ").length == 5);

        a.findViewById(R.id.shop_home_typebar_order_layout).performClick();
        clickPopupRow(R.id.pop_order_recycler, 2);
        until("most sold first", () -> stores(a).startsWith("港城洗车 振华影城 东莱小火锅") && text(a).contains("销量最高"));
        assertTrue(calls("/shop/stores").get(calls("/shop/stores").size() - 1).get("query").contains("order=2"));

        a.findViewById(R.id.shop_home_typebar_area_layout).performClick();
        clickPopupRow(R.id.pop_area_left_recycler, 2);
        clickPopupRow(R.id.pop_area_right_recycler, 0);
        until("region 2", () -> stores(a).equals("港城洗车"));
        assertTrue(calls("/shop/stores").get(calls("/shop/stores").size() - 1).get("query").contains("region_id=2"));

        ((RecyclerView) a.findViewById(R.id.shop_home_recycler)).getChildAt(0).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(StoreDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("港城洗车", ((StoreEntity) next.getSerializableExtra("store")).getShopname());
    }

    @Test
    public void storeDetailListsItsGoodsAndOpensOne() throws Exception {
        StoreEntity store = new Gson().fromJson("{\"id\":1,\"shopname\":\"东莱小火锅\"}", StoreEntity.class);
        StoreDetailActivity a = start(StoreDetailActivity.class, new Intent().putExtra("store", store));
        until("goods", () -> text(a).contains("双人火锅套餐  ¥98.0"));
        assertTrue(text(a).contains("老店铜锅，二十年老汤"));
        click(a, "双人火锅套餐  ¥98.0");
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("G1001", next.getStringExtra("goodscode"));
        assertEquals("1", next.getStringExtra("storeid"));
    }
}
