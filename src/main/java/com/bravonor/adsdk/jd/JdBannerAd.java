/*
 * Wraps a JD banner placement for the mediation layer. The constructor stores its inputs and at
 * once builds and loads a JadBanner, whose callbacks are forwarded to the BannerAdListener. A
 * rendered view reaches the caller through AdView followed by onAdReady. Clicks and exposures are
 * also recorded through AdFailureReporter. Load and render failures are written onto the
 * LocalChooseBean and handed to AdFailureReporter with both listeners, and destroy releases the
 * SDK banner.
 */
package com.bravonor.adsdk.jd;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.jd.ad.sdk.imp.JadListener;
import com.jd.ad.sdk.imp.banner.JadBanner;
import com.jd.ad.sdk.work.JadPlacementParams;
import com.bravonor.adsdk.Interface.BannerAdListener;
import com.bravonor.adsdk.Interface.BaseAgainAssignAdsListener;
import com.bravonor.adsdk.Utils.AdEventType;
import com.bravonor.adsdk.Utils.DisplayUtils;
import com.bravonor.adsdk.bean.LocalChooseBean;
import com.bravonor.adsdk.report.AdFailureReporter;

/**
 * 京东横幅广告
 */
public class JdBannerAd {

    private Activity activity;
    private JadBanner banner;
    private String zoneId; // 京东广告位ID
    private BannerAdListener bannerListener;
    private BaseAgainAssignAdsListener againListener;
    private LocalChooseBean chooseBean;

    public JdBannerAd(Activity activity, BannerAdListener bannerListener, BaseAgainAssignAdsListener againListener, LocalChooseBean chooseBean){
        // If any argument is null, nothing is stored and no load starts, so banner stays null and
        // a later destroy does nothing.
        if (activity == null || bannerListener == null || againListener == null || chooseBean == null){
            return;
        }
        this.activity = activity;
        this.bannerListener = bannerListener;
        this.againListener = againListener;
        this.chooseBean = chooseBean;
        this.zoneId = chooseBean.getUnionZoneId();
        loadBanner();
    }

    private void loadBanner() {
        // The banner height is the screen width divided by 5.66, so a width of 1080 gives about
        // 190.8, in whatever unit DisplayUtils returns.
        float width = DisplayUtils.getScreenWidth((Context) activity);
        JadPlacementParams params = new JadPlacementParams.Builder()
                .setPlacementId(zoneId)
                .setSupportDeepLink(true)
                .setSize(width, (float) (width/5.66))
                .setCloseHide(true)
                .build();
        banner = new JadBanner(activity, params, new JadListener() {
            @Override
            public void onAdLoadSuccess() {

            }

            @Override
            public void onAdLoadFailed(int i, String s) {
                // Load and render failures share one path, and the numeric SDK code is turned into
                // a string, so code 5 becomes "5".
                reportError(s,i+"");
            }

            @Override
            public void onAdClicked() {
                bannerListener.onAdClick();
                //  上报 点击
                AdFailureReporter.recordAction(activity, chooseBean, AdEventType.CLICK);
            }

            @Override
            public void onAdDismissed() {
                bannerListener.onAdClose();
            }

            @Override
            public void onAdExposure() {
                bannerListener.onAdShow();
                //  上报 曝光
                AdFailureReporter.recordAction(activity, chooseBean, AdEventType.EXPOSURE);
            }

            @Override
            public void onAdRenderFailed(int i, String s) {
                reportError(s,i+"");
            }

            @Override
            public void onAdRenderSuccess(View view) {
                // The view is handed over before onAdReady, so the listener already holds it when
                // it is told the ad is ready.
                bannerListener.AdView(view);
                bannerListener.onAdReady();
            }
        });
        banner.loadAd();
    }

    public void destroy(){
        if(null!=banner){
            banner.destroy();
        }
    }

    /**
     * The SDK message and code are stored on the shared chooseBean before reporting, so the
     * reporter reads the failure details from that bean.
     */
    private void reportError(String msg,String code){
        chooseBean.setExcpMsg(msg);
        chooseBean.setExcpCode(code);
        AdFailureReporter.reportFailure(activity, chooseBean, bannerListener, againListener);
    }
}
