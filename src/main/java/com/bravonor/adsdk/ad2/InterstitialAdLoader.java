/*
 * Loads an MBridge SDK new-interstitial ad as soon as it is constructed, and lets the host show it
 * later through show(). The bean's ';'-separated zone id is split into the two ids the handler
 * needs. SDK callbacks go to the host's listener, and clicks and impressions are also recorded
 * through AdFailureReporter. Resource-load failures and show failures both go through
 * notifyLoadFailed, which stores the error on the bean and reports it with both listeners.
 */
package com.bravonor.adsdk.ad2;

import android.app.Activity;

import com.bravonor.adsdk.Interface.BaseAgainAssignAdsListener;
import com.bravonor.adsdk.Interface.KjInterstitialFullScreenVideoADListener;
import com.bravonor.adsdk.Utils.AdEventType;
import com.bravonor.adsdk.bean.LocalChooseBean;
import com.bravonor.adsdk.report.AdFailureReporter;
import com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler;
import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

public class InterstitialAdLoader {

    private Activity activity;
    private KjInterstitialFullScreenVideoADListener adListener;
    private BaseAgainAssignAdsListener againAssignListener;
    private LocalChooseBean chooseBean;
    private String unionZoneId;
    private String[] zoneIds;
    private String placementId;
    private MBNewInterstitialHandler interstitialHandler;

    public InterstitialAdLoader(Activity activity,
                                KjInterstitialFullScreenVideoADListener adListener,
                                BaseAgainAssignAdsListener againAssignListener,
                                LocalChooseBean chooseBean) {
        // A null argument ends the constructor before anything is stored, so the handler stays
        // null and show and destroy do nothing.
        if (activity == null || adListener == null || againAssignListener == null || chooseBean == null) {
            return;
        }
        this.activity = activity;
        this.adListener = adListener;
        this.againAssignListener = againAssignListener;
        this.chooseBean = chooseBean;
        unionZoneId = chooseBean.getUnionZoneId();
        initInterstitial();
    }

    private void initInterstitial() {
        zoneIds = unionZoneId.split(";");
        // As with "a;b" against "a" or "a;", fewer than two parts ends setup silently and leaves
        // interstitialHandler null.
        if (zoneIds.length < 2) {
            return;
        }
        placementId = zoneIds[1];
        // Only the first id is kept in the bean, so it appears in every later report.
        chooseBean.setUnionZoneId(zoneIds[0]);
        interstitialHandler = new MBNewInterstitialHandler(activity, zoneIds[0], placementId);
        interstitialHandler.setInterstitialVideoListener(new NewInterstitialListener() {
            @Override
            public void onLoadCampaignSuccess(MBridgeIds mBridgeIds) {
            }

            @Override
            public void onResourceLoadSuccess(MBridgeIds mBridgeIds) {
                // Readiness is signalled only once resources have loaded, since the
                // campaign-success callback above is ignored, so the host should call show only
                // after onAdLoadComplete.
                adListener.onAdLoadComplete();
            }

            @Override
            public void onResourceLoadFail(MBridgeIds mBridgeIds, String errorMsg) {
                notifyLoadFailed(errorMsg, interstitialHandler == null ? "" : interstitialHandler.getRequestId());
            }

            @Override
            public void onShowFail(MBridgeIds mBridgeIds, String errorMsg) {
                // A failure while showing is reported through the same path as a load failure,
                // with the request id as the code.
                notifyLoadFailed(errorMsg, interstitialHandler == null ? "" : interstitialHandler.getRequestId());
            }

            @Override
            public void onAdShow(MBridgeIds mBridgeIds) {
                adListener.onAdShow();
                AdFailureReporter.recordAction(activity, chooseBean, AdEventType.IMPRESSION);
            }

            @Override
            public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
                adListener.onAdDismiss();
            }

            @Override
            public void onAdCloseWithNIReward(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
            }

            @Override
            public void onAdClicked(MBridgeIds mBridgeIds) {
                adListener.onAdClick();
                AdFailureReporter.recordAction(activity, chooseBean, AdEventType.CLICK);
            }

            @Override
            public void onVideoComplete(MBridgeIds mBridgeIds) {
                adListener.onVideoComplete();
            }

            @Override
            public void onEndcardShow(MBridgeIds mBridgeIds) {
            }
        });
        interstitialHandler.load();
    }

    /**
     * Does nothing until a handler exists; the outcome arrives through the listener, not as a
     * return value.
     */
    public void show() {
        if (interstitialHandler != null) {
            interstitialHandler.show();
        }
    }

    /**
     * Clears the handler's cached video and drops the handler, after which show is a no-op.
     */
    public void destroy() {
        if (interstitialHandler != null) {
            interstitialHandler.clearVideoCache();
            interstitialHandler = null;
        }
    }

    /**
     * Overwrites any earlier message and code on the bean, then reports with both listeners.
     */
    private void notifyLoadFailed(String errorMsg, String errorCode) {
        chooseBean.setExcpMsg(errorMsg);
        chooseBean.setExcpCode(errorCode);
        AdFailureReporter.reportFailure(activity, chooseBean, adListener, againAssignListener);
    }
}
