package com.bravonor.adsdk.ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bravonor.adsdk.Interface.BaseAgainAssignAdsListener;
import com.bravonor.adsdk.Interface.KjSplashAdListener;
import com.bravonor.adsdk.Utils.AdEventType;
import com.bravonor.adsdk.Utils.AdViewUtils;
import com.bravonor.adsdk.Utils.DisplayUtils;
import com.bravonor.adsdk.bean.LocalChooseBean;
import com.bravonor.adsdk.global.GlobalConstants;
import com.bravonor.adsdk.report.AdFailureReporter;
import com.bravonor.adsdk.view.roundView;

import java.util.List;

/** CSJ ("tt") express feed ad shown live as a splash, with the library's skip countdown. */
public class FeedAd {
    private final Activity activity;
    private final ViewGroup container;
    private final roundView skipView;
    private final KjSplashAdListener listener;
    private final BaseAgainAssignAdsListener againAssignListener;
    private final LocalChooseBean chooseBean;
    private View adView;

    public FeedAd(Activity activity, ViewGroup container, roundView skipView, KjSplashAdListener listener,
                  BaseAgainAssignAdsListener againAssignListener, LocalChooseBean chooseBean) {
        this.activity = activity;
        this.container = container;
        this.skipView = skipView;
        this.listener = listener;
        this.againAssignListener = againAssignListener;
        this.chooseBean = chooseBean;
        loadAd();
    }

    private void loadAd() {
        TTAdManager manager = TTAdSdk.getAdManager();
        if (manager == null) {
            reportError(0, "TTAdManager IS NULL!");
            return;
        }
        AdSlot adSlot = new AdSlot.Builder().setCodeId(chooseBean.getUnionZoneId()).setSupportDeepLink(true)
                .setExpressViewAcceptedSize((int) DisplayUtils.getScreenWidthDp(activity), 0).setAdCount(1).build();
        manager.createAdNative(activity).loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String msg) {
                reportError(code, msg);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.isEmpty()) {
                    reportError(0, "ad is null!");
                    return;
                }
                TTNativeExpressAd ad = ads.get(0);
                ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        AdViewUtils.stopSkipCountdown();
                        listener.onAdClick();
                        AdFailureReporter.recordAction(activity, chooseBean, AdEventType.CLICK);
                        listener.onAdDismiss();
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        listener.onADExposure();
                        AdFailureReporter.recordAction(activity, chooseBean, AdEventType.EXPOSURE);
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        reportError(code, msg);
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        adView = view;
                        listener.onADLoaded();
                        if (!GlobalConstants.IS_LOADSHOW_SPLIT) {
                            showAd();
                        }
                    }
                });
                ad.render();
            }
        });
    }

    public void showAd() {
        if (adView == null || activity.isFinishing()) {
            return;
        }
        container.removeAllViews();
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        container.addView(adView);
        if (skipView.getParent() != null) {
            ((ViewGroup) skipView.getParent()).removeView(skipView);
        }
        container.addView(skipView);
        AdViewUtils.startSkipCountdown(5, listener, activity, skipView);
        listener.onAdShow();
        AdFailureReporter.recordAction(activity, chooseBean, AdEventType.SHOW);
    }

    private void reportError(int code, String msg) {
        chooseBean.setExcpMsg(msg);
        chooseBean.setExcpCode(code + "");
        AdFailureReporter.reportFailure(activity, chooseBean, listener, againAssignListener);
    }
}
