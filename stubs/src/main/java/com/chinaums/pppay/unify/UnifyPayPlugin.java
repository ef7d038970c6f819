// Stand-in for the chinaums unified pay plugin (not served): no payment is ever made; WeChat answers handed back are kept, never reported as paid.
package com.chinaums.pppay.unify;

import android.app.Activity;
import android.content.Context;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public class UnifyPayPlugin {
    public interface WXListener {
        void onResponse(Activity activity, BaseResp resp);
    }

    private static UnifyPayPlugin instance;
    private String appId;
    private BaseResp lastResponse;

    public static synchronized UnifyPayPlugin getInstance(Context context) {
        if (instance == null) instance = new UnifyPayPlugin();
        return instance;
    }

    // The WeChat app id of the pay request in progress; none is ever started here.
    public String getAppId() {
        return appId;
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
