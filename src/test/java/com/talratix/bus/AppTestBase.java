/*
 * Gives each screen test a running stub server and an emptied OkGo response cache. DBHelper is
 * reset over a freshly copied sample database, the listed preference files are cleared, and the
 * bus.location system property is set to HERE. tearDown removes the property and destroys the
 * activity last opened through start. The helpers drive the main looper, find rows and text views,
 * and tap the map.
 */
package com.talratix.bus;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.blankj.utilcode.util.SPUtils;
import com.talratix.bus.db.AssetsDatabaseManager;
import com.talratix.bus.db.DBHelper;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import stubserver.LocalServer;

/** Set-up shared by the tests of the nearby, station and line screens: the sample database, the server, a fix at 市政府. */
abstract class AppTestBase {
    /**
     * Latitude and longitude joined by a comma, set as the bus.location system property for every
     * test.
     */
    static final String HERE = "37.6523,120.4826";
    Application app;
    /**
     * The activity last opened by start, kept so the next start or tearDown can destroy it; at
     * most one stays alive.
     */
    ActivityController<?> started;

    @Before
    public void setUp() throws Exception {
        Clicks.enable();
        LocalServer.start();
        // Request keeps its responses in a static CACHE map; reflection opens that field so it can
        // be cleared, otherwise one test's cached reply would answer the next.
        java.lang.reflect.Field cache = com.lzy.okgo.request.base.Request.class.getDeclaredField("CACHE"); // OkGo's responses, kept across tests
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        app = RuntimeEnvironment.getApplication();
        // Clearing mInstance before the copy lets the next use build a new helper instead of
        // reusing an earlier test's one.
        DBHelper.mInstance = null;
        AssetsDatabaseManager.getInstance(app).copyAssetsToFilesystem("ytcx.db");
        // An empty name selects SPUtils' default file; clear(true) commits at once, so each test
        // starts with empty preferences.
        for (String sp : new String[]{"", "district", "nearby_tabs", "nav_config", "permission", "eula", "adv_utils"}) { // utilcode keeps them across tests
            (sp.isEmpty() ? SPUtils.getInstance() : SPUtils.getInstance(sp)).clear(true);
        }
        System.setProperty("bus.location", HERE);
    }

    @After
    public void tearDown() {
        System.clearProperty("bus.location");
        if (started != null) started.pause().stop().destroy();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 200 steps of 100 ms simulated time, each with a 10 ms real sleep; then a final
        // idle runs what is left, and the assertion fails the test if done is still false.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        idle();
        assertTrue(done.getAsBoolean());
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static View row(RecyclerView list, int i) {
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, so the
        // assertion fails for rows off screen.
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
        assertNotNull("row " + i + " shown", h);
        return h.itemView;
    }

    /** The first shown view under root whose text is t. */
    static View withText(View root, String t) {
        // Only shown views match, and the whole text must be equal, so hidden views and partial
        // matches are skipped.
        if (root instanceof TextView && root.isShown() && t.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), t);
                if (v != null) return v;
            }
        }
        return null;
    }

    <T extends android.app.Activity> T start(Class<T> type, Intent intent) {
        if (started != null) started.pause().stop().destroy();
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        started = c;
        return c.get();
    }

    MainActivity startMain(boolean permission) {
        // Without this grant MainActivity runs with the location permissions denied.
        if (permission) {
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        return start(MainActivity.class, new Intent(app, MainActivity.class));
    }

    /** A finger tap on the map at a point. */
    static void tap(MapView map, LatLng at) {
        // The projection turns the LatLng into screen pixels; a down and an up 50 ms apart at that
        // point make a tap, and idle delivers what it triggers.
        Point p = map.getMap().getProjection().toScreenLocation(at);
        long t = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
        idle();
    }
}
