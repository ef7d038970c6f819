/*
 * Shows the account-deletion notice and keeps the confirm button in a ten-second countdown. After
 * the user confirms in a dialog, it sends a deletion request for the current user, and on success
 * clears the locally stored user and broadcasts a logout event. onCreate binds the views and
 * starts the countdown, onClick is reached through the generated binding for the confirm and back
 * views, and deleteUser runs the request on an io thread while handling the reply on the main
 * thread.
 */
package com.talratix.bus;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ToastUtils;
import com.flyco.roundview.RoundTextView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;
import com.talratix.bus.entity.UserInfoEvent;
import com.talratix.bus.utils.UserManager;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.convert.StringConvert;
import com.lzy.okgo.model.Response;
import com.lzy.okrx2.adapter.ObservableResponse;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.StringReader;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class DeleteUserActivity extends JDActivity {

    @BindView(R.id.deleteuser_title)
    TextView deleteuserTitle;
    @BindView(R.id.deleteuser_topleft_button)
    ImageView deleteuserTopleftButton;
    @BindView(R.id.deleteuser_content)
    TextView deleteuserContent;
    @BindView(R.id.delete_confirm)
    RoundTextView deleteConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete);
        ButterKnife.bind(this);
        // interval emits 0, 1, 2 and so on, the first one immediately and then one per second; the
        // map turns these into remaining seconds 10, 9, and so on down to 0, reached ten seconds
        // after opening. Later ticks give negative values that just repeat the enabling branch
        // until the subscription ends.
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .map(new Function<Long, Integer>() {
                    @Override
                    public Integer apply(Long aLong) throws Exception {
                        return (int) (10 - aLong);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindToLifecycle())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        // For example, 0 after ten seconds (or any negative later tick) switches
                        // the button to its enabled, red confirm state.
                        if (integer <= 0) {
                            deleteConfirm.setText("已阅读，确认注销");
                            deleteConfirm.setEnabled(true);
                            deleteConfirm.getDelegate().setBackgroundColor(getResources().getColor(R.color.red));
                            deleteConfirm.getDelegate().setBackgroundPressColor(getResources().getColor(R.color.red_press));
                        } else {
                            // Shows the remaining count, e.g. 7 three seconds after opening.
                            deleteConfirm.setText("请认真阅读注销须知（" + String.valueOf(integer)  + "）");
                        }
                    }
                }, new Consumer<Throwable>() {
                    // If the timer errors, the button is enabled at once so the user is not left
                    // blocked.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        deleteConfirm.setText("已阅读，确认注销");
                        deleteConfirm.setEnabled(true);
                        deleteConfirm.getDelegate().setBackgroundColor(getResources().getColor(R.color.red));
                        deleteConfirm.getDelegate().setBackgroundPressColor(getResources().getColor(R.color.red_press));
                    }
                });
    }

    /**
     * Reached for both clickable views through the listeners set up in
     * DeleteUserActivity_ViewBinding.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.delete_confirm: {
                // Deletion starts only from the dialog's positive button; the negative button just
                // closes the dialog.
                new AlertDialog.Builder(this)
                        .setTitle("注销账号")
                        .setMessage("确认要注销您的账号吗？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                deleteUser();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create()
                        .show();
                break;
            }
            case R.id.deleteuser_topleft_button: {
                finish();
                break;
            }
            default: {
                break;
            }
        }
    }

    private void deleteUser() {

        // Sends the current uid as a GET parameter, so a logged-in user must exist when this is
        // called; the body is converted to a plain String for manual JSON parsing.
        Observable<Response<String>> observable = OkGo.<String>get("https://api.transit.example/api.php/v11/ucenter/deleteuser")
                .params("uid", UserManager.getUser().getUid())
                .converter(new StringConvert())
                .adapt(new ObservableResponse<>());

        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindToLifecycle())
                .subscribe(new Observer<Response<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The progress HUD shown here is dismissed in both onNext and onError.
                        showProgressHUD("提交中...");
                    }

                    @Override
                    public void onNext(Response<String> value) {
                        dismissProgressHUD();
                        try {
                            JsonReader reader = new JsonReader(new StringReader(value.body()));
                            // Lenient mode lets the parser accept a body that is not strictly
                            // valid JSON.
                            reader.setLenient(true);
                            JsonParser parser = new JsonParser();
                            JsonObject object = parser.parse(reader).getAsJsonObject();
                            // Success requires a "status" field equal to 1; a missing status falls
                            // through to the error message branch.
                            if (object.get("status") != null && object.get("status").getAsInt() == 1) {
                                new AlertDialog.Builder(DeleteUserActivity.this)
                                        .setTitle("账号已注销")
                                        .setMessage("您的账号已成功注销")
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                // The local user is cleared before the logout event
                                                // is posted, so subscribers see the logged-out
                                                // state, and the screen then finishes.
                                                UserInfoEvent event = new UserInfoEvent();
                                                event.setLogout(true);
                                                UserManager.deleteUser();
                                                EventBus.getDefault().post(event);
                                                finish();
                                            }
                                        })
                                        .create()
                                        .show();
                            } else {
                                // Shows the server's "info" text; if it is absent, the resulting
                                // exception is caught below and no message appears.
                                ToastUtils.showLong(object.get("info").getAsString());
                            }
                        } catch (Exception e) {
                            // Any parse failure is only logged, and the HUD has already been
                            // dismissed above.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Covers network and HTTP failures, which end with a generic network-error
                        // toast.
                        e.printStackTrace();
                        dismissProgressHUD();
                        ToastUtils.showLong("网络错误，请稍后再试");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
