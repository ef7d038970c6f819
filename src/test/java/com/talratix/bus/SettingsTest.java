/*
 * Drives the settings screens from the mine tab through the UserSteps helpers. Each test reaches
 * SettingsActivity, clicks rows, and checks the next started intent, toasts, dialogs and stored
 * preferences. The account tests also check the stub server's request log. deleteAccount replaces
 * RxJava's computation scheduler with a TestScheduler so the countdown moves only when the test
 * advances it, which is why tearDown resets RxJavaPlugins after every test.
 */
package com.talratix.bus;

import static com.talratix.bus.UserSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Switch;
import com.blankj.utilcode.util.SPUtils;
import com.talratix.bus.shop.http.TokenUtils;
import com.talratix.bus.shop.utils.UserUtils;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import java.io.File;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import stubserver.LocalServer;

/** Settings: its rows, logout, account deletion, the data update and the system settings. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Before
    public void setUp() {
        Clicks.enable();
        loggedOut();
    }

    @After
    public void tearDown() {
        // Without this reset, the TestScheduler installed by deleteAccount would stay in place,
        // and later timers would wait on a clock nobody advances.
        RxJavaPlugins.reset();
    }

    private static SettingsActivity settingsFrom(MainActivity main) throws InterruptedException {
        main.findViewById(R.id.mine_toolbar_setting).performClick();
        // The toolbar click starts SettingsActivity, and its intent is passed to open, which
        // builds the screen from it.
        return open(SettingsActivity.class, next(SettingsActivity.class));
    }

    private static String dialogText() {
        // Returns the whole window's text, so contains matches the message whichever view holds
        // it.
        return text(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    @Test
    public void logout() throws Exception {
        MainActivity main = mineTab();
        main.findViewById(R.id.mine_username).performClick();
        loginWithCode("13800020001");
        SettingsActivity settings = settingsFrom(main);
        settings.findViewById(R.id.setting_logout_rl).performClick();
        assertTrue(dialogText().contains("确定要退出登录吗？"));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_device_right).performClick();
        idle(100);
        assertEquals("已退出当前账号", toast());
        assertFalse(TokenUtils.isLogin());
        assertNull(UserUtils.getUser());
        assertEquals("注册/登录", text(main, R.id.mine_username));
    }

    @Test
    public void deleteAccount() throws Exception {
        TestScheduler clock = new TestScheduler();
        // From here on, every computation-scheduler timer in the app runs on clock and moves only
        // through advanceTimeBy.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        MainActivity main = mineTab();
        main.findViewById(R.id.mine_username).performClick();
        loginWithCode("13800020002");
        String uid = UserUtils.getUser().getUid();
        settingsFrom(main).findViewById(R.id.setting_deluser_rl).performClick();
        DeleteUserActivity delete = open(DeleteUserActivity.class, next(DeleteUserActivity.class));
        View confirm = delete.findViewById(R.id.delete_confirm);
        // After 3 s the button shows 7 left, so the countdown lasts 10 s and keeps the button
        // disabled until then. idle lets the main-thread updates run.
        clock.advanceTimeBy(3, TimeUnit.SECONDS);
        idle(50);
        assertEquals("请认真阅读注销须知（7）", text(confirm));
        assertFalse(confirm.isEnabled());
        // Another 7 s makes 10 s in total, so the countdown ends and the button is enabled with
        // its final label.
        clock.advanceTimeBy(7, TimeUnit.SECONDS);
        idle(50);
        assertEquals("已阅读，确认注销", text(confirm));
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        assertTrue(dialogText().contains("确认要注销您的账号吗？"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button of the confirmation dialog sends the deletion, and the result dialog
        // appears once the server replies.
        until("deleted", () -> dialogText().contains("您的账号已成功注销"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertTrue(delete.isFinishing());
        assertFalse(TokenUtils.isLogin());
        assertEquals("注册/登录", text(main, R.id.mine_username));
        // The request log is read under its own lock, as PageWait does. The deletion must carry
        // this user's uid and have been answered with status 200.
        synchronized (LocalServer.requests()) {
            assertTrue(LocalServer.requests().stream().anyMatch(r -> r.get("path").endsWith("/ucenter/deleteuser")
                    && r.get("query").contains("uid=" + uid) && "200".equals(r.get("status"))));
        }
        main.findViewById(R.id.mine_username).performClick();
        loginWithCode("13800020002");
        assertNotEquals(uid, UserUtils.getUser().getUid()); // the account is gone: a new user
    }

    @Test
    public void settingsRows() throws Exception {
        MainActivity main = mineTab();
        main.findViewById(R.id.mine_toolbar_setting).performClick();
        // The controller is kept so the screen can be paused and resumed later.
        ActivityController<SettingsActivity> c = Robolectric.buildActivity(SettingsActivity.class, next(SettingsActivity.class)).setup();
        SettingsActivity s = c.get();
        assertEquals("4.06", text(s, R.id.setting_update_value));
        assertEquals(View.VISIBLE, s.findViewById(R.id.setting_guide_hasnew).getVisibility());
        // Pairs each row's id with the activity its click must start; the rows are checked one at
        // a time in this order.
        Object[][] rows = {{R.id.setting_news_rl, NewNewsListActivity.class}, {R.id.setting_pricy_lv, PrivacySettingsActivity.class},
                {R.id.setting_guide_rl, RookieGuideActivity.class}, {R.id.setting_deluser_rl, DeleteUserActivity.class},
                {R.id.setting_aboutus_rl, AboutUsActivity.class}, {R.id.setting_sys_rl, SystemSettingActivity.class},
                {R.id.setting_question_rl, QuestionActivity.class}};
        for (Object[] row : rows) {
            s.findViewById((Integer) row[0]).performClick();
            next((Class<?>) row[1]);
        }
        // Pausing and resuming reruns the resume step after the guide screen was opened above, and
        // that hides the new-guide marker.
        c.pause().resume();
        assertEquals(View.GONE, s.findViewById(R.id.setting_guide_hasnew).getVisibility()); // guide/first = 1
        s.findViewById(R.id.setting_hezuo_rl).performClick();
        // The cooperation row opens the form through an ACTION_VIEW intent for this URL rather
        // than through an app screen.
        Intent web = next();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://cooperation-form.example/apply", web.getDataString());
        s.findViewById(R.id.setting_update_rl).performClick();
        idle(100);
        assertEquals("当前已是最新版本", toast());
        s.findViewById(R.id.setting_share_rl).performClick(); // the share sheet; feedback (stand-in) shows nothing
        assertEquals(Intent.ACTION_CHOOSER, next().getAction());
        s.findViewById(R.id.setting_feedback_rl).performClick();
        // Feedback queues no started activity.
        assertNull(next());

        // Privacy settings are built directly from an explicit intent rather than through the
        // settings row.
        PrivacySettingsActivity privacy = open(PrivacySettingsActivity.class, new Intent(s, PrivacySettingsActivity.class));
        privacy.findViewById(R.id.setting_useragreement_lv).performClick();
        assertEquals("用户协议", next(PrivacyActivity.class).getStringExtra("title"));
        privacy.findViewById(R.id.setting_pricy_lv).performClick();
        assertEquals("隐私政策", next(PrivacyActivity.class).getStringExtra("title"));
        Switch personal = privacy.findViewById(R.id.setting_gexinghua_switch);
        assertTrue(personal.isChecked());
        personal.performClick();
        // Switching it off writes false under gexinghua in the default preferences. When nothing
        // is stored, the read falls back to true.
        assertFalse(SPUtils.getInstance().getBoolean("gexinghua", true));
    }

    @Test
    public void dataUpdate() throws Exception {
        // Clearing the stored database version makes the screen show V20201201.
        SPUtils.getInstance("dbVersion").clear(true);
        MainActivity main = mineTab();
        File db = BusApplication.getInstance().getDatabasePath("ytcx.db");
        SQLiteDatabase d = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // Creates a table the server's database lacks, so the test can tell whether the local file
        // was replaced.
        d.execSQL("CREATE TABLE marker(x)");
        d.close();
        SettingsActivity s = settingsFrom(main);
        assertEquals("V20201201", text(s, R.id.setting_dataupdate_value));
        // The server now offers a newer version. The finally block restores 20201201 so other
        // tests see the default.
        LocalServer.setDbVersion(20991231L);
        try {
            s.findViewById(R.id.setting_dataupdate_rl).performClick();
            assertEquals("正在检查数据...", dialogText());
            until("downloaded", () -> "下载数据成功".equals(dialogText()));
            assertEquals(20991231L, SPUtils.getInstance("dbVersion").getLong("lastRefreshDate"));
            d = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
            try (Cursor marker = d.rawQuery("SELECT name FROM sqlite_master WHERE name = ?", new String[]{"marker"})) {
                assertEquals(0, marker.getCount()); // the server's database took the place of the old one
            }
            d.close();
            // 1600 ms of looper time lets the success dialog close itself and the version row
            // update.
            idle(1600);
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertEquals("当前版本:20991231", text(s, R.id.setting_dataupdate_value));

            s.findViewById(R.id.setting_dataupdate_rl).performClick();
            // A second click finds the server's version equal to the stored one.
            until("already newest", () -> "本地数据为最新版本".equals(dialogText()));
        } finally {
            LocalServer.setDbVersion(20201201L);
        }
    }

    @Test
    public void systemSettings() throws Exception {
        SettingsActivity s = settingsFrom(mineTab());
        s.findViewById(R.id.setting_sys_rl).performClick();
        SystemSettingActivity sys = open(SystemSettingActivity.class, next(SystemSettingActivity.class));
        // Each entry holds a group id, its preferences file, the label checked by default, the
        // label to click, and the int then stored under value.
        Object[][] settings = {{R.id.system_setting_update, "update_setting", "10秒", "20秒", 20},
                {R.id.system_setting_nearby, "nearby_setting", "1000米", "1500米", 1500},
                {R.id.system_setting_mindistance, "mindistance_setting", "100米", "200米", 200}};
        for (Object[] row : settings) {
            RadioGroup group = sys.findViewById((Integer) row[0]);
            for (int i = 0; i < group.getChildCount(); i++) {
                View choice = group.getChildAt(i);
                assertEquals(text(choice).equals(row[2]), ((android.widget.RadioButton) choice).isChecked());
                if (text(choice).equals(row[3])) choice.performClick();
            }
            // getInt gives 0 when nothing was saved, and clicking 20秒 must store 20.
            assertEquals(row[4], sys.getSharedPreferences((String) row[1], Context.MODE_PRIVATE).getInt("value", 0));
        }
    }
}
