/*
 * Robolectric tests of the nearby tab, its map screen and the station radius query, run on the
 * sample database through AppTestBase helpers such as startMain, waitFor, row and text.
 * startMain(true) runs the case with a location fix and startMain(false) the case without
 * permission; clearing the "bus.location" system property removes the fix. Loading happens
 * asynchronously, so each test waits on adapter data or header text, then reads NearbyFragment and
 * NearbyMap2Activity fields directly. Adverts, header buttons and notices come from running
 * LogoActivity, which fills the SPUtils caches that a later startMain reads.
 */
package com.talratix.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import com.baidu.mapapi.model.LatLng;
import com.blankj.utilcode.util.SPUtils;
import com.talratix.bus.db.CollectionBusLineDataManager;
import com.talratix.bus.db.DBHelper;
import com.talratix.bus.entity.BusLineDetail;
import com.talratix.bus.entity.PassLine;
import com.talratix.bus.entity.Station;
import com.talratix.bus.widget.NoticeDialog;
import com.talratix.bus.widget.PopAdvDialog;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The nearby tab of the main screen, on the sample database around 市政府 (station 104) in Longkou. */
@RunWith(RobolectricTestRunner.class)
public class NearbyTest extends AppTestBase {
    /**
     * Enables clicks and clears the first-run flag in "eula" before each test, so the agreement
     * screen does not cover the main screen.
     */
    @Before
    public void consented() {
        Clicks.enable();
        SPUtils.getInstance("eula").put("first", false);
    }

    @Test
    public void nearbyLinesMergedNearestAndOpenDetail() throws Exception {
        MainActivity main = startMain(true);
        // fragments[0] is the nearby tab; districtChoiceReloadsTheTabs also takes fragments[1] as
        // the route tab.
        final NearbyFragment f = (NearbyFragment) main.fragments[0];
        waitFor(() -> f.nearByAdapter.getData().size() == 3);
        RecyclerView lines = f.nearbyRecyclerView;
        // one row per line, ordered 1, 2, 快3; each at its nearest station with the other direction kept to switch to
        assertEquals("1", text(row(lines, 0), R.id.nearby_line_name));
        assertEquals("2", text(row(lines, 1), R.id.nearby_line_name));
        assertEquals("快3", text(row(lines, 2), R.id.nearby_line_name));
        assertTrue(text(row(lines, 0), R.id.nearby_line_station).startsWith("市政府"));
        assertEquals("约0米", text(row(lines, 0), R.id.nearby_line_distance));
        assertEquals("", f.headerAddress.getText().toString()); // no "正在定位..." at a good fix
        assertTrue(text(row(lines, 2), R.id.nearby_line_station).startsWith("人民公园")); // 快3's nearest stop
        for (PassLine p : f.nearByAdapter.getData()) {
            // Every merged row carries its opposite direction as a separate line detail.
            assertTrue(!p.getLineDetailID().equals(p.getBackLine().getLineDetailID()));
        }
        assertTrue(row(lines, 2).findViewById(R.id.nearby_line_change).isShown());
        String summary = text(row(lines, 0), R.id.nearby_line_summary);
        row(lines, 0).findViewById(R.id.nearby_line_change).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Switching direction must change the summary shown in the row.
        assertTrue(!summary.equals(text(row(lines, 0), R.id.nearby_line_summary)));
        assertEquals("约0米", text(row(lines, 0), R.id.nearby_line_distance)); // the other direction at its nearest stop too

        row(lines, 1).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(BusLineDetailActivity.class.getName(), next.getComponent().getClassName());
        // The detail screen gets the line id and the nearest station id, 104 for 市政府.
        assertEquals("2", next.getStringExtra("buslineid"));
        assertEquals("104", next.getStringExtra("stationid"));

        // stations tab: nearest first, with the lines through each
        f.stationsButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The stations list is page 1 of the pager.
        assertEquals(1, f.nearbyViewPager.getCurrentItem());
        assertEquals("市政府", f.stationsAdapter.getData().get(0).getStationName());
        // Five stations fall within the sample radius around 市政府.
        assertEquals(5, f.stationsAdapter.getData().size());
    }

    @Test
    public void favouriteLineFirstAndInFavouritesTab() throws Exception {
        BusLineDetail back = null; // stored as the line screen does: 快3 下行, no station chosen
        for (BusLineDetail d : DBHelper.getInstance(app).getBusLineDetail("3")) if (d.getId() == 32) back = d;
        new CollectionBusLineDataManager(app).saveBusLine(back);
        final NearbyFragment f = (NearbyFragment) startMain(true).fragments[0];
        waitFor(() -> f.nearByAdapter.getData().size() == 3);
        assertEquals("快3", text(row(f.nearbyRecyclerView, 0), R.id.nearby_line_name));
        assertTrue(row(f.nearbyRecyclerView, 0).findViewById(R.id.nearby_line_shoucangicon).isShown());

        f.collectionLineButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View fav = row(f.collectionRecyclerView, 0);
        assertEquals("快3", text(fav, R.id.nearby_line_name));
        fav.performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals("3", next.getStringExtra("buslineid"));
        // The favourite's detail id travels as a long extra, so the getLongExtra default of 0
        // would show up as a failure.
        assertEquals(32L, next.getLongExtra("buslinedetailid", 0));
    }

    @Test
    public void withoutPermissionOrFixItSaysSo() throws Exception {
        // Runs without location permission; the header text and the permission dialog are checked
        // below.
        final MainActivity main = startMain(false);
        final NearbyFragment f = (NearbyFragment) main.fragments[0];
        waitFor(() -> "无定位权限".equals(f.headerAddress.getText().toString()));
        assertTrue(Screens.visibleText(main).contains("去开启定位"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing()); // the permission pop
        assertTrue(f.nearByAdapter.getData().isEmpty());

        // With the property cleared there is no fix. The list then keeps its loading view rather
        // than a "no lines" view.
        System.clearProperty("bus.location");
        final NearbyFragment g = (NearbyFragment) startMain(true).fragments[0];
        waitFor(() -> "无法获取位置信息".equals(g.headerAddress.getText().toString()));
        assertTrue(g.nearByAdapter.getData().isEmpty());
        assertNotNull(withText(g.nearbyRecyclerView, "正在加载...")); // the loading view, not "no lines"
    }

    @Test
    public void headerBannerShowsTheCachedAdverts() throws Exception {
        // Clears the advert cache, so the banner starts hidden.
        SPUtils.getInstance("adv_utils").clear(true);
        NearbyFragment f = (NearbyFragment) startMain(true).fragments[0];
        assertEquals(View.GONE, f.headerBanner.getVisibility()); // none cached
        // LogoActivity downloads the adverts into the "adv_utils" cache; only a main screen
        // started afterwards shows them.
        started = Robolectric.buildActivity(LogoActivity.class).setup(); // caches the column-5 adverts
        waitFor(() -> SPUtils.getInstance("adv_utils").getString("banner_images").contains("公交线路调整公告"));
        f = (NearbyFragment) startMain(true).fragments[0];
        assertTrue(f.headerBanner.isShown());
        ((android.view.ViewGroup) f.headerBanner.getChildAt(0)).getChildAt(0).performClick(); // 公交线路调整公告
        assertEquals(NoticeListActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void districtChoiceReloadsTheTabs() throws Exception {
        MainActivity main = startMain(true);
        final NearbyFragment f = (NearbyFragment) main.fragments[0];
        final RouteNewFragment r = (RouteNewFragment) main.fragments[1];
        // Waits for both tabs, so that the emptying after the district change can be seen on each.
        waitFor(() -> f.nearByAdapter.getData().size() == 3 && r.routeList.getCount() == 3);
        assertEquals("龙口市", f.districtView.getText().toString());
        f.districtLayout.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Other dialogs may be showing, so the loop keeps the last showing dialog that holds the
        // district list.
        RecyclerView districts = null; // the chooser, whichever other dialog (a notice) came after it
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.district_recy) != null) districts = d.findViewById(R.id.district_recy);
        }
        assertEquals("芝罘区", text(row(districts, 1), R.id.item_district_name));
        row(districts, 1).performClick();
        // Choosing the second entry stores its district id, "1738".
        assertEquals("1738", BusApplication.getInstance().getDistrict());
        assertEquals("芝罘区", f.districtView.getText().toString());
        // The sample data has nothing for that district, so both tabs must empty.
        waitFor(() -> r.routeList.getCount() == 0 && f.nearByAdapter.getData().isEmpty());
    }

    @Test
    public void headerButtonsNoticesAndPopAdvertFromTheServer() throws Exception {
        started = Robolectric.buildActivity(LogoActivity.class).setup(); // fetches the buttons and the pop-up advert
        // Waits for both the cached header buttons and a downloaded pop-up advert image, because
        // the next startMain only reads what is already stored.
        waitFor(() -> SPUtils.getInstance("nav_config").getString("buttons", "").contains("fujinzhandian")
                && new File(BusApplication.getTmpImagePath()).list((d, n) -> n.startsWith("main_pop_adv_")).length > 0);
        final NearbyFragment f = (NearbyFragment) startMain(true).fragments[0];
        waitFor(() -> "1路临时绕行通知".equals(f.headerNoticeTitle.getText().toString()));
        // The first start shows the notice dialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof NoticeDialog); // the alert notice, once
        View first = row(f.headerRecycler, 0);
        assertEquals("附近站点", text(first, R.id.header_button_title));
        first.performClick();
        assertEquals(NearbyMap2Activity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // This second start finds the notice already shown, so it shows the pop-up advert in its
        // place.
        startMain(true); // next start: the notice was shown, so the pop-up advert comes
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PopAdvDialog);
    }

    @Test
    public void nearbyMapShowsStationsAndTheirLines() throws Exception {
        NearbyFragment f = (NearbyFragment) startMain(true).fragments[0];
        // LogoActivity has not run here, so the row holds the built-in button, and its title is
        // compared exactly as it is written.
        View button = row(f.headerRecycler, 0); // the built-in "附件站点" button
        assertEquals("附件站点", text(button, R.id.header_button_title));
        button.performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        final NearbyMap2Activity map = start(NearbyMap2Activity.class, intent);
        // Stations arrive nearest first; five are within the radius.
        waitFor(() -> map.mStations != null && map.mStations.size() == 5);
        Station nearest = map.mStations.get(0);
        assertEquals("市政府", nearest.getStationName());
        // Until the map has a projection, a coordinate cannot be turned into a screen point to
        // tap.
        waitFor(() -> map.mMapView.getMap().getProjection() != null);
        // LatLng takes latitude first, so getGpsY is passed as latitude and getGpsX as longitude.
        tap(map.mMapView, new LatLng(nearest.getGpsY(), nearest.getGpsX()));
        assertEquals("市政府南", text(map.mMapView, R.id.nearbymap_pop_title)); // the info window on the map
        RecyclerView lines = map.mMapView.findViewById(R.id.nearbymap_pop_recycler);
        assertEquals(4, lines.getAdapter().getItemCount()); // lines 1 and 2, both directions
        row(lines, 0).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(BusLineDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("104", next.getStringExtra("stationid"));
    }

    @Test
    public void distanceCutFollowsTheNearbySetting() {
        DBHelper db = DBHelper.getInstance(app);
        // The radius is in metres: 1000 gives the five stations, 500 only 市政府, and 5000 twelve.
        assertEquals(names("市政府", "人民公园", "龙口中学", "市医院", "南山广场"), names(db.getNearByStations(37.6523, 120.4826, 1000)));
        assertEquals(names("市政府"), names(db.getNearByStations(37.6523, 120.4826, 500)));
        assertEquals(12, db.getNearByStations(37.6523, 120.4826, 5000).size());
        for (Station s : db.getNearByStations(37.6523, 120.4826, 1000)) {
            assertTrue(s.getDistance() <= 1000);
            // Both directions of a line pass each station, so every station has at least two pass
            // lines.
            assertTrue(s.getPassLines().size() >= 2); // every sample station is on a line both ways
        }
    }

    /**
     * Both names helpers sort their output, so these comparisons ignore the order in which the
     * query returns stations.
     */
    static List<String> names(String... n) {
        List<String> l = new ArrayList<>();
        for (String s : n) l.add(s);
        java.util.Collections.sort(l);
        return l;
    }

    static List<String> names(List<Station> stations) {
        List<String> l = new ArrayList<>();
        for (Station s : stations) l.add(s.getStationName());
        java.util.Collections.sort(l);
        return l;
    }
}
