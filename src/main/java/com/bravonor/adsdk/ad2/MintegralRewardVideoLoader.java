/*
 * Loads an MBridge SDK reward video when constructed and plays it when the host calls show(). The
 * bean supplies the ';'-separated zone ids and a volume flag. The flag is read before loading, so
 * the mute mode is set on the handler before load runs. SDK callbacks are mapped onto the host's
 * RewardVideoADListener, often as two calls per event. Clicks and impressions are recorded through
 * AdFailureReporter, and load and show failures are both reported through notifyLoadFailed.
 */
package com.bravonor.adsdk.ad2;

import android.app.Activity;

import com.bravonor.adsdk.Interface.BaseAgainAssignAdsListener;
import com.bravonor.adsdk.Interface.RewardVideoADListener;
import com.bravonor.adsdk.Utils.AdEventType;
import com.bravonor.adsdk.bean.LocalChooseBean;
import com.bravonor.adsdk.report.AdFailureReporter;
import com.mbridge.msdk.out.MBRewardVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.RewardVideoListener;

public class MintegralRewardVideoLoader {

    private Activity activity;
    private RewardVideoADListener adListener;
    private BaseAgainAssignAdsListener againAssignListener;
    private LocalChooseBean chooseBean;
    private String unionZoneId;
    private String[] zoneIds;
    private MBRewardVideoHandler rewardVideoHandler;
    private boolean volumeOn;

    public MintegralRewardVideoLoader(Activity activity,
                                      RewardVideoADListener adListener,
                                      BaseAgainAssignAdsListener againAssignListener,
                                      LocalChooseBean chooseBean) {
        // A null argument ends the constructor before anything is stored, so no handler exists and
        // show does nothing.
        if (activity == null || adListener == null || againAssignListener == null || chooseBean == null) {
            return;
        }
        this.activity = activity;
        this.adListener = adListener;
        this.againAssignListener = againAssignListener;
        this.chooseBean = chooseBean;
        unionZoneId = chooseBean.getUnionZoneId();
        chooseBean.getSpareType();
        chooseBean.getExcpIndex();
        // volumeOn has to be set before loadRewardVideo runs, because that method uses it to
        // choose the mute mode.
        volumeOn = chooseBean.isVolumeOn();
        loadRewardVideo();
    }

    /**
     * Plays the loaded video, and does nothing if setup stopped because the zone id had fewer than
     * two parts.
     */
    public void show() {
        if (rewardVideoHandler != null) {
            rewardVideoHandler.show();
        }
    }

    private void loadRewardVideo() {
        zoneIds = unionZoneId.split(";");
        // Fewer than two parts, as for "a" or "a;", stops setup silently and leaves the handler
        // null.
        if (zoneIds.length < 2) {
            return;
        }
        chooseBean.setUnionZoneId(zoneIds[0]);
        rewardVideoHandler = new MBRewardVideoHandler(activity, zoneIds[0], zoneIds[1]);
        // The handler is assigned before this listener is registered, so the callbacks below can
        // call getRequestId on it.
        rewardVideoHandler.setRewardVideoListener(new RewardVideoListener() {
            @Override
            public void onLoadSuccess(MBridgeIds mBridgeIds) {
            }

            @Override
            public void onVideoLoadSuccess(MBridgeIds mBridgeIds) {
                // One SDK success fires both the load-success and the cached callbacks, in that
                // order.
                adListener.videoLoadSuccess();
                adListener.videoCached();
            }

            @Override
            public void onVideoLoadFail(MBridgeIds mBridgeIds, String errorMsg) {
                notifyLoadFailed(errorMsg, rewardVideoHandler.getRequestId());
            }

            @Override
            public void onAdShow(MBridgeIds mBridgeIds) {
                adListener.videoADShow();
                AdFailureReporter.recordAction(activity, chooseBean, AdEventType.IMPRESSION);
            }

            @Override
            public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
                adListener.videoAdClose();
            }

            @Override
            public void onShowFail(MBridgeIds mBridgeIds, String errorMsg) {
                notifyLoadFailed(errorMsg, rewardVideoHandler.getRequestId());
            }

            @Override
            public void onVideoAdClicked(MBridgeIds mBridgeIds) {
                adListener.videoADClick();
                AdFailureReporter.recordAction(activity, chooseBean, AdEventType.CLICK);
            }

            @Override
            public void onVideoComplete(MBridgeIds mBridgeIds) {
                // videoRewardVerify is called only here, right after videoPlayComplete, so the
                // reward is tied to the video finishing.
                adListener.videoPlayComplete();
                adListener.videoRewardVerify();
            }

            @Override
            public void onEndcardShow(MBridgeIds mBridgeIds) {
            }
        });
        // 1 when the volume is off, 2 when it is on
        rewardVideoHandler.playVideoMute(!volumeOn ? 1 : 2);
        rewardVideoHandler.setRewardPlus(true);
        rewardVideoHandler.load();
    }

    /**
     * Overwrites the bean's message and code, then reports with both listeners.
     */
    private void notifyLoadFailed(String errorMsg, String errorCode) {
        chooseBean.setExcpMsg(errorMsg);
        chooseBean.setExcpCode(errorCode);
        AdFailureReporter.reportFailure(activity, chooseBean, adListener, againAssignListener);
    }
}
