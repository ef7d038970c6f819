/*
 * Loads a Baidu splash ad into a caller-supplied container and overlays the caller's roundView
 * once the ad appears. The constructor checks its six arguments and reads the slot id and
 * region-click flag. loadSplash then puts a full-size RelativeLayout into the cleared container
 * and starts the request. When the ad has loaded it is shown at once unless
 * GlobalConstants.IS_LOADSHOW_SPLIT is set, in which case the caller must call show. Presentation
 * starts a countdown of 5 and schedules the exposure report, while the click and failure paths
 * notify the listener and record or report through AdFailureReporter.
 */
package com.bravonor.adsdk.provider;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.baidu.mobads.sdk.api.RequestParameters;
import com.baidu.mobads.sdk.api.SplashAd;
import com.baidu.mobads.sdk.api.SplashInteractionListener;
import com.bravonor.adsdk.Interface.BaseAgainAssignAdsListener;
import com.bravonor.adsdk.Interface.KjSplashAdListener;
import com.bravonor.adsdk.Utils.AdEventType;
import com.bravonor.adsdk.Utils.AdViewUtils;
import com.bravonor.adsdk.bean.LocalChooseBean;
import com.bravonor.adsdk.global.GlobalConstants;
import com.bravonor.adsdk.report.AdFailureReporter;
import com.bravonor.adsdk.view.roundView;

public class BaiduSplashAd {

    private Activity activity;
    private ViewGroup container;
    private roundView splashView;
    private KjSplashAdListener splashListener;
    private BaseAgainAssignAdsListener againAssignListener;
    private LocalChooseBean chooseBean;

    private String unionZoneId;
    private long requestTime;
    private RelativeLayout splashContainer;
    private SplashAd splashAd;

    // 非0时请求带 region_click 参数
    private Integer regionClick = 0;
    /**
     * @param container            广告展示区域
     * @param splashView           开屏广告上层显示的view
     * @param splashListener       开屏广告回调监听
     * @param againAssignListener  失败通知
     * @param localChooseBean      本地二次分配实体类
     */
    public BaiduSplashAd(Activity context, ViewGroup container, roundView splashView, KjSplashAdListener splashListener, BaseAgainAssignAdsListener againAssignListener, LocalChooseBean localChooseBean) {
        if (context == null || container == null || splashView == null || splashListener == null || againAssignListener == null || localChooseBean == null) {
            return;
        }
        this.activity = context;
        this.container = container;
        this.splashView = splashView;
        this.splashListener = splashListener;
        this.againAssignListener = againAssignListener;
        this.chooseBean = localChooseBean;

        this.unionZoneId = localChooseBean.getUnionZoneId();
        localChooseBean.getSpareType();
        localChooseBean.getExcpIndex();
        regionClick = localChooseBean.getRegionClick();

        loadSplash();
    }
    private boolean isActivityInvalid() {
        // An activity that is destroyed or finishing cannot host the splash, so loading, the
        // loaded callback and show all stop here.
        return activity == null || activity.isDestroyed() || activity.isFinishing();
    }

    private void loadSplash() {
        if (isActivityInvalid()) return;

        // The start time feeds the elapsed-milliseconds log that is written when the ad is
        // presented.
        requestTime = System.currentTimeMillis();
        splashContainer = new RelativeLayout(activity);
        splashContainer.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        if (splashContainer.getParent() != null) {
            ((ViewGroup) (splashContainer.getParent())).removeAllViews();
        }
        // The container is cleared so that the new layout is its only child.
        container.removeAllViews();
        container.addView(splashContainer);
        RequestParameters.Builder requestParamsBuilder = null;
        // A zero region-click value sends only displayDownloadInfo; any other value adds
        // region_click as well.
        if (regionClick == 0) {
            requestParamsBuilder = new RequestParameters.Builder().addExtra("displayDownloadInfo", "true");
        } else {
            requestParamsBuilder = new RequestParameters.Builder().addExtra("displayDownloadInfo", "true")
                    .addExtra("region_click","true");
        }

        splashAd = new SplashAd(activity, unionZoneId, requestParamsBuilder.build(), interactionListener);
        splashAd.load();

    }

    SplashInteractionListener interactionListener = new SplashInteractionListener() {

        @Override
        public void onAdDismissed() {
        }

        @Override
        public void onLpClosed() {
        }

        @Override
        public void onADLoaded() {
            if (isActivityInvalid()) return;
            if (splashListener != null) {
                splashListener.onADLoaded();
            }
            // When load and show are split, the caller decides when to call show.
            if (!GlobalConstants.IS_LOADSHOW_SPLIT) {
                show();
            }
        }

        @Override
        public void onAdCacheSuccess() {

        }

        @Override
        public void onAdClick() {
            splashListener.onAdClick();
            // A click also ends the splash: dismiss is signalled and the countdown is cancelled
            // right after the click.
            splashListener.onAdDismiss();
            AdViewUtils.cancelCountdown();
            AdFailureReporter.recordAction(activity, chooseBean, AdEventType.click);
        }

        @Override
        public void onAdCacheFailed() {

        }

        @Override
        public void onAdPresent() {
            Log.i("interface_time", "Splash_getAD_BD：" + (System.currentTimeMillis() - requestTime));
            // Removing all views from the old parent detaches splashView so it can be added here
            // without an IllegalStateException, but it also clears that parent's other children.
            if (splashView != null && splashView.getParent() != null) {
                ((ViewGroup) (splashView.getParent())).removeAllViews();
            }
            splashContainer.addView(splashView);
            splashListener.onAdShow();
            AdViewUtils.startCountdown(5, splashListener, activity, splashView);
            // The Handler is bound to the current thread's Looper. Exposure is signalled and
            // recorded 400 ms after presentation, while the present event is recorded immediately
            // below.
            new Handler() {
            }.postDelayed(new Runnable() {
                @Override
                public void run() {
                    splashListener.onADExposure();
                    AdFailureReporter.recordAction(activity, chooseBean, AdEventType.exposure);
                }
            }, 400);
            AdFailureReporter.recordAction(activity, chooseBean, AdEventType.present);
        }

        @Override
        public void onAdFailed(String reason) {
            if (container != null) {
                // The container is emptied so no half-built splash layout remains in it before the
                // failure is reported.
                container.removeAllViews();
            }
            chooseBean.setExcpMsg(reason);
            chooseBean.setExcpCode("");
            AdFailureReporter.reportFailure(activity, chooseBean, splashListener, againAssignListener);
        }

    };

    public void show() {
        // Does nothing if the activity is gone or loading never started, and splashAd may exist
        // before the ad has loaded.
        if (isActivityInvalid()) return;
        if (splashAd != null) {
            splashAd.show(splashContainer);
        }
    }
}
