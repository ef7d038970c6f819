/*
 * Loads a splash ad when constructed, using the countdown taken from the choose bean, and forwards
 * the SDK's callbacks to the splash listener. When GlobalConstants.IS_LOADSHOW_SPLIT is false the
 * ad is shown as soon as it loads; when it is true the caller must call showAd() after onADLoaded.
 * The clicked flag ensures onAdDismiss fires once: a click dismisses immediately, and any later
 * time-over or skip callback is ignored. Failures, including a missing container at show time,
 * write the message and code into the bean and go to the failure reporter.
 */
package com.bravonor.adsdk.loader;

import android.app.Activity;
import android.os.Handler;
import android.view.ViewGroup;

import com.bravonor.adsdk.Interface.BaseAgainAssignAdsListener;
import com.bravonor.adsdk.Interface.KjSplashAdListener;
import com.bravonor.adsdk.Utils.AdEventType;
import com.bravonor.adsdk.Utils.AdViewUtils;
import com.bravonor.adsdk.bean.LocalChooseBean;
import com.bravonor.adsdk.global.GlobalConstants;
import com.bravonor.adsdk.report.AdFailureReporter;
import com.shu.priory.IFLYSplashAd;
import com.shu.priory.config.AdError;
import com.shu.priory.listener.IFLYSplashListener;

public class SplashAdLoader {

    private IFLYSplashAd splashAd;
    private Activity activity;
    private ViewGroup container;
    private KjSplashAdListener splashListener;
    private BaseAgainAssignAdsListener againAssignListener;
    private String unionZoneId;

    private boolean clicked = false;
    private int splashOverTime;//开屏显示时间
    private LocalChooseBean chooseBean;

    /**
     * chooseBean must be non-null, because it is read immediately, before any other step.
     */
    public SplashAdLoader(Activity activity, ViewGroup container, KjSplashAdListener splashListener, BaseAgainAssignAdsListener againAssignListener, LocalChooseBean chooseBean) {
        this.activity = activity;
        this.container = container;
        this.splashListener = splashListener;
        this.againAssignListener = againAssignListener;
        this.chooseBean = chooseBean;
        this.unionZoneId = chooseBean.getUnionZoneId();
        this.splashOverTime = this.chooseBean.getSplashOverTime();
        loadAd();
    }

    private void loadAd(){
        splashAd = new IFLYSplashAd(activity, unionZoneId, new IFLYSplashListener() {
            @Override
            public void onAdFailed(AdError adError) {
                int code = adError.getErrorCode();
                String msg = adError.getErrorDescription();
                reportError(msg,code+"");

            }

            @Override
            public void onAdExposure() {
                // SHOW is recorded and onAdShow fires at once; EXPOSURE and onADExposure follow
                // 400 ms later.
                AdFailureReporter.recordAction(activity,chooseBean, AdEventType.SHOW);
                splashListener.onAdShow();
                //延迟上报曝光
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the Looper of the thread that created the no-argument Handler in
                        // onAdExposure, so that thread must have a Looper.
                        AdFailureReporter.recordAction(activity,chooseBean, AdEventType.EXPOSURE);
                        splashListener.onADExposure();
                    }
                },400L);
            }//广告曝光

            @Override
            public void onAdTimeOver() {
                if (!clicked) {
                    splashListener.onAdDismiss();
                }
            }//广告播放结束

            @Override
            public void onAdClick() {

                // Set before dismissing, so that a following onAdTimeOver or onAdSkip does not
                // call onAdDismiss a second time.
                clicked = true;
                splashListener.onAdClick();
                splashListener.onAdDismiss();
                AdFailureReporter.recordAction(activity,chooseBean, AdEventType.CLICK);

            }//广告被点击

            @Override
            public void onAdLoaded() {
                // isActivityInvalid returns true when the Activity is unusable, so this returns
                // early in that case.
                if(isActivityInvalid()){
                    return;
                }
                splashListener.onADLoaded();
                if(!GlobalConstants.IS_LOADSHOW_SPLIT){
                    showAd();
                }
            }//广告数据请求成功

            @Override
            public void onAdSkip() {
                if (!clicked) {
                    splashListener.onAdDismiss();
                }
            } //广告跳过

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
        splashAd.setParameter("oaid", GlobalConstants.OAID);
        //广告倒计时时长
        splashAd.setParameter("count_down", splashOverTime*1000);
        splashAd.setParameter("download_alert",true);
        splashAd.loadAd();
    }

    /**
     * 拉取广告成功后主动展示开屏广告
     */
    public void showAd(){
        // The check repeats here because the caller may call showAd well after loading, by which
        // time the Activity may be finishing or destroyed.
        if(isActivityInvalid()){
            return;
        }
        if (container==null) {
            // Reported with an empty code, so only the message distinguishes this case.
            reportError("开屏广告容器viewGroup为空","");
            return;
        }
        if (splashAd != null) {
            splashAd.showAd(container);
        }
    }

    private boolean isActivityInvalid(){//Activity为空、已销毁或正在结束时返回true
        if(activity==null || activity.isDestroyed() || activity.isFinishing()){
            // Notifies AdViewUtils every time the check fails, so both onAdLoaded and showAd can
            // trigger it.
            AdViewUtils.onActivityUnavailable();
            return true;
        }else{
            return false;
        }
    }

    private void reportError(String msg, String code){
        if(this.chooseBean!=null){
            this.chooseBean.setExcpMsg(msg);
            this.chooseBean.setExcpCode(code);
            AdFailureReporter.reportFailure(activity,this.chooseBean,splashListener,againAssignListener);
        }
    }
}
