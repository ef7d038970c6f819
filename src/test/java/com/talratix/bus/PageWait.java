/*
 * Shared helpers for Robolectric tests that run against the LocalServer stub. Tests call
 * serverStart first, then poll with until or settle, which step the paused main looper and also
 * sleep in real time so the app's background request threads can finish. The server's request log
 * is read through calls and lastCall. started and open work as a pair: started takes the next
 * activity intent the app launched, and open builds that activity after checking its class. The
 * static mark is the only state kept between calls.
 */
package com.talratix.bus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;
import stubserver.LocalServer;

/** Test support of the web, notice, news and result screens: wait for the server, the system view under an X5 WebView. */
final class PageWait {
    private PageWait() { }

    /**
     * Index into LocalServer.requests() where the current test's requests begin. serverStart sets
     * it and only calls reads it.
     */
    private static int mark;

    /** Starts the server if needed and forgets the requests made so far (by earlier tests). */
    static void serverStart() {
        LocalServer.start();
        mark = LocalServer.requests().size();
    }

    /** The last request to a path ending so: its log entry (query, body, "header.NAME"). */
    static Map<String, String> lastCall(String path) {
        synchronized (LocalServer.requests()) {
            // reduce((a, b) -> b) keeps the last matching entry, and the result is null when
            // nothing matched.
            return LocalServer.requests().stream().filter(r -> r.get("path").endsWith(path)).reduce((a, b) -> b).orElse(null);
        }
    }

    /** The queries of the requests to paths ending so, made since serverStart(). */
    static List<String> calls(String path) {
        synchronized (LocalServer.requests()) {
            // Only entries from mark onward are searched: with mark 12 and 15 entries logged, just
            // the last 3 are examined.
            return LocalServer.requests().subList(mark, LocalServer.requests().size()).stream()
                    .filter(r -> r.get("path").endsWith(path)).map(r -> r.get("query")).collect(Collectors.toList());
        }
    }

    /** Runs the call with the server reading its data files from a folder holding only this file (none when json is null). */
    static <T> T withData(String name, String json, Callable<T> call) throws Exception {
        // A fresh temporary folder is made each time, so the server sees no data file but this
        // one. The previous server.data value is restored in finally even when the call throws.
        Path data = Files.createTempDirectory("data");
        if (json != null) Files.write(data.resolve(name), json.getBytes(StandardCharsets.UTF_8));
        String before = System.getProperty("server.data");
        System.setProperty("server.data", data.toString());
        try {
            return call.call();
        } finally {
            if (before == null) System.clearProperty("server.data");
            else System.setProperty("server.data", before);
        }
    }

    /** Runs the main looper in small steps, with real time for background requests, until the condition holds (at most 10 s). */
    static void until(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each step, so one that already holds returns at once.
        // 400 rounds of 50 ms looper time plus 25 ms sleep come to 20 s of looper time and 10 s of
        // real sleep.
        for (int i = 0; i < 400; i++) {
            if (condition.getAsBoolean()) return;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
        }
        throw new AssertionError("condition not met in time");
    }

    /** Runs the main looper for about this many milliseconds of real time. */
    static void settle(long ms) throws InterruptedException {
        // The sleep sits in the loop's update part, so each round idles 50 ms of looper time
        // before sleeping 25 ms. A 1000 ms call therefore runs about 40 rounds.
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(25)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Scrolls a view by dy and tells the window's scroll listeners, as its next frame would. */
    static void scroll(View v, int dy) throws Exception {
        v.scrollBy(0, dy);
        // dispatchOnScrollChanged is not public, so it is reached by reflection with
        // setAccessible.
        java.lang.reflect.Method m = android.view.ViewTreeObserver.class.getDeclaredMethod("dispatchOnScrollChanged");
        m.setAccessible(true);
        m.invoke(v.getViewTreeObserver());
    }

    /** Waits for the next activity the app starts and returns its intent. */
    static Intent started() throws InterruptedException {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each started activity is handed
        // out only once. The array carries that intent out of the lambda.
        until(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Starts the activity the app asked for, with that intent. */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Fails at once when the app started a different activity from the one the test expects.
        if (!type.getName().equals(intent.getComponent().getClassName())) throw new AssertionError("started " + intent);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The system WebView the X5 WebView falls back to, through its shadow (what it was asked to load). */
    static ShadowWebView web(com.tencent.smtt.sdk.WebView x5) {
        // The cast holds only when the SDK WebView's view is a system WebView.
        return shadowOf((android.webkit.WebView) x5.getView());
    }

    static android.webkit.WebView system(com.tencent.smtt.sdk.WebView x5) {
        return (android.webkit.WebView) x5.getView();
    }

    /** Text of a view of the latest dialog. */
    static String dialogText(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        View v = d == null ? null : d.findViewById(id);
        return v instanceof TextView ? ((TextView) v).getText().toString() : null;
    }
}
