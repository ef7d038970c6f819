/*
 * Starts MainActivity with the line database copied and the consent and permission preferences
 * cleared, so each test begins as a first run. The test object registers on EventBus and collects
 * AgreePrivacyEvent and UserLocationEvent into one list, which tests clear before the step they
 * check. Tests cover how the five tabs switch, the consent dialog on first start, and location
 * reporting with and without permission. Location with permission is supplied through the
 * bus.location property and granted permissions.
 */
package com.talratix.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import com.baidu.mapapi.SDKInitializer;
import com.blankj.utilcode.util.SPUtils;
import com.talratix.bus.db.AssetsDatabaseManager;
import com.talratix.bus.event.AgreePrivacyEvent;
import com.talratix.bus.event.UserLocationEvent;
import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import stubserver.LocalServer;

/** MainActivity as LogoActivity opens it: tabs, first-run consent, location with and without permission. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Application app;
    /**
     * Events received on the bus, in arrival order.
     */
    private final List<Object> events = new ArrayList<>();
    private ActivityController<MainActivity> controller;

    @Subscribe
    public void on(AgreePrivacyEvent e) {
        events.add(e);
    }

    @Subscribe
    public void on(UserLocationEvent e) {
        events.add(e);
    }

    @Before
    public void setUp() {
        Clicks.enable();
        LocalServer.start();
        app = RuntimeEnvironment.getApplication();
        AssetsDatabaseManager.getInstance(app).copyAssetsToFilesystem("ytcx.db"); // as LogoActivity does before
        // Clearing eula brings back the consent dialog, which tests skip by putting first=false;
        // the map SDK's privacy consent is reset as well.
        SPUtils.getInstance("eula").clear(true);
        SPUtils.getInstance("permission").clear(true);
        SDKInitializer.setAgreePrivacy(app, false);
        System.clearProperty("bus.location");
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        System.clearProperty("bus.location");
        if (controller != null) controller.pause().stop().destroy();
    }

    private MainActivity start() throws InterruptedException {
        // Each call replaces controller, so a test that starts twice destroys its first screen
        // itself, as the consent and location tests do.
        controller = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static boolean shown(Fragment f) {
        return f.isAdded() && !f.isHidden() && f.getView().isShown();
    }

    @Test
    public void tabsSwitchByHideShowAndSearchOpensRouteTab() throws Exception {
        SPUtils.getInstance("eula").put("first", false);
        MainActivity main = start();
        Fragment[] tabs = main.fragments;
        // All five tabs are created up front and switched by hiding and showing rather than
        // replacing, so only tab 0 starts visible.
        assertTrue(tabs[0] instanceof NearbyFragment && tabs[1] instanceof RouteNewFragment && tabs[2] instanceof TransferFragment
                && tabs[3] instanceof SitesMapFragment && tabs[4] instanceof MineFragment);
        assertTrue(shown(tabs[0]));
        for (int i = 1; i < 5; i++) assertTrue(tabs[i].isAdded() && tabs[i].isHidden());

        Steps.text(main.tabHost.getTabWidget(), "我的").performClick();
        assertTrue(shown(tabs[4]) && tabs[0].isHidden());
        assertNotNull(Steps.text(tabs[4].getView(), "我的订单"));

        Steps.text(main.tabHost.getTabWidget(), "周边").performClick();
        EditText search = tabs[0].getView().findViewById(R.id.nearby_search_edit);
        search.setText("快");
        // A search from the nearby box moves to the route tab and hides the others. It carries "快"
        // into the route filter, which then lists 快3 but not 1路.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Steps.until("route tab", 500, () -> shown(tabs[1]));
        assertEquals(1, main.tabHost.getCurrentTab());
        assertTrue(tabs[0].isHidden() && tabs[4].isHidden());
        assertEquals("快", ((TextView) tabs[1].getView().findViewById(R.id.route_filter_edit)).getText().toString());
        Steps.until("filtered line list", 1000, () -> Steps.text(tabs[1].getView(), "快3") != null);
        assertNull(Steps.text(tabs[1].getView(), "1路"));
    }

    @Test
    public void firstStartAsksForConsent() throws Exception {
        // Declining consent finishes the screen and leaves first unset, so the next start asks
        // again.
        MainActivity declined = start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.dialog_device_left).performClick(); // 不同意
        assertTrue(declined.isFinishing());
        assertTrue(SPUtils.getInstance("eula").getBoolean("first", true));
        controller.pause().stop().destroy();

        MainActivity main = start();
        dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(R.id.dialog_device_content);
        Spanned text = (Spanned) message.getText();
        // Each clickable span in the message opens PrivacyActivity, titled with the span's text
        // minus one character at each end. Following a link must leave the dialog open.
        for (ClickableSpan link : text.getSpans(0, text.length(), ClickableSpan.class)) {
            link.onClick(message);
            Intent doc = shadowOf(app).getNextStartedActivity();
            assertEquals(PrivacyActivity.class.getName(), doc.getComponent().getClassName());
            assertEquals(text.subSequence(text.getSpanStart(link) + 1, text.getSpanEnd(link) - 1).toString(), doc.getStringExtra("title"));
        }
        assertTrue(dialog.isShowing());
        assertEquals("同意", ((TextView) dialog.findViewById(R.id.dialog_device_right)).getText().toString());
        // Agreeing closes the dialog and keeps the screen. It stores first=false, passes consent
        // to the map SDK and posts AgreePrivacyEvent.
        dialog.findViewById(R.id.dialog_device_right).performClick();
        assertFalse(dialog.isShowing() || main.isFinishing());
        assertFalse(SPUtils.getInstance("eula").getBoolean("first", true));
        assertTrue(SDKInitializer.getAgreePrivacy());
        assertTrue(events.stream().anyMatch(e -> e instanceof AgreePrivacyEvent));
    }

    @Test
    public void locationWithAndWithoutPermission() throws Exception {
        SPUtils.getInstance("eula").put("first", false);
        MainActivity main = start();
        TextView address = main.findViewById(R.id.header_location_address);
        // Without location permission, the header reads 无定位权限 and the permission pop-up opens at
        // start.
        assertEquals("无定位权限", address.getText().toString());
        Dialog pop = main.permissionPop;
        assertTrue(pop.isShowing());
        assertNotNull(Steps.text(pop.getWindow().getDecorView(), "查询附近的站点和线路"));
        events.clear();
        pop.findViewById(R.id.permission_pop_cancel).performClick(); // 暂不开启
        assertFalse(pop.isShowing());
        // Declining posts a UserLocationEvent carrying that error and leaves the application
        // without a position.
        assertEquals("无定位权限", ((UserLocationEvent) events.get(0)).getErrorMessage());
        assertNull(BusApplication.getInstance().getCurrentLatLng());
        controller.pause().stop().destroy();

        // On the second run the property is set and both location permissions are granted. Start
        // then reports the fix as the first event, and the application keeps that same LatLng.
        System.setProperty("bus.location", "37.6502,120.3301");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        events.clear();
        main = start();
        UserLocationEvent fix = (UserLocationEvent) events.get(0);
        assertNull(fix.getErrorMessage());
        assertEquals(37.6502, fix.getLocation().latitude, 1e-9);
        assertEquals(fix.getLocation(), BusApplication.getInstance().getCurrentLatLng());
        assertFalse("无定位权限".equals(((TextView) main.findViewById(R.id.header_location_address)).getText().toString()));
    }

    @Test
    public void permissionPopAsksAndAGrantStartsLocation() throws Exception {
        SPUtils.getInstance("eula").put("first", false);
        System.setProperty("bus.location", "37.6523,120.4826"); // by 市政府
        MainActivity main = start();
        events.clear();
        shadowOf(app).checkActivities(true); // the activity PermissionUtils starts must be declared
        // Pressing 去开启 asks for the permission. Steps answers with a grant, after which location
        // starts and the first event carries the property's latitude.
        main.permissionPop.findViewById(R.id.permission_pop_ok).performClick(); // 去开启
        Steps.answerPermission(Manifest.permission.ACCESS_FINE_LOCATION, true);
        assertEquals(37.6523, ((UserLocationEvent) events.get(0)).getLocation().latitude, 1e-9);
        NearbyFragment nearby = (NearbyFragment) main.fragments[0];
        // The fix then feeds the nearby tab, whose adapter ends up with three lines for that
        // position.
        Steps.await("nearby lines", () -> nearby.nearByAdapter.getData().size() == 3);
    }
}
