/*
 * Wraps a JD interstitial placement. The constructor stores its inputs and at once starts loading
 * a JadInterstitial of fixed size 320 by 240, and SDK callbacks are forwarded to the
 * KjInterstitialFullScreenVideoADListener. Render success is reported as onAdLoadComplete, after
 * which the caller invokes show to display the ad on the stored activity. Clicks and exposures are
 * recorded through AdFailureReporter. Load and render failures are copied onto the LocalChooseBean
 * and reported with both listeners, and destroy releases the SDK object.
 */
package com.bravonor.adsdk.jd;

import android.app.Activity;
import android.view.View;

import com.jd.ad.sdk.imp.JadListener;
import com.jd.ad.sdk.imp.interstitial.JadInterstitial;
import com.jd.ad.sdk.work.JadPlacementParams;
import com.bravonor.adsdk.Interface.BaseAgainAssignAdsListener;
import com.bravonor.adsdk.Interface.KjInterstitialFullScreenVideoADListener;
import com.bravonor.adsdk.Utils.AdEventType;
import com.bravonor.adsdk.bean.LocalChooseBean;
import com.bravonor.adsdk.report.AdFailureReporter;

/**
 * 京东插屏广告
 */
public class JdInterstitialAd {
    private Activity activity;
    private KjInterstitialFullScreenVideoADListener listener;
    private String zoneId; // 京东广告位ID
    private BaseAgainAssignAdsListener againListener;
    private LocalChooseBean chooseBean;
    private JadInterstitial interstitial;

    public JdInterstitialAd(Activity activity, KjInterstitialFullScreenVideoADListener listener, BaseAgainAssignAdsListener againListener, LocalChooseBean chooseBean) {
        // Any null argument leaves every field unset and nothing loads, so interstitial stays null
        // and both show and destroy do nothing.
        if(activity == null || listener == null || againListener == null || chooseBean == null){
            return;
        }
        this.activity = activity;
        this.listener = listener;
        this.againListener = againListener;
        this.chooseBean = chooseBean;
        this.zoneId = chooseBean.getUnionZoneId();
        loadInterstitial();
    }

    private void loadInterstitial() {
        JadPlacementParams params = new JadPlacementParams.Builder()
                .setPlacementId(zoneId)
                .setSupportDeepLink(true)
                .setSize(320, 240)
                .setCloseHide(true)
                .build();

        interstitial = new JadInterstitial(activity, params, new JadListener() {
            @Override
            public void onAdLoadSuccess() {

            }

            @Override
            public void onAdLoadFailed(int i, String s) {
                // The SDK error code is passed on as a string, for example 3 becomes "3". Render
                // failures below take the same route.
                reportError(s,i+"");
            }

            @Override
            public void onAdClicked() {
                listener.onAdClick();
                //  上报 点击
                AdFailureReporter.recordAction(activity, chooseBean, AdEventType.CLICK);
            }

            @Override
            public void onAdDismissed() {
                listener.onAdDismiss();
            }

            @Override
            public void onAdExposure() {
                listener.onAdShow();
                //  上报 曝光
                AdFailureReporter.recordAction(activity, chooseBean, AdEventType.EXPOSURE);
            }

            @Override
            public void onAdRenderFailed(int i, String s) {
                reportError(s,i+"");
            }

            @Override
            public void onAdRenderSuccess(View view) {
                // Only render success signals completion, and the empty onAdLoadSuccess does not.
                // The rendered view passed in is not used, because show later displays the ad
                // through the SDK object.
                listener.onAdLoadComplete();
            }
        });

        interstitial.loadAd();

    }

    /**
     * This does nothing if the constructor never created the SDK object or if destroy has already
     * cleared it.
     */
    public void show(){
        if(null!=interstitial){
            interstitial.showInterstitialAd(activity);
        }
    }

    public void destroy(){
        if(null!=interstitial){
            // The field is cleared after destroying, so repeated destroy calls and any later show
            // calls do nothing.
            interstitial.destroy();
            interstitial = null;
        }
    }

    /**
     * The message and code are written onto chooseBean first, because the reporter receives the
     * bean rather than these values.
     */
    private void reportError(String msg,String code){
        chooseBean.setExcpMsg(msg);
        chooseBean.setExcpCode(code);
        AdFailureReporter.reportFailure(activity, chooseBean, listener, againListener);
    }

}
