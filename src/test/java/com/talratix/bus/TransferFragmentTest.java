/*
 * Tests the transfer tab of the main screen against the local stub server. The start is set to the
 * position taken from the "bus.location" property and confirmed on the map picker. The end is
 * typed, and the search result is opened on the map. Finally the test checks which coordinates
 * were stored in the history.
 */
package com.talratix.bus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.blankj.utilcode.util.SPUtils;
import com.talratix.bus.db.GreenDBUtil;
import com.talratix.bus.entity.TransferEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.LocalServer;

/** The transfer tab of the main screen: start at "my position", end typed, a route opened on the map. */
@RunWith(RobolectricTestRunner.class)
public class TransferFragmentTest {
    @Before
    public void setUp() throws Exception {
        Clicks.enable();
        LocalServer.start();
        // Location is granted before the main screen starts, so the tab meets no permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        SPUtils.getInstance("eula").put("first", false);
        // The property is global to the JVM, so tearDown clears it to keep it from reaching other
        // tests run in the same JVM.
        System.setProperty("bus.location", "37.5461,121.3921");
        // The history check at the end of the test reads entry 0, which relies on the history
        // being empty at the start.
        TransferSteps.resetHistory();
    }

    @After
    public void tearDown() {
        System.clearProperty("bus.location");
    }

    @Test
    public void planFromTab() throws Exception {
        MainActivity main = TransferSteps.startMain();
        main.tabHost.setCurrentTab(2); // the tab "换乘" (Robolectric's TabHost takes no clicks on its indicators)
        // The tab switch posts its work to the looper, so the fragment's view is checked only
        // after idling.
        TransferSteps.idle();
        // This is the same tab index that was selected above, and its fragment's view must be the
        // visible one.
        View tab = main.fragments[2].getView();
        assertEquals(View.VISIBLE, tab.getVisibility());
        // Inside the main screen the back button is hidden, unlike the stand-alone transfer
        // screen.
        assertEquals(View.GONE, tab.findViewById(R.id.back_btn).getVisibility());

        tab.findViewById(R.id.transfer_start_loc).performClick();
        // The picker's choice of place and address fills in the start field, as the next assertion
        // checks.
        TransferSteps.pointPicked(shadowOf(main), "火车站", "芝罘区北马路135号");
        EditText start = tab.findViewById(R.id.transfer_start_edt), end = tab.findViewById(R.id.transfer_end_edt);
        assertEquals("火车站", start.getText().toString());
        end.setText("渔人码头");
        // No route option is chosen here, unlike the walk-first choice in TransferActivityTest, so
        // the search runs with the default, which is stored as policy 0 below.
        tab.findViewById(R.id.transfer_search_btn).performClick();
        RecyclerView list = tab.findViewById(R.id.transfer_recycler);
        TransferSteps.waitFor(() -> TransferSteps.find(list, "01") != null);
        // The stub answers with a single route for these two places.
        assertEquals("17路\n共4站 / 约2.7公里 / 耗时18分钟\n01\n", TransferSteps.text(list));

        // the tapped route travels to the map (parcelled), which lists its steps between the two names
        TransferMapActivity map = TransferSteps.openRoute(list, "01");
        assertEquals("17路\n火车站\n步行234米，到达火车站\n乘坐17路，经过4站，到达渔人码头站\n步行234米，到达终点\n渔人码头\n",
                TransferSteps.text(map.getWindow().getDecorView()));
        // history: the position's coordinates, and none for the typed end
        TransferEntity saved = GreenDBUtil.getInstance().queryAllTransferHistory().get(0);
        // The string reads start name, start latitude, end name, end latitude, and policy. The
        // start latitude 37.5461 matches "bus.location". The double space after the end name shows
        // that the typed end was stored with an empty latitude.
        assertEquals("火车站 37.5461 渔人码头  0", saved.getStartName() + " " + saved.getStartLat() + " " + saved.getEndName() + " "
                + saved.getEndLat() + " " + saved.getPolicy());
    }
}
