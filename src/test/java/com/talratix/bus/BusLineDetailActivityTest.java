/*
 * Drives the bus-line detail screen end to end under Robolectric. Each test opens the screen with
 * the intent another screen would build, and moves the local server's bus.clock to place buses
 * along the line. Screens are opened through the base class, which registers them for teardown.
 * Waits go through until, which advances the main looper together with short real sleeps so
 * network answers can arrive. The static helpers lay out the station list so its rows exist,
 * flatten a row's visible labels into one string, and pop the next activity the app started.
 * Several tests follow what the detail screen hands on to MainActivity, the map, navigation and
 * RefreshService.
 */
package com.talratix.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.blankj.utilcode.util.SPUtils;
import com.talratix.bus.service.RefreshService;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** The line screen as NearbyFragment, RouteNewFragment and the favourites open it, with the local server. */
@RunWith(RobolectricTestRunner.class)
public class BusLineDetailActivityTest extends BusLineTestBase {

    /**
     * Reads the current text of a TextView on the screen; an id naming another kind of view throws
     * ClassCastException at the cast.
     */
    static String str(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The row of the station list at this position, scrolled into view. */
    static View row(Activity a, int position) {
        // Scrolling with offset 0 puts the wanted row at the top, so it falls inside the
        // 1800-pixel window laid out next.
        RecyclerView list = a.findViewById(R.id.busline_detail_listview);
        ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        // The list gets no layout pass of its own here, so it is measured and laid out by hand at
        // a fixed 1080 by 1800 size. Only after that are rows bound and can findViewByPosition
        // return the row; it returns null if the row is still outside the laid-out range.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1800);
        return list.getLayoutManager().findViewByPosition(position);
    }

    /**
     * Joins a row's visible labels in a fixed order, each followed by '|': station name, the two
     * plate labels, first and second bus, then navigation. Hidden or absent labels are skipped, so
     * a row showing only its name reads "港城大道东|".
     */
    static String rowText(Activity a, int position) {
        View v = row(a, position);
        StringBuilder sb = new StringBuilder();
        for (int id : new int[] {R.id.busline_detail_item_stationname, R.id.busline_detail_item_carnum, R.id.busline_detail_item_carnum1,
                R.id.busline_detail_item_firstbus, R.id.busline_detail_item_secondbus, R.id.busline_detail_item_daohang}) {
            TextView t = v.findViewById(id);
            if (t != null && t.isShown()) sb.append(t.getText()).append('|');
        }
        return sb.toString();
    }

    /**
     * Takes the next activity intent the application started and removes it from the shadow's
     * queue, so two calls return two different starts; null when none is left.
     */
    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void showsLiveBusesAndTheirPopupAndRefreshes() throws Exception {
        server.put("bus.clock", "08:01:30"); // buses of 08:00 (just left the first stop) and 07:50 (past the fourth)
        final BusLineDetailActivity a = open(BusLineDetailActivity.class, lineIntent("1", "104"));
        // With station 104 in the intent, row 3 is the user's station. Its row counts the first
        // bus as two stops away and reports that the second has not departed.
        until("buses on the rows", () -> rowText(a, 0).contains("鲁F11101"));
        assertTrue(rowText(a, 3), rowText(a, 3).contains("鲁F11103") && rowText(a, 3).contains("第1辆 距我2站") && rowText(a, 3).contains("第2辆 未发车"));

        // Tapping the first row's bus icon opens a PopupWindow listing that row's buses. Its
        // adapter is asked for item 0 directly instead of waiting for the ListView to lay out.
        row(a, 0).findViewById(R.id.busline_detail_item_busiconlayout1).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView buses = pop.getContentView().findViewById(R.id.bus_position_list);
        View item = buses.getAdapter().getView(0, null, buses);
        assertEquals("车牌:鲁F11101", ((TextView) item.findViewById(R.id.businfo_num)).getText().toString());
        assertEquals("运行中", ((TextView) item.findViewById(R.id.businfo_state)).getText().toString());

        // The request count is taken before the clock moves, so the wait below passes only on a
        // poll made after the refresh click.
        final int n = calls(ONLINE_BUS);
        server.put("bus.clock", "08:05:00"); // the 08:00 bus has gone on from the first stop
        click(a, R.id.refresh_btn);
        until("a new position request", () -> calls(ONLINE_BUS) > n);
        until("no bus at the first stop", () -> rowText(a, 0).equals("港城大道东|")); // and no old plate beside it
        assertFalse(rowText(a, 3), rowText(a, 3).contains("鲁F")); // nor at the station the user heads to
    }

    @Test
    public void showsNextPlannedDeparture() throws Exception {
        // The intent carries a null station id. The departure label shows 查询中 until the plan
        // answer replaces it with an HH:mm time.
        final BusLineDetailActivity a = open(BusLineDetailActivity.class, lineIntent("1", null));
        until("the next bus", () -> !"查询中".equals(str(a, R.id.busline_detail_nextbus_tv)));
        assertTrue(str(a, R.id.busline_detail_nextbus_tv), Pattern.matches("\\d\\d:\\d\\d", str(a, R.id.busline_detail_nextbus_tv)));
    }

    @Test
    public void favouriteOpensItsDirectionFromTheNearbyTab() throws Exception {
        // Only the line id is sent, as the route list does, so the screen opens on its default
        // direction. Changing direction switches to 火车站-港城大道 before the favourite is stored.
        Intent fromRoutes = new Intent(RuntimeEnvironment.getApplication(), BusLineDetailActivity.class).putExtra("buslineid", "1");
        BusLineDetailActivity a = open(BusLineDetailActivity.class, fromRoutes);
        click(a, R.id.busline_detail_changedir);
        assertEquals("火车站-港城大道", str(a, R.id.busline_detail_runstation_tv));
        // Saving toasts and marks the collect button selected, the state the reopened screen must
        // show again.
        click(a, R.id.collect_btn);
        assertEquals("收藏成功", toast());
        assertTrue(a.findViewById(R.id.collect_btn).isSelected());

        MainActivity main = open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // Switches the header to the favourites view. After the idle, the favourites list is found
        // by walking every touchable view for one whose parent is a RecyclerView holding a
        // nearby_line_name label; the last such match is kept.
        click(main, R.id.header_all_route);
        idle(500);
        RecyclerView favourites = null;
        for (View v : main.getWindow().getDecorView().getTouchables()) {
            if (v.getParent() instanceof RecyclerView && ((TextView) v.findViewById(R.id.nearby_line_name)) != null) favourites = (RecyclerView) v.getParent();
        }
        assertNotNull(favourites);
        assertEquals("1路", ((TextView) favourites.getChildAt(0).findViewById(R.id.nearby_line_name)).getText().toString());
        // Tapping the favourite starts the detail screen, which must restore the stored direction
        // and the selected collect button.
        favourites.getChildAt(0).performClick();
        BusLineDetailActivity b = open(BusLineDetailActivity.class, nextStarted());
        assertEquals("火车站-港城大道", str(b, R.id.busline_detail_runstation_tv));
        assertTrue(b.findViewById(R.id.collect_btn).isSelected());
    }

    @Test
    public void arrivalAlertIsSetKeptAndDelivered() throws Exception {
        server.put("bus.clock", "08:06:30"); // the 08:00 bus (下行) has left 人民公园 for 市政府
        Intent fromRoutes = new Intent(RuntimeEnvironment.getApplication(), BusLineDetailActivity.class).putExtra("buslineid", "1");
        BusLineDetailActivity a = open(BusLineDetailActivity.class, fromRoutes);
        // Without a selected station, the alert button only toasts and stores nothing.
        click(a, R.id.alert_btn);
        assertEquals("请先选择站点", toast());
        // Selecting row 3 and then setting the alert stores key "12-104" with value 1 in the
        // busAlert preferences. It also shows the clock icon on that row and starts
        // RefreshService.
        row(a, 3).performClick();
        idle(200);
        click(a, R.id.alert_btn);
        assertEquals(1, SPUtils.getInstance("busAlert").getInt("12-104"));
        assertTrue(row(a, 3).findViewById(R.id.busline_detail_item_clock).isShown());
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(RefreshService.class.getName(), service.getComponent().getClassName());

        // A fresh screen for the same line and station reads the stored alert back and shows the
        // clock again.
        final BusLineDetailActivity again = open(BusLineDetailActivity.class, lineIntent("1", "104"));
        assertTrue(row(again, 3).findViewById(R.id.busline_detail_item_clock).isShown());

        // RefreshService is built from the very intent the screen started and given one start
        // command. Once it posts the notification, the stored key is gone, and after a short idle
        // the open screen hides its clock.
        ServiceController<RefreshService> watcher = Robolectric.buildService(RefreshService.class, service).create().startCommand(0, 1);
        final NotificationManager nm = (NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE);
        until("the alert", () -> !shadowOf(nm).getAllNotifications().isEmpty());
        Notification note = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("1路（下行）即将到达市政府，请做好乘车准备", shadowOf(note).getContentText().toString());
        assertFalse(SPUtils.getInstance("busAlert").getAll().containsKey("12-104"));
        idle(200);
        assertFalse(row(again, 3).findViewById(R.id.busline_detail_item_clock).isShown());
        // Ends the service before the next test runs.
        watcher.destroy();
    }

    @Test
    public void noticeBarOpensNoticeAndList() throws Exception {
        // The notice bar stays hidden until the line's notice has loaded, hence the wait before
        // its title is read.
        final BusLineDetailActivity a = open(BusLineDetailActivity.class, lineIntent("1", "104"));
        until("the notice bar", () -> a.findViewById(R.id.busline_detail_notice_layout).isShown());
        assertEquals("1路临时绕行通知", str(a, R.id.busline_detail_notice_title));
        // The title opens NoticeDetailActivity with the notice as a Serializable extra; the "more"
        // link opens NoticeListActivity instead.
        click(a, R.id.busline_detail_notice_title);
        Intent notice = nextStarted();
        assertEquals(NoticeDetailActivity.class.getName(), notice.getComponent().getClassName());
        assertNotNull(notice.getSerializableExtra("notice"));
        click(a, R.id.busline_detail_notice_more);
        assertEquals(NoticeListActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void stationAdvertOpensItsPageAndStationIsShared() throws Exception {
        server.put("bus.clock", "08:04:00");
        final BusLineDetailActivity a = open(BusLineDetailActivity.class, lineIntent("2", "108"));
        // The advert is attached to the station data before the row shows it. So the wait watches
        // stations_show, and the extra idle lets row 3 rebind with its banner.
        until("the station advert", () -> a.stations_show.get(3).getAdEntity() != null);
        idle(200);
        assertTrue(row(a, 3).findViewById(R.id.busline_detail_item_nearby_bannerlayout).isShown());
        // The banner's first child is the ViewPager of its pages; clicking the first page opens
        // NewWebActivity with the advert's page in the url extra.
        ViewPager pages = (ViewPager) ((ViewGroup) row(a, 3).findViewById(R.id.busline_detail_item_nearby_banner)).getChildAt(0);
        pages.getChildAt(0).performClick();
        Intent page = nextStarted();
        assertEquals(NewWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://bus-api.example/uploads/promo.html", page.getStringExtra("url"));

        // Sharing needs live buses on the list, so the test first waits for a plate on row 1. The
        // chooser wraps the real send intent in EXTRA_INTENT, whose text names the line, its
        // heading, the selected station and the stops left.
        final BusLineDetailActivity b = open(BusLineDetailActivity.class, lineIntent("1", "104"));
        until("buses", () -> rowText(b, 1).contains("鲁F"));
        click(b, R.id.share_btn);
        Intent chooser = nextStarted();
        assertEquals("实时：1路公交开往火车站方向，距离市政府，还有2站",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void lineMapShowsStationsAndLiveBuses() throws Exception {
        server.put("bus.clock", "03:00"); // no bus runs
        BusLineDetailActivity a = open(BusLineDetailActivity.class, lineIntent("1", "104"));
        assertTrue(a.findViewById(R.id.busline_detail_map_btn).isShown());
        click(a, R.id.busline_detail_map_btn);
        final BusLineDetailMapActivity map = open(BusLineDetailMapActivity.class, nextStarted());
        assertEquals("1路", str(map, R.id.busline_detailmap_title));
        // With no bus running, the map reports that no bus is before the station as a toast.
        until("the no-bus toast", () -> "该站点前暂无运行中车辆".equals(toast()));

        server.put("bus.clock", "08:01:30");
        OPENED.get(OPENED.size() - 1).pause().resume(); // back to the map: polling starts again
        // The map's drawn overlays are read from BaiduMap's private overlays list through
        // reflection, so the markers themselves can be checked.
        Field f = BaiduMap.class.getDeclaredField("overlays");
        f.setAccessible(true);
        final List<Object> overlays = (List<Object>) f.get(map.mBaiduMap);
        // The wait ends once the first plate appears as a marker title. Two titled markers among
        // nine overlays means the seven station overlays add no titled marker.
        until("bus markers", () -> titles(overlays).contains("车牌：鲁F11101"));
        assertEquals(2, titles(overlays).size());
        assertEquals(7 + 2, overlays.size()); // the line's stations and its two buses
    }

    /**
     * Collects the titles of markers that have one, walking a copy of the overlay list rather than
     * the live list; untitled markers and other overlay types are skipped.
     */
    static List<String> titles(List<Object> overlays) {
        List<String> out = new ArrayList<>();
        for (Object o : new ArrayList<>(overlays)) if (o instanceof Marker && ((Marker) o).getTitle() != null) out.add(((Marker) o).getTitle());
        return out;
    }

    @Test
    public void walksToTheSelectedStation() throws Exception {
        // Sets the position the app reports as the user's location before the screen opens, so the
        // walking route starts from it.
        System.setProperty("bus.location", "37.6450,120.4700");
        BusLineDetailActivity a = open(BusLineDetailActivity.class, lineIntent("1", "104"));
        // The navigation label shows only on the selected station's row, here station 104 from the
        // intent; tapping it opens the walking route screen.
        row(a, 3).findViewById(R.id.busline_detail_item_daohang).performClick();
        final NavToStationActivity walk = open(NavToStationActivity.class, nextStarted());
        final RecyclerView steps = walk.findViewById(R.id.navto_list);
        // The steps come from a route request, so the wait accepts more than two items. Then the
        // whole visible text is checked for the start, 我的位置, and the station, 市政府.
        until("the walking steps", () -> steps.getAdapter().getItemCount() > 2);
        String all = text(walk);
        assertTrue(all, all.contains("我的位置") && all.contains("市政府"));
    }

    @Test
    public void showsOneDirectionChangesDirectionAndSelectsStation() throws Exception {
        MainActivity main = open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1); // 线路
        idle(500);
        // Opens the line the way the route tab does: tab 1 of the TabHost, then its first list
        // row, whose click starts the detail screen.
        ListView lines = main.findViewById(R.id.route_list);
        lines.performItemClick(lines.getChildAt(0), 0, 0); // 1路
        BusLineDetailActivity a = open(BusLineDetailActivity.class, nextStarted());
        assertEquals("1路", str(a, R.id.busline_detail_title_tv));
        assertEquals("港城大道-火车站", str(a, R.id.busline_detail_runstation_tv));
        assertEquals("06:00 - 20:30", str(a, R.id.busline_detail_time_tv));
        assertTrue(rowText(a, 0).startsWith("港城大道东|") && !rowText(a, 0).contains("导航")); // no station selected

        click(a, R.id.busline_detail_changedir);
        assertEquals("火车站-港城大道", str(a, R.id.busline_detail_runstation_tv));
        // Selecting a row after the change marks it as the station, and only the selected row
        // shows 导航.
        row(a, 1).performClick();
        idle(200);
        assertTrue(rowText(a, 1), rowText(a, 1).startsWith("汽车总站东|") && rowText(a, 1).contains("导航"));
    }

    @Test
    public void directionChangeKeepsTheStation() throws Exception {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("ytcx.db").getPath(), null, 0);
        db.execSQL("INSERT INTO ytcx_line VALUES (8, 8, 81, '8', 1.0, '06:00', '18:00', '上行', '火车站', '龙口中学', 1741)");
        db.execSQL("INSERT INTO ytcx_line VALUES (9, 9, 91, '9', 1.0, '06:00', '18:00', '上行', '火车站', '市政府', 1741)");
        db.execSQL("INSERT INTO ytcx_line VALUES (9, 9, 92, '9', 1.0, '06:00', '18:00', '下行', '人民公园', '港城大道', 1741)");
        int[][] stops = {{81, 101}, {81, 102}, {81, 103}, {91, 101}, {91, 102}, {91, 103}, {91, 104}, {92, 105}, {92, 106}, {92, 107}};
        for (int i = 0; i < stops.length; i++) {
            // The stop order restarts at 1 in each direction. i=0..2 give 1..3 for 81, i=3..6 give
            // 1..4 for 91 (i=3 gives 1, i=6 gives 4), and i=7..9 give 1..3 for 92.
            db.execSQL("INSERT INTO ytcx_line_station VALUES (?, ?, ?, 1741)", new Object[] {stops[i][0], stops[i][1], i < 3 ? i + 1 : i < 7 ? i - 2 : i - 6});
        }
        db.close();

        BusLineDetailActivity same = open(BusLineDetailActivity.class, lineIntent("1", "102")); // 下行, 6th stop
        // After the change, the selection lands on row 1, 汽车总站东, in the other direction of the
        // same line.
        click(same, R.id.busline_detail_changedir);
        assertTrue(rowText(same, 1), rowText(same, 1).startsWith("汽车总站东|") && rowText(same, 1).contains("导航"));

        BusLineDetailActivity mirrored = open(BusLineDetailActivity.class, lineIntent("9", "102")); // 上行, 2nd of 4 stops
        assertEquals("火车站-市政府", str(mirrored, R.id.busline_detail_runstation_tv));
        click(mirrored, R.id.busline_detail_changedir); // 下行 has no 汽车总站: the mirrored place, 2nd of 3 from the end
        // Mirroring counts from the other end: 2nd of 4 from the start becomes 2nd of 3 from the
        // end, position 1 counted from 0, the row checked here.
        assertTrue(rowText(mirrored, 1), rowText(mirrored, 1).startsWith("东莱街北|") && rowText(mirrored, 1).contains("导航"));

        BusLineDetailActivity oneWay = open(BusLineDetailActivity.class, lineIntent("8", "103"));
        assertTrue(rowText(oneWay, 2), rowText(oneWay, 2).startsWith("龙口中学北|") && rowText(oneWay, 2).contains("导航"));
        click(oneWay, R.id.busline_detail_changedir);
        assertEquals("此线路为单向线路", toast());
    }

    @Test
    public void alertFiresOnlyWhenTheBusHasLeftTheStopBefore() throws Exception {
        // Stores the interval preference the next test sets to 30, here 1, so the service's polls
        // come quickly enough for the waits below.
        RuntimeEnvironment.getApplication().getSharedPreferences("update_setting", Context.MODE_PRIVATE).edit().putInt("value", 1).commit();
        SPUtils.getInstance("busAlert").put("12-104", 1, true); // 1路 下行, 市政府 (4th stop)
        server.put("bus.clock", "08:05:45"); // the 08:00 bus is arriving at 人民公园, the stop before
        final NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The service is only created and never sent a start command; the stored alert alone has
        // it polling. The baseline is taken after creation, so only its own polls count.
        ServiceController<RefreshService> watcher = Robolectric.buildService(RefreshService.class).create();
        final int n = calls(ONLINE_BUS);
        // After two polls while the bus is only arriving at the stop before, no notification may
        // exist; the extra idle lets any posted one land first.
        until("two polls", () -> calls(ONLINE_BUS) >= n + 2);
        idle(200);
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
        server.put("bus.clock", "08:06:30"); // it has left 人民公园
        // Once the bus has left that stop, the alert fires and its key is removed, leaving the
        // busAlert store empty.
        until("the alert", () -> !shadowOf(nm).getAllNotifications().isEmpty());
        assertTrue(SPUtils.getInstance("busAlert").getAll().isEmpty());
        watcher.destroy();
    }

    @Test
    public void refreshFollowsTheIntervalSetting() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("update_setting", Context.MODE_PRIVATE).edit().putInt("value", 30).commit();
        final int buses = calls(ONLINE_BUS, "linename=快3"), plans = calls("/v11/bus/getPlan", "lineId=3");
        // uptimeMillis follows the looper's idle steps. For example, if opening and the first wait
        // used 400 ms, the idle below is 29500 ms, ending 29.9 s after opening and 200 ms before
        // the next refresh.
        long opened = SystemClock.uptimeMillis();
        open(BusLineDetailActivity.class, lineIntent("3", "105")); // a line no other test here opens
        until("the first refresh", () -> calls(ONLINE_BUS, "linename=快3") == buses + 1 && calls("/v11/bus/getPlan", "lineId=3") == plans + 1);
        idle(29900 - (SystemClock.uptimeMillis() - opened)); // the next refresh is due 30 s after the first (at 100 ms)
        // Gives a request already on its way real time to arrive, so a refresh that fired too
        // early would show in the count.
        Thread.sleep(300);
        assertEquals(buses + 1, calls(ONLINE_BUS, "linename=快3"));
        // Past 30 s the second poll follows, with the plan fetched again alongside it.
        until("the next refresh and plan", () -> calls(ONLINE_BUS, "linename=快3") == buses + 2 && calls("/v11/bus/getPlan", "lineId=3") == plans + 2);
    }
}
