/*
 * Requests a single Pangle feed ad in the constructor and wraps it in a FeedInterstitialView that
 * the caller can show as an interstitial. Every failure goes to the state listener with the source
 * tag "tt", both zone ids, a code and the position. The app listener hears of a failure only when
 * zoneId is empty. On success the first ad is packed into a NativeElementData3 bean that carries
 * both listeners, and show and destroy act on the view and the ad stored by that callback.
 */
package com.bravonor.adsdk.ad;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bravonor.adsdk.Interface.AdStateListener;
import com.bravonor.adsdk.Interface.KjInterstitialADListener;
import com.bravonor.adsdk.bean.NativeElementData3;
import com.bravonor.adsdk.view.FeedInterstitialView;

import java.util.List;

/**
 * 插屏信息流广告加载器
 */
public class InterstitialFeedLoader {
    private Activity activity;
    private KjInterstitialADListener listener;
    private AdStateListener stateListener;

    // 穿山甲相关
    private String unionZoneId;
    private TTAdNative adNative;
    private String zoneId;
    private TTFeedAd feedAd;
    private int adPosition;
    private FeedInterstitialView feedView;

    public InterstitialFeedLoader(Activity activity, String unionZoneId, KjInterstitialADListener listener,
                                    AdStateListener stateListener, String zoneId, int position, int adMode) {
        this.activity = activity;
        this.unionZoneId = unionZoneId;
        this.listener = listener;
        this.stateListener = stateListener;
        this.zoneId = zoneId;
        this.adPosition = position;
        loadAd();
    }

    /**
     * 加载广告
     */
    private void loadAd() {
        TTAdManager mTTAdManager = TTAdSdk.getAdManager();
        if (mTTAdManager == null) {
            // The app listener is told directly only when zoneId is empty, while the state
            // listener below receives every failure either way.
            if ("".equals(zoneId)) {
                listener.onFailed("TTAdManager IS NULL!");
            }
            stateListener.error("tt", "TTAdManager IS NULL!", zoneId, unionZoneId, "", adPosition);
            return;
        }
        adNative = mTTAdManager.createAdNative(activity);
        AdSlot.Builder builder = new AdSlot.Builder();
        // The slot is keyed by unionZoneId, not by zoneId; zoneId is only passed on to callbacks
        // and to the view.
        builder.setCodeId(unionZoneId);
        // Only one ad is requested, so only list.get(0) is used below.
        AdSlot adSlot = builder.setCodeId(unionZoneId)
                .setImageAcceptedSize(640, 320)
                .setAdCount(1)
                .build();

        adNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int i, String s) {
                if ("".equals(zoneId)) {
                    listener.onFailed(s);
                }
                stateListener.error("tt", s, zoneId, unionZoneId, i + "", adPosition);
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> list) {
                if (list == null || list.size() == 0) {
                    if ("".equals(zoneId)) {
                        listener.onFailed("ad is null!");
                    }
                    // An empty result carries no SDK error code, so it is reported with code "0".
                    stateListener.error("tt", "ad is null!", zoneId, unionZoneId, "0", adPosition);
                    return;
                }
                feedAd = list.get(0);

                NativeElementData3 bean = new NativeElementData3(activity, feedAd, "tt");
                bean.setKjInterstitialADListener(listener);
                bean.setAdStateListener(stateListener);
                bean.setUnionAdZoneId(unionZoneId);
                // The view is built here but not shown; show() does nothing until this callback
                // has run.
                feedView = new FeedInterstitialView(activity, bean, unionZoneId,
                        "tt", zoneId, adPosition, stateListener, listener);
            }
        });
    }

    /**
     * 显示广告
     */
    public void show() {
        if (feedView != null) {
            feedView.show();
        }
    }

    /**
     * 销毁广告
     */
    public void destroy() {
        // Only the SDK ad is destroyed; feedView and the other fields are left as they are.
        if (null != feedAd) {
            feedAd.destroy();
        }
    }
}
