/*
 * Loads one full-screen video advert through the KsAdSDK load manager when constructed, keeps the
 * first result, and plays it when showAd is called. A failed load, an empty result, a missing load
 * manager and a show with nothing loaded all go through reportError. reportError writes the
 * message and code onto the shared chooseBean and passes the bean and both listeners to
 * AdFailureReporter. Playback callbacks go to the caller's listener, and clicks and playback start
 * are also recorded as actions. showAd is only useful after onAdLoadComplete has fired.
 */
package com.bravonor.adsdk.ksloader;

import android.app.Activity;

import com.bravonor.adsdk.Interface.BaseAgainAssignAdsListener;
import com.bravonor.adsdk.Interface.KjInterstitialFullScreenVideoADListener;
import com.bravonor.adsdk.Utils.AdEventType;
import com.bravonor.adsdk.bean.LocalChooseBean;
import com.bravonor.adsdk.report.AdFailureReporter;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;

import java.util.List;

public class FullScreenVideoLoader {
    private KsFullScreenVideoAd fullScreenAd;
    private KjInterstitialFullScreenVideoADListener listener;
    private BaseAgainAssignAdsListener againListener;
    private Activity activity;

    private String unionZoneId;
    private LocalChooseBean chooseBean;

    public FullScreenVideoLoader(Activity activity1, KjInterstitialFullScreenVideoADListener videoListener, BaseAgainAssignAdsListener againListener, LocalChooseBean chooseBean1) {
        // Any null argument leaves the loader unloaded. A later showAd then reports nothing, as
        // there is no bean to report through.
        if (activity1 != null && videoListener != null && againListener != null && chooseBean1 != null) {
            this.activity = activity1;
            this.listener = videoListener;
            this.againListener = againListener;
            this.chooseBean = chooseBean1;
            // The zone id is read once here, and loadAd parses it as a long.
            unionZoneId = chooseBean.getUnionZoneId();


            loadAd();
        }
    }

    public void showAd() {
        if (fullScreenAd != null) {
            // The interaction listener is attached before showing, so the first callbacks are not
            // lost. Each showAd call replaces the listener set by the previous one.
            fullScreenAd.setFullScreenVideoAdInteractionListener(new KsFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

                @Override
                public void onAdClicked() {
                    listener.onAdClick();

                    AdFailureReporter.recordAction(activity,chooseBean,AdEventType.CLICK);
                }

                @Override
                public void onPageDismiss() {
                    listener.onAdDismiss();
                }

                @Override
                public void onVideoPlayError(int i, int i1) {

                }

                @Override
                public void onVideoPlayEnd() {
                    listener.onVideoComplete();
                }

                @Override
                public void onVideoPlayStart() {
                    // The show is counted at video start, not when the page opens.
                    listener.onAdShow();

                    AdFailureReporter.recordAction(activity,chooseBean,AdEventType.SHOW);
                }

                @Override
                public void onSkippedVideo() {

                }
            });
            fullScreenAd.showFullScreenVideoAd(activity, null);

        } else if (chooseBean != null) {
            // Each failure path has its own code: "40407" when there is no load manager, "40408"
            // when showing with no loaded ad, and "40409" when the load returns an empty result.
            reportError("广告展示失败","40408");
        }
    }

    private void loadAd() {
        // Clearing the old advert first makes showAd report "40408" until a new advert arrives.
        fullScreenAd = null;
        KsScene scene = new KsScene.Builder(Long.parseLong(unionZoneId)).build();
        KsLoadManager loadManager = KsAdSDK.getLoadManager();
        if (loadManager != null) {
            loadManager.loadFullScreenVideoAd(scene, new KsLoadManager.FullScreenVideoAdListener() {
                @Override
                public void onError(int i, String s) {
                    // The SDK's integer code becomes the report code as a decimal string.
                    reportError(s,i+"");
                }

                @Override
                public void onFullScreenVideoResult(List<KsFullScreenVideoAd> list) {

                }

                @Override
                public void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> list) {
                    if (list != null && list.size() > 0) {
                        // Only the first advert is kept; any others in the list are dropped.
                        fullScreenAd = list.get(0);
                        listener.onAdLoadComplete();
                    } else {
                        reportError("未匹配到合适广告，请稍后再试","40409");
                    }
                }
            });
        } else {
            reportError("广告创建失败","40407");
        }
    }

    private void reportError(String error,String errorCode){
        // The bean is not null here, because the constructor starts loadAd only when the bean is
        // set, and showAd checks for it before calling.
        chooseBean.setExcpMsg(error);
        chooseBean.setExcpCode(errorCode);
        AdFailureReporter.reportFailure(activity, chooseBean, listener, againListener);
    }
}
