/*
 * The load starts in the constructor from the zone id in a LocalChooseBean, and show() does
 * nothing until a loaded ad has been stored in rewardVideoAd. The same callback mapping is
 * attached for the first play and for a play-again round, so clicks and starts in either round are
 * forwarded and recorded through AdFailureReporter. Load errors and empty results set the bean's
 * message and code and go to reportFailure with both listeners.
 */
package com.bravonor.adsdk.ksloader;

import android.app.Activity;
import android.content.res.Configuration;

import com.bravonor.adsdk.Interface.BaseAgainAssignAdsListener;
import com.bravonor.adsdk.Interface.RewardVideoADListener;
import com.bravonor.adsdk.Utils.AdEventType;
import com.bravonor.adsdk.bean.LocalChooseBean;
import com.bravonor.adsdk.report.AdFailureReporter;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Loads one reward video ad, forwards its callbacks to RewardVideoADListener, and polls once a
 * second, while its activity lives, until the ad reports itself playable so videoCached can be
 * sent on the main thread.
 */
public class KsRewardVideoLoader {
    private Activity activity;
    private RewardVideoADListener videoListener;
    private BaseAgainAssignAdsListener againAssignListener;
    private LocalChooseBean chooseBean;
    private String unionZoneId;
    /**
     * One Timer per instance; once cancelled it cannot schedule again, which fits the single load
     * each instance makes.
     */
    private Timer timer=new Timer();
    private KsRewardVideoAd rewardVideoAd;
    public KsRewardVideoLoader(Activity activity, RewardVideoADListener videoListener,
                               BaseAgainAssignAdsListener againAssignListener, LocalChooseBean chooseBean){
        // Any null argument ends the constructor before the load, leaving every field except timer
        // unset.
        if (activity==null||videoListener==null||againAssignListener==null||chooseBean==null){
            return;
        }
        this.activity = activity;
        this.videoListener = videoListener;
        this.againAssignListener = againAssignListener;
        this.chooseBean = chooseBean;
        this.unionZoneId = this.chooseBean.getUnionZoneId();
        String spareType=this.chooseBean.getSpareType();
        int excpIndex=this.chooseBean.getExcpIndex();
        loadRewardVideo();
    }
    public void show() {
        if (rewardVideoAd==null){
            return;
        }
        // Landscape gets a config asking for landscape display, and portrait passes null for the
        // default. Any other orientation value, such as ORIENTATION_UNDEFINED, shows nothing.
        int screenOrientation = activity.getResources().getConfiguration().orientation;
        if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            KsVideoPlayConfig config=new KsVideoPlayConfig.Builder().showLandscape(true).build();
            rewardVideoAd.showRewardVideoAd(activity,config);
        } else if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
            rewardVideoAd.showRewardVideoAd(activity,null);
        }

    }


    private void loadRewardVideo(){
        // Long.parseLong throws NumberFormatException for a null or non-numeric zone id.
        KsScene scene=new KsScene.Builder(Long.parseLong(unionZoneId)).build();
        KsLoadManager loadManager=KsAdSDK.getLoadManager();
        // When the load manager is null, no request is made and no listener method is ever called.
        if(loadManager!=null){
            loadManager.loadRewardVideoAd(scene, new KsLoadManager.RewardVideoAdListener() {
                @Override
                public void onError(int code, String msg) {
                    reportError(msg,""+code);
                }

                @Override
                public void onRewardVideoAdLoad(List<KsRewardVideoAd> list) {
                    if (list==null||list.size()<=0){
                        // A null or empty list is reported with a fixed message and code "40409".
                        reportError("未匹配到合适广告，请稍后再试","40409");
                    }else{
                        // Stored in the field before binding so show() can use it.
                        rewardVideoAd=list.get(0);
                        bindRewardVideo(rewardVideoAd);
                    }
                }

                @Override
                public void onRewardVideoResult(List<KsRewardVideoAd> list) {

                }
            });
        }

    }


    private void bindRewardVideo(KsRewardVideoAd rewardVideoAd){
        if (rewardVideoAd!=null){
            // Load success is reported as soon as an ad exists, before it is playable; videoCached
            // comes later from the timer.
            videoListener.videoLoadSuccess();
            rewardVideoAd.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
                @Override
                public void onAdClicked() {
                    videoListener.videoADClick();
                    // Clicks and video starts are both forwarded and recorded, and a start counts
                    // as an exposure.
                    AdFailureReporter.recordAction(activity,chooseBean, AdEventType.CLICK);
                }

                @Override
                public void onPageDismiss() {
                    // Play errors, skips and step or extra rewards are ignored; only click, start,
                    // close, end and reward verification reach the listener.
                    videoListener.videoAdClose();
                }

                @Override
                public void onVideoPlayError(int i, int i1) {

                }

                @Override
                public void onVideoPlayEnd() {
                    videoListener.videoPlayComplete();
                }

                @Override
                public void onVideoPlayStart() {
                    videoListener.videoADShow();
                    AdFailureReporter.recordAction(activity,chooseBean, AdEventType.EXPOSURE);
                }

                @Override
                public void onVideoSkipToEnd(long playDuration) {

                }

                @Override
                public void onRewardVerify() {
                    videoListener.videoRewardVerify();
                }

                @Override
                public void onRewardStepVerify(int taskType, int currentTaskStatus) {

                }

                @Override
                public void onExtraRewardVerify(int rewardType) {

                }
            });

            //设置二次激励回调接口
            rewardVideoAd.setRewardPlayAgainInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
                // Mirrors the first listener, so events from the play-again round reach the same
                // listener methods and records.
                @Override
                public void onAdClicked() {
                    videoListener.videoADClick();
                    AdFailureReporter.recordAction(activity,chooseBean, AdEventType.CLICK);
                }

                @Override
                public void onPageDismiss() {
                    videoListener.videoAdClose();
                }

                @Override
                public void onVideoPlayError(int i, int i1) {

                }

                @Override
                public void onVideoPlayEnd() {
                    videoListener.videoPlayComplete();
                }

                @Override
                public void onVideoPlayStart() {
                    videoListener.videoADShow();
                    AdFailureReporter.recordAction(activity,chooseBean, AdEventType.EXPOSURE);
                }

                @Override
                public void onVideoSkipToEnd(long playDuration) {

                }

                @Override
                public void onRewardVerify() {
                    videoListener.videoRewardVerify();
                }

                @Override
                public void onRewardStepVerify(int taskType, int currentTaskStatus) {

                }

                @Override
                public void onExtraRewardVerify(int rewardType) {

                }
            });
            //每秒检查一次广告是否已缓存可用
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer's background thread, first 1000 ms after binding and then
                    // every 1000 ms. A finishing or destroyed activity stops polling without any
                    // callback. For example, an ad that becomes playable at 2.5 s fails the checks
                    // at 1 s and 2 s and passes at 3 s, so videoCached is sent once.
                    if (activity.isFinishing() || activity.isDestroyed()) {
                        timer.cancel();
                    } else if (rewardVideoAd.isAdEnable()){
                        timer.cancel();
                        // videoCached is posted to the UI thread because this code runs off it;
                        // cancel() above lets this run finish but stops later ones.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                videoListener.videoCached();
                            }
                        });
                    }
                }
            }, 1000, 1000);
        }
    }

    private void reportError(String msg,String code){
        // chooseBean is non-null here because the load only starts after the constructor's null
        // check.
        chooseBean.setExcpMsg(msg);
        chooseBean.setExcpCode(code);
        AdFailureReporter.reportFailure(activity,chooseBean,videoListener,againAssignListener);
    }
}
