package com.talratix.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import com.blankj.utilcode.util.SPUtils;
import com.talratix.bus.db.AssetsDatabaseManager;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import stubserver.LocalServer;

/** The nearby tab of the main screen, on the sample database around 市政府 (station 104) in Longkou. */
@RunWith(RobolectricTestRunner.class)
public class NearbyTest {
    static final String HERE = "37.6523,120.4826";
    Application app;

    @Before
    public void setUp() {
        LocalServer.start();
        app = RuntimeEnvironment.getApplication();
        AssetsDatabaseManager.getInstance(app).copyAssetsToFilesystem("ytcx.db");
        SPUtils.getInstance("eula").put("first", false);
        System.setProperty("bus.location", HERE);
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    MainActivity startMain(boolean permission) {
        if (permission) {
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        return c.get();
    }

    static View row(RecyclerView list, int i) {
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
        assertNotNull("row " + i + " shown", h);
        return h.itemView;
    }

    @Test
    public void nearbyLinesMergedNearestAndOpenDetail() throws Exception {
        MainActivity main = startMain(true);
        final NearbyFragment f = (NearbyFragment) main.fragments[0];
        waitFor(() -> f.nearByAdapter.getData().size() == 3);
        RecyclerView lines = f.nearbyRecyclerView;
        // one row per line, ordered 1, 2, 快3; each at its nearest station with the other direction kept to switch to
        assertEquals("1", text(row(lines, 0), R.id.nearby_line_name));
        assertEquals("2", text(row(lines, 1), R.id.nearby_line_name));
        assertEquals("快3", text(row(lines, 2), R.id.nearby_line_name));
        assertTrue(text(row(lines, 0), R.id.nearby_line_station).startsWith("市政府"));
        assertEquals("约0米", text(row(lines, 0), R.id.nearby_line_distance));
        assertTrue(row(lines, 2).findViewById(R.id.nearby_line_change).isShown());
        String summary = text(row(lines, 0), R.id.nearby_line_summary);
        row(lines, 0).findViewById(R.id.nearby_line_change).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!summary.equals(text(row(lines, 0), R.id.nearby_line_summary)));

        row(lines, 1).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(BusLineDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("buslineid"));
        assertEquals("104", next.getStringExtra("stationid"));

        // stations tab: nearest first, with the lines through each
        f.stationsButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, f.nearbyViewPager.getCurrentItem());
        assertEquals("市政府", f.stationsAdapter.getData().get(0).getStationName());
        assertEquals(5, f.stationsAdapter.getData().size());
    }
}
