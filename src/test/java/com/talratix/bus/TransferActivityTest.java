/*
 * Walks the transfer planner the way a user would. The test opens it from the main screen's nearby
 * header, picks start and end from suggestions and the map picker, searches with walk-first, opens
 * a route on the map and replays the saved history. setUp grants location, sets the eula store's
 * first flag to false and clears transfer history, so exactly one history entry exists at the end
 * of the plan test. A second test denies location and checks the permission prompt and the
 * settings dialog that follows a refusal.
 */
package com.talratix.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.TextView;
import android.widget.RadioButton;
import android.app.Application;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.blankj.utilcode.util.SPUtils;
import com.talratix.bus.db.GreenDBUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.LocalServer;

/** The transfer screen opened from the nearby tab's "换乘" header button. */
@RunWith(RobolectricTestRunner.class)
public class TransferActivityTest {
    Application app;

    @Before
    public void setUp() throws Exception {
        Clicks.enable();
        LocalServer.start();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        SPUtils.getInstance("eula").put("first", false);
        // History is reset before each test so the single-entry count at the end of
        // planFromNearbyButton holds.
        TransferSteps.resetHistory();
    }

    @Test
    public void planFromNearbyButton() throws Exception {
        Activity main = TransferSteps.startMain();
        RecyclerView header = main.findViewById(R.id.nearby_header_recycler);
        // The header fills asynchronously, so the test waits for the button's text before clicking
        // it.
        TransferSteps.waitFor(() -> TransferSteps.find(header, "换乘") != null);
        TransferSteps.click(TransferSteps.find(header, "换乘"));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(TransferActivity.class.getName(), next.getComponent().getClassName());
        // Robolectric only records the started intent, so the activity is built from it by hand.
        TransferActivity a = Robolectric.buildActivity(TransferActivity.class, next).setup().get();

        // start: a suggestion picked, then checked on the map picker, which starts at that place
        EditText start = a.findViewById(R.id.transfer_start_edt), end = a.findViewById(R.id.transfer_end_edt);
        start.setText("海滨");
        TransferSteps.pick("海滨广场");
        assertEquals("海滨广场", start.getText().toString());
        a.findViewById(R.id.transfer_start_loc).performClick();
        // Confirming on the map picker must keep the chosen name in the start field, and the
        // picker's map centre must sit at that place's longitude.
        TransferPointActivity p = TransferSteps.pointPicked(shadowOf(a), "海滨广场", "芝罘区滨海路8号");
        assertEquals(121.4038, p.mBaiduMap.getMapStatus().target.longitude, 1e-9);
        assertEquals("海滨广场", start.getText().toString());
        end.setText("人民");
        TransferSteps.pick("人民公园");
        a.findViewById(R.id.transfer_walk_first).performClick();
        a.findViewById(R.id.transfer_search_btn).performClick();
        RecyclerView list = a.findViewById(R.id.transfer_recycler);
        // Waits for the row labelled 01, the first plan's number, then reads all the list's texts
        // in order.
        TransferSteps.waitFor(() -> TransferSteps.find(list, "01") != null);
        String rows = TransferSteps.text(list);
        // walk first: the bus route walks less than the walk-only one
        assertEquals("17路\n共2站 / 约1.6公里 / 耗时12分钟\n01\n步行\n共0站 / 约1.2公里 / 耗时17分钟\n02\n", rows);


        TransferMapActivity map = TransferSteps.openRoute(list, "01");
        String steps = "17路\n海滨广场\n步行118米，到达海滨广场站\n乘坐17路，经过2站，到达人民公园站\n步行118米，到达终点\n人民公园\n";
        assertEquals(steps, TransferSteps.text(map.getWindow().getDecorView()));
        // Building a second activity from the same intent must show the same steps, as after
        // re-creation.
        TransferMapActivity rotated = Robolectric.buildActivity(TransferMapActivity.class, map.getIntent()).setup().get(); // same intent
        assertEquals(steps, TransferSteps.text(rotated.getWindow().getDecorView()));
        // The route map is centred on the midpoint of the two stops' latitudes.
        assertEquals((37.5402 + 37.5322) / 2, map.mBaiduMap.getMapStatus().target.latitude, 1e-9);
        // history: saved once, shown after reset, and a tap replays it
        a.findViewById(R.id.transfer_reset).performClick();
        TransferSteps.idle();
        // After reset the list holds only the history entry, start and end joined by an arrow.
        assertEquals("海滨广场→人民公园\n", TransferSteps.text(list));
        TransferSteps.click(TransferSteps.find(list, "海滨广场→人民公园"));
        TransferSteps.waitFor(() -> TransferSteps.find(list, "01") != null);
        assertEquals("海滨广场", start.getText().toString());
        assertTrue(a.<RadioButton>findViewById(R.id.transfer_walk_first).isChecked());
        // Replaying the entry must not store it a second time.
        assertEquals(1, GreenDBUtil.getInstance().queryAllTransferHistory().size());
    }

    @Test
    public void mapIconAsksAndARefusalOffersSettings() throws Exception {
        // Revokes the permissions that setUp granted, so the location icon has to ask.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        TransferActivity a = Robolectric.buildActivity(TransferActivity.class).setup().get();
        a.findViewById(R.id.transfer_start_loc).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("请开启权限", ((TextView) ask.findViewById(R.id.dialog_device_title)).getText().toString());
        shadowOf(app).checkActivities(true); // the activity PermissionUtils starts must be declared
        ask.findViewById(R.id.dialog_device_right).performClick(); // 确定
        // Refuses the runtime request. The expected dialog is the one for a permanent denial, with
        // the denied-forever message and a button that leads to settings.
        Steps.answerPermission(Manifest.permission.ACCESS_FINE_LOCATION, false);
        AlertDialog settings = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.permission_denied_forever_message), ((TextView) settings.findViewById(android.R.id.message)).getText().toString());
        assertEquals("去开启", settings.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }
}
