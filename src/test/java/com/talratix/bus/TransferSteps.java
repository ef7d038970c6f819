/*
 * Helpers that drive the transfer screens under Robolectric's paused main looper. waitFor
 * alternates 100 ms of simulated looper time with a short real sleep, so background searches can
 * answer and post back. The view helpers walk the view tree depth-first. pick reads suggestions
 * from the latest popup window's ListView. pointPicked and openRoute take the intent the app
 * started, build the next activity from it, and feed back its result or extras as a device would.
 */
package com.talratix.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.talratix.bus.db.AssetsDatabaseManager;
import com.talratix.bus.db.GreenDBUtil;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Steps the transfer tests share: waiting on the looper, finding and clicking views, and the two pickers. */
final class TransferSteps {
    private TransferSteps() { }

    /** The history database is a process singleton; each test starts on its own empty one. */
    static void resetHistory() throws Exception {
        // Reflection clears the static field named instance, so the next getInstance() builds a
        // new database helper. This depends on that field keeping its name.
        Field f = GreenDBUtil.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    /** The main screen as the splash screen opens it, after copying the bus database as the splash screen does. */
    static MainActivity startMain() {
        // Copied before the activity is built, so the database file exists before MainActivity's
        // setup runs.
        AssetsDatabaseManager.getInstance(RuntimeEnvironment.getApplication()).copyAssetsToFilesystem("ytcx.db");
        return Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
    }

    static void idle() {
        // Runs every main-looper message due within the next 100 ms of simulated time, including
        // delayed ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * The condition is checked before each round, so one already true costs no looper time. After
     * 500 rounds of 100 ms simulated time plus 20 ms real sleep, it fails with "timed out".
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            if (done.getAsBoolean()) return;
            idle();
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** The first shown TextView under v that reads text. */
    static TextView find(View v, String text) {
        // A hidden view is skipped with its whole subtree; isShown is also false under a hidden
        // ancestor.
        if (!v.isShown()) return null;
        // Whole-text equality, so looking for "01" does not match a row reading "010".
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** Clicks the clickable view that holds v (a list row holding a text). */
    static void click(View v) {
        while (!v.isClickable()) v = (View) v.getParent();
        // v is now the nearest clickable view at or above the text, so the row's listener fires
        // rather than the text's.
        v.performClick();
        idle();
    }

    static String text(View v) {
        StringBuilder sb = new StringBuilder();
        // Only VISIBLE TextViews add a line, each ending in a newline. The children of an
        // invisible group are still visited, since the recursion below does not check the group
        // itself.
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(text(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    /** Taps the suggestion named name in the field's drop-down, once the POI search has answered. */
    static void pick(String name) throws InterruptedException {
        // Suggestions come from an asynchronous POI search, so the row must appear before it can
        // be tapped.
        waitFor(() -> row(name) >= 0);
        ListView lv = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The adapter builds a fresh row view and that view is clicked, so this works before the
        // ListView lays out children. It relies on getView attaching the row's click listener.
        lv.getAdapter().getView(row(name), null, lv).performClick();
        idle();
    }

    private static int row(String name) {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // No popup, or one already dismissed, counts as not found.
        if (p == null || !p.isShowing()) return -1;
        ListView lv = (ListView) p.getContentView();
        // The first item with an equal name wins; every item is cast to PoiInfo.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) if (name.equals(((PoiInfo) lv.getAdapter().getItem(i)).name)) return i;
        return -1;
    }

    /** Runs the map picker the caller started: waits for the place it names, commits, and hands the result back. */
    static TransferPointActivity pointPicked(ShadowActivity caller, String title, String summary) throws InterruptedException {
        // Takes the next activity started for result; another call would take the one after it.
        ShadowActivity.IntentForResult req = caller.getNextStartedActivityForResult();
        assertEquals(TransferPointActivity.class.getName(), req.intent.getComponent().getClassName());
        // Built from the caller's own intent, so the picker sees the extras the caller sent.
        TransferPointActivity p = Robolectric.buildActivity(TransferPointActivity.class, req.intent).setup().get();
        TextView t = p.findViewById(R.id.transfer_info_title), s = p.findViewById(R.id.transfer_info_summary);
        // Title and summary both fill in once the place lookup answers, so both are awaited.
        waitFor(() -> title.equals(t.getText().toString()) && summary.equals(s.getText().toString()));
        // Ten more rounds, one simulated second, let late updates land; the title is then checked
        // again to show it held.
        for (int i = 0; i < 10; i++) idle();
        assertEquals(title, t.getText().toString());
        p.findViewById(R.id.transfer_point_commit).performClick();
        assertTrue(p.isFinishing());
        // Delivers the picker's result code and intent to the caller against the original request,
        // as the framework does.
        caller.receiveResult(req.intent, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
        idle();
        return p;
    }

    /** Taps the route row numbered pos and opens the map it starts, its intent parcelled as on a device. */
    static TransferMapActivity openRoute(View list, String pos) throws InterruptedException {
        click(find(list, pos));
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Round-trips the intent through a Parcel, so the map screen gets extras rebuilt from
        // bytes, and an extra that cannot be parcelled fails here.
        Parcel parcel = Parcel.obtain();
        sent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent got = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // Without this class loader, app-defined Parcelable extras could not be read back from the
        // rebuilt bundle.
        got.setExtrasClassLoader(TransferSteps.class.getClassLoader());
        TransferMapActivity map = Robolectric.buildActivity(TransferMapActivity.class, got).setup().get();
        // Returns only once the map's step list shows some text.
        waitFor(() -> text(map.findViewById(R.id.transfermap_list)).length() > 0);
        return map;
    }
}
