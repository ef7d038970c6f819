/*
 * Wraps one Baidu banner AdView for a single ad slot. The constructor stores its collaborators,
 * builds the view at once and hands it to the banner listener. Baidu callbacks are forwarded to
 * that listener, and show and click are also recorded through AdFailureReporter. Failures copy the
 * reason onto the shared LocalChooseBean and pass it, with both listeners, to
 * AdFailureReporter.reportFailure. destroy releases the view.
 */
package com.bravonor.adsdk.provider;

import android.content.Context;

import com.baidu.mobads.sdk.api.AdView;
import com.baidu.mobads.sdk.api.AdViewListener;
import com.bravonor.adsdk.Interface.BannerAdListener;
import com.bravonor.adsdk.Interface.BaseAgainAssignAdsListener;
import com.bravonor.adsdk.Utils.AdEventType;
import com.bravonor.adsdk.bean.LocalChooseBean;
import com.bravonor.adsdk.report.AdFailureReporter;

import org.json.JSONObject;

public class BaiduBannerAd {
    private Context context;
    private BannerAdListener bannerListener;
    private BaseAgainAssignAdsListener againAssignListener;
    private LocalChooseBean chooseBean;

    private AdView bannerView;

    private String unionZoneId;

    public BaiduBannerAd(Context context, BannerAdListener bannerAdListener, BaseAgainAssignAdsListener againAssignAdsListener, LocalChooseBean localChooseBean) {
        // If any argument is null the constructor returns early, so no view is created and destroy
        // later does nothing.
        if (context == null || bannerAdListener == null || againAssignAdsListener == null || localChooseBean == null) {
            return;
        }

        this.context = context;
        this.bannerListener = bannerAdListener;
        this.againAssignListener = againAssignAdsListener;
        this.chooseBean = localChooseBean;
        this.unionZoneId = localChooseBean.getUnionZoneId();

        //创建广告
        createBannerView();
    }

    private void createBannerView() {
        bannerView = new AdView(context, unionZoneId);
        bannerView.setListener(new AdViewListener() {
            @Override
            public void onAdSwitch() {
            }

            @Override
            public void onAdShow(JSONObject jsonObject) {
                bannerListener.onAdShow();
                AdFailureReporter.recordAction(context, chooseBean, AdEventType.exposure);
            }

            @Override
            public void onAdReady(AdView adView) {
                bannerListener.onAdReady();
            }

            @Override
            public void onAdFailed(String reason) {
                // Baidu gives only a reason string here, so the failure code is recorded as empty.
                reportFailure(reason, "");
            }

            @Override
            public void onAdClose(JSONObject jsonObject) {
                bannerListener.onAdClose();
            }

            @Override
            public void onAdClick(JSONObject jsonObject) {
                bannerListener.onAdClick();
                AdFailureReporter.recordAction(context, chooseBean, AdEventType.click);
            }
        });

        // The view is passed to the listener right after it is created and before any ad is ready,
        // so the listener receives it even if loading later fails.
        bannerListener.AdView(bannerView);
    }

    /**
     * 销毁
     */
    public void destroy() {
        if (bannerView != null) {
            bannerView.destroy();
        }
    }

    /**
     * Writes msg and code onto the shared choose bean before reporting, so the reporter reads this
     * failure's details from the bean.
     */
    private void reportFailure(String msg, String code) {
        chooseBean.setExcpMsg(msg);
        chooseBean.setExcpCode(code);
        AdFailureReporter.reportFailure(context, chooseBean, bannerListener, againAssignListener);
    }

}
