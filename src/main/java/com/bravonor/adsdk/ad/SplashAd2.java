/*
 * Loads a network splash ad into a container and drives its lifecycle through the library's
 * listener. The constructor starts loadAd at once. onSplashAdLoad keeps the ad and either shows it
 * or waits for showAd in split mode. showAd wires click, show, skip and time-over events, then
 * present places the ad view and the skip view and starts the countdown. Every failure goes
 * through reportError to AdFailureReporter, with chooseBean carrying the error code and message.
 */
package com.bravonor.adsdk.ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.bravonor.adsdk.Interface.BaseAgainAssignAdsListener;
import com.bravonor.adsdk.Interface.KjSplashAdListener;
import com.bravonor.adsdk.Utils.AdEventType;
import com.bravonor.adsdk.Utils.AdViewUtils;
import com.bravonor.adsdk.bean.LocalChooseBean;
import com.bravonor.adsdk.global.GlobalConstants;
import com.bravonor.adsdk.report.AdFailureReporter;
import com.bravonor.adsdk.view.roundView;

/**
 * CSJ ("tt") splash: loads the network's own splash view into the container with the library's
 * skip countdown.
 */
public class SplashAd2 {
    protected final Activity activity;
    protected final ViewGroup container;
    protected final roundView skipView;
    protected final KjSplashAdListener listener;
    protected final BaseAgainAssignAdsListener againAssignListener;
    protected final LocalChooseBean chooseBean;
    /**
     * The loaded ad, kept between load and showAd. It stays null when loading fails.
     */
    private TTSplashAd splashAd;

    public SplashAd2(Activity activity, ViewGroup container, roundView skipView, KjSplashAdListener listener,
                     BaseAgainAssignAdsListener againAssignListener, LocalChooseBean chooseBean) {
        this.activity = activity;
        this.container = container;
        this.skipView = skipView;
        this.listener = listener;
        this.againAssignListener = againAssignListener;
        this.chooseBean = chooseBean;
        // The load starts here, before any subclass constructor body runs, so overrides of loadAd
        // must not depend on subclass constructor work.
        loadAd();
    }

    protected void loadAd() {
        TTAdManager manager = TTAdSdk.getAdManager();
        if (manager == null) {
            reportError(0, "TTAdManager IS NULL!");
            return;
        }
        AdSlot adSlot = new AdSlot.Builder().setCodeId(chooseBean.getUnionZoneId())
                .setImageAcceptedSize(GlobalConstants.Width, container.getHeight() > 0 ? container.getHeight() : GlobalConstants.Height).build();
        manager.createAdNative(activity).loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                reportError(code, message);
            }

            @Override
            public void onTimeout() {
                reportError(0, "timeout");
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                // A reply without a splash view counts as a failure.
                if (ad == null || ad.getSplashView() == null) {
                    reportError(0, "ad is null!");
                    return;
                }
                splashAd = ad;
                listener.onADLoaded();
                if (!GlobalConstants.IS_LOADSHOW_SPLIT) {
                    showAd();
                }
            }
        }, chooseBean.getSplashOverTime() * 1000);
    }

    public void showAd() {
        // Before a successful load, or once the activity is finishing, showAd does nothing.
        if (splashAd == null || activity.isFinishing()) {
            return;
        }
        // The network's own countdown is turned off, so the library's skip countdown alone ends
        // the splash.
        splashAd.setNotAllowSdkCountdown();
        splashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                clicked();
            }

            @Override
            public void onAdShow(View view, int type) {
                exposed();
            }

            @Override
            public void onAdSkip() {
                // The countdown is stopped before dismissing so it cannot fire a second dismiss
                // later.
                AdViewUtils.stopSkipCountdown();
                listener.onAdDismiss();
            }

            @Override
            public void onAdTimeOver() {
                AdViewUtils.stopSkipCountdown();
                listener.onAdDismiss();
            }
        });
        present(splashAd.getSplashView());
    }

    /**
     * A click stops the countdown, reports and records the click, and then dismisses, so the
     * splash always ends on click.
     */
    protected void clicked() {
        AdViewUtils.stopSkipCountdown();
        listener.onAdClick();
        AdFailureReporter.recordAction(activity, chooseBean, AdEventType.CLICK);
        listener.onAdDismiss();
    }

    protected void exposed() {
        // Exposure is reported by the ad network's show callback, separately from onAdShow, which
        // present fires.
        listener.onADExposure();
        AdFailureReporter.recordAction(activity, chooseBean, AdEventType.EXPOSURE);
    }

    /** The ad's view in the container under the library's skip countdown. */
    protected void present(View adView) {
        // Anything left from an earlier show is cleared, so only this ad and the skip view remain.
        container.removeAllViews();
        // A view that still has a parent cannot be added elsewhere; addView would throw
        // IllegalStateException.
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        container.addView(adView);
        if (skipView.getParent() != null) {
            ((ViewGroup) skipView.getParent()).removeView(skipView);
        }
        // Added after the ad view, so the skip view is drawn on top of it.
        container.addView(skipView);
        // Clicks, skips and time-over all stop this countdown before dismissing.
        AdViewUtils.startSkipCountdown(5, listener, activity, skipView);
        listener.onAdShow();
        AdFailureReporter.recordAction(activity, chooseBean, AdEventType.SHOW);
    }

    protected void reportError(int code, String msg) {
        // The failure details are stored on chooseBean first, with the code as a string, so
        // AdFailureReporter reads them from the bean.
        chooseBean.setExcpMsg(msg);
        chooseBean.setExcpCode(code + "");
        AdFailureReporter.reportFailure(activity, chooseBean, listener, againAssignListener);
    }
}
