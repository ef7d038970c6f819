package com.talratix.bus;

import static com.talratix.bus.AdSplashTest.find;
import static com.talratix.bus.AdSplashTest.reports;
import static com.talratix.bus.AdSplashTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import com.blankj.utilcode.util.SPUtils;
import com.talratix.bus.db.AssetsDatabaseManager;
import com.bravonor.adsdk.activity.AppActivity;
import com.bravonor.adsdk.view.BannerAd;
import java.util.Map;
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

/** The platform banner in the line screen's station header (ad library Tools.Banner). */
@RunWith(RobolectricTestRunner.class)
public class AdBannerTest {
    /**
     * The stub server answers this zone, and reports() filters by it to keep banner traffic apart
     * from the splash zone.
     */
    static final String ZONE = "YOUR_AD_ZONE_ID";

    @Before
    public void setUp() {
        Clicks.enable();
        LocalServer.start();
        // Switches on the banner flag kept in the "system_config" preferences.
        SPUtils.getInstance("system_config").put("station_banner_onoff", "1");
        SPUtils.getInstance().remove("station_banner_lasttime", true); // no banner shown lately
        AssetsDatabaseManager.getInstance(RuntimeEnvironment.getApplication()).copyAssetsToFilesystem("ytcx.db"); // as LogoActivity does
    }

    @After
    public void tearDown() {
        // A null network and a null spare restore the stub server's default answer for the zone,
        // so a network chosen by one test does not reach the next.
        AdCalls.setZone(ZONE, null, null);
    }

    private ActivityController<BusLineDetailActivity> open() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), BusLineDetailActivity.class)
                .putExtra("buslineid", "1").putExtra("stationid", "102");
        // setup() takes the activity through create, start and resume, so the header and its
        // banner request are under way before open returns.
        return Robolectric.buildActivity(BusLineDetailActivity.class, i).setup();
    }

    @Test
    public void ownBannerShowsInTheStationHeaderAndOpensItsPage() throws Exception {
        // Reports build up across tests; keeping the current size lets reports(from, ...) see only
        // this test's traffic.
        int from = AdCalls.reports().size();
        ActivityController<BusLineDetailActivity> c = open();
        // Up to 20 seconds of simulated looper time for the ad request and the image to arrive
        // through the stub server.
        assertTrue("banner shown", until(() -> !reports(from, "show", ZONE).isEmpty(), 20000));
        Map<String, String> show = reports(from, "show", ZONE).get(0);
        assertEquals("banner", show.get("adForm"));
        assertEquals("kj", show.get("adType"));
        assertEquals("201", show.get("adId"));
        // The BannerAd can exist before its image loads, so the wait also requires a drawable.
        assertTrue(until(() -> find(c.get().getWindow().getDecorView(), BannerAd.class) != null
                && find(c.get().getWindow().getDecorView(), BannerAd.class).getDrawable() != null, 3000));
        BannerAd banner = find(c.get().getWindow().getDecorView(), BannerAd.class);

        banner.performClick();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://adapi.bravonor.example/uploads/promo.html", page.getStringExtra("bravonor_adUrl"));
        assertTrue(until(() -> !reports(from, "click", ZONE).isEmpty(), 3000));
        // The activity is torn down here so it does not outlive the test.
        c.pause().stop().destroy();
    }

    @Test
    public void networkBannerClosesOnItsCross() throws Exception {
        // Network "bd" with an empty spare tells the stub server which network to pick for this
        // zone.
        AdCalls.setZone(ZONE, "bd", "");
        ActivityController<BusLineDetailActivity> c = open();
        View root = c.get().getWindow().getDecorView();
        // The close character appears in the visible text only once the network banner has
        // rendered, so it marks the end of loading.
        assertTrue(until(() -> Screens.visibleText(c.get()).contains("×"), 20000));
        TextView cross = crossOf(root);
        assertNotNull(cross);
        cross.performClick();
        // Idling the main looper runs any work the click posted before isShown is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(cross.isShown()); // the ad left the header
        c.pause().stop().destroy();
    }

    /**
     * Depth-first search for the first shown TextView whose text is exactly "×"; hidden ones are
     * skipped, so a banner already closed yields null.
     */
    private static TextView crossOf(View v) {
        if (v instanceof TextView && "×".contentEquals(((TextView) v).getText()) && v.isShown()) return (TextView) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                TextView t = crossOf(((android.view.ViewGroup) v).getChildAt(i));
                if (t != null) return t;
            }
        }
        return null;
    }
}
