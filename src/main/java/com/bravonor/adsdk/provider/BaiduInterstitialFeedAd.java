/*
 * Requests one Baidu feed ad and turns the first returned item into a FeedInterstitialView that
 * show() displays. Loading starts in the constructor, and feedListener handles the result. Every
 * failure path reports to the state listener, tagged "bd" together with the slot id, source tag
 * and index. The interstitial listener's onFailed is called as well, but only when sourceTag
 * equals the empty string. Until a load succeeds feedView is null and show does nothing.
 */
package com.bravonor.adsdk.provider;

import android.app.Activity;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.bravonor.adsdk.Interface.AdStateListener;
import com.bravonor.adsdk.Interface.KjInterstitialADListener;
import com.bravonor.adsdk.bean.NativeElementData3;
import com.bravonor.adsdk.view.FeedInterstitialView;

import java.util.List;

public class BaiduInterstitialFeedAd {

    private Activity activity;
    private KjInterstitialADListener interstitialListener;

    private String unionZoneId;

    private FeedInterstitialView feedView;
    private String sourceTag;
    private AdStateListener stateListener;
    private int index;

    /**
     * Field initializers, including feedListener, run before this body, so loadFeed already has a
     * non-null listener to pass.
     */
    public BaiduInterstitialFeedAd(Activity activity, KjInterstitialADListener interstitialListener, AdStateListener listener, String unionZoneId, String sourceTag, int index) {
        this.activity = activity;
        this.interstitialListener = interstitialListener;
        this.stateListener = listener;
        this.unionZoneId = unionZoneId;
        this.sourceTag = sourceTag;
        this.index = index;

        loadFeed();
    }

    public void show(){
        if (feedView != null){
            feedView.show();
        }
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
            if ("".equals(sourceTag)){
                interstitialListener.onFailed(msg);
            }
            // The state listener hears every failure, and the int code is passed as text, so code
            // 40 becomes "40".
            stateListener.error("bd", msg, sourceTag, unionZoneId, code + "", index);
        }

        @Override
        public void onNativeLoad(List<NativeResponse> responses) {
            // A null or empty list counts as no ad: the fixed no-ad message goes out with code "0"
            // and nothing is built.
            if (responses == null || responses.isEmpty()) {
                if ("".equals(sourceTag)){
                    interstitialListener.onFailed("无广告返回");
                }
                stateListener.error("bd", "无广告返回", sourceTag, unionZoneId, "0", index);
                return;
            }
            // Only the first response is used, and any further items in the list are ignored.
            NativeResponse nativeResponse = responses.get(0);
            NativeElementData3 data = new NativeElementData3(activity, nativeResponse, "bd");
            data.setKjInterstitialADListener(interstitialListener);
            data.setAdStateListener(stateListener);
            data.setUnionAdZoneId(unionZoneId);
            // Assigning feedView here is what lets a later show() call display the ad.
            feedView = new FeedInterstitialView(activity, data, unionZoneId, "bd", sourceTag, index, stateListener, interstitialListener);
        }

        @Override
        public void onNoAd(int code, String msg) {
            if ("".equals(sourceTag)){
                interstitialListener.onFailed(msg);
            }
            stateListener.error("bd", msg, sourceTag, unionZoneId, code + "", index);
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

}
