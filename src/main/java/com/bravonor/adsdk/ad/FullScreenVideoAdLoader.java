/*
 * Loads one Pangle full-screen video ad as soon as it is constructed, then lets the caller show
 * it. The constructor reads the zone id from the choose bean and calls loadAd. The load callback
 * stores the ad and attaches bindAdListener, which forwards show, click, close and completion
 * events to the app listener and records shows and clicks. Any failure goes through handleError,
 * which clears the stored ad, writes the message and code onto the shared choose bean and passes
 * it to AdFailureReporter with both listeners.
 */
package com.bravonor.adsdk.ad;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bravonor.adsdk.Interface.BaseAgainAssignAdsListener;
import com.bravonor.adsdk.Interface.KjInterstitialFullScreenVideoADListener;
import com.bravonor.adsdk.Utils.AdEventType;
import com.bravonor.adsdk.bean.LocalChooseBean;
import com.bravonor.adsdk.report.AdFailureReporter;

/**
 * 全屏视频广告加载器
 */
public class FullScreenVideoAdLoader {
    private Activity activity;
    private KjInterstitialFullScreenVideoADListener listener;
    private BaseAgainAssignAdsListener againAssignListener;
    private LocalChooseBean chooseBean;

    // 穿山甲相关
    private TTAdNative adNative;
    private String zoneId;
    private TTFullScreenVideoAd fullScreenVideoAd;

    public FullScreenVideoAdLoader(Activity activity, KjInterstitialFullScreenVideoADListener listener,
                                     BaseAgainAssignAdsListener againAssignListener, LocalChooseBean chooseBean) {
        this.activity = activity;
        this.listener = listener;
        this.againAssignListener = againAssignListener;
        this.chooseBean = chooseBean;
        // chooseBean must be non-null here, because its union zone id is read at once and becomes
        // the Pangle code id for the slot.
        this.zoneId = chooseBean.getUnionZoneId();
        // Loading starts inside the constructor, so callbacks can arrive right after construction,
        // before the caller has called anything else on this loader.
        loadAd();
    }

    /**
     * 显示全屏视频广告
     */
    public void showAd() {
        // Until the load callback has stored an ad, or after an error or release has cleared it,
        // showing does nothing.
        if (fullScreenVideoAd != null) {
            fullScreenVideoAd.showFullScreenVideoAd(activity);
        }
    }

    /**
     * 加载广告
     */
    private void loadAd() {
        TTAdManager ttAdManager = TTAdSdk.getAdManager();
        // Without an ad manager nothing can be requested, so the failure is reported with an empty
        // code and loading stops here.
        if (ttAdManager == null) {
            handleError("TTAdManager IS NULL!", "");
            return;
        }
        adNative = ttAdManager.createAdNative(activity);
        AdSlot.Builder builder = new AdSlot.Builder();
        builder.setCodeId(zoneId);
        AdSlot adSlot = builder
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(500, 500)
                .build();
        adNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int i, String s) {
                // The numeric error code is turned into a string for the bean's code field, so
                // code 5 becomes "5".
                handleError(s, i + "");
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                fullScreenVideoAd = ad;
                // Events are bound as soon as the ad object arrives, before the video is cached,
                // so listeners are already in place when showAd is later called.
                bindAdListener(fullScreenVideoAd);
            }

            @Override
            public void onFullScreenVideoCached() {
                // The app is told the ad is ready only once the video has been cached, not when
                // the ad object was delivered.
                listener.onAdLoadComplete();
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd v) {

            }
        });
    }

    /**
     * 绑定广告监听器
     */
    private void bindAdListener(TTFullScreenVideoAd fullScreenVideoAd) {
        fullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            @Override
            public void onAdShow() {
                listener.onAdShow();
                // The app listener is notified before the show is recorded, and clicks below
                // follow the same order.
                AdFailureReporter.recordAction(activity, chooseBean, AdEventType.SHOW);
            }

            @Override
            public void onAdVideoBarClick() {
                listener.onAdClick();
                AdFailureReporter.recordAction(activity, chooseBean, AdEventType.CLICK);
            }

            @Override
            public void onAdClose() {
                listener.onAdDismiss();
            }

            @Override
            public void onVideoComplete() {
                listener.onVideoComplete();
            }

            @Override
            public void onSkippedVideo() {

            }
        });
    }

    /**
     * 释放资源
     */
    public void release() {
        if (null != fullScreenVideoAd) {
            fullScreenVideoAd = null;
        }
    }

    /**
     * 错误处理
     */
    private void handleError(String msg, String excpCode) {
        // The stored ad is cleared first, so a showAd call after a failure does nothing.
        release();
        chooseBean.setExcpMsg(msg);
        chooseBean.setExcpCode(excpCode);
        AdFailureReporter.reportFailure(activity, chooseBean, listener, againAssignListener);
    }
}
