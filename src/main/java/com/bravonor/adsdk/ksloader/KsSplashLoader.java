/*
 * Loads a splash ad for the zone id in a LocalChooseBean, builds its view on arrival, and places
 * it with the skip view inside a full-size RelativeLayout that replaces the contents of
 * parentView. showSplash runs right after load unless GlobalConstants.IS_LOADSHOW_SPLIT is true;
 * in that case the caller must call it after onADLoaded. Show, click and exposure events go to
 * KjSplashAdListener and AdFailureReporter, and load or show errors clear parentView and go to
 * reportFailure. The AdViewUtils countdown starts in showSplash and is cancelled on click or
 * whenever the activity is found finishing or destroyed.
 */
package com.bravonor.adsdk.ksloader;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bravonor.adsdk.Interface.BaseAgainAssignAdsListener;
import com.bravonor.adsdk.Interface.KjSplashAdListener;
import com.bravonor.adsdk.Utils.AdEventType;
import com.bravonor.adsdk.Utils.AdViewUtils;
import com.bravonor.adsdk.bean.LocalChooseBean;
import com.bravonor.adsdk.global.GlobalConstants;
import com.bravonor.adsdk.report.AdFailureReporter;
import com.bravonor.adsdk.view.roundView;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;

public class KsSplashLoader {

    private Activity activity;
    private ViewGroup parentView;
    private roundView skipView;
    private KjSplashAdListener splashListener;
    private BaseAgainAssignAdsListener againAssignListener;
    private LocalChooseBean chooseBean;
    private RelativeLayout container;
    private String unionZoneId;
    private View splashView;

    public KsSplashLoader(Activity activity, ViewGroup parentView, roundView skipView,
                          KjSplashAdListener splashListener, BaseAgainAssignAdsListener againAssignListener, LocalChooseBean chooseBean){
        // Every argument, skipView included, must be non-null, or the constructor returns without
        // loading.
        if (activity == null||parentView==null||skipView==null||splashListener==null||
                againAssignListener==null||chooseBean==null){
            return;
        }
        this.activity = activity;
        this.parentView = parentView;
        this.skipView = skipView;
        this.splashListener = splashListener;
        this.againAssignListener = againAssignListener;
        this.chooseBean = chooseBean;
        this.unionZoneId = this.chooseBean.getUnionZoneId();
        loadSplashAd();
    }


    private void loadSplashAd(){
        // The container is created before the request so showSplash always has one to fill.
        container=new RelativeLayout(activity);
        container.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));

        // Long.parseLong throws NumberFormatException for a null or non-numeric zone id.
        KsScene scene=new KsScene.Builder(Long.parseLong(unionZoneId)).build();
        if (scene==null){
            reportError("快手广告位id生成对象为空","");
            return;
        }
        KsAdSDK.getLoadManager().loadSplashScreenAd(scene, new KsLoadManager.SplashScreenAdListener() {
            @Override
            public void onError(int i, String s) {
                if (parentView!=null){
                    // The parent is cleared so nothing stays on screen before the failure is
                    // handed on.
                    parentView.removeAllViews();
                }
                reportError(s,""+i);
            }

            @Override
            public void onRequestResult(int i) {

            }

            @Override
            public void onSplashScreenAdLoad(KsSplashScreenAd ksSplashScreenAd) {
                // A load that arrives after the activity is finishing or destroyed is dropped; the
                // check also cancels any countdown.
                if (isActivityInvalid()){
                    return;
                }
                splashView = ksSplashScreenAd.getView(activity, new KsSplashScreenAd.SplashScreenAdInteractionListener() {
                    @Override
                    public void onAdClicked() {
                        // A click ends the splash: onAdDismiss follows onAdClick, the countdown is
                        // cancelled, and then the click is recorded.
                        splashListener.onAdClick();
                        splashListener.onAdDismiss();
                        AdViewUtils.cancelCountdown();
                        AdFailureReporter.recordAction(activity,chooseBean,AdEventType.CLICK);
                    }

                    @Override
                    public void onAdShowError(int i, String s) {
                        if (parentView!=null){
                            parentView.removeAllViews();
                        }
                        reportError(s,""+i);
                    }

                    @Override
                    public void onAdShowEnd() {

                    }

                    @Override
                    public void onAdShowStart() {
                        // SHOW is recorded at once, and EXPOSURE 400 ms later on a Handler bound
                        // to the calling thread's Looper, with onADExposure sent just before it.
                        AdFailureReporter.recordAction(activity,chooseBean,AdEventType.SHOW);
                        splashListener.onAdShow();
                        Handler handler=new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                splashListener.onADExposure();
                                AdFailureReporter.recordAction(activity,chooseBean,AdEventType.EXPOSURE);
                            }
                        },400);
                    }

                    @Override
                    public void onSkippedAd() {

                    }

                    @Override
                    public void onDownloadTipsDialogShow() {

                    }

                    @Override
                    public void onDownloadTipsDialogDismiss() {
                    }

                    @Override
                    public void onDownloadTipsDialogCancel() {

                    }
                });
                if(splashListener!=null){
                    splashListener.onADLoaded();
                }
                // With split mode off, the ad is shown as soon as it loads; with it on, the caller
                // decides when.
                if (!GlobalConstants.IS_LOADSHOW_SPLIT){
                    showSplash();
                }

            }
        });

    }

    /**
     * Must run only after onSplashScreenAdLoad has set splashView; an earlier call with a live
     * activity throws NullPointerException.
     */
    public void showSplash(){
        if (isActivityInvalid()){
            return;
        }
        parentView.removeAllViews();
        splashView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        // A View can have only one parent, and addView throws IllegalStateException otherwise, so
        // each view is detached from any earlier parent first. For splashView and container this
        // clears that whole earlier parent.
        if(splashView.getParent()!=null){
            ((ViewGroup)splashView.getParent()).removeAllViews();
        }
        container.addView(splashView);
        if(skipView!=null){
            if (skipView.getParent()!=null){
                ((ViewGroup)skipView.getParent()).removeView(skipView);
            }
            // Added after the splash view so the skip view draws above it in the RelativeLayout;
            // the countdown is then started with 5 for this skip view.
            container.addView(skipView);
            AdViewUtils.startCountdown(5,splashListener,activity,skipView);
        }
        if(container.getParent()!=null){
            ((ViewGroup)container.getParent()).removeAllViews();
        }
        parentView.addView(container);
    }

    /**
     * Returns true for a null, destroyed or finishing activity, and cancels the countdown as a
     * side effect.
     */
    private boolean isActivityInvalid() {
        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
            return false;
        }
        AdViewUtils.cancelCountdown();
        return true;
    }

    private void reportError(String msg,String code){
        // Without a bean, the failure is not passed on and neither listener hears of it.
        if (chooseBean!=null){
            chooseBean.setExcpMsg(msg);
            chooseBean.setExcpCode(code);
            AdFailureReporter.reportFailure(activity,chooseBean,splashListener,againAssignListener);
        }

    }
}
