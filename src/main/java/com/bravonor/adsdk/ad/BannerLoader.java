/*
 * Loads one banner express ad through the TT ad SDK as soon as the object is constructed, then
 * wires its click, show, render and dislike callbacks to a BannerAdListener. The slot id and the
 * preferred width and height come from the LocalChooseBean, and the requested view size is derived
 * from the screen width in dp. Every failure path goes through notifyFailure, which destroys any
 * loaded ad, stores the message and code on the bean and hands it to AdFailureReporter with both
 * listeners. The caller keeps the instance so it can call destroyAd later on the ad held in
 * bannerAd.
 */
package com.bravonor.adsdk.ad;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bravonor.adsdk.Interface.BannerAdListener;
import com.bravonor.adsdk.Interface.BaseAgainAssignAdsListener;
import com.bravonor.adsdk.Utils.AdEventType;
import com.bravonor.adsdk.Utils.DisplayUtils;
import com.bravonor.adsdk.bean.LocalChooseBean;
import com.bravonor.adsdk.global.GlobalConstants;
import com.bravonor.adsdk.report.AdFailureReporter;

import java.util.List;

public class BannerLoader {

    private Activity activity;
    private BannerAdListener bannerListener;
    private BaseAgainAssignAdsListener assignListener;
    private TTAdNative ttAdNative;
    private TTNativeExpressAd bannerAd;
    private String unionZoneId;
    private int width;
    private int height;
    private LocalChooseBean chooseBean;

    /**
     * If any argument is null the constructor returns before setting a field, so no load starts
     * and no listener is ever called.
     */
    public BannerLoader(Activity activity, BannerAdListener bannerListener, BaseAgainAssignAdsListener assignListener, LocalChooseBean chooseBean) {
        if (activity == null || bannerListener == null || assignListener == null || chooseBean == null) {
            return;
        }
        this.activity = activity;
        this.bannerListener = bannerListener;
        this.assignListener = assignListener;
        this.chooseBean = chooseBean;
        unionZoneId = this.chooseBean.getUnionZoneId();
        width = this.chooseBean.getWidth();
        height = this.chooseBean.getHeight();
        loadBanner();
    }

    private void loadBanner() {
        TTAdManager adManager = TTAdSdk.getAdManager();
        if (adManager != null) {
            ttAdNative = adManager.createAdNative(activity);
        } else {
            // Without a manager there is no ad native to load from, so failure is reported before
            // any size work.
            notifyFailure("TTAdManager IS NULL", "");
            return;
        }
        //此处的宽高按照dp为单位进行展示
        int temp = DisplayUtils.pxToDp(activity, getScreenWidth()) - GlobalConstants.LEFT_AND_RIGHT_SPASE_DP;
        int tempHeight;
        // Height keeps the bean's aspect ratio using integer division: with temp 350 and a 600x90
        // bean, 350*90/600 = 52 (52.5 truncated). Both values must be non-zero, which also rules
        // out dividing by zero.
        if (this.width != 0 && this.height != 0) {
            tempHeight = temp * this.height / this.width;
        } else {
            // Without a usable size it falls back to a 600:90 ratio plus 10 dp, so 350 gives 52 +
            // 10 = 62.
            tempHeight = (temp * 90 / 600) + 10;
        }
        AdSlot.Builder builder = new AdSlot.Builder();
        builder.setCodeId(unionZoneId);
        AdSlot slot = builder.setSupportDeepLink(true)
                .setExpressViewAcceptedSize(temp, tempHeight)
                .build();
        // Results arrive asynchronously, and only the first ad returned is used.
        ttAdNative.loadBannerExpressAd(slot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                notifyFailure(message, code + "");
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    notifyFailure("", "");
                    return;
                }
                bannerAd = ads.get(0);
                // The interval is given in milliseconds, so 30 * 1000 means the banner rotates
                // every 30000 ms.
                bannerAd.setSlideIntervalTime(30 * 1000);
                if (bannerAd != null) {
                    // Listeners are attached before render(), because render success or failure is
                    // reported through the interaction listener bound here.
                    bindInteraction(bannerAd);
                    bindDislike(bannerAd);
                    bannerAd.render();
                }
            }
        });
    }

    /**
     * Picking any dislike reason closes the banner through onAdClose; showing or cancelling the
     * dislike dialog does nothing.
     */
    private void bindDislike(TTNativeExpressAd ttBannerViewAd) {
        ttBannerViewAd.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onShow() {

            }

            @Override
            public void onSelected(int position, String value, boolean enforce) {
                bannerListener.onAdClose();
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Forwards ad events to bannerListener. Clicks and shows are also recorded with
     * AdFailureReporter against the bean, and a render failure takes the same failure path as a
     * load error.
     */
    public void bindInteraction(TTNativeExpressAd ttBannerViewAd) {
        ttBannerViewAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                bannerListener.onAdClick();
                AdFailureReporter.recordAction(activity, chooseBean, AdEventType.CLICK);
            }

            @Override
            public void onAdShow(View view, int type) {
                bannerListener.onAdShow();
                AdFailureReporter.recordAction(activity, chooseBean, AdEventType.SHOW);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                notifyFailure(msg, code + "");
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // The view is handed over only after a successful render, and before onAdReady, so
                // the listener already has the view when it is told the ad is ready.
                bannerListener.AdView(view);
                bannerListener.onAdReady();
            }
        });
    }

    /**
     * 获取屏幕宽度
     */
    public int getScreenWidth() {
        // Reads the default display's width in pixels; loadBanner converts it to dp.
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * 销毁广告
     */
    public void destroyAd() {
        // Does nothing when no ad has loaded yet, so notifyFailure can call it on a load error.
        if (bannerAd != null) {
            bannerAd.destroy();
        }
    }

    private void notifyFailure(String msg, String code) {
        // Destroying first releases an ad whose render failed. The message and code are written
        // into the shared bean before reporting, so the reporter reads them from the bean.
        destroyAd();
        chooseBean.setExcpMsg(msg);
        chooseBean.setExcpCode(code);
        AdFailureReporter.reportFailure(activity, chooseBean, bannerListener, assignListener);
    }
}
