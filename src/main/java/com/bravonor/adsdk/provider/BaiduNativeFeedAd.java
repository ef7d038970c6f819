/*
 * Requests Baidu feed ads and returns every response to the caller as a list of NativeElementData2
 * wrappers. The constructor checks its four arguments, reads the slot id from the choose bean and
 * starts loading. feedListener then either builds the list and calls reqSuccess or sends the
 * failure through reportFailure. Both failure callbacks end in AdFailureReporter.reportFailure,
 * with the message and numeric code written onto the shared choose bean.
 */
package com.bravonor.adsdk.provider;

import android.app.Activity;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.bravonor.adsdk.Interface.BaseAgainAssignAdsListener;
import com.bravonor.adsdk.Interface.NativeAdListener2;
import com.bravonor.adsdk.bean.LocalChooseBean;
import com.bravonor.adsdk.bean.NativeAdResponse2;
import com.bravonor.adsdk.bean.NativeElementData2;
import com.bravonor.adsdk.report.AdFailureReporter;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BaiduNativeFeedAd {

    private Activity activity;
    private NativeAdListener2 nativeListener;
    private BaseAgainAssignAdsListener againAssignListener;
    private LocalChooseBean chooseBean;
    private String unionZoneId;

    public BaiduNativeFeedAd(Activity activity, NativeAdListener2 nativeListener, BaseAgainAssignAdsListener againAssignListener, LocalChooseBean chooseBean) {
        // If any argument is null, nothing is stored and no request is sent.
        if (activity == null || nativeListener == null || againAssignListener == null || chooseBean == null) {
            return;
        }
        this.activity = activity;
        this.nativeListener = nativeListener;
        this.againAssignListener = againAssignListener;
        this.chooseBean = chooseBean;
        this.unionZoneId = chooseBean.getUnionZoneId();
        // feedListener is a field initializer, so it is already set when loadFeed runs from this
        // constructor body.
        loadFeed();
    }

    private void loadFeed() {
        int mBid = 5000;
        BaiduNativeManager mBaiduNativeManager = new BaiduNativeManager(activity, unionZoneId, true, mBid);
        RequestParameters mRequestParameters = new RequestParameters.Builder().build();
        mBaiduNativeManager.loadFeedAd(mRequestParameters, feedListener);
    }

    public BaiduNativeManager.FeedAdListener feedListener = new BaiduNativeManager.FeedAdListener() {
        @Override
        public void onNativeFail(int code, String msg) {
            reportFailure(msg, code + "");
        }

        @Override
        public void onNativeLoad(List<NativeResponse> responses) {
            // An empty response list still calls reqSuccess, passing an empty list.
            List<NativeAdResponse2> mdata = new ArrayList<>();
            for (int i = 0; i < responses.size(); i++) {
                NativeResponse nativeResponse = responses.get(i);
                NativeElementData2 data = new NativeElementData2(activity, nativeResponse, chooseBean);
                // Each item gets its own id: a random UUID with its four dashes removed, which
                // leaves a 32-character hex string.
                data.setNative_uuid(UUID.randomUUID().toString().replaceAll("-", ""));
                // Every wrapper keeps a reference to the same native listener.
                data.setNativeAdListener2(nativeListener);
                mdata.add(data);
            }
            nativeListener.reqSuccess(mdata);
        }

        @Override
        public void onNoAd(int code, String msg) {
            reportFailure(msg, code + "");
        }

        @Override
        public void onLpClosed() {

        }

        @Override
        public void onVideoDownloadFailed() {
        }

        @Override
        public void onVideoDownloadSuccess() {

        }

    };

    private void reportFailure(String msg, String code) {
        // chooseBean is null only when the constructor returned early, and in that case nothing is
        // reported.
        if (chooseBean != null) {
            chooseBean.setExcpMsg(msg);
            chooseBean.setExcpCode(code);
            AdFailureReporter.reportFailure(activity, chooseBean, nativeListener, againAssignListener);
        }
    }


}
