// Stand-in for the chinaums unified pay plugin (not served): no payment is ever made (each request answers 1003, no pay client); WeChat answers handed back are kept, never reported as paid.
package com.chinaums.pppay.unify;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public class UnifyPayPlugin {
    public interface WXListener {
        void onResponse(Activity activity, BaseResp resp);
    }

    private static UnifyPayPlugin instance;
    private String appId;
    private BaseResp lastResponse;
    private UnifyPayListener listener;

    public static synchronized UnifyPayPlugin getInstance(Context context) {
        if (instance == null) instance = new UnifyPayPlugin();
        return instance;
    }

    // The WeChat app id of the pay request in progress; none is ever started here.
    public String getAppId() {
        return appId;
    }

    public void setListener(UnifyPayListener listener) {
        this.listener = listener;
    }

    // No pay client is installed here: every request is answered, on the main looper, as not paid (1003).
    public void sendPayRequest(UnifyPayRequest request) {
        final UnifyPayListener l = listener;
        if (l != null) new Handler(Looper.getMainLooper()).post(() -> l.onResult("1003", "{\"resultMsg\":\"支付客户端未安装\"}"));
    }

    public WXListener getWXListener() {
        return new WXListener() {
            @Override
            public void onResponse(Activity activity, BaseResp resp) {
                lastResponse = resp;
            }
        };
    }
}
