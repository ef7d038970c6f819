/*
 * Starts the main screen, waits until the line tab's list holds the district's three lines, and
 * reads its first row. It then searches from the nearby tab's box. The search must switch to tab
 * 1, clear the box and filter the line list down to one row. A click on that row must start line
 * detail for line id 3. AppTestBase supplies startMain, waitFor, idle, text and app.
 */
package com.talratix.bus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import com.blankj.utilcode.util.SPUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The line tab: every line of the district, searched from its own box or from the nearby screen's. */
@RunWith(RobolectricTestRunner.class)
public class RouteTest extends AppTestBase {
    @Test
    public void everyLineSearchedFromTheNearbyBoxOpensDetail() throws Exception {
        SPUtils.getInstance("eula").put("first", false);
        MainActivity main = startMain(true);
        final RouteNewFragment r = (RouteNewFragment) main.fragments[1];
        final ListView lines = r.routeList;
        waitFor(() -> lines.getCount() == 3);
        main.tabHost.setCurrentTab(1);
        idle();
        // getView with no convertView builds a fresh row, so rows are read without depending on
        // the ListView's laid-out children.
        View first = lines.getAdapter().getView(0, null, lines);
        assertEquals("1路", text(first, R.id.nearby_line_name));
        assertEquals("火车站-港城大道", text(first, R.id.nearby_line_summary));

        main.tabHost.setCurrentTab(0);
        NearbyFragment f = (NearbyFragment) main.fragments[0];
        EditText box = f.searchLineEdit;
        box.setText("快");
        // onEditorAction with IME_ACTION_SEARCH acts as the keyboard's search key.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        assertEquals(1, main.tabHost.getCurrentTab());
        assertEquals("", box.getText().toString());
        assertEquals(1, r.routeList.getAdapter().getCount());
        View only = r.routeList.getAdapter().getView(0, null, r.routeList);
        assertEquals("快3", text(only, R.id.nearby_line_name));
        r.routeList.performItemClick(only, 0, 0);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(BusLineDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3", next.getStringExtra("buslineid"));
    }
}
