/*
 * Robolectric test of JumpUtils.dealJump. Each action is written as lenient JSON (unquoted keys
 * and values) and parsed with Gson into an ActionEntity; jump runs it and returns the activity it
 * started. When nothing starts, toast and confirm read the toast or confirmation dialog that was
 * shown instead. The app field, the server, the database asset and a top screen are all set up
 * before the first jump.
 */
package com.talratix.bus.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;
import com.google.gson.Gson;
import com.talratix.bus.MainActivity;
import com.talratix.bus.NewWebActivity;
import com.talratix.bus.NoticeDetailActivity;
import com.talratix.bus.NoticeListActivity;
import com.talratix.bus.R;
import com.talratix.bus.ToolsWebActivity;
import com.talratix.bus.TransferActivity;
import com.talratix.bus.WXOpenCustomerActivity;
import com.talratix.bus.db.AssetsDatabaseManager;
import com.talratix.bus.newentity.ActionEntity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubserver.LocalServer;

/** JumpUtils.dealJump: where each scheme and in-app target leads, and what a wrong configuration shows. */
@RunWith(RobolectricTestRunner.class)
public class JumpUtilsTest {
    private Application app;

    private Intent jump(String json) {
        JumpUtils.dealJump("测试", "标题", new Gson().fromJson(json, ActionEntity.class));
        // Idles the main looper so that work posted by dealJump runs. getNextStartedActivity then
        // takes the oldest started intent off the queue, or gives null when nothing started.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    private static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        Toast t = ShadowToast.getLatestToast(); // utilcode's toast: its own view with the text in android:id/message
        // Resetting after each read means the next call sees only toasts shown since then, and
        // gets null when there were none.
        ShadowToast.reset();
        return t == null ? null : ((TextView) t.getView().findViewById(android.R.id.message)).getText().toString();
    }

    private static Dialog confirm(String title) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals(title, ((TextView) d.findViewById(R.id.dialog_device_title)).getText().toString());
        return d;
    }

    @Test
    public void eachSchemeLeadsToItsScreenOrDialog() {
        LocalServer.start();
        app = RuntimeEnvironment.getApplication();
        AssetsDatabaseManager.getInstance(app).copyAssetsToFilesystem("ytcx.db");
        Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup(); // the top screen
        // Removes the MainActivity launch, so that the first jump returns the jump's own intent.
        shadowOf(app).clearNextStartedActivities();

        Intent web = jump("{event_type:click,scheme_type:webview,link_config:{link_url:'https://bus-api.example/uploads/promo.html',share:1}}");
        assertEquals(NewWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://bus-api.example/uploads/promo.html", web.getStringExtra("url"));
        assertEquals("标题", web.getStringExtra("title"));
        assertTrue(web.getBooleanExtra("share", false));
        // This bulletin link must open ToolsWebActivity, not NewWebActivity.
        Intent bulletin = jump("{event_type:click,scheme_type:webview,link_config:{link_url:'https://www.transit-portal.example:8091/mobile/bulletin'}}");
        assertEquals(ToolsWebActivity.class.getName(), bulletin.getComponent().getClassName());

        // A browser link starts nothing until the confirmation's right button is pressed; after
        // that, an ACTION_VIEW intent carries the link as its data.
        assertNull(jump("{event_type:click,scheme_type:browser,link_config:{link_url:'https://bus-api.example/uploads/promo.html'}}"));
        confirm("跳转到手机浏览器").findViewById(R.id.dialog_device_right).performClick(); // 允许
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://bus-api.example/uploads/promo.html", browser.getDataString());

        assertNull(jump("{event_type:click,scheme_type:wxapp,wxapp_config:{app_id:gh_0123456789ab,path:'pages/index'}}"));
        Dialog wx = confirm("跳转到微信");
        // The left button must close the dialog, and no started intent is checked afterwards.
        wx.findViewById(R.id.dialog_device_left).performClick(); // 拒绝
        assertFalse(wx.isShowing());

        String[][] inapp = {{"notice_list", "{}", NoticeListActivity.class.getName()}, {"huancheng", "{}", TransferActivity.class.getName()},
                {"notice", "{annc_id:'3',line_id:'12'}", NoticeDetailActivity.class.getName()},
                {"webview_adv", "{url:'https://bus-api.example/uploads/promo.html',share:1,advposid:'6'}", WXOpenCustomerActivity.class.getName()}};
        for (String[] c : inapp) {
            Intent to = jump("{event_type:click,scheme_type:inapp,inapp_config:{to:" + c[0] + ",params:" + c[1] + "}}");
            // The target name is the assertion message, so a failure names the in-app target that
            // went wrong.
            assertEquals(c[0], c[2], to.getComponent().getClassName());
        }
        // A notice with no annc_id starts nothing and shows an error toast instead.
        assertNull(jump("{event_type:click,scheme_type:inapp,inapp_config:{to:notice,params:{line_id:'12'}}}"));
        assertEquals("参数错误", toast());

        // an empty configuration of any scheme; other event or scheme types do nothing
        for (String scheme : new String[]{"webview", "browser", "wxapp", "inapp"}) {
            assertNull(jump("{event_type:click,scheme_type:" + scheme + "}"));
            assertEquals(scheme, "参数配置错误", toast());
        }
        assertNull(jump("{event_type:click,scheme_type:webview,link_config:{link_url:''}}"));
        assertEquals("参数配置错误", toast());
        assertNull(jump("{event_type:show,scheme_type:webview,link_config:{link_url:'https://bus-api.example/'}}"));
        assertNull(jump("{event_type:click,scheme_type:sms,link_config:{link_url:'https://bus-api.example/'}}"));
        // This single check covers both calls above, since neither one read the toast: an unknown
        // event type or scheme type must start nothing and show no toast.
        assertNull(toast());
    }
}
