/*
 * Walks the app's start the way a launcher would and reports what each screen shows. It resolves
 * the manifest's MAIN/LAUNCHER activity and builds each activity with Robolectric. For each screen
 * it runs the main looper through `runLooper`, then prints the screen's text, the new server
 * requests, and any new dialogs, with a screenshot of each. It then follows the intent that the
 * screen started, for up to the configured number of screens. The server request list and the
 * dialog set are shared across screens, so each request and each dialog is reported once, under
 * the screen during which it first appears.
 */
package com.talratix.bus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import java.io.File;
import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import stubserver.LocalServer;

/**
 * Starts the app as a launcher would, with the local server running: the Application from the manifest, then the
 * activity of the manifest's MAIN/LAUNCHER intent filter; runs each screen's main looper for some seconds of
 * simulated time (as much real time, so background timers keep pace), prints its visible text, the dialogs shown
 * over it and the server calls it made, writes target/start/NN-Activity[-Dialog].png, and follows the activity it
 * starts next. Not a test (no *Test name): run with
 *   mvn -q test -Dtest=StartApp [-Dstart.seconds=10] [-Dstart.screens=5] [-Dstart.out=target/start]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        // The list is taken before any screen starts, so it also holds the requests made while the
        // Application and the first activity start up.
        List<Map<String, String>> calls = LocalServer.requests();
        // Each value has a default if its system property is unset: 10 seconds per screen, 5
        // screens, and the target/start directory.
        long seconds = Long.getLong("start.seconds", 10);
        int screens = Integer.getInteger("start.screens", 5);
        File outDir = new File(System.getProperty("start.out", "target/start"));

        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        // setPackage limits the query to this app's own activities, so another package's launcher
        // entry can never be picked.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
        if (found.isEmpty()) throw new AssertionError("no MAIN/LAUNCHER activity in the manifest");
        // Only the first match is used. The flags are the ones a launcher sets, so the first
        // screen starts as the root of a new task.
        Intent intent = launcher.setClassName(app, found.get(0).activityInfo.name)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        ShadowApplication shadowApp = shadowOf(app);
        // This holds the previous screen's controller, so that its lifecycle is moved on only
        // after the next screen is set up.
        ActivityController<? extends Activity> previous = null;
        // This index carries over between screens, so each request is printed once, under the
        // screen during which it arrived.
        int seen = 0;
        // `ShadowDialog.getShownDialogs()` keeps every dialog shown so far. This set stops a
        // dialog from being printed again under each later screen.
        Set<Dialog> shownDialogs = new HashSet<>();
        // The loop ends when a screen starts nothing within its time, when an implicit intent
        // resolves to no activity, or after `screens` screens.
        for (int n = 1; intent != null && n <= screens; n++) {
            String name = intent.getComponent().getClassName();
            // Loading the class by name is needed because the intent only carries a name.
            // `asSubclass` throws if the component is not an Activity.
            ActivityController<? extends Activity> c =
                    Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup();
            // The new screen is set up first, and only then is the old one paused and stopped. It
            // is destroyed only if it called finish, so a screen left on the back stack keeps its
            // state.
            if (previous != null) { // the screen we came from goes to the background (and away if it finished)
                previous.pause().stop();
                if (previous.get().isFinishing()) previous.destroy();
            }
            Activity a = c.get();
            // This returns the intent of the next activity started. If that happens before the
            // time is up, the screen is reported early.
            intent = runLooper(shadowApp, Duration.ofSeconds(seconds));

            // For example, the third screen, showing MainActivity, gives the file name
            // "03-MainActivity.png".
            String shot = String.format("%02d-%s.png", n, a.getClass().getSimpleName());
            System.out.println("=== screen " + n + ": " + name + (a.isFinishing() ? " (finishing)" : ""));
            System.out.print(Screens.visibleText(a));
            // The list is read under its own lock, as in StartTest.served, because requests can
            // arrive while it is being read.
            synchronized (calls) {
                for (; seen < calls.size(); seen++) {
                    Map<String, String> r = calls.get(seen);
                    System.out.println("--- server: " + r.get("status") + " " + r.get("method") + " " + r.get("scheme") + "://"
                            + r.get("header.host") + r.get("path") + ("null".equals(r.get("query")) ? "" : "?" + r.get("query")));
                }
            }
            System.out.println("--- screenshot: " + Screens.png(a, new File(outDir, shot)).getPath());
            for (Dialog d : ShadowDialog.getShownDialogs()) { // dialogs over the screen, e.g. the first-run consent
                // `add` returns false for a dialog already reported, and a dismissed dialog is
                // skipped as well.
                if (!d.isShowing() || !shownDialogs.add(d)) continue;
                System.out.println("--- dialog: " + d.getClass().getName());
                System.out.print(Screens.visibleText(d.getWindow().getDecorView()));
                File dshot = new File(outDir, String.format("%02d-%s-%s.png", n, a.getClass().getSimpleName(), d.getClass().getSimpleName()));
                System.out.println("--- screenshot: " + Screens.png(d.getWindow().getDecorView(), dshot).getPath());
            }
            if (intent != null) {
                System.out.println("--- starts: " + intent);
                // An explicit intent keeps its component. An implicit one that matches no activity
                // becomes null, which ends the loop after this screen.
                if (intent.getComponent() == null) { // implicit: resolve it as Android would
                    ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
                    intent = ri == null ? null : new Intent(intent).setClassName(app, ri.activityInfo.name);
                }
            }
            previous = c;
        }
    }

    /**
     * Advances the main looper's clock in 100 ms steps up to {@code time}, each step taking 100 ms of real time too, so
     * that background (Rx, network) timers keep pace with the looper's; returns early with the next started activity's
     * intent, if any.
     */
    private static Intent runLooper(ShadowApplication shadowApp, Duration time) throws InterruptedException {
        // Each step moves the clock by 100 ms. For example, a 10-second duration gives at most 100
        // steps, and about as much real time.
        for (long ms = 0; ms < time.toMillis(); ms += 100) {
            long t0 = System.currentTimeMillis();
            // Only tasks that fall due within the next 100 ms of looper time run here. Later
            // delayed messages wait for later steps.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // This consumes the started intent, so the same start is not found again on the next
            // step or screen.
            Intent next = shadowApp.getNextStartedActivity();
            if (next != null) {
                // An extra idle, without moving the clock, lets the work that was posted along
                // with the start (for example a finish) run before the caller checks
                // `isFinishing`.
                shadowOf(Looper.getMainLooper()).idle();
                return next;
            }
            // This sleeps only for the part of the 100 ms that the step did not use. A step that
            // took 150 ms sleeps 0, so real time can fall behind looper time but never run ahead
            // of it.
            Thread.sleep(Math.max(0, 100 - (System.currentTimeMillis() - t0)));
        }
        return null;
    }
}
