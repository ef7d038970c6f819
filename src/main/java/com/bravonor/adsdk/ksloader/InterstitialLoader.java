/*
 * Loads one interstitial advert when constructed and binds an interaction listener to it as soon
 * as it arrives. It then shows the advert with sound off when showAd is called. Load errors and
 * empty results are passed to AdFailureReporter together with the shared chooseBean and both
 * listeners. Clicks, shows, dismissals and video completion go to the caller's listener, and
 * clicks and shows are also recorded as actions. showAd does nothing until a load has succeeded.
 */
package com.bravonor.adsdk.ksloader;

import android.app.Activity;

import com.bravonor.adsdk.Interface.BaseAgainAssignAdsListener;
import com.bravonor.adsdk.Interface.KjInterstitialFullScreenVideoADListener;
import com.bravonor.adsdk.Utils.AdEventType;
import com.bravonor.adsdk.bean.LocalChooseBean;
import com.bravonor.adsdk.report.AdFailureReporter;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;

import java.util.List;

public class InterstitialLoader {
    private KsInterstitialAd interstitialAd;

    private KjInterstitialFullScreenVideoADListener listener;
    private BaseAgainAssignAdsListener againListener;
    private Activity activity;
    private String unionZoneId;
    private LocalChooseBean chooseBean;

    public InterstitialLoader(Activity activity1, KjInterstitialFullScreenVideoADListener interstitialListener, BaseAgainAssignAdsListener baseAgainAssignAdsListener, LocalChooseBean chooseBean1) {
        // If any argument is null, the fields stay unset. The public loadAd reads unionZoneId and
        // chooseBean, so it may only be called on an instance built with all arguments present.
        if (activity1 != null && interstitialListener != null && baseAgainAssignAdsListener != null && chooseBean1 != null) {
            this.activity = activity1;
            this.listener = interstitialListener;
            this.againListener = baseAgainAssignAdsListener;
            this.chooseBean = chooseBean1;
            unionZoneId = chooseBean.getUnionZoneId();


            loadAd();
        }
    }

    /**
     * This is a no-op until an advert is loaded. It runs automatically after each successful load,
     * and calling it again replaces the listener already bound.
     */
    public void bindAdListener() {
        if (interstitialAd == null) {
            return;
        }
        interstitialAd.setAdInteractionListener(new KsInterstitialAd.AdInteractionListener() {

            @Override
            public void onAdClicked() {
                listener.onAdClick();
                AdFailureReporter.recordAction(activity, chooseBean, AdEventType.CLICK);
            }

            @Override
            public void onAdShow() {
                // The show is recorded from the SDK's own show callback, not from video start.
                listener.onAdShow();

                AdFailureReporter.recordAction(activity, chooseBean, AdEventType.SHOW);
            }

            @Override
            public void onAdClosed() {

            }

            @Override
            public void onPageDismiss() {
                // The caller hears of dismissal only through page dismissal; onAdClosed forwards
                // nothing.
                listener.onAdDismiss();
            }

            @Override
            public void onVideoPlayEnd() {
                listener.onVideoComplete();
            }

            @Override
            public void onVideoPlayError(int code, int extra) {

            }

            @Override
            public void onVideoPlayStart() {

            }

            @Override
            public void onSkippedAd() {

            }
        });
    }

    public void showAd() {
        // A new play config with sound disabled is built on each call.
        KsVideoPlayConfig videoPlayConfig = new KsVideoPlayConfig.Builder()
                .videoSoundEnable(false)
                .build();
        // Calling this before a successful load shows nothing and reports nothing.
        if (interstitialAd != null) {
            interstitialAd.showInterstitialAd(activity, videoPlayConfig);
        }
    }
    /**
     * Each call sends a new request and, on success, replaces interstitialAd and rebinds its
     * listener.
     */
    public void loadAd() {
        KsScene scene = new KsScene.Builder(Long.parseLong(unionZoneId)).build();
        KsLoadManager loadManager = KsAdSDK.getLoadManager();
        if (loadManager != null) {
            loadManager.loadInterstitialAd(scene, new KsLoadManager.InterstitialAdListener() {
                @Override
                public void onError(int i, String s) {
                    // The SDK's message and code are stored on the bean before it goes to the
                    // reporter.
                    chooseBean.setExcpMsg(s);
                    chooseBean.setExcpCode(i + "");
                    AdFailureReporter.reportFailure(activity, chooseBean, listener, againListener);
                }

                @Override
                public void onInterstitialAdLoad(List<KsInterstitialAd> list) {
                    // An empty result is reported as a failure.
                    if (list != null && list.size() > 0) {
                        // Only the first advert in the list is used.
                        interstitialAd = list.get(0);
                        bindAdListener();
                        listener.onAdLoadComplete();

                    } else {
                        // Unlike onError, this leaves the bean's message and code as they were.
                        AdFailureReporter.reportFailure(activity, chooseBean, listener, againListener);
                    }
                }

                @Override
                public void onRequestResult(int i) {
                }
            });
        }
    }
}
