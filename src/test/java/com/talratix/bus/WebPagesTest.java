/*
 * Checks the app's web screens as they are reached through JumpUtils.dealJump with action JSON
 * parsed by Gson. Each test takes the started intent, opens that activity and inspects its WebView
 * through a shadow, using the PageWait helpers for intents, shadows and polling. The tests cover
 * progress and retry after an error, and links handed to other apps. They also cover an advert
 * banner with sharing, a page address fetched from the server with a Referer on payment links, a
 * failure dialog that closes the screen, and a union payment page that needs login and a token
 * refresh first.
 */
package com.talratix.bus;

import static com.talratix.bus.PageWait.open;
import static com.talratix.bus.PageWait.started;
import static com.talratix.bus.PageWait.until;
import static com.talratix.bus.PageWait.web;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.google.gson.Gson;
import com.talratix.bus.newentity.ActionEntity;
import com.talratix.bus.shop.http.TokenUtils;
import com.talratix.bus.utils.JumpUtils;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;
import stubserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    /**
     * Page address used in the jump JSON; the banner advert's page is expected to open it too.
     */
    static final String PROMO = "https://bus-api.example/uploads/promo.html";

    @Before
    public void setUp() {
        Clicks.enable();
        PageWait.serverStart();
        Robolectric.buildActivity(NoticeListActivity.class).setup(); // a screen of the app on top, as when a jump is tapped
    }

    static ActionEntity action(String json) {
        // Gson's fromJson parses leniently, which accepts the unquoted keys and single-quoted
        // strings in the tests' JSON.
        return new Gson().fromJson(json, ActionEntity.class);
    }

    @Test
    public void newWebPageShowsProgressRetriesAndHandsOtherSchemesOn() throws Exception {
        JumpUtils.dealJump("通知公告", "实时公交功能升级", action("{event_type:click,scheme_type:webview,link_config:{link_url:'" + PROMO + "',share:1}}"));
        NewWebActivity a = open(NewWebActivity.class, started());
        ShadowWebView w = web(a.webView);
        assertEquals(PROMO, w.getLastLoadedUrl());
        assertEquals("实时公交功能升级", ((TextView) a.findViewById(R.id.newweb_title)).getText().toString());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.newweb_share).getVisibility()); // this screen never shares

        ProgressBar bar = a.findViewById(R.id.webview_progressbar);
        // The chrome client is driven by hand with the real WebView. A value of 40 must reach the
        // bar, and 100 must hide it.
        w.getWebChromeClient().onProgressChanged(PageWait.system(a.webView), 40);
        assertEquals(40, bar.getProgress());
        w.getWebChromeClient().onProgressChanged(PageWait.system(a.webView), 100);
        assertEquals(View.INVISIBLE, bar.getVisibility());

        WebViewClient client = w.getWebViewClient();
        String next = "https://bus-api.example/uploads/unionpay.html";
        // Replays a start, an error and a finish on another page, as a failed load reports them.
        // The retry view must then be visible, and clicking it must load that failed page, not the
        // first one.
        client.onPageStarted(PageWait.system(a.webView), next, null);
        client.onReceivedError(PageWait.system(a.webView), -2, "net error", next);
        client.onPageFinished(PageWait.system(a.webView), next);
        assertEquals(View.VISIBLE, a.findViewById(R.id.newweb_loading).getVisibility());
        a.findViewById(R.id.newweb_loading).performClick();
        assertEquals(next, w.getLastLoadedUrl()); // the retry reloads the page that failed

        // The https link stays in the WebView, so the client returns false. A tel link is taken
        // over and sent out as an ACTION_VIEW intent.
        assertFalse(client.shouldOverrideUrlLoading(PageWait.system(a.webView), next));
        assertTrue(client.shouldOverrideUrlLoading(PageWait.system(a.webView), "tel:10086"));
        Intent out = started();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("tel:10086", out.getDataString());
    }

    @Test
    public void webPageWithAdvertBannerAndShare() throws Exception {
        // An inapp jump to webview_adv with advposid 6. The query string must survive into the
        // loaded url, and share:1 shows the share button.
        JumpUtils.dealJump("首页", "活动", action("{event_type:click,scheme_type:inapp,inapp_config:{to:webview_adv,"
                + "params:{url:'" + PROMO + "?from=adv',title:'优惠活动',share:1,advposid:'6'}}}"));
        WXOpenCustomerActivity a = open(WXOpenCustomerActivity.class, started());
        assertEquals(PROMO + "?from=adv", web(a.webView).getLastLoadedUrl());
        assertEquals("优惠活动", ((TextView) a.findViewById(R.id.newweb_title)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.newweb_share).getVisibility());
        until(() -> a.findViewById(R.id.webview_banner_layout).getVisibility() == View.VISIBLE); // column 6 has one advert
        // Banner clicks may be handled by an inner child, so the first view with a click listener
        // is used.
        clickable(a.findViewById(R.id.webview_banner)).performClick();
        Intent page = started();
        assertEquals(NewWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(PROMO, page.getStringExtra("url"));
        assertEquals("惠民优惠", page.getStringExtra("title"));
        // No assertion follows; the click must only run without throwing.
        a.findViewById(R.id.newweb_share).performClick();
    }

    /**
     * Depth-first search in child order. Returns null when no view in the tree has a click
     * listener.
     */
    private static View clickable(View v) {
        if (v.hasOnClickListeners()) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View c = clickable(((ViewGroup) v).getChildAt(i));
            if (c != null) return c;
        }
        return null;
    }

    @Test
    public void bulletinOpensInTheToolsPage() throws Exception {
        String bulletin = "https://www.transit-portal.example:8091/mobile/bulletin";
        JumpUtils.dealJump("我的", "公交公告", action("{event_type:click,scheme_type:webview,link_config:{link_url:'" + bulletin + "'}}"));
        ToolsWebActivity a = open(ToolsWebActivity.class, started());
        assertEquals(bulletin, web(a.webView).getLastLoadedUrl());
        assertEquals("公交公告", ((TextView) a.findViewById(R.id.newweb_title)).getText().toString());
    }

    @Test
    public void discountPageAddressComesFromTheServer() throws Exception {
        JumpUtils.dealJump("首页", "品牌折扣", action("{event_type:click,scheme_type:inapp,inapp_config:{to:haiwei365}}"));
        Haiwei365WebActivity a = open(Haiwei365WebActivity.class, started());
        assertEquals("龙口公交·品牌折扣", ((TextView) a.findViewById(R.id.nav_title)).getText().toString());
        ShadowWebView w = web(a.webView);
        // The address comes from a server call, so the test waits for a load before reading it.
        until(() -> w.getLastLoadedUrl() != null);
        assertTrue(w.getLastLoadedUrl(), w.getLastLoadedUrl().startsWith("https://bus.example/uploads/promo.html?machine_code=ytcx_android"));

        String pay = "https://wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb?prepay_id=1";
        // The client loads a payment link itself with a Referer header, so it returns true and
        // that link becomes the last loaded url.
        assertTrue(w.getWebViewClient().shouldOverrideUrlLoading(PageWait.system(a.webView), pay));
        assertEquals(pay, w.getLastLoadedUrl());
        assertEquals("https://tq.jfshou.cn/", w.getLastAdditionalHttpHeaders().get("Referer"));
        w.getWebViewClient().shouldOverrideUrlLoading(PageWait.system(a.webView), "tel://05358888");
        assertEquals("tel:05358888", started().getDataString());
    }

    @Test
    public void discountPageFailureClosesThroughTheDialog() throws Exception {
        // With haiwei365_open at "0" the page takes its failure path. The finally block resets the
        // parameter so other tests see the default.
        LocalServer.setSystemParam("haiwei365_open", "0");
        try {
            Haiwei365WebActivity a = Robolectric.buildActivity(Haiwei365WebActivity.class).setup().get();
            until(() -> "初始化失败".equals(PageWait.dialogText(R.id.dialog_device_title)));
            // The dialog's centre button must finish the activity before any page has loaded.
            org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_device_center).performClick();
            assertTrue(a.isFinishing());
            assertEquals(null, web(a.webView).getLastLoadedUrl());
        } finally {
            LocalServer.setSystemParam("haiwei365_open", null);
        }
    }

    @Test
    public void unionPaymentNeedsLoginThenRefreshesTokenAndOpensServerPage() throws Exception {
        ActionEntity pay = action("{event_type:click,scheme_type:inapp,inapp_config:{to:unionpay_payment,params:{title:'银联支付'}}}");
        JumpUtils.dealJump("我的", "银联", pay);
        // With no saved token, the jump opens the login screen instead of the page.
        assertEquals(LoginNewActivity.class.getName(), started().getComponent().getClassName());

        String[] tokens = LocalServer.issueTokens("10086");
        TokenUtils.saveToken(tokens[0], tokens[1], System.currentTimeMillis());
        JumpUtils.dealJump("我的", "银联", pay);
        UnionPaymentH5Activity a = open(UnionPaymentH5Activity.class, started());
        // The uid parameter comes URL-escaped within the page address.
        assertEquals("https://api1.busshop.example:81/uploads/unionpay.html?uid=MTAwODY%3D", web(a.webView).getLastLoadedUrl());
        assertEquals("银联支付", ((TextView) a.findViewById(R.id.newweb_title)).getText().toString());
        assertFalse(tokens[0].equals(TokenUtils.getAuthToken())); // refreshed before the address was asked
        Map<String, String> call = PageWait.lastCall("/user/getEncodeUid4UnionPay");
        // The address request carries the refreshed token in its Authorize header, which shows
        // that the refresh came first.
        assertEquals(TokenUtils.getAuthToken(), call.get("header.authorize"));
    }
}
