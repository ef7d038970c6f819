/*
 * Helpers for the user-account tests, which run against LocalServer. idle advances the paused main
 * looper in 50 ms slices with a 5 ms real sleep between them, so replies arriving on background
 * threads reach the main thread. mineTab builds the main screen as it stands after startup and
 * selects tab 4. loginWithCode walks the login screen already started, reads the SMS code the
 * server recorded, and types it digit by digit.
 */
package com.talratix.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import com.blankj.utilcode.util.SPUtils;
import com.talratix.bus.db.AssetsDatabaseManager;
import com.talratix.bus.shop.utils.UserUtils;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import stubserver.LocalServer;
import stubserver.ShopCalls;

/** Steps of the user jobs' tests: the main looper run in small steps while the local server answers. */
final class UserSteps {
    private UserSteps() { }

    /** Runs the main looper for ms of simulated time, giving background threads real time at each step. */
    static void idle(long ms) throws InterruptedException {
        // ms is rounded up to whole 50 ms slices: idle(120) runs three slices, 150 ms simulated
        // and about 15 ms real; idle(0) runs none.
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
    }

    static void until(String what, BooleanSupplier done) throws InterruptedException {
        // Up to 400 rounds of idle(50), 20 s simulated. The last check after the loop lets a
        // condition reached in the final round still pass.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) idle(50);
        if (!done.getAsBoolean()) throw new AssertionError("not reached: " + what);
    }

    static Intent next() {
        // Each call pops one started intent and returns null once none are left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The next started activity, which must be of the given class. */
    static Intent next(Class<?> screen) throws InterruptedException {
        // Gives the tap's posted work time to start the activity before the queue is read.
        idle(100);
        Intent i = next();
        assertNotNull("nothing started, expected " + screen.getSimpleName(), i);
        // Compares class names as strings, so a wrong screen fails with both names shown.
        assertEquals(screen.getName(), i.getComponent().getClassName());
        return i;
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Text of the latest toast (ToastUtils puts it in its own view). */
    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        // No toast gives null. A plain toast's text comes from the shadow, and a toast with its
        // own view is read by joining every TextView under that view.
        return t == null ? null : t.getView() == null ? ShadowToast.getTextOfLatestToast() : text(t.getView());
    }

    static String text(View v) {
        // No visibility check and no separators, unlike TransferSteps.text: hidden texts count and
        // siblings run together.
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(text(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    static String text(Activity a, int id) {
        return text(a.findViewById(id));
    }

    /** Nobody logged in (utilcode keeps its preferences objects from test to test). */
    static void loggedOut() {
        // Without this, a user saved by an earlier test would still count as signed in.
        UserUtils.deleteUser();
    }

    /**
     * The main screen as LogoActivity hands over to it (its databases copied, the privacy terms agreed on an
     * earlier start), showing the mine tab.
     */
    static MainActivity mineTab() throws InterruptedException {
        Clicks.enable();
        // Started before the screen is built, so calls made during its setup reach the server.
        LocalServer.start();
        AssetsDatabaseManager.getInstance(RuntimeEnvironment.getApplication()).copyAssetsToFilesystem("ytcx.db");
        // Stores false under "first" in the eula preferences, as after an earlier start where the
        // terms were agreed.
        SPUtils.getInstance("eula").put("first", false);
        MainActivity main = open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(4);
        // The 300 ms let the tab's first server calls answer before the caller looks at it.
        idle(300);
        return main;
    }

    /** Shows another tab and the mine tab again (as a user coming back to it). */
    static void reshowMine(MainActivity main) throws InterruptedException {
        FragmentTabHost tabs = main.findViewById(android.R.id.tabhost);
        // Switching to tab 0 and back makes the mine tab show again, as when a user returns to it.
        tabs.setCurrentTab(0);
        tabs.setCurrentTab(4);
        idle(100);
    }

    /** From the open login screen: the phone number, the agreement, the code the server sent by SMS. */
    static void loginWithCode(String phone) throws InterruptedException {
        // Precondition: something has already started the login screen; otherwise next() fails
        // here.
        LoginNewActivity login = open(LoginNewActivity.class, next(LoginNewActivity.class));
        ((EditText) login.findViewById(R.id.loginnew_tel)).setText(phone);
        ((CheckBox) login.findViewById(R.id.login_agreement_checkbox)).setChecked(true);
        // The agreement box is checked before this tap.
        login.findViewById(R.id.loginnew_next).performClick();
        VerifyCodeActivity verify = open(VerifyCodeActivity.class, next(VerifyCodeActivity.class));
        // The code is the one LocalServer recorded for this phone, so it must be awaited rather
        // than fixed in the test.
        until("SMS code sent", () -> ShopCalls.smsCode(phone) != null);
        String code = ShopCalls.smsCode(phone);
        int[] boxes = {R.id.verifycode_num0, R.id.verifycode_num1, R.id.verifycode_num2, R.id.verifycode_num3};
        // One character per box; only the first four characters of the code are used, and a
        // shorter code throws here.
        for (int k = 0; k < 4; k++) ((EditText) verify.findViewById(boxes[k])).setText(code.substring(k, k + 1));
        // Login counts as done only when both the code screen and the login screen have finished.
        until("login done", () -> verify.isFinishing() && login.isFinishing());
    }
}
