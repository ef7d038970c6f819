/*
 * Starts LogoActivity against the stub ad server and checks which splash is shown for the zone and
 * what it reports. The own splash is clicked and downloads and opens an installer. A failing
 * network is replaced by its spare, or, with no spare, the app moves straight to MainActivity. The
 * csj choice shows a skip control, and the aggregator and API networks send their notices. The
 * static helpers until, reports and find are shared with AdBannerTest. Set-up chooses the platform
 * source and stores eula first as false; tear-down clears the source and the zone.
 */
package com.talratix.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import com.blankj.utilcode.util.SPUtils;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import stubserver.AdCalls;
import stubserver.LocalServer;

/** The splash ad of the app's start: LogoActivity asks the ad library, which asks its server which network to show. */
@RunWith(RobolectricTestRunner.class)
public class AdSplashTest {
    /**
     * The splash zone the stub server answers for and that every reports() call filters on.
     */
    static final String ZONE = "YOUR_KJ_SPLASH_ZONE_ID_1";

    @Before
    public void setUp() {
        Clicks.enable();
        LocalServer.start();
        // Set for every test here and cleared in tearDown, so this system parameter does not reach
        // other test classes.
        LocalServer.setSystemParam("ad_source_1", "platform");
        SPUtils.getInstance("eula").put("first", false);
    }

    @After
    public void tearDown() {
        LocalServer.setSystemParam("ad_source_1", null);
        AdCalls.setZone(ZONE, null, null);
    }

    /** Runs the main looper in 100 ms steps (with short real sleeps for the network) until done holds; false after max. */
    static boolean until(BooleanSupplier done, long maxMs) throws InterruptedException {
        // Time is counted in simulated looper steps: maxMs 8000 gives 80 steps of 100 ms, each
        // with a 30 ms real sleep so stub server threads can answer. The final check after the
        // loop still counts a result that arrived in the last step.
        for (long ms = 0; ms < maxMs; ms += 100) {
            if (done.getAsBoolean()) return true;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
        return done.getAsBoolean();
    }

    /** The reports of one kind the ad server received since index from (of one ad zone, if they name one). */
    static List<Map<String, String>> reports(int from, String kind, String zone) {
        List<Map<String, String>> out = new ArrayList<>();
        List<Map<String, String>> all = AdCalls.reports();
        // Reports arrive from other threads while the test reads, so the sublist is walked while
        // holding the list's monitor.
        synchronized (all) {
            // A report without adZoneId passes for any zone, so zone-less reports of the kind are
            // included.
            for (Map<String, String> r : all.subList(from, all.size())) if (kind.equals(r.get("kind")) && (r.get("adZoneId") == null || r.get("adZoneId").equals(zone))) out.add(r);
        }
        return out;
    }

    static <T extends View> T find(View v, Class<T> type) {
        // Pre-order depth-first search that can return the root itself; null when no view of the
        // type exists.
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }

    private Intent nextStarted() {
        // peekNextStartedActivity leaves the intent in place, so repeated calls see the same
        // start, unlike getNextStartedActivity, which removes it.
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    @Test
    public void ownSplashShowsThenClickDownloadsTheAdvertisedApp() throws Exception {
        int from = AdCalls.reports().size();
        ActivityController<LogoActivity> c = Robolectric.buildActivity(LogoActivity.class).setup();
        Activity a = c.get();
        assertTrue("own splash shown", until(() -> !reports(from, "show", ZONE).isEmpty(), 8000));
        Map<String, String> show = reports(from, "show", ZONE).get(0);
        assertEquals(ZONE, show.get("adZoneId"));
        assertEquals("kj", show.get("adType"));
        assertEquals("splash", show.get("adForm"));
        assertEquals("101", show.get("adId"));
        // The first ImageView in the tree is taken as the splash image, and its drawable shows the
        // image loaded.
        ImageView image = find(a.getWindow().getDecorView(), ImageView.class);
        assertNotNull(image.getDrawable());

        ((View) image.getParent().getParent()).performClick(); // the ad's container takes the click
        // The download is expected in the app's external Downloads directory, named after the
        // advertised package.
        File apk = new File(a.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "com.example.busfriend.apk");
        assertTrue("click reported", until(() -> !reports(from, "click", ZONE).isEmpty(), 3000));
        // The wait ends only when the file reaches its full 167 bytes, not when it first appears.
        assertTrue("apk downloaded", until(() -> apk.length() == 167, 5000));
        List<String> started = new ArrayList<>();
        assertTrue(until(() -> {
            // Each poll takes one started intent: an explicit one is recorded by class name, an
            // implicit one by action and MIME type, until two starts are collected.
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (i != null) started.add(i.getComponent() != null ? i.getComponent().getClassName() : i.getAction() + " " + i.getType());
            return started.size() == 2;
        }, 3000));
        assertTrue(started.toString(), started.contains(MainActivity.class.getName())); // the splash is dismissed
        assertTrue(started.toString(), started.contains(Intent.ACTION_VIEW + " application/vnd.android.package-archive")); // the installer
    }

    @Test
    public void failedNetworkFallsBackToTheSpareAndOnlyThenToTheApp() throws Exception {
        AdCalls.setZone(ZONE, "jd", "tt"); // the JD splash cannot load (its SDK test is blank): the spare shows
        int from = AdCalls.reports().size();
        Robolectric.buildActivity(LogoActivity.class).setup();
        assertTrue(until(() -> !reports(from, "show", ZONE).isEmpty(), 8000));
        // The failed network leaves an exception report naming it, before the spare's show report.
        assertEquals("jd", reports(from, "exception", ZONE).get(0).get("excpType"));
        assertEquals("tt", reports(from, "show", ZONE).get(0).get("adType"));
        // While the spare splash is on screen, nothing has started the next activity yet.
        assertEquals(null, nextStarted());

        AdCalls.setZone(ZONE, "jd", ""); // no spare: the app hears onFailed and goes on at once
        int from2 = AdCalls.reports().size();
        Robolectric.buildActivity(LogoActivity.class).setup();
        assertTrue(until(() -> nextStarted() != null, 3000));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Exactly one exception and no show confirm that no fallback was tried.
        assertEquals(1, reports(from2, "exception", ZONE).size());
        assertTrue(reports(from2, "show", ZONE).isEmpty());
    }

    @Test
    public void csjChoiceShowsTheByteDanceSplash() throws Exception {
        for (int i = 0; i < 3; i++) BusApplication.getInstance().getCurrentPlatformType(true); // kj, hub, kj1 -> csj
        LogoActivity a = Robolectric.buildActivity(LogoActivity.class).setup().get();
        // The splash counts as shown once its visible text holds this label as well as "AD".
        assertTrue(until(() -> Screens.visibleText(a).contains("跳过"), 5000));
        assertTrue(Screens.visibleText(a).contains("AD"));
        a.jumpView.performClick(); // "skip"
        // The click starts MainActivity with no looper idling in between.
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aggregatorAndApiSplashesReportTheirAdvertAndEveryNotice() throws Exception {
        // Network "cue" with no spare routes the zone to the aggregator.
        AdCalls.setZone(ZONE, "cue", "");
        int from = AdCalls.reports().size();
        Robolectric.buildActivity(LogoActivity.class).setup();
        assertTrue(until(() -> !reports(from, "show", ZONE).isEmpty(), 8000));
        assertEquals("601", reports(from, "show", ZONE).get(0).get("adId"));
        assertEquals("jh-zone-1", reports(from, "jh", ZONE).get(0).get("apiPath"));
        assertTrue(until(() -> reports(from, "notice", ZONE).size() == 2, 3000)); // both impression notices
        // The aggregator's payload is also reported, under action apiData.
        assertEquals("apiData", reports(from, "apiData", ZONE).get(0).get("action"));

        AdCalls.setZone(ZONE, "api", "");
        // from2 starts a new window so the first round's reports are not counted again.
        int from2 = AdCalls.reports().size();
        Robolectric.buildActivity(LogoActivity.class).setup();
        assertTrue(until(() -> !reports(from2, "show", ZONE).isEmpty(), 8000));
        assertEquals("501", reports(from2, "show", ZONE).get(0).get("adId"));
        assertTrue(until(() -> !reports(from2, "notice", ZONE).isEmpty(), 3000));
        // The API network's impression notice goes to the /notice/show path.
        assertEquals("/notice/show", reports(from2, "notice", ZONE).get(0).get("path"));
    }
}
