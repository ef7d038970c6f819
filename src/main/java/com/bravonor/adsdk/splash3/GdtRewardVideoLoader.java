/*
 * Wraps one SDK RewardVideoAD. The constructor copies zone id, volume flag and bid floor from the
 * LocalChooseBean and starts a load at once. SDK callbacks compare the returned ECPM with bidFloor
 * before passing load and cache events on to the RewardVideoADListener, and show() plays the ad
 * only after the same check. Failures, exposures and clicks are written into the shared chooseBean
 * and handed to AdFailureReporter along with both listeners. An ECPM of -1 is treated as "no
 * price", so every floor check is skipped for it.
 */
package com.bravonor.adsdk.splash3;

import android.content.Context;
import android.text.TextUtils;

import com.bravonor.adsdk.Interface.BaseAgainAssignAdsListener;
import com.bravonor.adsdk.Interface.RewardVideoADListener;
import com.bravonor.adsdk.Utils.AdErrorMessages;
import com.bravonor.adsdk.Utils.AdEventType;
import com.bravonor.adsdk.Utils.EcpmReporter;
import com.bravonor.adsdk.bean.LocalChooseBean;
import com.bravonor.adsdk.report.AdFailureReporter;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.comm.util.AdError;

import java.util.Map;

/**
 * Loads one reward video, checks its price against bidFloor and forwards events. firstReport
 * limits the bidding result, and failureReported the failure report, to at most one per instance.
 */
public class GdtRewardVideoLoader {

    /**
     * Created in loadAd and read by every callback and by show(). It stays null if the constructor
     * returned early.
     */
    private RewardVideoAD rewardVideoAD;

    private String unionZoneId;

    private Context context;
    private RewardVideoADListener rewardListener;
    private BaseAgainAssignAdsListener againAssignListener;
    private LocalChooseBean chooseBean;

    /**
     * firstReport is shared by onADLoad, onVideoCached and reportFailure, so whichever of them
     * first sees a price sends the only bidding result. volumeOn is handed to the RewardVideoAD
     * constructor.
     */
    private boolean volumeOn, firstReport = true, failureReported;

    private int bidFloor;


    public GdtRewardVideoLoader(Context context, RewardVideoADListener rewardListener, BaseAgainAssignAdsListener againAssignListener,
                                                           LocalChooseBean chooseBean) {

        // If any argument is null, nothing is stored and no load starts. show() then does nothing,
        // because rewardVideoAD stays null.
        if (context == null || rewardListener == null || againAssignListener == null || chooseBean == null) {
            return;
        }

        this.context = context;
        this.rewardListener = rewardListener;
        this.againAssignListener = againAssignListener;
        this.chooseBean = chooseBean;

        this.unionZoneId = this.chooseBean.getUnionZoneId();
        this.volumeOn = this.chooseBean.isVolumeOn();
        this.bidFloor = this.chooseBean.getBidFloor();

        // Loading is part of construction; there is no separate load call for callers.
        loadAd();
    }

    public void show() {

        // The checks run in this order: loaded, not yet shown, still valid, then price. Only the
        // last step can reach showAD.
        if(rewardVideoAD != null) {

            if (!rewardVideoAD.hasShown()) {

                if (rewardVideoAD.isValid()) {
                    // 广告展示检查1：广告成功加载并且可以播放
                    if (rewardVideoAD.getECPM() != -1) {
                        // A priced ad below the floor is not shown, and no report is made in this
                        // branch. Example: ECPM 80 with bidFloor 100 skips showAD.
                        if (rewardVideoAD.getECPM() >= bidFloor) {
                            rewardVideoAD.showAD();
                        }
                    } else {
                        // ECPM -1 means no price was returned, so the floor does not apply.
                        rewardVideoAD.showAD();
                    }
                } else {
                    chooseBean.setSpareType("");
                    // This goes straight to reportError, not reportFailure. It is therefore not
                    // limited by failureReported and sends no bidding result. An empty ECPM level
                    // is recorded as "-1".
                    reportError("激励视频广告已过期，请再次请求广告后进行广告展示！", "", rewardVideoAD.getECPM(),
                            TextUtils.isEmpty(rewardVideoAD.getECPMLevel()) ? "-1" : rewardVideoAD.getECPMLevel());
                }

            } else {
                chooseBean.setSpareType("");
                reportError("此条广告已经展示过，请再次请求广告后进行广告展示！", "", rewardVideoAD.getECPM(),
                        TextUtils.isEmpty(rewardVideoAD.getECPMLevel()) ? "-1" : rewardVideoAD.getECPMLevel());
            }
        }
    }

    private void loadAd() {
        this.rewardVideoAD = new RewardVideoAD(context, unionZoneId, new com.qq.e.ads.rewardvideo.RewardVideoADListener() {
            @Override
            public void onADLoad() {
                // rewardVideoAD is only assigned after the RewardVideoAD constructor returns, so
                // this covers a callback made before then.
                if (rewardVideoAD == null) {
                    return;
                }
                if (rewardVideoAD.getECPM() == -1) {
                    rewardListener.videoLoadSuccess();
                } else {
                    // Example: ECPM 120 with bidFloor 100 reports a win at price 120 once, then
                    // tells the listener the load succeeded.
                    if (rewardVideoAD.getECPM() >= bidFloor) {
                        if(firstReport){
                            firstReport = false;
                            EcpmReporter.reportBiddingResult(rewardVideoAD, 0, rewardVideoAD.getECPM());
                        }
                        rewardListener.videoLoadSuccess();
                    } else {
                        // Below the floor the listener gets no success; reportFailure records the
                        // loss instead.
                        reportFailure(0, AdErrorMessages.BELOW_BID_FLOOR, rewardVideoAD.getECPM(), rewardVideoAD.getECPMLevel());
                    }
                }
            }

            @Override
            public void onVideoCached() {
                // This repeats the onADLoad check, so a below-floor ad reaches reportFailure
                // twice. failureReported lets only the first one through.
                if (rewardVideoAD.getECPM() == -1) {
                    rewardListener.videoCached();
                } else {
                    if (rewardVideoAD.getECPM() >= bidFloor) {
                        if(firstReport){
                            firstReport = false;
                            EcpmReporter.reportBiddingResult(rewardVideoAD, 0, rewardVideoAD.getECPM());
                        }
                        rewardListener.videoCached();
                    } else {
                        reportFailure(0, AdErrorMessages.BELOW_BID_FLOOR, rewardVideoAD.getECPM(), rewardVideoAD.getECPMLevel());
                    }
                }
            }

            @Override
            public void onADShow() {

            }

            @Override
            public void onADExpose() {

                // Exposure, not onADShow, is what tells the listener the ad was shown and records
                // the EXPOSURE event.
                rewardListener.videoADShow();
                reportEvent(AdEventType.EXPOSURE);
            }

            @Override
            public void onReward(Map<String, Object> map) {
                // The reward details in the map are not passed on; the listener only learns that
                // the reward was granted.
                rewardListener.videoRewardVerify();
            }

            @Override
            public void onADClick() {
                rewardListener.videoADClick();
                reportEvent(AdEventType.CLICK);
            }

            @Override
            public void onVideoComplete() {
                rewardListener.videoPlayComplete();
            }

            @Override
            public void onADClose() {
                rewardListener.videoAdClose();
            }

            @Override
            public void onError(AdError adError) {
                // A null error still produces a failure, with code 0, ECPM -1 and level "-1".
                if (adError == null) {
                    reportFailure(0, "AdError is null", -1, "-1");
                } else {
                    reportFailure(adError.getErrorCode(), adError.getErrorMsg(),
                            rewardVideoAD != null ? rewardVideoAD.getECPM() : -1,
                            rewardVideoAD != null ? rewardVideoAD.getECPMLevel() : "-1");
                }
            }
        }, volumeOn);

        rewardVideoAD.loadAD();
    }

    /**
     * When a price exists, the bidding result is (1, bidFloor) for a below-floor ad and (10001,
     * -1) for any other failure. Example: ECPM 80 with floor 100 sends reportBiddingResult(ad, 1,
     * 100). ECPM -1 sends nothing, since no bid took place.
     */
    private void reportFailure(int code, String msg, int ecpm, String ecpmLevel) {

        // Only the first failure is sent. If a win was already reported, no loss result is sent,
        // but the failure still reaches the listeners.
        if (!failureReported) {

            failureReported = true;

            if (firstReport && ecpm != -1) {
                firstReport = false;
                if (msg.equals(AdErrorMessages.BELOW_BID_FLOOR)) {
                    EcpmReporter.reportBiddingResult(rewardVideoAD, 1, bidFloor);
                } else {
                    EcpmReporter.reportBiddingResult(rewardVideoAD, 10001, -1);
                }
            }

            // The int code becomes a string, so 0 is recorded as "0".
            reportError(msg, code + "", ecpm, ecpmLevel);
        }
    }

    /**
     * The message, code and price are written into the shared chooseBean before AdFailureReporter
     * receives the bean, so these setters must run first.
     */
    private void reportError(String msg, String code, int ecpm, String ecpmLevel) {

        chooseBean.setExcpMsg(msg);
        chooseBean.setExcpCode(code);
        chooseBean.setEcpm(ecpm);
        chooseBean.setEcpmLevel(ecpmLevel);

        AdFailureReporter.reportFailure(context, chooseBean, rewardListener, againAssignListener);
    }

    /**
     * The bean's price fields are refreshed from the ad when it exists, so the recorded event
     * carries the current ECPM.
     */
    private void reportEvent(String actionName) {

        if (rewardVideoAD != null) {
            chooseBean.setEcpm(rewardVideoAD.getECPM());
            chooseBean.setEcpmLevel(rewardVideoAD.getECPMLevel());
        }

        AdFailureReporter.recordAction(context, chooseBean, actionName);
    }

}
