/*
 * Checks the notice list and notice detail screens against the local stub server. Each test opens
 * an activity, polls with PageWait.until while background requests finish, then checks rows, the
 * request log read through calls(), and the intents the app starts. setUp calls serverStart so
 * that calls() counts only the current test's requests. Detail screens are read through the shadow
 * of the system WebView behind the SDK WebView, whose "app" JavaScript interface holds the Notice
 * being shown.
 */
package com.talratix.bus;

import static com.talratix.bus.PageWait.calls;
import static com.talratix.bus.PageWait.open;
import static com.talratix.bus.PageWait.started;
import static com.talratix.bus.PageWait.until;
import static com.talratix.bus.PageWait.web;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import com.talratix.bus.newentity.Notice;
import com.talratix.bus.utils.JumpUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NoticesTest {
    @Before
    public void setUp() {
        Clicks.enable();
        // This must run before every test because it sets the request-log mark that calls() counts
        // from, so requests from earlier tests never match.
        PageWait.serverStart();
    }


    /**
     * Reads the text of one child view in the row bound at adapter position i.
     * findViewHolderForAdapterPosition returns null for rows that are not laid out, so callers
     * wait for the list's children first.
     */
    private static String row(RecyclerView list, int i, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void noticeListShowsServerNoticesAndRowsOpenTheirNoticeOrAction() throws Exception {
        JumpUtils.dealJump("首页", "公告", WebPagesTest.action("{event_type:click,scheme_type:inapp,inapp_config:{to:notice_list}}"));
        NoticeListActivity a = open(NoticeListActivity.class, started());
        RecyclerView list = a.findViewById(R.id.noticelist_recycler);
        // Both counts are awaited because the adapter may hold four notices before the
        // RecyclerView has laid out four child rows, and row() needs those holders.
        until(() -> list.getAdapter().getItemCount() == 4 && list.getChildCount() == 4); // the fifth is not yet released
        assertEquals("1路临时绕行通知", row(list, 0, R.id.item_notice_title));
        assertEquals("实时公交功能升级", row(list, 3, R.id.item_notice_title));
        // Only the shape of the time is checked: a December 2025 date whose minutes are 00.
        assertTrue(row(list, 0, R.id.item_notice_time).matches("2025-12-\\d\\d \\d\\d:00"));
        assertTrue(calls("/annc/getAnncData").stream().anyMatch(q -> q.startsWith("page=1&page_size=20&district_id=")));

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = started();
        assertEquals(NoticeDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The list hands the whole Notice over as a Serializable extra, and the first row is
        // notice 1.
        assertEquals(1, ((Notice) detail.getSerializableExtra("notice")).getId());
        NoticeDetailActivity d = open(NoticeDetailActivity.class, detail);
        assertEquals("1路临时绕行通知", ((Notice) web(d.webView).getJavascriptInterface("app")).getTitle());

        // started() takes intents in launch order, and the detail intent was already taken above,
        // so this one comes from row 3.
        list.findViewHolderForAdapterPosition(3).itemView.performClick(); // this notice carries its own action
        Intent page = started();
        assertEquals(NewWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(WebPagesTest.PROMO, page.getStringExtra("url"));
    }

    @Test
    public void noticeListPagesUntilAnEmptyPageAndRefreshStartsAgain() throws Exception {
        StringBuilder json = new StringBuilder("[");
        // Builds forty notices with ids 1 to 40, whose release times fall by 60 s per id: id 1 is
        // at 1699999940 and id 40 at 1699997600. Newest first is therefore also id order.
        for (int i = 1; i <= 40; i++) json.append(i > 1 ? "," : "").append("{\"id\":").append(i).append(",\"title\":\"公告").append(i)
                .append("\",\"content\":\"\",\"release_time\":").append(1700000000 - i * 60).append('}');
        PageWait.withData("notices.json", json.append(']').toString(), () -> {
            NoticeListActivity a = Robolectric.buildActivity(NoticeListActivity.class).setup().get();
            RecyclerView list = a.findViewById(R.id.noticelist_recycler);
            until(() -> list.getAdapter().getItemCount() == 20);
            // With a page size of 20, reaching the end loads page 2 and the adapter grows from 20
            // to 40.
            PageWait.scroll(list, 100000); // to the end of the list
            until(() -> list.getAdapter().getItemCount() == 40);
            assertEquals("公告40", ((NoticeAdapter) list.getAdapter()).getItem(39).getTitle());
            PageWait.scroll(list, 100000);
            // Forty notices fill exactly two pages, so page 3 comes back empty.
            until(() -> calls("/annc/getAnncData").stream().anyMatch(q -> q.startsWith("page=3&page_size=20")));
            PageWait.scroll(list, -100000);
            PageWait.scroll(list, 100000);
            PageWait.settle(1000);
            assertEquals(1, calls("/annc/getAnncData").stream().filter(q -> q.startsWith("page=3")).count()); // an empty page ends the list
            assertEquals(40, list.getAdapter().getItemCount());

            a.noticeRefresh.autoRefresh(); // pull to refresh: the first page again, in place of the list
            // The refresh is the second page=1 request, and the adapter drops back to 20 rows
            // instead of growing to 60.
            until(() -> calls("/annc/getAnncData").stream().filter(q -> q.startsWith("page=1")).count() == 2 && list.getAdapter().getItemCount() == 20);
            return null;
        });
    }

    @Test
    public void noticeDetailFromIdLoadsTheNoticeIntoThePage() throws Exception {
        Robolectric.buildActivity(NoticeListActivity.class).setup();
        JumpUtils.dealJump("线路", "公告", WebPagesTest.action("{event_type:click,scheme_type:inapp,inapp_config:{to:notice,params:{annc_id:'2',line_id:'3'}}}"));
        NoticeDetailActivity a = open(NoticeDetailActivity.class, started());
        // The notice arrives from /annc/getAnncInfo in the background, so the interface exists
        // only after that reply.
        until(() -> web(a.webView).getJavascriptInterface("app") != null);
        Notice n = (Notice) web(a.webView).getJavascriptInterface("app");
        assertEquals("快3路调整首末班时间", n.getTitle());
        assertTrue(n.getContent().contains("首班07:00"));
        assertEquals("file:///android_asset/mobile.html", web(a.webView).getLastLoadedUrl().trim());
        assertTrue(calls("/annc/getAnncInfo").stream().anyMatch(q -> q.startsWith("annc_id=2&line_id=3")));

        // Simulates a link tapped inside the page by calling the client's shouldOverrideUrlLoading
        // with the system view. The app answers by starting an activity titled with the notice.
        web(a.webView).getWebViewClient().shouldOverrideUrlLoading(PageWait.system(a.webView), "https://bus-api.example/uploads/promo.html");
        Intent link = started();
        assertEquals("快3路调整首末班时间", link.getStringExtra("title"));
        a.findViewById(R.id.noticelist_back_btn).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void noticeDetailFailureOffersRetryAndExit() throws Exception {
        // Only an id extra is given, so the screen must fetch notice 99 itself, and that fetch
        // fails.
        Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), NoticeDetailActivity.class).putExtra("id", "99");
        NoticeDetailActivity a = Robolectric.buildActivity(NoticeDetailActivity.class, i).setup().get();
        until(() -> "加载失败".equals(PageWait.dialogText(R.id.dialog_device_title)));
        android.app.Dialog failed = ShadowDialog.getLatestDialog();
        failed.findViewById(R.id.dialog_device_right).performClick(); // 重试
        // Retry sends a second annc_id=99 request and, when it fails again, shows a new dialog
        // instance rather than reusing the old one.
        until(() -> calls("/annc/getAnncInfo").stream().filter(q -> q.startsWith("annc_id=99&")).count() == 2
                && ShadowDialog.getLatestDialog() != failed && "加载失败".equals(PageWait.dialogText(R.id.dialog_device_title)));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_device_left).performClick(); // 退出
        assertTrue(a.isFinishing());
        assertNull(web(a.webView).getJavascriptInterface("app"));
    }
}
