package com.talratix.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The line screen as NearbyFragment, RouteNewFragment and the favourites open it, with the local server. */
@RunWith(RobolectricTestRunner.class)
public class BusLineDetailActivityTest extends BusLineTestBase {

    static String str(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The row of the station list at this position, scrolled into view. */
    static View row(Activity a, int position) {
        RecyclerView list = a.findViewById(R.id.busline_detail_listview);
        ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1800);
        return list.getLayoutManager().findViewByPosition(position);
    }

    static String rowText(Activity a, int position) {
        View v = row(a, position);
        StringBuilder sb = new StringBuilder();
        for (int id : new int[] {R.id.busline_detail_item_stationname, R.id.busline_detail_item_carnum, R.id.busline_detail_item_carnum1,
                R.id.busline_detail_item_firstbus, R.id.busline_detail_item_secondbus, R.id.busline_detail_item_daohang}) {
            TextView t = v.findViewById(id);
            if (t != null && t.isShown()) sb.append(t.getText()).append('|');
        }
        return sb.toString();
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void showsOneDirectionChangesDirectionAndSelectsStation() throws Exception {
        BusLineDetailActivity a = open(BusLineDetailActivity.class, lineIntent("1", "102"));
        assertEquals("1路", str(a, R.id.busline_detail_title_tv));
        assertEquals("港城大道-火车站", str(a, R.id.busline_detail_runstation_tv));
        assertEquals("06:00 - 20:30", str(a, R.id.busline_detail_time_tv));
        assertTrue(rowText(a, 5), rowText(a, 5).startsWith("汽车总站东|") && rowText(a, 5).contains("导航"));

        click(a, R.id.busline_detail_changedir);
        assertEquals("火车站-港城大道", str(a, R.id.busline_detail_runstation_tv));
        assertTrue(rowText(a, 1).contains("导航"));

        row(a, 4).performClick();
        idle(200);
        assertTrue(rowText(a, 4), rowText(a, 4).startsWith("人民公园西|") && rowText(a, 4).contains("导航"));
        assertFalse(rowText(a, 1).contains("导航"));
    }
}
