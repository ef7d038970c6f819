/*
 * Provides the shared steps that Robolectric tests use while the app's background threads
 * (network, Rx timers) run in real time. `await` and `until` both poll a condition between runs of
 * the main looper: `await` never moves the looper's clock, while `until` moves it in 100 ms steps.
 * `text` finds a shown TextView by the prefix of its text. `answerPermission` plays the system's
 * part in a runtime permission request.
 */
package com.talratix.bus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Test steps: run the main looper while background threads (network, Rx timers) work in real time. */
final class Steps {
    private Steps() { }

    /** Idles the main looper without moving its clock, with short real pauses, until cond holds (at most 10 s real). */
    static void await(String what, BooleanSupplier cond) throws InterruptedException {
        // The condition is checked before any idling, so a condition that already holds returns at
        // once. Each failed check is followed by a 20 ms real pause, which gives background
        // threads time to deliver.
        for (long end = System.currentTimeMillis() + 10000; !cond.getAsBoolean(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            // `idle` runs only the tasks that are already due, so delayed messages such as
            // countdown ticks do not fire.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Advances the main looper's clock in 100 ms steps (20 ms real each) until cond holds, failing after limitMs. */
    static void until(String what, long limitMs, BooleanSupplier cond) throws InterruptedException {
        // `ms` counts looper time. For example, with a limit of 3000 a condition that never holds
        // fails when `ms` is 3100, after 31 steps of 100 ms and about 620 ms of real time. Looper
        // time therefore runs five times faster than real time here.
        for (long ms = 0; !cond.getAsBoolean(); ms += 100) {
            if (ms > limitMs) throw new AssertionError(what + " not within " + limitMs + " ms");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** The first shown view under root whose text starts with prefix, or null. */
    static TextView text(View root, String prefix) {
        // `isShown` also checks every ancestor, so a hidden view prunes its whole subtree.
        if (!root.isShown()) return null;
        // The search is depth-first and checks a view before its children, so an outer match wins
        // over a nested one.
        if (root instanceof TextView && ((TextView) root).getText().toString().startsWith(prefix)) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = text(((ViewGroup) root).getChildAt(i), prefix);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** Starts the permission activity that the app asked for, checks that it asks for permission, and answers. */
    static void answerPermission(String permission, boolean grant) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false); // the system's dialog below is no app activity
        // The app's own permission activity is the first recorded start. This call consumes it, so
        // the next call returns the system's request.
        Intent ask = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity asking = Robolectric.buildActivity(Class.forName(ask.getComponent().getClassName()).asSubclass(Activity.class), ask)
                .setup().get();
        // The request recorded by the shadow holds the permissions and the request code, which the
        // answer must echo.
        ShadowActivity.PermissionsRequest request = shadowOf(asking).getLastRequestedPermission();
        Intent system = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); // the system's permission dialog
        // The step fails unless the second start is the platform's REQUEST_PERMISSIONS action and
        // the permission is among those asked for.
        if (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(system.getAction())
                || !Arrays.asList(request.requestedPermissions).contains(permission)) throw new AssertionError("not asked: " + permission);
        // Every requested permission gets the same answer, so a mixed grant cannot be expressed
        // with this helper.
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // On a grant, the shadow's permission state is updated as well, so later permission checks
        // agree with the answer just delivered.
        if (grant) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        asking.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        // Idling lets the work that the callback posted, such as its finish, run before the check
        // below.
        shadowOf(Looper.getMainLooper()).idle();
        if (!asking.isFinishing()) throw new AssertionError("the permission activity stays");
    }
}
