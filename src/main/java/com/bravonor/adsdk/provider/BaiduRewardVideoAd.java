/*
 * Loads a Baidu rewarded video from the constructor and plays it when show is called. Each SDK
 * callback that carries meaning is mapped to a RewardVideoADListener method, and show and click
 * are also recorded through AdFailureReporter. Load failures and video cache failures both go
 * through reportFailure, which writes the message onto the choose bean and hands it to
 * AdFailureReporter with both listeners.
 */
package com.bravonor.adsdk.provider;

import android.app.Activity;

import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.bravonor.adsdk.Interface.BaseAgainAssignAdsListener;
import com.bravonor.adsdk.Interface.RewardVideoADListener;
import com.bravonor.adsdk.Utils.AdEventType;
import com.bravonor.adsdk.bean.LocalChooseBean;
import com.bravonor.adsdk.report.AdFailureReporter;

/**
 * 百度视频广告
 */
public class BaiduRewardVideoAd {

    private Activity activity;
    private RewardVideoADListener videoListener;
    private BaseAgainAssignAdsListener againAssignListener;
    private LocalChooseBean chooseBean;

    private String unionZoneId;
    private RewardVideoAd rewardVideoAd;

    /**
     * @param videoListener        视频广告回调监听
     * @param againAssignListener  失败通知
     * @param localChooseBean      本地二次分配实体类
     */
    public BaiduRewardVideoAd(Activity activity, RewardVideoADListener videoListener, BaseAgainAssignAdsListener againAssignListener, LocalChooseBean localChooseBean) {
        // A null argument ends construction early, so rewardVideoAd stays null and show does
        // nothing.
        if (activity == null || videoListener == null || againAssignListener == null || localChooseBean == null) {
            return;
        }
        this.activity = activity;
        this.videoListener = videoListener;
        this.againAssignListener = againAssignListener;
        this.chooseBean = localChooseBean;

        this.unionZoneId = localChooseBean.getUnionZoneId();
        localChooseBean.getSpareType();
        localChooseBean.getExcpIndex();
        
        // rewardListener is initialized before this constructor body runs, so the ad is created
        // with a non-null listener.
        loadAd(unionZoneId);
    }

    private void loadAd(String mid) {
        rewardVideoAd = new RewardVideoAd(activity, mid, rewardListener, false);
        rewardVideoAd.load();
    }

    private RewardVideoAd.RewardVideoAdListener rewardListener = new RewardVideoAd.RewardVideoAdListener() {
        @Override
        public void onAdClose(float v) {
            // The float passed to close and skip is ignored, and skip is not forwarded at all.
            videoListener.videoAdClose();
        }

        @Override
        public void onAdFailed(String reason) {
            reportFailure(reason, "");
        }

        @Override
        public void onAdSkip(float v) {
        }

        @Override
        public void onAdLoaded() {
            videoListener.videoLoadSuccess();
        }

        @Override
        public void onAdShow() {
            videoListener.videoADShow();
            AdFailureReporter.recordAction(activity, chooseBean, AdEventType.exposure);
        }

        @Override
        public void onAdClick() {
            videoListener.videoADClick();
            AdFailureReporter.recordAction(activity, chooseBean, AdEventType.click);
        }

        @Override
        public void onVideoDownloadFailed() {
            // A failed video cache is treated like a load failure, with a fixed message and an
            // empty code.
            reportFailure("视频物料缓存失败", "");
        }

        @Override
        public void playCompletion() {
            videoListener.videoPlayComplete();
        }

        @Override
        public void onVideoDownloadSuccess() {
            videoListener.videoCached();
        }

        @Override
        public void onRewardVerify(boolean b) {
            // The reward is forwarded only when verification succeeds; a false result is dropped
            // without notice.
            if (b) {
                videoListener.videoRewardVerify();
            }
        }
    };

    /**
     * Calling show has no effect if construction returned early, and it does not check whether
     * loading has finished.
     */
    public void show() {
        if (rewardVideoAd != null) {
            rewardVideoAd.show();
        }
    }

    private void reportFailure(String msg, String code) {
        chooseBean.setExcpMsg(msg);
        chooseBean.setExcpCode(code);
        AdFailureReporter.reportFailure(activity, chooseBean, videoListener, againAssignListener);
    }

}
