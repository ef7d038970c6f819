/*
 * Loads one Pangle rewarded video in the constructor and shows it on request, forwarding its
 * events to a RewardVideoADListener. initAd builds the slot and the native loader, then loadAd
 * requests the ad. The load callback stores the ad, reports success, binds the interaction
 * listener and, depending on a version check, a matching play-again listener. Show and click
 * events are forwarded and recorded through AdFailureReporter. Load errors and video playback
 * errors both go through handleError, which writes the message and code onto the choose bean and
 * passes it on with both listeners.
 */
package com.bravonor.adsdk.ad;

import android.app.Activity;
import android.os.Bundle;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bravonor.adsdk.Interface.BaseAgainAssignAdsListener;
import com.bravonor.adsdk.Interface.BaseAppListener;
import com.bravonor.adsdk.Interface.RewardVideoADListener;
import com.bravonor.adsdk.Utils.AdEventType;
import com.bravonor.adsdk.Utils.ClassUtils;
import com.bravonor.adsdk.bean.LocalChooseBean;
import com.bravonor.adsdk.report.AdFailureReporter;

/**
 * 激励视频广告加载器
 * 用于加载和展示穿山甲激励视频广告
 */
public class RewardVideoLoader {
    private Activity activity;
    private RewardVideoADListener listener;
    private BaseAgainAssignAdsListener againAssignListener;
    private LocalChooseBean chooseBean;
    private String zoneId;

    // 穿山甲相关
    private TTAdNative adNative;
    private AdSlot adSlot;
    private TTRewardVideoAd rewardVideoAd;

    public RewardVideoLoader(Activity activity, BaseAppListener baseAppListener,
                              BaseAgainAssignAdsListener againAssignListener, LocalChooseBean chooseBean) {
        if (activity == null || baseAppListener == null || againAssignListener == null || chooseBean == null) {
            // With any null argument the loader stays unset and nothing is loaded.
            return;
        }
        this.activity = activity;
        // The generic app listener must be a RewardVideoADListener, or this cast throws
        // ClassCastException.
        this.listener = (RewardVideoADListener) baseAppListener;
        this.againAssignListener = againAssignListener;
        this.chooseBean = chooseBean;
        this.zoneId = chooseBean.getUnionZoneId();
        this.chooseBean.getSpareType();
        this.chooseBean.getExcpIndex();

        initAd(zoneId);
    }

    private void loadAd() {
        // This relies on initAd having set both adSlot and adNative first, and it is only called
        // from there.
        adNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                handleError(message, code + "");
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // The app hears of success before the ad is stored and before its listeners are
                // bound.
                listener.videoLoadSuccess();
                rewardVideoAd = ad;
                ad.setShowDownLoadBar(true);
                ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        listener.videoADShow();
                        AdFailureReporter.recordAction(activity, chooseBean, AdEventType.SHOW);
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        listener.videoADClick();
                        AdFailureReporter.recordAction(activity, chooseBean, AdEventType.CLICK);
                    }

                    @Override
                    public void onAdClose() {
                        listener.videoAdClose();
                    }

                    @Override
                    public void onVideoComplete() {
                        listener.videoPlayComplete();
                    }

                    @Override
                    public void onVideoError() {
                        // A playback error is reported through the same path as a load failure.
                        handleError("videoError", "");
                    }

                    @Override
                    public void onRewardVerify(boolean b, int i, String s, int i1, String s1) {
                        // The reward is forwarded only when the first flag is true; the other
                        // values are not used.
                        if (b) {
                            listener.videoRewardVerify();
                        }
                    }

                    @Override
                    public void onSkippedVideo() {

                    }

                    @Override
                    public void onRewardArrived(boolean b, int i, Bundle bundle) {

                    }
                });
                // The play-again listener is bound only when checkVersion does not return 1 for
                // the running SDK version.
                if (ClassUtils.checkVersion("", TTAdSdk.getAdManager().getSDKVersion()) != 1) {
                    bindPlayAgainListener(ad);
                }
            }

            @Override
            public void onRewardVideoCached() {
                // videoCached is sent separately from videoLoadSuccess, once the video has been
                // cached.
                listener.videoCached();
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {

            }
        });
    }

    public void show() {
        // This does nothing until the load callback has stored an ad, or after release has cleared
        // it.
        if (rewardVideoAd != null) {
            rewardVideoAd.showRewardVideoAd(activity);
        }
    }

    private void initAd(String adId) {
        TTAdManager ttAdManager = TTAdSdk.getAdManager();
        if (ttAdManager == null) {
            handleError("TTAdManager IS NULL!", "");
            return;
        }
        AdSlot.Builder builder = new AdSlot.Builder();
        builder.setCodeId(adId);
        // The slot asks for one ad with a 1080 by 1920 express size and allows deep links.
        adSlot = builder
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(1080, 1920)
                .setUserID("")
                .build();
        // adNative is created after the slot and just before loadAd, which needs both of them.
        adNative = ttAdManager.createAdNative(activity);
        loadAd();
    }

    /**
     * 绑定再玩一次的监听
     */
    public void bindPlayAgainListener(TTRewardVideoAd ad) {
        // This mirrors the main interaction listener, so show, click, close, completion, error and
        // reward events during a replay reach the app and are recorded the same way.
        ad.setRewardPlayAgainInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdShow() {
                listener.videoADShow();
                AdFailureReporter.recordAction(activity, chooseBean, AdEventType.SHOW);
            }

            @Override
            public void onAdVideoBarClick() {
                listener.videoADClick();
                AdFailureReporter.recordAction(activity, chooseBean, AdEventType.CLICK);
            }

            @Override
            public void onAdClose() {
                listener.videoAdClose();
            }

            @Override
            public void onVideoComplete() {
                listener.videoPlayComplete();
            }

            @Override
            public void onVideoError() {
                handleError("videoError", "");
            }

            @Override
            public void onRewardVerify(boolean b, int i, String s, int i1, String s1) {
                if (b) {
                    listener.videoRewardVerify();
                }
            }

            @Override
            public void onSkippedVideo() {

            }

            @Override
            public void onRewardArrived(boolean b, int i, Bundle bundle) {

            }
        });
    }

    public void release() {
        if (null != rewardVideoAd) {
            // This only drops the reference, so a later show does nothing.
            rewardVideoAd = null;
        }
    }

    private void handleError(String msg, String excpCode) {
        // The stored ad is kept on this path, so show can still be called after a reported video
        // error.
        chooseBean.setExcpMsg(msg);
        chooseBean.setExcpCode(excpCode);
        AdFailureReporter.reportFailure(activity, chooseBean, listener, againAssignListener);
    }
}
