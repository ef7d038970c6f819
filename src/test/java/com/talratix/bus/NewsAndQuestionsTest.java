/*
 * Tests the news list and the question screen, both opened from settings, against the stub server
 * started through PageWait. PageWait.calls(path) returns the recorded request strings for one
 * path, which the tests use to check paging parameters. PageWait.withData swaps one stub data file
 * for the duration of a callable; a null content makes the question load end in its failure
 * layout.
 */
package com.talratix.bus;

import static com.talratix.bus.PageWait.calls;
import static com.talratix.bus.PageWait.open;
import static com.talratix.bus.PageWait.started;
import static com.talratix.bus.PageWait.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.TextView;
import com.talratix.bus.adapter.NewNewsListAdapter;
import com.talratix.bus.entity.NewsDetail;
import java.lang.reflect.Field;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewsAndQuestionsTest {
    @Before
    public void setUp() {
        Clicks.enable();
        PageWait.serverStart();
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, so i must be a
     * bound row.
     */
    private static String text(RecyclerView list, int i, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void newsListFromSettingsOpensTheNewsPage() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.setting_news_rl).performClick();
        NewNewsListActivity a = open(NewNewsListActivity.class, started());
        RecyclerView list = a.findViewById(R.id.news_list_recycler);
        // Four news rows plus one end-of-list row.
        until(() -> list.getAdapter().getItemCount() == 5); // four news and the list's end
        // Reaching the end triggers no second request, because four news items are fewer than a
        // page.
        list.scrollBy(0, 100000);
        assertEquals("新能源公交车投入运营", text(list, 0, R.id.item_news_title));
        assertEquals("2026-12-10", text(list, 0, R.id.item_news_time));
        assertEquals("没有更多数据", ((TextView) list.findViewHolderForAdapterPosition(4).itemView).getText().toString());
        assertEquals(1, calls("/News/getNews").size());

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        NewWebActivity page = open(NewWebActivity.class, started());
        // The page loads the server's detail address for news id 1005, the top item.
        assertEquals("https://lkbus.talratix.net/api.php/v11/News/getNewsDetail?newsid=1005", PageWait.web(page.webView).getLastLoadedUrl());
        assertEquals("最新资讯", ((TextView) page.findViewById(R.id.newweb_title)).getText().toString());
    }

    @Test
    public void newsListLoadsMoreAfterTheLastNewsAndRefreshesFromTheTop() throws Exception {
        StringBuilder json = new StringBuilder("[");
        // Builds 25 news items with ids 2001 to 2025 and titles 资讯1 to 资讯25.
        for (int i = 1; i <= 25; i++) json.append(i > 1 ? "," : "").append("{\"newsId\":\"").append(2000 + i)
                .append("\",\"channelid\":\"2023000000000000\",\"news_type\":\"10000\",\"title\":\"资讯").append(i).append("\",\"pubDate\":\"2026-12-01\"}");
        PageWait.withData("news.json", json.append(']').toString(), () -> {
            NewNewsListActivity a = Robolectric.buildActivity(NewNewsListActivity.class).setup().get();
            RecyclerView list = a.findViewById(R.id.news_list_recycler);
            // The first page holds 20 items plus the end row.
            until(() -> list.getAdapter().getItemCount() == 21);
            list.scrollBy(0, 100000); // the list's end comes into view and asks for the next page
            until(() -> list.getAdapter().getItemCount() == 26);
            // The server lists the newest first, so the 20th row is 2025 - 19 = 2006, and the next
            // page asks for items after it.
            assertTrue(calls("/News/getNews").get(1).contains("last_newsid=2006"));
            // The refresh listener is private inside SwipeRefreshLayout, so it is read by
            // reflection and called the way a pull-down would call it.
            Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
            f.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) f.get(a.findViewById(R.id.news_list_refreshlayout))).onRefresh(); // pulled down
            until(() -> calls("/News/getNews").size() >= 3 && !a.swipeRefreshLayout.isRefreshing());
            // A refresh starts from the top again, so it sends no last_newsid and the list begins
            // with 资讯25.
            assertFalse(calls("/News/getNews").get(2).contains("last_newsid"));
            assertEquals("资讯25", ((NewNewsListAdapter) list.getAdapter()).getItem(0).getTitle());
            return null;
        });
    }

    @Test
    public void questionsFromSettingsOpenOneAnswerAtATime() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.setting_question_rl).performClick();
        QuestionActivity a = open(QuestionActivity.class, started());
        ExpandableListView list = a.findViewById(R.id.question_list);
        // Three questions come back; the spinner must be gone once they are shown.
        until(() -> list.getChildCount() == 3);
        assertEquals(View.GONE, a.findViewById(R.id.question_progress_layout).getVisibility());
        assertEquals("1.实时公交为什么看不到车辆？", ((TextView) list.getChildAt(0).findViewById(R.id.question_group_item_title)).getText().toString());
        assertTrue(calls("/Index/getQas").get(0).startsWith("type=1"));

        // Expanding group 1 puts its answer WebView right after it, at child index 2.
        list.performItemClick(list.getChildAt(1), 1, 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(list.isGroupExpanded(1));
        WebView answer = (WebView) list.getChildAt(2);
        assertEquals("file:///android_asset/question_item.html", shadowOf(answer).getLastLoadedUrl());
        // The page is a local asset template, and the answer's HTML reaches it through the
        // JavaScript interface named "news".
        assertEquals("<p>在线路详情页选择站点，点击<b>提醒</b>即可。</p>", ((NewsDetail) shadowOf(answer).getJavascriptInterface("news")).getContent());
        // Only one answer stays open: expanding group 0 collapses group 1.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(list.isGroupExpanded(0));
        assertFalse(list.isGroupExpanded(1));
    }

    @Test
    public void questionsFailureShowsTheFailureInPlaceOfTheSpinner() throws Exception {
        PageWait.withData("qas.json", null, () -> {
            QuestionActivity a = Robolectric.buildActivity(QuestionActivity.class).setup().get();
            until(() -> a.findViewById(R.id.question_fail_layout).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, a.findViewById(R.id.question_progress_layout).getVisibility());
            return null;
        });
    }
}
