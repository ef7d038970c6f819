/*
 * Tests the launcher screen LogoActivity against the local stub server. Each test starts the
 * server, clears the start's preference files, and builds LogoActivity from a launcher intent. It
 * then drives the main looper through Steps: `await` when only background work must finish, and
 * `until` when the splash's timers must advance. Checks go through the Application's shadow, which
 * records each started intent, and through `served`, which searches the server's request log. The
 * tearDown restores the server values that a test changes, so later tests see the defaults again.
 */
package com.talratix.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;
import com.blankj.utilcode.util.SPUtils;
import com.talratix.bus.db.GreenDBUtil;
import com.talratix.bus.newentity.PushActionEntity;
import com.talratix.bus.utils.SystemConfigUtil;
import java.io.File;
import java.time.Duration;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import stubserver.LocalServer;

/** The launcher LogoActivity: caches from the server, database update, own splash or not, then MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Both fields are set anew in each setUp, so no test sees another test's Application.
     */
    private Application app;
    /**
     * Each call to `getNextStartedActivity` consumes one recorded start, so every test takes the
     * starts in the order they happened.
     */
    private ShadowApplication shadowApp;

    @Before
    public void setUp() {
        Clicks.enable();
        LocalServer.start();
        app = RuntimeEnvironment.getApplication();
        shadowApp = shadowOf(app);
        // Clearing these preference files makes every test start like a first launch, with no
        // database version, config, or adverts cached. `clear(true)` commits the change at once,
        // before the activity reads the files.
        for (String sp : new String[]{"eula", "dbVersion", "system_config", "nav_config", "adv_utils"}) SPUtils.getInstance(sp).clear(true);
    }

    @After
    public void tearDown() {
        // These are the values the tests change. Resetting them keeps a test that sets a newer
        // version or a different ad source from affecting the next one.
        LocalServer.setDbVersion(20201201L);
        LocalServer.setSystemParam("ad_source_1", null);
    }

    private static Intent launcher(Application app) {
        // The class is set explicitly, so no resolution through the manifest is needed.
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, LogoActivity.class);
    }

    private static boolean served(String path) {
        // The server records requests in the list it returns, and the list is read under its lock,
        // so no request is added during the loop.
        synchronized (LocalServer.requests()) {
            // The path is matched by suffix, so any prefix before it is accepted. Only a 200
            // answer counts, so a failed request for the path returns false.
            for (Map<String, String> r : LocalServer.requests()) if (r.get("path").endsWith(path) && "200".equals(r.get("status"))) return true;
        }
        return false;
    }

    @Test
    public void startFillsCachesUpdatesDatabaseShowsOwnSplashAndOpensMain() throws Exception {
        // The server reports a database version newer than the default restored in tearDown, so
        // the start has to download and install that database.
        LocalServer.setDbVersion(20260101L);
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class, launcher(app)).setup().get();
        // Both database files exist right after setup, before any server answer has been handled.
        assertTrue(app.getDatabasePath("ytcx.db").isFile());
        assertTrue(app.getDatabasePath("ytcx_ac_cars.db").isFile());

        // `await` does not move the looper's clock, so the splash's countdown cannot run out while
        // the caches fill. All five conditions must hold together within 10 seconds of real time.
        Steps.await("the start's caches", () -> SPUtils.getInstance("dbVersion").getLong("lastRefreshDate", 0) == 20260101L
                && GreenDBUtil.getInstance().queryStationAliasByStationId("104") != null
                && "own".equals(SystemConfigUtil.getAdSourceType(1))
                && !SPUtils.getInstance("nav_config").getString("buttons", "").isEmpty()
                && new File(BusApplication.getTmpImagePath(), "main_pop_adv_5.jpg").isFile());
        // The downloaded archive's name contains the version the server reported.
        assertTrue(served("/uploads/db/ytcx_20260101.zip"));
        assertTrue(new File(BusApplication.getStrogePath(), "ytcx.db").isFile());
        // The alias of station 104 comes from the updated database, which is why it is read only
        // after the await.
        assertEquals("市政府(政务服务中心)", GreenDBUtil.getInstance().queryStationAliasByStationId("104").getNamingTitle());
        assertTrue(SPUtils.getInstance("adv_utils").getString("banner_images").contains("公交线路调整公告"));

        // the own splash (system parameter ad_source_1 = own): image, skip countdown; a tap on 跳过 opens the main screen
        Steps.until("own splash", 3000, () -> Steps.text(logo.getWindow().getDecorView(), "跳过 ") != null);
        TextView skip = Steps.text(logo.getWindow().getDecorView(), "跳过 ");
        // The countdown still shows its first value, so the skip was found before any tick of the
        // countdown.
        assertEquals("跳过 5", skip.getText().toString());
        assertTrue(served("/v11/ad/getOpenScreenAd"));
        skip.performClick();
        // The tap is handled synchronously, so the start of the main screen is already recorded
        // without idling.
        Intent main = shadowApp.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(logo.isFinishing());
    }

    @Test
    public void tapOnOwnSplashOpensItsPageAndMainAfterReturn() throws Exception {
        // The controller is kept so that the test can move LogoActivity through pause, stop, and
        // resume.
        ActivityController<LogoActivity> c = Robolectric.buildActivity(LogoActivity.class, launcher(app)).setup();
        // The own splash depends on the system parameter, so the test waits for that cache without
        // moving the clock.
        Steps.await("system parameters", () -> "own".equals(SystemConfigUtil.getAdSourceType(1)));
        Steps.until("own splash", 3000, () -> Steps.text(c.get().getWindow().getDecorView(), "跳过 ") != null);
        TextView skip = Steps.text(c.get().getWindow().getDecorView(), "跳过 ");
        ((ViewGroup) skip.getParent()).getChildAt(0).performClick(); // the advert's image
        Intent page = shadowApp.getNextStartedActivity();
        assertEquals(NewWebActivity.class.getName(), page.getComponent().getClassName());
        // The advert's page receives its address in the "url" extra.
        assertEquals("https://bus-api.example/uploads/promo.html", page.getStringExtra("url"));
        c.pause().stop(); // the advert's page is in front: no jump meanwhile
        // Ten steps move the clock 1000 ms, with 100 ms of real time each, so both timers and
        // background threads get to run while the activity is stopped.
        for (int i = 0; i < 10; i++, Thread.sleep(100)) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertNull(shadowApp.getNextStartedActivity());
        c.start().resume(); // back from the page
        // Returning is what triggers the main screen here. Nothing was started during the 1000 ms
        // before.
        assertEquals(MainActivity.class.getName(), shadowApp.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pushActionOfLaunchIsCarriedOutOnMainScreen() throws Exception {
        LocalServer.setSystemParam("ad_source_1", "platform"); // no own splash; no consent yet: no platform splash either
        // The push payload is JSON whose `inapp_config` is itself a JSON string, which is why its
        // quotes are escaped twice.
        String push = "{\"n_extras\":{\"message_title\":\"停运通知\",\"event_type\":\"click\",\"scheme_type\":\"inapp\","
                + "\"inapp_config\":\"{\\\"to\\\":\\\"notice\\\",\\\"params\\\":{\\\"annc_id\\\":\\\"3\\\"}}\"}}";
        // The same push arrives once as the "JMessageExtra" extra and once as the data URI. Both
        // ways must lead to the same action.
        Intent[] launches = {launcher(app).putExtra("JMessageExtra", push), launcher(app).setData(Uri.parse(push))};
        for (Intent launch : launches) {
            Robolectric.buildActivity(LogoActivity.class, launch).setup();
            // A one-element array lets the lambda store the intent it consumed, because a captured
            // local variable must be effectively final.
            Intent[] next = new Intent[1];
            // The limit of 6500 ms of looper time covers the splash's own time limit.
            Steps.until("MainActivity within the splash's time limit", 6500, () -> (next[0] = shadowApp.getNextStartedActivity()) != null);
            // The parsed push travels to the main screen as a serializable "push_action" extra.
            PushActionEntity action = (PushActionEntity) next[0].getSerializableExtra("push_action");
            assertNotNull(action);
            assertEquals("停运通知", action.getMessageTitle());

            // The main screen is built from the very intent LogoActivity started, so it receives
            // that action.
            Robolectric.buildActivity(MainActivity.class, next[0]).setup();
            // `peek` only checks for a start without consuming it, so `getNextStartedActivity`
            // below still returns it.
            Steps.until("the push's screen", 500, () -> shadowApp.peekNextStartedActivity() != null);
            Intent notice = shadowApp.getNextStartedActivity();
            assertEquals(NoticeDetailActivity.class.getName(), notice.getComponent().getClassName());
            // The `annc_id` from the push's `inapp_config` arrives as the "id" extra.
            assertEquals("3", notice.getStringExtra("id"));
        }
    }
}
