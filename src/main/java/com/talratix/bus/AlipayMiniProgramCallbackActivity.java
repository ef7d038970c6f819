/*
 * Shows the outcome of a mini-program payment that reaches this activity as a URI whose errCode
 * query parameter carries the result, and can confirm an order with the backend. onCreate wires
 * the back button, fills the code-to-message table, then reads the launching intent and writes a
 * short verdict into resultView. sendZhiFuResult shows a blocking spinner, issues a GET to
 * Pay/checkOrder on an IO thread, and on the main thread turns the lenient JSON reply into either
 * a success dialog that closes the screen or a retry dialog that calls the method again with the
 * same ids.
 */
package com.talratix.bus;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.convert.StringConvert;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okrx2.adapter.ObservableResponse;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.StringReader;
import java.util.HashMap;

public class AlipayMiniProgramCallbackActivity extends AppCompatActivity {

    /**
     * Receives every verdict text; it must be bound before showMsg runs, which is why onCreate
     * looks it up first.
     */
    TextView resultView;
    /**
     * Maps payment result codes to readable Chinese descriptions; filled once by initPayResultCode
     * during onCreate.
     */
    HashMap<String, String> payResultCode = new HashMap<String, String>();
    /**
     * Holds the subscription of the most recent checkOrder request; each call of sendZhiFuResult
     * overwrites it.
     */
    Disposable disposable ;
    /**
     * Spinner created by the latest showProgressHUD call; dismissProgressHUD acts only on this
     * reference.
     */
    private KProgressHUD progressHUD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alipay_mini_program_callback);

        findViewById(R.id.alipayresult_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        resultView = (TextView) findViewById(R.id.alipayresult_result);
        initPayResultCode();
        showMsg();
    }

    private void initPayResultCode() {
        payResultCode.put("0000", "支付请求发送成功。商户订单是否成功支付应该以商户后台收到支付结果。");
        payResultCode.put("1000", "用户取消支付");
        payResultCode.put("1001", "参数错误");
        payResultCode.put("1002", "网络连接错误");
        payResultCode.put("1003", "支付客户端未安装");
        payResultCode.put("2001", "订单处理中，支付结果未知(有可能已经支付成功)，请通过后台接口查询订单状态");
        payResultCode.put("2002", "订单号重复");
        payResultCode.put("2003", "订单支付失败");
        payResultCode.put("9999", "其他支付错误");
    }

    /**
     * Only errCode decides the text: "0000" gives success, "1000" gives cancelled, any other
     * non-empty code such as "2003" gives "支付失败:2003", and a missing or empty code gives the
     * unknown-error text.
     */
    private void showMsg() {
        if (null != this.getIntent()) {
            try {
                // getData returns null when the activity is started without a URI; the resulting
                // NullPointerException is caught below and shown as a parse failure.
                Uri uri = this.getIntent().getData();
                String query = uri.toString();
                String errCode = uri.getQueryParameter("errCode");
                String errStr = uri.getQueryParameter("errStr");

                if (!TextUtils.isEmpty(errCode)) {
                    if (errCode.equals("0000")) {
                        resultView.setText("支付成功");
                    } else if (errCode.equals("1000")) {
                        resultView.setText("支付取消");
                    } else {
                        resultView.setText("支付失败:" + errCode);
                    }
                } else {
                    resultView.setText("支付失败:未知错误");
                }
            } catch (Exception e) {
                e.getStackTrace();
                resultView.setText("支付失败:解析异常");

            }
        } else {
            resultView.setText("获取支付结果失败");
        }
    }

    /**
     * Confirms the order by orderid only; productid is carried along so every retry repeats the
     * same pair. Each call creates a new spinner and a new subscription.
     */
    public void sendZhiFuResult(final String orderid, final String productid) {
        showProgressHUD("订单确认...");
        HttpParams httpParams = new HttpParams();
        httpParams.put("orderid", orderid);
        // The request is tagged with this activity so OkGo can find it by that tag.
        Observable<Response<String>> observable = OkGo.<String>get("Pay/checkOrder")
                .tag(this)
                .params(httpParams)
                .converter(new StringConvert())
                .adapt(new ObservableResponse<String>());

        // Network work runs on the IO scheduler while callbacks run on the main thread, which the
        // dialogs and spinner require.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .subscribe(new Observer<Response<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;

                    }

                    @Override
                    public void onNext(Response<String> response) {
                        // The spinner is hidden before parsing, so every dialog below appears
                        // without it.
                        dismissProgressHUD();
                        try {
                            JsonReader reader = new JsonReader(new StringReader(response.body()));
                            // Lenient mode lets the parser accept loosely formed JSON instead of
                            // throwing on it.
                            reader.setLenient(true);
                            JsonObject result = new JsonParser().parse(reader).getAsJsonObject();
                            // A reply like {"status":1,"data":"ok"} leads to the success dialog;
                            // status 1 with absent or empty data, or any other status, shows the
                            // server's info text with a retry button.
                            int status = result.get("status").getAsInt();
                            if (status == 1) {
                                if (result.get("data") != null && !TextUtils.isEmpty(result.get("data").getAsString())) {

                                    new AlertDialog.Builder(AlipayMiniProgramCallbackActivity.this).setTitle("支付成功").setMessage("恭喜您，支付成功！").setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            // The screen closes only after the user confirms the
                                            // success dialog.
                                            finish();
                                            }
                                    }).create().show();


                                } else {

                                    new AlertDialog.Builder(AlipayMiniProgramCallbackActivity.this).setTitle("订单确认异常").setMessage(result.get("info").getAsString()+"，是否重试？").setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            // Retrying restarts the whole request, including a
                                            // fresh spinner and subscription.
                                            sendZhiFuResult(orderid, productid);
                                        }
                                    }).create().show();
                                }
                            } else {
                                new AlertDialog.Builder(AlipayMiniProgramCallbackActivity.this).setTitle("订单确认异常").setMessage(result.get("info").getAsString()+"，是否重试？").setPositiveButton("重试", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        sendZhiFuResult(orderid, productid);
                                    }
                                }).create().show();
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            new AlertDialog.Builder(AlipayMiniProgramCallbackActivity.this).setTitle("订单确认异常").setMessage("数据解析失败，是否重试？").setPositiveButton("重试", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    sendZhiFuResult(orderid, productid);
                                }
                            }).create().show();
                        }


                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressHUD();
                        new AlertDialog.Builder(AlipayMiniProgramCallbackActivity.this).setTitle("订单确认异常").setMessage("网络异常，是否重试？").setPositiveButton("重试", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                sendZhiFuResult(orderid, productid);
                            }
                        }).create().show();
                    }

                    @Override
                    public void onComplete() {
                        Log.i("支付Dialog", "支付Dialog");

                    }
                });


    }


    /**
     * Each call builds a new non-cancellable indeterminate spinner with half dimming and replaces
     * the reference in progressHUD.
     */
    public void showProgressHUD(String str) {
        progressHUD = KProgressHUD.create(this);
        progressHUD.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        // A null label leaves the spinner without text.
        if (str != null) progressHUD.setLabel(str);
        progressHUD.setCancellable(false);
        progressHUD.setAnimationSpeed(2);
        progressHUD.setDimAmount(0.5f);
        progressHUD.show();
    }

    public void dismissProgressHUD() {
        // Does nothing when no spinner has been created yet or it is already hidden.
        if (null != progressHUD && progressHUD.isShowing()) {
            progressHUD.dismiss();
        }
    }
}
