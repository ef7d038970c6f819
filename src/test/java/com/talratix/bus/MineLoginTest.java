/*
 * Drives the mine tab and the phone login screens in Robolectric against a local stub server,
 * using the helpers statically imported from UserSteps (mineTab, next, open, until, idle, toast,
 * text, loginWithCode, reshowMine, loggedOut). Each test starts from loggedOut() with click
 * handling enabled. Tests that need timing swap the RxJava computation scheduler for a
 * TestScheduler, and tearDown resets that swap. Login events from the default EventBus reach the
 * events list only while a test has registered the instance. Stale or unknown sessions are made by
 * writing straight into the "token" SPUtils store that TokenUtils reads.
 */
package com.talratix.bus;

import static com.talratix.bus.UserSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.CheckBox;
import com.blankj.utilcode.util.SPUtils;
import com.talratix.bus.entity.LoginEvent;
import com.talratix.bus.shop.http.TokenUtils;
import com.talratix.bus.shop.ui.main.ShopMainActivity;
import com.talratix.bus.shop.utils.UserUtils;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import stubserver.LocalServer;
import stubserver.ShopCalls;

/** The mine tab, phone login, token refresh and the expired session. */
@RunWith(RobolectricTestRunner.class)
public class MineLoginTest {
    /**
     * JUnit makes a new instance for every test, so this list starts empty each time; it fills
     * only between register and unregister.
     */
    final List<Object> events = new ArrayList<>();

    /**
     * EventBus finds this method by the annotation once the instance is registered; the LoginEvent
     * parameter type picks which posts arrive here.
     */
    @Subscribe
    public void on(LoginEvent e) {
        events.add(e);
    }

    @Before
    public void setUp() {
        Clicks.enable();
        loggedOut();
    }

    @After
    public void tearDown() {
        // Clears the handler that codeRules installs, so later tests run their countdowns on the
        // real computation scheduler again.
        RxJavaPlugins.reset();
    }

    /**
     * Counts the recorded stub-server requests whose "path" ends with the given suffix, so
     * "/sms/sendVerify" matches whatever prefix the app puts before it. The whole stream runs
     * while the list's monitor is held.
     */
    private static long requests(String path) {
        synchronized (LocalServer.requests()) {
            return LocalServer.requests().stream().filter(r -> r.get("path").endsWith(path)).count();
        }
    }

    @Test
    public void mineTabLoggedOut() throws Exception {
        MainActivity main = mineTab();
        // Notices load asynchronously, so the test waits for at least four rows before it reads
        // any text from the list.
        until("notices", () -> ((RecyclerView) main.findViewById(R.id.mine_news_recycler)).getAdapter().getItemCount() >= 4);
        assertEquals("点击登录", text(main, R.id.mine_username));
        assertEquals(View.VISIBLE, main.findViewById(R.id.mine_banner_layout).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.mine_banner2_layout).getVisibility());
        RecyclerView services = main.findViewById(R.id.mine_service_recycler);
        assertEquals(8, services.getAdapter().getItemCount());
        assertTrue(text(main, R.id.mine_news_recycler).contains("1路临时绕行通知"));

        services.findViewHolderForAdapterPosition(1).itemView.performClick(); // 本周钜惠
        assertEquals("http://promo.example/", next(NewWebActivity.class).getStringExtra("url"));
        services.findViewHolderForAdapterPosition(7).itemView.performClick(); // 检查更新
        // Gives the update check time to answer before the toast is read.
        idle(100);
        assertEquals("当前已是最新版本", toast());
        services.findViewHolderForAdapterPosition(2).itemView.performClick(); // 共享单车: WeChat mini program (no WeChat here)
        // A null next() means the click started no activity at all.
        assertNull(next());
        services.findViewHolderForAdapterPosition(6).itemView.performClick(); // 应用分享: the share sheet
        assertEquals(Intent.ACTION_CHOOSER, next().getAction());
        main.findViewById(R.id.mine_news_more).performClick();
        next(NoticeListActivity.class);
        main.findViewById(R.id.mine_toolbar_setting).performClick();
        next(SettingsActivity.class);
        main.findViewById(R.id.mine_banner2_close).performClick();
        idle(50);
        assertEquals(View.GONE, main.findViewById(R.id.mine_banner2_layout).getVisibility());
        main.findViewById(R.id.mine_kaquan).performClick(); // cards need a login; one-click login is unavailable
        next(LoginNewActivity.class);
    }

    @Test
    public void phoneLoginThenTheOrdersOpen() throws Exception {
        // Registers before the orders click so that the event posted by the login is caught.
        EventBus.getDefault().register(this);
        MainActivity main = mineTab();
        main.findViewById(R.id.mine_dingdan).performClick();
        loginWithCode("13800010001");
        // One login must post exactly one LoginEvent.
        assertEquals(1, events.size());
        assertTrue(TokenUtils.isLogin());
        assertFalse(TokenUtils.isRefTokenExpired());
        assertEquals("13800010001", UserUtils.getUser().getPhone());
        // The middle four digits are masked: 13800010001 shows as 138****0001.
        assertEquals("138****0001", text(main, R.id.mine_username));
        assertEquals("普通用户", text(main, R.id.mine_usertel));
        // The orders click made before the login is carried through it, so ShopMainActivity opens
        // on tab 1.
        assertEquals(1, next(ShopMainActivity.class).getIntExtra("tab", 0)); // the orders, after the login
        EventBus.getDefault().unregister(this);
    }

    /** The phone number and agreement checks before a code is sent. */
    @Test
    public void phoneNumberRules() throws Exception {
        mineTab().findViewById(R.id.mine_username).performClick();
        // The username click only records an intent; open builds the activity from it.
        LoginNewActivity login = open(LoginNewActivity.class, next(LoginNewActivity.class));
        EditText tel = login.findViewById(R.id.loginnew_tel);
        // Cases in order: empty input; ten digits; eleven digits starting with 2; and a valid
        // number while the agreement box is still unticked. Each gives its own toast, and none may
        // start the code screen.
        String[][] cases = {{"", "请输入手机号"}, {"1380001000", "请输入正确的手机号"}, {"23800010002", "请输入正确的手机号"},
                {"13800010002", "请先阅读并同意《龙口公交用户隐私政策》"}};
        for (String[] c : cases) {
            tel.setText(c[0]);
            login.findViewById(R.id.loginnew_next).performClick();
            idle(100);
            assertEquals(c[1], toast());
            assertNull(next());
        }
        login.findViewById(R.id.login_agreement_text).performClick();
        assertEquals("隐私政策", next(PrivacyActivity.class).getStringExtra("title"));
        ((CheckBox) login.findViewById(R.id.login_agreement_checkbox)).setChecked(true);
        login.findViewById(R.id.loginnew_next).performClick();
        assertEquals("13800010002", next(VerifyCodeActivity.class).getStringExtra("tel"));
    }

    /** The code boxes: paste of the SMS text, an incomplete code, a wrong code (server's message), the 60 s resend. */
    @Test
    public void codeRules() throws Exception {
        // The handler is set before the verify screen opens, so its countdown runs on this clock
        // and moves only when advanceTimeBy is called.
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        LocalServer.start();
        String phone = "13800010003";
        VerifyCodeActivity verify = open(VerifyCodeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VerifyCodeActivity.class).putExtra("tel", phone));
        // Waits for both the server to hold a code for this phone and the toast to appear.
        until("code sent", () -> ShopCalls.smsCode(phone) != null && toast() != null);
        assertEquals("验证码已发送", toast());
        // After one virtual second the first tick has run, and the label reads 60 seconds.
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        idle(50);
        assertEquals("60秒后重试", text(verify, R.id.verifycode_msg));
        // With the boxes empty the next button is refused.
        verify.findViewById(R.id.verifycode_next).performClick();
        idle(50);
        assertEquals("请填写完整验证码", toast());

        String code = ShopCalls.smsCode(phone);
        // Adds one modulo 10000 and pads the result to four digits, so it always differs from the
        // real code: "0420" becomes "0421" and "9999" becomes "0000".
        String wrong = String.format("%04d", (Integer.parseInt(code) + 1) % 10000);
        ((ClipboardManager) verify.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("sms", "【胶东在线】您的龙口公交验证码为：" + wrong + "，5分钟内有效"));
        ((com.talratix.bus.widget.PasteEditText) verify.findViewById(R.id.verifycode_num2)).onTextContextMenuItem(android.R.id.paste);
        // The paste went to num2, yet the last digit lands in num3. The paste picks the digits out
        // of the message text and spreads them over the boxes.
        assertEquals(wrong.substring(3), text(verify, R.id.verifycode_num3));
        // No button is pressed after the paste: the fourth box filling sends the code, and the
        // server's refusal text comes back as the toast.
        until("wrong code refused", () -> "验证码无效".equals(toast()));
        assertFalse(TokenUtils.isLogin());
        assertFalse(verify.isFinishing());
        // delete in an empty box clears the box before it: one digit a press
        EditText last = verify.findViewById(R.id.verifycode_num3);
        // Empties the last box and focuses it, so the DEL key events below act on an empty box.
        last.setText("");
        last.requestFocus();
        verify.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        verify.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
        assertEquals("", text(verify, R.id.verifycode_num2));
        // num1 still holds the second digit, so one press cleared only num2.
        assertEquals(wrong.substring(1, 2), text(verify, R.id.verifycode_num1));

        // Baseline count; the click below comes while the countdown is running and must not add to
        // it.
        long sent = requests("/sms/sendVerify");
        verify.findViewById(R.id.verifycode_msg).performClick(); // still counting down: nothing sent
        // With the earlier second, 60 virtual seconds have now passed and the countdown ends.
        clock.advanceTimeBy(59, TimeUnit.SECONDS);
        idle(50);
        assertEquals("未收到验证码\n重新发送", text(verify, R.id.verifycode_msg));
        verify.findViewById(R.id.verifycode_msg).performClick();
        // Exactly one new send proves that the click during the countdown sent nothing.
        until("code sent again", () -> requests("/sms/sendVerify") == sent + 1);
        assertNotEquals(null, ShopCalls.smsCode(phone));
    }

    @Test
    public void expiredTokensAreRefreshedOrTheUserLogsInAgain() throws Exception {
        MainActivity main = mineTab();
        main.findViewById(R.id.mine_username).performClick();
        loginWithCode("13800010004");
        String auth = TokenUtils.getAuthToken();
        // Backdates refresh_time by AUTH_EXPIRED plus one second, so isRefTokenExpired turns true.
        // The final true makes SPUtils commit at once instead of applying in the background.
        SPUtils.getInstance("token").put("refresh_time", System.currentTimeMillis() - TokenUtils.AUTH_EXPIRED - 1000, true);
        assertTrue(TokenUtils.isRefTokenExpired());
        // Showing the tab again sees the expired window and asks the server for a new token.
        reshowMine(main);
        until("refreshed", () -> !auth.equals(TokenUtils.getAuthToken()));
        assertFalse(TokenUtils.isRefTokenExpired());
        // The refreshed token must map to the same uid on the server.
        assertEquals(LocalServer.userOf(TokenUtils.getAuthToken()), UserUtils.getUser().getUid());
        assertEquals("138****0004", text(main, R.id.mine_username));

        // the server no longer knows the session: the refresh fails and the user is asked to log in again
        SPUtils.getInstance("token").put("ref_token", "Rgone", true);
        // A refresh_time of 0 puts the refresh far outside the window, so a refresh is certain,
        // and the server rejects the unknown refresh token.
        SPUtils.getInstance("token").put("refresh_time", 0L, true);
        reshowMine(main);
        until("relogin asked", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("您的登录信息已过期，请重新验证登录"));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_device_right).performClick(); // 去登录
        next(LoginNewActivity.class);
    }

    /** Token rules: the 7-day refresh window, a missing token, and status 9098 (session expired) logging out. */
    @Test
    public void tokenRules() throws Exception {
        LocalServer.start();
        long now = System.currentTimeMillis();
        // Saved 60 seconds inside the window, then 60 seconds outside it below.
        TokenUtils.saveToken("Aunknown", "Runknown", now - TokenUtils.AUTH_EXPIRED + 60000);
        assertTrue(TokenUtils.isLogin());
        assertFalse(TokenUtils.isRefTokenExpired());
        TokenUtils.saveToken("Aunknown", "Runknown", now - TokenUtils.AUTH_EXPIRED - 60000);
        assertTrue(TokenUtils.isRefTokenExpired());
        // result[0] holds the outcome and starts true, so a false proves the callback set it;
        // result[1] records that the callback ran.
        boolean[] result = {true, false};
        TokenUtils.refreshUserToken(ok -> { result[0] = ok; result[1] = true; }); // unknown to the server
        until("refresh answered", () -> result[1]);
        assertFalse(result[0]);
        SPUtils.getInstance("token").remove("ref_token", true);
        result[1] = false;
        TokenUtils.refreshUserToken(ok -> { result[0] = ok; result[1] = true; });
        // Checked with no wait: without a refresh token the callback has already run with false
        // before refreshUserToken returns.
        assertTrue(result[1] && !result[0]);

        // a signed-in call answered 9098: the user is offered a new login, or logged out on cancel
        TokenUtils.saveToken("Aunknown", "Runknown", now);
        UserUtils.saveUser(new com.google.gson.Gson().fromJson("{\"uid\":\"1\",\"phone\":\"13800010005\"}",
                com.talratix.bus.shop.entity.ShopUserEntity.class));
        MainActivity main = mineTab();
        until("expired dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("登录信息已过期"));
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(100);
        assertFalse(TokenUtils.isLogin());
        assertNull(UserUtils.getUser());
        // After a logout the label reads "注册/登录", not the "点击登录" seen in mineTabLoggedOut.
        assertEquals("注册/登录", text(main, R.id.mine_username));
    }
}
