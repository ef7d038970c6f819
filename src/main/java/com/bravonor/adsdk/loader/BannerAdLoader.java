/*
 * Requests a banner ad as soon as it is constructed. It hands the banner object to the caller's
 * listener before starting the load, shows the banner when it is received, and forwards each
 * callback to the listener. On failure it copies the error into the shared choose bean and passes
 * that bean, together with both listeners, to the failure reporter. Exposures and clicks are
 * recorded through the same reporter. destroy() releases the banner and may be called more than
 * once.
 */
package com.bravonor.adsdk.loader;

import android.app.Activity;

import com.bravonor.adsdk.Interface.BannerAdListener;
import com.bravonor.adsdk.Interface.BaseAgainAssignAdsListener;
import com.bravonor.adsdk.Utils.AdEventType;
import com.bravonor.adsdk.bean.LocalChooseBean;
import com.bravonor.adsdk.global.GlobalConstants;
import com.bravonor.adsdk.report.AdFailureReporter;
import com.shu.priory.IFLYBannerAd;
import com.shu.priory.config.AdError;
import com.shu.priory.listener.IFLYAdListener;

public class BannerAdLoader {

    private Activity activity;
    private BannerAdListener adListener;
    private BaseAgainAssignAdsListener againAssignListener;
    private String unionZoneId;

    private IFLYBannerAd bannerAd;
    private LocalChooseBean chooseBean;

    public BannerAdLoader(Activity activity,BannerAdListener adListener,BaseAgainAssignAdsListener againAssignListener, LocalChooseBean chooseBean) {
        // If any argument is null the constructor returns before assigning anything. No ad is then
        // requested, and a later destroy() finds bannerAd null and does nothing.
        if(activity==null || adListener==null || againAssignListener==null || chooseBean==null){
            return;
        }
        this.activity = activity;
        this.adListener = adListener;
        this.againAssignListener = againAssignListener;
        this.chooseBean = chooseBean;
        this.unionZoneId = chooseBean.getUnionZoneId();
        loadAd();
    }

    private void loadAd(){
        bannerAd = null;
        bannerAd = IFLYBannerAd.createBannerAd(activity, unionZoneId);
        bannerAd.setParameter("oaid", GlobalConstants.OAID);
        // Called before loadAd, so the listener receives the view even when the load later fails.
        adListener.AdView(bannerAd);
        bannerAd.loadAd(new IFLYAdListener() {
            @Override
            public void onAdReceive() {
                //获取到广告，展示广告
                bannerAd.showAd();
                adListener.onAdReady();
            }

            @Override
            public void onAdFailed(AdError adError) {
                //广告加载失败,adError返回错误信息
                int code = adError.getErrorCode();
                String msg = adError.getErrorDescription();
                chooseBean.setExcpMsg(msg);
                // Concatenation turns the int code into a String, for example 5 becomes "5". The
                // bean is changed in place before the reporter reads it.
                chooseBean.setExcpCode(code+"");
                AdFailureReporter.reportFailure(activity,chooseBean,adListener,againAssignListener);
            }

            @Override
            public void onAdExposure() {
                //广告曝光
                adListener.onAdShow();
                AdFailureReporter.recordAction(activity,chooseBean, AdEventType.EXPOSURE);
            }

            @Override
            public void onAdClose() {
                //广告被关闭
                adListener.onAdClose();
            }

            @Override
            public void onAdClick() {
                //广告被点击
                adListener.onAdClick();
                AdFailureReporter.recordAction(activity,chooseBean, AdEventType.CLICK);

            }

            @Override
            public void onConfirm() {
                //AppDownload下载回调信息确认
            }
            @Override
            public void onCancel() {
                //AppDownload下载回调信息取消
            }
            @Override
            public void onDownloading() {

            }
        });
    }

    public void destroy() {
        if (bannerAd != null) {
            bannerAd.destroy();
            // Nulling the field makes a second destroy() do nothing.
            bannerAd = null;
        }
    }
}
