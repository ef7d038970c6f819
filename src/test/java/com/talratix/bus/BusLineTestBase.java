/*
 * Shared base of the line-screen tests. Before each test it re-enables ButterKnife clicks, starts
 * the local server and copies a fresh line database; the server's returned map lets tests steer
 * it, as with bus.clock. After each test it resets the clock and location, tears down every screen
 * opened through open, and closes the database. Screens must be opened through open for teardown
 * to reach them. Waiting goes through until, which mixes virtual looper time with short real
 * sleeps so server answers arrive.
 */
package com.talratix.bus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;
import com.talratix.bus.db.AssetsDatabaseManager;
import com.talratix.bus.db.DBHelper;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import stubserver.LocalServer;

/** Shared set-up of the bus-line screen tests: the line database as LogoActivity copies it, the local server, waiting. */
public abstract class BusLineTestBase {
    /**
     * Path suffix of the live-bus request, counted to tell when a screen has polled.
     */
    static final String ONLINE_BUS = "/v11/bus/getOnlineBus";
    Map<String, Object> server;
    /**
     * Controllers of every screen opened through open, in order. Being static, its last entry is
     * the screen in front, which tests read, and teardown empties it.
     */
    static final List<ActivityController<?>> OPENED = new ArrayList<>();

    @Before
    public void setUpLineData() {
        Clicks.enable();
        server = LocalServer.start();
        // The helper's open handle is closed before the copy, so it does not keep a handle to the
        // file being replaced.
        if (DBHelper.mInstance != null) DBHelper.mInstance.closeDB();
        AssetsDatabaseManager.getInstance(RuntimeEnvironment.getApplication()).copyAssetsToFilesystem("ytcx.db");
    }

    @After
    public void closeScreens() {
        server.remove("bus.clock");
        System.clearProperty("bus.location");
        for (ActivityController<?> c : OPENED) {
            // Teardown carries on past a controller that throws, so every other screen still
            // closes and the list is cleared.
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) { // already finished
            }
        }
        OPENED.clear();
        if (DBHelper.mInstance != null) DBHelper.mInstance.closeDB(); // the next test's database is another file
    }

    /** The intent NearbyFragment builds for a line passing a station. */
    static Intent lineIntent(String lineId, String stationId) {
        return new Intent(RuntimeEnvironment.getApplication(), BusLineDetailActivity.class)
                .putExtra("buslineid", lineId).putExtra("stationid", stationId);
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the screen through create, start, resume and visible; the 300 ms idle lets
        // its first posted work and loads run before the test reads it.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        OPENED.add(c);
        idle(300);
        return c.get();
    }

    /** Runs the main looper in 100 ms steps, with real time for the network, until the condition holds (at most 10 s of steps). */
    static void until(String what, Callable<Boolean> cond) throws Exception {
        // The condition is checked before each step, so one already true returns at once. Each
        // step idles 100 ms of looper time, then sleeps 40 ms of real time for server threads.
        for (int i = 0; i < 100; i++) {
            if (cond.call()) return;
            idle(100);
            Thread.sleep(40);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static int calls(String path) {
        return calls(path, "");
    }

    /** Requests the server has seen to this path whose query holds the given text. */
    static int calls(String path, String query) {
        int n = 0;
        // The request list is walked under its own lock, so counting does not race with requests
        // being recorded.
        synchronized (LocalServer.requests()) {
            for (Map<String, String> r : LocalServer.requests()) {
                // Paths match by suffix, and the query is URL-decoded first, so "linename=快3"
                // matches an encoded request. The empty query of the one-argument form matches
                // every request to the path.
                if (r.get("path").endsWith(path) && URLDecoder.decode(r.get("query")).contains(query)) n++;
            }
        }
        return n;
    }

    static String text(Activity a) {
        return Screens.visibleText(a);
    }

    /** The text of the latest toast (utilcode's ToastUtils shows its text in a view of its own). */
    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        // No toast gives null. A plain toast gives its text; one with its own view gives the first
        // TextView found in that view.
        return t == null ? null : t.getView() == null ? ShadowToast.getTextOfLatestToast() : firstText(t.getView());
    }

    /**
     * Depth-first search returning the first TextView's text, even if empty; null when the tree
     * holds no TextView.
     */
    private static String firstText(View v) {
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            String t = firstText(((ViewGroup) v).getChildAt(i));
            if (t != null) return t;
        }
        return null;
    }

    static void click(Activity a, int id) {
        View v = a.findViewById(id);
        v.performClick();
        // The idle runs what the click posted, such as ButterKnife's task that turns clicks back
        // on.
        idle(100);
    }
}
