/*
 * Loads one Baidu interstitial as soon as it is built and shows it on demand. The constructor
 * keeps the activity, listeners and choose bean, and initAd then registers a listener and starts
 * loading. Callbacks are forwarded to the interstitial listener, and exposure and click are also
 * recorded through AdFailureReporter. A load failure stores the reason on the choose bean with an
 * empty code and hands it to AdFailureReporter.reportFailure along with both listeners. show and
 * destroy act only on an ad object that was created.
 */
package com.bravonor.adsdk.provider;

import android.app.Activity;

import com.baidu.mobads.sdk.api.InterstitialAd;
import com.baidu.mobads.sdk.api.InterstitialAdListener;
import com.bravonor.adsdk.Interface.BaseAgainAssignAdsListener;
import com.bravonor.adsdk.Interface.KjInterstitialFullScreenVideoADListener;
import com.bravonor.adsdk.Utils.AdEventType;
import com.bravonor.adsdk.bean.LocalChooseBean;
import com.bravonor.adsdk.report.AdFailureReporter;

public class BaiduInterstitialAd {

    private Activity activity;
    private KjInterstitialFullScreenVideoADListener interstitialListener;
    private BaseAgainAssignAdsListener againAssignListener;
    private LocalChooseBean chooseBean;

    private InterstitialAd interstitialAd;

    private String unionZoneId;

    public BaiduInterstitialAd(Activity activity, KjInterstitialFullScreenVideoADListener interstitialListener, BaseAgainAssignAdsListener againAssignListener, LocalChooseBean chooseBean) {
        // Any null argument ends construction early, so interstitialAd stays null and show and
        // destroy then do nothing.
        if (activity == null || interstitialListener == null || againAssignListener == null || chooseBean == null) {
            return;
        }

        this.activity = activity;
        this.interstitialListener = interstitialListener;
        this.againAssignListener = againAssignListener;
        this.chooseBean = chooseBean;

        unionZoneId = chooseBean.getUnionZoneId();

        initAd();
    }

    private void initAd() {
        interstitialAd = new InterstitialAd(activity, unionZoneId);
        // The listener is attached before loadAd is called, so load results reach it.
        interstitialAd.setListener(new InterstitialAdListener() {
            @Override
            public void onAdReady() {
                if (interstitialListener != null) {
                    interstitialListener.onAdLoadComplete();
                }
            }

            @Override
            public void onAdFailed(String s) {
                chooseBean.setExcpMsg(s);
                // The failure callback carries only a message, so the code is left empty before
                // reporting.
                chooseBean.setExcpCode("");
                AdFailureReporter.reportFailure(activity, chooseBean, interstitialListener, againAssignListener);
            }

            @Override
            public void onAdPresent() {
                if (interstitialListener != null) {
                    interstitialListener.onAdShow();
                }
                // Exposure is recorded whether or not the listener is null, since recording does
                // not depend on it.
                AdFailureReporter.recordAction(activity, chooseBean, AdEventType.exposure);
            }

            @Override
            public void onAdClick(InterstitialAd interstitialAd) {
                if (interstitialListener != null) {
                    interstitialListener.onAdClick();
                }
                AdFailureReporter.recordAction(activity, chooseBean, AdEventType.click);
            }

            @Override
            public void onAdDismissed() {
                if (interstitialListener != null) {
                    interstitialListener.onAdDismiss();
                }
            }
        });

        //加载插屏广告
        interstitialAd.loadAd();
    }

    /**
     * 销毁广告
     */
    public void destroy() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }

    public void show() {
        if (interstitialAd != null) {
            interstitialAd.showAd();
        }
    }
}
