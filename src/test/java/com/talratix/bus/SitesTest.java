/*
 * Tests the station map, its clustering, and the station and place search against the test
 * database's 12 stations. Map tests wait for cluster markers and tap them through AppTestBase.tap.
 * They then follow the toast, the nearby-stations list, the lines popup and the
 * BusLineDetailActivity intent. The search test starts SitesListActivity from the intent the map
 * started for a result and hands the result back with receiveResult. It then checks the map's
 * zoom, centre and selection, and the station and place history tables.
 */
package com.talratix.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.SDKInitializer;
import com.blankj.utilcode.util.SPUtils;
import com.talratix.bus.db.CollectionPoiDataManager;
import com.talratix.bus.db.CollectionStationDataManager;
import com.talratix.bus.db.DBHelper;
import com.talratix.bus.entity.MapRect;
import com.talratix.bus.entity.QuadTreeOperation;
import com.talratix.bus.entity.Station;
import com.talratix.bus.event.DistrictChangedEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Station map (main screen tab and line-screen host), station/place search and the stations-of-one-name screen. */
@RunWith(RobolectricTestRunner.class)
public class SitesTest extends AppTestBase {

    /**
     * Cluster markers carry their station count in their extra info under count. The first marker
     * with the given count is returned, and a missing one fails with that count named.
     */
    static Marker markerOf(SitesMapFragment f, int count) {
        for (Marker m : f.allMarkers) if (m.getExtraInfo().getInt("count") == count) return m;
        throw new AssertionError("no cluster of " + count);
    }

    static void clickRow(ListView list, int i) {
        // A fresh row from getView takes the place of the tapped child, with position and id both
        // i. idle then runs whatever the click posted.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        idle();
    }

    @Test
    public void stationMapAfterConsentClustersAndOpensLines() throws Exception {
        MainActivity main = startMain(true);
        final SitesMapFragment f = (SitesMapFragment) main.fragments[3];
        // The map view is added to the layout only after the consent dialog is accepted.
        assertEquals(0, f.mMapLayout.getChildCount()); // no map before the consent
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "同意").performClick();
        main.tabHost.setCurrentTab(3);
        // Expects four markers, matching the cluster counts 1, 2, 3 and 6 checked in
        // clusteringByZoom.
        waitFor(() -> f.allMarkers != null && f.allMarkers.size() == 4);

        // A cluster of six shows a toast instead of a list.
        tap(f.mMapView, markerOf(f, 6).getPosition());
        assertEquals("6个站点，放大可显示详情", ShadowToast.getTextOfLatestToast());
        tap(f.mMapView, markerOf(f, 2).getPosition()); // 市医院 and 西城区: a list to choose from
        assertEquals("附近站点", text(f.mMapView, R.id.sites_map_station_title));
        clickRow((ListView) f.mMapView.findViewById(R.id.sites_map_station_list), 0);
        ListView lines = f.mPopupWindow.getContentView().findViewById(R.id.sites_pop_list);
        assertTrue(f.mPopupWindow.isShowing());
        // The popup lists every line that passes the chosen station.
        assertEquals(f.mCurrentStation.getPassLines().size(), lines.getAdapter().getCount());
        clickRow(lines, 0);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(BusLineDetailActivity.class.getName(), next.getComponent().getClassName());
        // The detail intent carries the chosen station's ID as stationid.
        assertEquals(f.mCurrentStation.getID(), next.getStringExtra("stationid"));

        BusApplication.getInstance().setDistrict("1738"); // reloads: one map, no station of 芝罘区 on it
        waitFor(() -> f.mMapLayout.getChildCount() == 1 && f.mStations != null && f.mStations.isEmpty());
    }

    @Test
    public void clusteringByZoom() throws Exception {
        ArrayList<Station> all = DBHelper.getInstance(app).getAllStations();
        assertEquals(12, all.size());
        QuadTreeOperation tree = QuadTreeOperation.getInstance(app);
        final boolean[] built = {false};
        // Completion arrives as a message to this Handler, so the test waits for the flag instead
        // of assuming the tree is ready.
        tree.buildTree(all, new Handler(msg -> built[0] = true));
        waitFor(() -> built[0]);
        // This rectangle takes in all 12 stations, as the total below shows.
        MapRect town = new MapRect(120.40, 37.60, 120.55, 37.70);
        List<Integer> counts = new ArrayList<>();
        int total = 0;
        for (Bundle b : extras(tree.clusteredAnnotations(town, 13f, null))) {
            counts.add(b.getInt("count"));
            // A cluster's title joins its stations' names with commas, so the name counts add up
            // to the stations covered: 1 + 2 + 3 + 6 = 12.
            total += b.getString("title").split(",").length;
        }
        Collections.sort(counts);
        assertEquals("[1, 2, 3, 6]", counts.toString());
        assertEquals(12, total);
        ArrayList<Station> chosen = new ArrayList<>(all.subList(0, 1));
        int selected = 0;
        // At zoom 18.9 nothing is merged: there are 12 single markers, and only the one chosen
        // station is flagged selected.
        List<Bundle> close = extras(tree.clusteredAnnotations(town, 18.9f, chosen));
        for (Bundle b : close) {
            assertEquals(1, b.getInt("count"));
            if (b.getBoolean("selected")) selected++;
        }
        assertEquals(12, close.size());
        assertEquals(1, selected);
    }

    /**
     * Adds each option to a fresh map and reads the extra info back from the Marker the map
     * produces.
     */
    List<Bundle> extras(List<MarkerOptions> options) {
        BaiduMap map = new MapView(app, new BaiduMapOptions()).getMap();
        List<Bundle> l = new ArrayList<>();
        for (MarkerOptions o : options) l.add(((Marker) map.addOverlay(o)).getExtraInfo());
        return l;
    }

    @Test
    public void searchStationsAndPlacesWithHistory() throws Exception {
        SPUtils.getInstance("eula").put("first", false);
        MainActivity main = startMain(true);
        final SitesMapFragment f = (SitesMapFragment) main.fragments[3];
        main.tabHost.setCurrentTab(3);
        waitFor(() -> f.allMarkers != null);
        f.ListButton.performClick();
        // The list button starts the search for a result. Its intent is kept so the result can be
        // handed back below.
        Intent search = shadowOf(main).getNextStartedActivityForResult().intent;
        final SitesListActivity l1 = Robolectric_start(search);
        SitesListActivity list = l1;
        ((android.widget.EditText) list.findViewById(R.id.sites_filter_edit)).setText("公园");
        idle();
        assertEquals(2, list.listView.getAdapter().getCount() - 1); // 人民公园, 北海公园 (and the footer)
        list.poiNameButton.performClick();
        // The place search replies in the background, so the count is awaited.
        waitFor(() -> l1.address_show.size() == 2); // 人民公园 and 体育公园 from the place search
        assertEquals(View.GONE, list.foot.getVisibility()); // no history to clear under search results
        list.stationNameButton.performClick();
        assertEquals(View.GONE, list.foot.getVisibility());
        clickRow(list.listView, 0);
        // Result code 1 marks a station pick and 2 a place pick. Picking also records the station
        // in the station history table.
        assertEquals(1, shadowOf(list).getResultCode());
        Intent picked = shadowOf(list).getResultIntent();
        String name = picked.getStringExtra("station_name");
        assertTrue(new CollectionStationDataManager(app).findAll().size() == 1);
        // Delivers the result to the main activity as the system would after the search screen
        // finishes.
        shadowOf(main).receiveResult(search, 1, picked);
        idle();
        // The tag records the button's mode: 0 while a selection is shown, and 1 after it is
        // cleared.
        assertEquals("0", f.ListButton.getTag());
        MapStatus status = f.mBaiduMap.getMapStatus();
        // The map zooms to 18.9 on the picked station, the zoom at which no stations are merged.
        assertEquals(18.9f, status.zoom, 0.01f);
        assertEquals(name, f.stationsSelected.get(0).getStationName());

        f.ListButton.performClick(); // clears the selection; the next tap opens the search again
        assertEquals("1", f.ListButton.getTag());
        f.ListButton.performClick();
        search = shadowOf(main).getNextStartedActivityForResult().intent;
        list = Robolectric_start(search); // history, then a place
        // The history lists the station picked earlier at the top.
        assertEquals(name, list.stations_show.get(0).getStationName());
        list.poiNameButton.performClick();
        ((android.widget.EditText) list.findViewById(R.id.sites_filter_edit)).setText("体育公园");
        final SitesListActivity l2 = list;
        waitFor(() -> l2.address_show.size() == 1);
        clickRow(list.listView, 0);
        assertEquals(2, shadowOf(list).getResultCode());
        // The place result carries its coordinates, and the map then centres on them.
        assertEquals(37.4520, shadowOf(list).getResultIntent().getDoubleExtra("lat", 0), 1e-6);
        shadowOf(main).receiveResult(search, 2, shadowOf(list).getResultIntent());
        idle();
        assertEquals(121.4612, f.mBaiduMap.getMapStatus().target.longitude, 1e-6);

        f.ListButton.performClick();
        list = Robolectric_start(shadowOf(main).getNextStartedActivityForResult().intent); // clearing the places' history
        list.poiNameButton.performClick();
        // Only the place picked earlier is in the place history.
        assertEquals(1, list.address_show.size());
        android.widget.EditText box = list.findViewById(R.id.sites_filter_edit);
        box.setText("海滨广场");
        final SitesListActivity l3 = list;
        waitFor(() -> "海滨广场".equals(l3.address_show.get(0).getPoiName()));
        box.setText(""); // the history again: the row shown is the one a tap returns
        idle();
        assertEquals("体育公园", text(list.listView.getChildAt(0), R.id.sites_addr_item_name));
        // The footer clears the place history and leaves the station history alone.
        list.foot.performClick();
        assertTrue(new CollectionPoiDataManager(app).findAll().isEmpty());
        assertEquals(1, new CollectionStationDataManager(app).findAll().size());
    }

    SitesListActivity Robolectric_start(Intent intent) {
        return org.robolectric.Robolectric.buildActivity(SitesListActivity.class, intent).setup().get();
    }

    @Test
    public void stationMapFromTheLineScreenShowsItsLines() throws Exception {
        SDKInitializer.setAgreePrivacy(app, true); // given on the main screen before
        Station station = null;
        for (Station s : DBHelper.getInstance(app).getStationsByLineDetail("11")) if (s.getID().equals("104")) station = s;
        final SitesMapFragmentActivity a = start(SitesMapFragmentActivity.class, new Intent(app, SitesMapFragmentActivity.class).putExtra("station", station));
        final SitesMapFragment f = (SitesMapFragment) a.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The popup opens by itself when the activity is given a station.
        waitFor(() -> f.mPopupWindow != null && f.mPopupWindow.isShowing());
        assertEquals("市政府南", text(f.mPopupWindow.getContentView(), R.id.sites_pop_title));
        ListView lines = f.mPopupWindow.getContentView().findViewById(R.id.sites_pop_list);
        assertEquals(4, lines.getAdapter().getCount());
        clickRow(lines, 2);
        assertEquals("2", shadowOf(app).getNextStartedActivity().getStringExtra("buslineid"));
        assertNull(a.getIntent().getParcelableExtra("station")); // shown once
    }

    @Test
    public void stationsOfOneNameOpenLineDetail() throws Exception {
        Station station = DBHelper.getInstance(app).getStationsByName("人民公园").get(0);
        SitesMapActivity a = start(SitesMapActivity.class, new Intent(app, SitesMapActivity.class).putExtra("station", station));
        assertEquals("人民公园西", a.titleView.getText().toString());
        assertEquals(4, a.linesList.getAdapter().getCount()); // 1 and 快3, both directions
        // Waits until the map centre's latitude exactly equals the station's GpsY.
        waitFor(() -> a.mBaiduMap.getMapStatus().target.latitude == station.getGpsY());
        clickRow(a.linesList, 0);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(BusLineDetailActivity.class.getName(), next.getComponent().getClassName());
        // Row 0 opens line detail at station 105.
        assertEquals("105", next.getStringExtra("stationid"));
    }
}
