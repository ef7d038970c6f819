/*
 * Second step of phone login: it shows the number from the "tel" extra, sends a verification code
 * on open, and collects a four-character code in four single-character boxes. Text watchers move
 * focus forward as characters arrive and back when a box empties. Key listeners step back when
 * delete is pressed on an empty box, and paste callbacks spread a pasted code over all four boxes.
 * Filling the last box, or pressing next, joins the code and calls doLogin, which stores tokens
 * and then loads the profile; only a successful profile load closes this screen and
 * LoginNewActivity. A 60-second countdown on the message view controls when a resend is allowed.
 */
package com.talratix.bus;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.jaeger.library.StatusBarUtil;
import com.talratix.bus.entity.LoginEvent;
import com.talratix.bus.entity.UserInfoEvent;
import com.talratix.bus.shop.entity.ShopUserEntity;
import com.talratix.bus.shop.entity.TokenEntity;
import com.talratix.bus.shop.http.BaseResponse;
import com.talratix.bus.shop.http.NetworkException;
import com.talratix.bus.shop.http.ServiceApi;
import com.talratix.bus.shop.http.TokenUtils;
import com.talratix.bus.shop.utils.UserUtils;
import com.talratix.bus.utils.JumpUtils;
import com.talratix.bus.widget.PasteEditText;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * 登录页（输入验证码)
 */
public class VerifyCodeActivity extends JDActivity {

    /**
     * View fields are set by VerifyCodeActivity_ViewBinding through ButterKnife.bind and set back
     * to null by unbind, so they are null before onCreate binds them and after onDestroy.
     */
    ImageView verifycodeBack;
    TextView verifycodeTel;
    PasteEditText verifycodeNum0;
    PasteEditText verifycodeNum1;
    PasteEditText verifycodeNum2;
    PasteEditText verifycodeNum3;
    TextView verifycodeMsg;
    RelativeLayout verifycodeNext;
    /**
     * Read once in onCreate from the "tel" extra and used by every send-code and login request; it
     * is null if the extra is absent.
     */
    String telNumber;

    /**
     * Handle returned by ButterKnife.bind; onDestroy calls unbind on it.
     */
    Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verifycode);
        // Binding has to happen before any view field below is touched, or those fields would
        // still be null.
        unbinder = ButterKnife.bind(this);

        StatusBarUtil.setTransparentForImageViewInFragment(this, null);
        StatusBarUtil.setLightMode(this);

        telNumber = getIntent().getStringExtra("tel");
        verifycodeTel.setText("验证码已发送到您的手机\n" + telNumber);
        // Focus starts on the first box so typed characters fill the code from left to right.
        verifycodeNum0.requestFocus();

        // Moving focus on any non-empty text makes each box act as a one-character slot; the first
        // box has no backward branch because no box comes before it.
        verifycodeNum0.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s)) {
                    verifycodeNum1.requestFocus();
                }
            }
        });
        // The same paste handler is set on every box, so pasting into any box fills all four.
        verifycodeNum0.setOnPasteCallback(new PasteEditText.OnPasteCallback() {
            @Override
            public void onPaste() {
                String content = ClipboardUtils.getText().toString();
                if (!TextUtils.isEmpty(content)) {
                    // Clipboard text of exactly four characters is taken as the code, whatever
                    // those characters are.
                    if (content.length() == 4) {
                        dealPaste(content);
                    } else if (content.startsWith("【胶东在线】您的龙口公交验证码为：") && content.length() >= 21) {
                        content = content.substring(17, 21);
                        dealPaste(content);
                    }
                }
            }
        });
        // Second box: a character moves focus on, and emptying it sends focus back to the first
        // box with the cursor at 0 if that box is empty, or at 1 after its single character.
        verifycodeNum1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s)) {
                    verifycodeNum2.requestFocus();
                } else {
                    verifycodeNum0.requestFocus();
                    verifycodeNum0.setSelection(TextUtils.isEmpty(verifycodeNum0.getText()) ? 0 : 1);
                }
            }
        });
        // Delete on an already empty box clears the previous box and moves there, so repeated
        // presses walk back through the code; returning false leaves the key event to normal
        // handling.
        verifycodeNum1.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (TextUtils.isEmpty(verifycodeNum1.getText())) {
                        // Clearing the first box fires its watcher, which does nothing on empty
                        // text, so focus has to be moved here explicitly.
                        verifycodeNum0.setText("");
                        verifycodeNum0.requestFocus();
                    }
                }
                return false;
            }
        });
        verifycodeNum1.setOnPasteCallback(new PasteEditText.OnPasteCallback() {
            @Override
            public void onPaste() {
                String content = ClipboardUtils.getText().toString();
                if (!TextUtils.isEmpty(content)) {
                    if (content.length() == 4) {
                        dealPaste(content);
                    } else if (content.startsWith("【胶东在线】您的龙口公交验证码为：") && content.length() >= 21) {
                        content = content.substring(17, 21);
                        dealPaste(content);
                    }
                }
            }
        });
        // Third box follows the same forward and backward focus rules, one position further along.
        verifycodeNum2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s)) {
                    verifycodeNum3.requestFocus();
                } else {
                    verifycodeNum1.requestFocus();
                    verifycodeNum1.setSelection(TextUtils.isEmpty(verifycodeNum1.getText()) ? 0 : 1);
                }
            }
        });
        verifycodeNum2.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (TextUtils.isEmpty(verifycodeNum2.getText())) {
                        // Clearing the second box fires its watcher, which moves focus to the
                        // first box; the requestFocus call afterwards undoes that, so one delete
                        // steps back by only one box.
                        verifycodeNum1.setText("");
                        verifycodeNum1.requestFocus();
                    }
                }
                return false;
            }
        });
        verifycodeNum2.setOnPasteCallback(new PasteEditText.OnPasteCallback() {
            @Override
            public void onPaste() {
                String content = ClipboardUtils.getText().toString();
                if (!TextUtils.isEmpty(content)) {
                    if (content.length() == 4) {
                        dealPaste(content);
                    } else if (content.startsWith("【胶东在线】您的龙口公交验证码为：") && content.length() >= 21) {
                        content = content.substring(17, 21);
                        dealPaste(content);
                    }
                }
            }
        });
        // Last box: a character submits the code instead of moving focus on.
        verifycodeNum3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s)) {
                    // The last box can be filled while an earlier box is empty, for example after
                    // the user taps back and deletes, so all four are checked; entering 1, 2, 3
                    // and 4 joins to "1234", which is passed to doLogin.
                    if (!TextUtils.isEmpty(verifycodeNum0.getText())
                            && !TextUtils.isEmpty(verifycodeNum1.getText())
                            && !TextUtils.isEmpty(verifycodeNum2.getText())
                            && !TextUtils.isEmpty(verifycodeNum3.getText())) {
                        String verifycode = verifycodeNum0.getText().toString()
                                + verifycodeNum1.getText().toString()
                                + verifycodeNum2.getText().toString()
                                + verifycodeNum3.getText().toString();
                        doLogin(verifycode);
                    } else {
                        ToastUtils.showLong("请填写完整验证码");
                    }
                } else {
                    verifycodeNum2.requestFocus();
                    verifycodeNum2.setSelection(TextUtils.isEmpty(verifycodeNum2.getText()) ? 0 : 1);
                }
            }
        });
        verifycodeNum3.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (TextUtils.isEmpty(verifycodeNum3.getText())) {
                        // Same order as the other key listeners: the third box's watcher would
                        // jump focus to the second box, and this call brings it back to the third.
                        verifycodeNum2.setText("");
                        verifycodeNum2.requestFocus();
                    }
                }
                return false;
            }
        });
        verifycodeNum3.setOnPasteCallback(new PasteEditText.OnPasteCallback() {
            @Override
            public void onPaste() {
                String content = ClipboardUtils.getText().toString();
                if (!TextUtils.isEmpty(content)) {
                    if (content.length() == 4) {
                        dealPaste(content);
                    } else if (content.startsWith("【胶东在线】您的龙口公交验证码为：") && content.length() >= 21) {
                        content = content.substring(17, 21);
                        dealPaste(content);
                    }
                }
            }
        });

        // The first code is requested as soon as the screen opens, and this also starts the resend
        // countdown.
        onLoginGetcodeClicked();
    }

    /**
     * Callers always pass exactly four characters. Setting the last box fires its watcher, which
     * submits the login once all four boxes hold a character, so a valid paste logs in without
     * pressing next.
     */
    private void dealPaste(String content) {
        verifycodeNum0.setText(content.substring(0, 1));
        verifycodeNum1.setText(content.substring(1, 2));
        verifycodeNum2.setText(content.substring(2, 3));
        verifycodeNum3.setText(content.substring(3));
    }

    /**
     * Click handler that the view binding attaches to the back button, the message view and the
     * next button.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.verifycode_back:
                onBackPressed();
                break;
            case R.id.verifycode_msg:
                // Only the prompt set when the countdown completes starts with this text, so taps
                // during the countdown ("N秒后重试") do nothing.
                if (verifycodeMsg.getText().toString().startsWith("未收到验证码")) {
                    onLoginGetcodeClicked();
                }
                break;
            case R.id.verifycode_next:
                // Same completeness check as the last box's watcher; a partial code shows a toast
                // instead of sending a request.
                if (!TextUtils.isEmpty(verifycodeNum0.getText())
                        && !TextUtils.isEmpty(verifycodeNum1.getText())
                        && !TextUtils.isEmpty(verifycodeNum2.getText())
                        && !TextUtils.isEmpty(verifycodeNum3.getText())) {
                    String verifycode = verifycodeNum0.getText().toString()
                            + verifycodeNum1.getText().toString()
                            + verifycodeNum2.getText().toString()
                            + verifycodeNum3.getText().toString();
                    doLogin(verifycode);
                } else {
                    ToastUtils.showLong("请填写完整验证码");
                }
                break;
        }
    }

    /**
     * Requests a code for telNumber. The response body is not read; success is only reported to
     * the user. A NetworkException supplies its own message, and any other failure shows a generic
     * one.
     */
    private void getYZCode() {
        ServiceApi.with(this).sendVerifyCode(telNumber)
                .subscribe(new Observer<BaseResponse<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        showProgressHUD("发送中...");
                    }

                    @Override
                    public void onNext(BaseResponse<String> response) {
                        // The indicator is dismissed in both onNext and onError, so it goes away
                        // however the request ends.
                        dismissProgressHUD();
                        ToastUtils.showLong("验证码已发送");
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressHUD();
                        e.printStackTrace();
                        if (e instanceof NetworkException) {
                            ToastUtils.showLong(((NetworkException) e).getErrorMessage());
                        } else {
                            ToastUtils.showLong("网络错误，请稍后再试");
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Seconds before a resend is allowed; it is used both as the start value of the label and as
     * the number of ticks taken.
     */
    int yanzhengmaCount = 60;//验证码倒计时

    /**
     * Sends a code and starts the countdown. interval emits 0, 1, 2, … one second apart, starting
     * after one second. map turns tick n into 60 - n, and take(60) stops after 60 ticks, so the
     * label reads 60, 59, …, 1 and onComplete runs after about 60 seconds.
     */
    public void onLoginGetcodeClicked() {
        getYZCode();
        Observable.interval(1, 1, TimeUnit.SECONDS)
                .map(new Function<Long, Integer>() {
                    @Override
                    public Integer apply(Long aLong) {
                        return yanzhengmaCount - aLong.intValue();
                    }
                })
                .take(yanzhengmaCount)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Stored so onDestroy can stop the countdown; within this class a later
                        // call comes only from the resend prompt, after the previous countdown has
                        // completed.
                        verifyDisposable = d;
                        // The view stays unclickable until onComplete enables it again.
                        verifycodeMsg.setClickable(false);
                        verifycodeMsg.setTextColor(Color.parseColor("#9e9e9e"));
                    }

                    @Override
                    public void onNext(Integer aLong) {
                        // The null check covers ticks that arrive after unbind has cleared the
                        // view field.
                        if (verifycodeMsg != null) {
                            verifycodeMsg.setText(aLong + "秒后重试");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                        // Turns the view back into a clickable resend prompt, whose text onClick
                        // checks before sending again.
                        if (verifycodeMsg != null) {
                            verifycodeMsg.setClickable(true);
                            verifycodeMsg.setTextColor(Color.parseColor("#2aae67"));
                            verifycodeMsg.setText("未收到验证码\n重新发送");
                        }
                    }
                });
    }

    /**
     * Logs in with telNumber and the joined code. The time is taken before the request starts and
     * is stored with the tokens, so it records when the token pair was requested, not when it
     * arrived.
     */
    public void doLogin(String yzcode) {
        Long tokenRefTime = System.currentTimeMillis();
        ServiceApi.with(this).login(telNumber, yzcode)
                .subscribe(new Observer<BaseResponse<TokenEntity>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        showProgressHUD("登录中...");
                    }

                    @Override
                    public void onNext(BaseResponse<TokenEntity> response) {
                        dismissProgressHUD();
                        // Tokens are stored first, then LoginEvent is posted, and then the profile
                        // is requested; this screen stays open until that profile request
                        // succeeds.
                        TokenUtils.saveToken(response.data.getAuthorize(), response.data.getRefToken(), tokenRefTime);
                        EventBus.getDefault().post(new LoginEvent());
                        JumpUtils.onPhoneLogin();
                        refreshUserInfo();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressHUD();
                        e.printStackTrace();
                        if (e instanceof NetworkException) {
                            ToastUtils.showLong(((NetworkException) e).getErrorMessage());
                        } else {
                            ToastUtils.showLong("网络错误，请稍后再试");
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Loads the profile after login. On failure only a toast is shown: the tokens saved by doLogin
     * stay stored and this screen stays open.
     */
    private void refreshUserInfo() {
        ServiceApi.with(this).userinfo()
                .subscribe(new Observer<BaseResponse<ShopUserEntity>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        showProgressHUD("加载中...");
                    }

                    @Override
                    public void onNext(BaseResponse<ShopUserEntity> userinfoBaseResponse) {
                        dismissProgressHUD();
                        UserUtils.saveUser(userinfoBaseResponse.data);
                        EventBus.getDefault().post(new UserInfoEvent());
                        // Closes the earlier login screen as well as this one, so back navigation
                        // does not return to the login flow.
                        ActivityUtils.finishActivity(LoginNewActivity.class);
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        dismissProgressHUD();
                        ToastUtils.showLong("获取用户信息失败");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Subscription of the latest resend countdown, assigned in its onSubscribe.
     */
    Disposable verifyDisposable;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
        // Disposing stops the countdown, so no more ticks try to update the message view that
        // unbind has just cleared.
        if (verifyDisposable != null) {
            verifyDisposable.dispose();
            verifyDisposable = null;
        }
    }
}
