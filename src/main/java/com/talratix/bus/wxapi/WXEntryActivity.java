/*
 * Receives responses from the WeChat open SDK for a payment made through a launched mini program,
 * shows the result text, and hands the response on to UnifyPayPlugin's WX listener. onCreate
 * builds the IWXAPI with the app id held by UnifyPayPlugin and passes it the starting intent;
 * onNewIntent does the same for later intents, and the API calls back onResp. Separately,
 * sendZhiFuResult confirms an order with the server using OkGo and RxJava, shows a progress HUD
 * while waiting, and offers a retry dialog on any failure.
 */
package com.talratix.bus.wxapi;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.chinaums.pppay.unify.UnifyPayPlugin;
import com.flyco.roundview.RoundTextView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;
import com.talratix.bus.R;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.convert.StringConvert;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okrx2.adapter.ObservableResponse;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.StringReader;

/**
 * 提示支付结果
 */

public class WXEntryActivity extends RxAppCompatActivity implements IWXAPIEventHandler {

    private static final String TAG = "WXPayEntryActivity";

    /**
     * Created in onCreate; onNewIntent relies on it already existing.
     */
    private IWXAPI api;
    /**
     * Holds the latest HUD; each showProgressHUD call replaces it, so dismissProgressHUD closes
     * only the most recent one.
     */
    private KProgressHUD progressHUD;

    /**
     * Set in onSubscribe to the latest confirmation request's subscription; each retry overwrites
     * it.
     */
    Disposable disposable;

    RoundTextView backButton;

    TextView wxpayresultResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxpay_entry);
        backButton = (RoundTextView) findViewById(R.id.wxpayresult_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        wxpayresultResult = (TextView) findViewById(R.id.wxpayresult_result);
        // The app id comes from UnifyPayPlugin rather than being set in this class.
        api = WXAPIFactory.createWXAPI(this, UnifyPayPlugin.getInstance(this).getAppId());

        // Passing the launching intent to the API is what leads to onResp when the activity opens
        // with a result.
        api.handleIntent(getIntent(), this);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent, since the activity is reused
        // rather than recreated.
        setIntent(intent);
        api.handleIntent(intent, this);
    }


    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Only mini-program launch responses are handled; any other type causes no UI change and
        // is not forwarded.
        if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
            WXLaunchMiniProgram.Resp launchMiniProResp = (WXLaunchMiniProgram.Resp) baseResp;
            // extMsg holds a JSON object with errCode and errStr, which Gson maps onto ExtMsg.
            String extra = launchMiniProResp.extMsg;
           if (!TextUtils.isEmpty(extra)){
               ExtMsg extMsg = new Gson().fromJson(extra,ExtMsg.class );
               // "0000" shows success and "1000" cancellation; any other code, including a missing
               // one, shows failure with errStr, which prints as "null" when absent.
               if (extMsg.getErrCode() != null && extMsg.getErrCode().equals("0000")){
                   wxpayresultResult.setText("支付成功");
               }else if(extMsg.getErrCode() != null && extMsg.getErrCode().equals("1000")){
                   wxpayresultResult.setText("支付取消");
               }else {
                   wxpayresultResult.setText("支付失败:"+extMsg.getErrStr());
               }
           }else{
               wxpayresultResult.setText("支付失败:未知错误");
           }

            // The plugin's listener receives every mini-program response, whatever text was shown.
            UnifyPayPlugin.getInstance(this).getWXListener().onResponse(this, baseResp);
            return;
        }

    }
    /**
     * Gson target for extMsg; the field names must match the JSON keys errCode and errStr.
     */
    class ExtMsg {
        String errCode; //错误码
        String errStr; //错误描述


        public String getErrCode() {
            return errCode;
        }

        public void setErrCode(String errCode) {
            this.errCode = errCode;
        }

        public String getErrStr() {
            return errStr;
        }

        public void setErrStr(String errStr) {
            this.errStr = errStr;
        }
    }

    //显示进度条
    public void showProgressHUD(String labelTitle){
        // Each call builds a new HUD that Back cannot cancel; a null label leaves it unlabelled.
        progressHUD = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        if (labelTitle != null){
            progressHUD.setLabel(labelTitle);
        }
        progressHUD.setCancellable(false);    //设置是否可以通过点击Back键取消
        progressHUD.setAnimationSpeed(2);     //设置旋转速度
        progressHUD.setDimAmount(0.5f);       //设置昏暗度
        progressHUD.show();
    }

    //隐藏进度条
    public void dismissProgressHUD() {
        // Does nothing when no HUD was made or it is already hidden.
        if (progressHUD != null && progressHUD.isShowing()) {
            progressHUD.dismiss();
        }
    }

    //支付结果确认
    public void sendZhiFuResult(String orderid, String productid){
        // Confirms the order with a GET to "Pay/checkOrder" carrying orderid; productid is only
        // passed on to retries.
        showProgressHUD("订单确认...");

        HttpParams params = new HttpParams();
        params.put("orderid", orderid);
        // Tagging with this activity lets OkGo cancel the request by that tag.
        GetRequest<String> request = OkGo.<String>get("Pay/checkOrder").tag(this);
        Observable<Response<String>> observable = request.params(params).converter(new StringConvert()).adapt(new ObservableResponse<String>());

        // The request runs on the io scheduler and results arrive on the main thread, which the
        // HUD and dialogs need.
        observable.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(io.reactivex.disposables.Disposable disposable) throws Exception {

            }
        }).subscribe(new Observer<Response<String>>() {
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {
                disposable = d;
            }

            @Override
            public void onNext(Response<String> stringResponse) {
                // The HUD is closed before parsing, so every outcome, including a parse failure,
                // removes it.
                dismissProgressHUD();
                try{
                    JsonReader jsonReader = new JsonReader(new StringReader(stringResponse.body()));
                    // Lenient reading accepts bodies a strict parser would reject, such as
                    // unquoted keys.
                    jsonReader.setLenient(true);
                    JsonObject jsonObject = new JsonParser().parse(jsonReader).getAsJsonObject();

                    // Success needs status 1 and a non-empty data string; status 1 with missing or
                    // empty data, or any other status, shows the server's info text with a retry.
                    if(jsonObject.get("status").getAsInt() == 1){
                        if (jsonObject.get("data") != null && !TextUtils.isEmpty(jsonObject.get("data").getAsString())){
                            new AlertDialog.Builder(WXEntryActivity.this)
                                    .setTitle("支付成功")
                                    .setMessage("恭喜您，支付成功！")
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.dismiss();
                                            // Closes the activity once the user confirms success.
                                            finish();
                                        }
                                    })
                                    .create().show();
                        }else {
                            new AlertDialog.Builder(WXEntryActivity.this)
                                    .setTitle("订单确认异常")
                                    .setMessage(jsonObject.get("info").getAsString() + "，是否重试？")
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.dismiss();
                                            // Retrying calls sendZhiFuResult again, which shows a
                                            // fresh HUD and sends a new request; the number of
                                            // retries has no limit.
                                            sendZhiFuResult(orderid, productid);
                                        }
                                    })
                                    .create().show();
                        }
                    }else{
                        new AlertDialog.Builder(WXEntryActivity.this)
                                .setTitle("订单确认异常")
                                .setMessage(jsonObject.get("info").getAsString() + "，是否重试？")
                                .setPositiveButton("重试", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                        sendZhiFuResult(orderid, productid);
                                    }
                                })
                                .create().show();
                    }
                }catch (JsonSyntaxException e){
                    // Only JSON syntax errors reach this branch, which offers a retry.
                    e.printStackTrace();

                    new AlertDialog.Builder(WXEntryActivity.this)
                            .setTitle("订单确认异常")
                            .setMessage("数据解析失败，是否重试？")
                            .setPositiveButton("重试", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    sendZhiFuResult(orderid, productid);
                                }
                            })
                            .create().show();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Request or conversion errors end here; the HUD is closed, then a retry is
                // offered.
                dismissProgressHUD();

                new AlertDialog.Builder(WXEntryActivity.this)
                        .setTitle("订单确认异常")
                        .setMessage("网络异常，是否重试？")
                        .setPositiveButton("重试", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                sendZhiFuResult(orderid, productid);
                            }
                        })
                        .create().show();
            }

            @Override
            public void onComplete() {
                // Only logs; every dialog is raised from onNext or onError.
                Log.i("支付Dialog","支付Dialog");
            }
        });
    }
}
