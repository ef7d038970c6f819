/*
 * Loads a JD splash placement into a container the caller supplies. The constructor stores its
 * inputs, reads the tolerate timeout from the LocalChooseBean and starts loading a JadSplash. When
 * the SDK renders, the view is kept in splashView and onADLoaded fires. Display happens in
 * showSplash, either at once when GlobalConstants.IS_LOADSHOW_SPLIT is false or later when the
 * caller invokes it. Failures clear the parent container and are reported through
 * AdFailureReporter with both listeners, while clicks, exposures and shows are recorded as events.
 */
package com.bravonor.adsdk.jd;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jd.ad.sdk.imp.JadListener;
import com.jd.ad.sdk.imp.splash.JadSplash;
import com.jd.ad.sdk.work.JadPlacementParams;
import com.bravonor.adsdk.Interface.BaseAgainAssignAdsListener;
import com.bravonor.adsdk.Interface.KjSplashAdListener;
import com.bravonor.adsdk.Utils.AdEventType;
import com.bravonor.adsdk.Utils.SpUtils;
import com.bravonor.adsdk.bean.LocalChooseBean;
import com.bravonor.adsdk.global.GlobalConstants;
import com.bravonor.adsdk.report.AdFailureReporter;

/**
 * 京东开屏
 */
public class JdSplashAd {

    private Activity activity;
    private ViewGroup parentContainer;
    private RelativeLayout splashContainer;
    private String zoneId; // 京东广告位ID
    private View splashView;
    private JadSplash splash;
    private KjSplashAdListener listener;
    private BaseAgainAssignAdsListener againListener;
    private LocalChooseBean chooseBean;
    /**
     * Timeout passed to the SDK as its tolerate time, taken from chooseBean.getSplashOverTime().
     */
    private int overTime;

    public JdSplashAd(Activity activity, ViewGroup viewGroup, KjSplashAdListener listener, BaseAgainAssignAdsListener againListener, LocalChooseBean chooseBean) {
        // Any null argument leaves every field unset and nothing loads. showSplash then returns at
        // once, because splashView stays null.
        if (activity == null || viewGroup == null || listener == null || againListener == null || chooseBean == null)
            return;

        this.activity = activity;
        this.parentContainer = viewGroup;
        this.listener = listener;
        this.againListener = againListener;
        this.chooseBean = chooseBean;
        this.zoneId = chooseBean.getUnionZoneId();
        overTime = this.chooseBean.getSplashOverTime();
        loadSplash();
    }

    private void loadSplash() {
        splashContainer = new RelativeLayout(activity);
        splashContainer.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // The skip countdown is read from stored preferences under "skipTime". A value of 0 falls
        // back to 5, so 0 becomes 5 while 3 stays 3.
        int skipTime = SpUtils.getInt(activity.getApplicationContext(),"skipTime");

        if (skipTime == 0) {
            skipTime = 5;
        }

        JadPlacementParams params = new JadPlacementParams.Builder()
                .setPlacementId(zoneId)
                .setSize(800, 1200)
                .setSupportDeepLink(true)
                .setTolerateTime(overTime)
                .setSkipTime(skipTime)
                .build();

        splash = new JadSplash(activity, params, new JadListener() {
            @Override
            public void onAdLoadSuccess() {

            }

            @Override
            public void onAdLoadFailed(int i, String s) {
                // The container is emptied before the failure is passed on, so no partial splash
                // content remains in it.
                if (parentContainer != null) {
                    parentContainer.removeAllViews();
                }
                reportError(s, i + "");
            }

            @Override
            public void onAdClicked() {
                // A click is treated as the end of the splash, so the listener gets onAdClick and
                // then onAdDismiss.
                listener.onAdClick();
                listener.onAdDismiss();
                //  上报 点击
                AdFailureReporter.recordAction(activity, chooseBean, AdEventType.CLICK);
            }

            @Override
            public void onAdDismissed() {
                listener.onAdDismiss();
            }

            @Override
            public void onAdExposure() {
                listener.onADExposure();
                //  上报 曝光
                AdFailureReporter.recordAction(activity, chooseBean, AdEventType.EXPOSURE);
            }

            @Override
            public void onAdRenderFailed(int i, String s) {
                if (parentContainer != null) {
                    parentContainer.removeAllViews();
                }
                reportError(s, i + "");
            }

            @Override
            public void onAdRenderSuccess(View view) {
                // A render that arrives after the activity is finishing or destroyed is dropped,
                // and so is a null view. In both cases splashView is not set, so neither
                // onADLoaded nor a show happens.
                if (isActivityGone())
                    return;

                if (view == null)
                    return;

                splashView = view;
                if (listener != null)
                    listener.onADLoaded();

                // 加载与展示不分离时直接展示
                if (!GlobalConstants.IS_LOADSHOW_SPLIT) {
                    showSplash();
                }
            }
        });

        splash.loadAd();
    }

    public void showSplash() {
        if (splashView == null) {
            return;
        }
        if (isActivityGone())
            return;
        // Detaching the view from any earlier parent lets showSplash run more than once. On a
        // second call that parent is splashContainer itself, which is emptied here and then
        // refilled below.
        if (splashView.getParent() != null) {
            ViewGroup oldParent = (ViewGroup) splashView.getParent();
            oldParent.removeAllViews();
        }
        // The parent is cleared before adding, so splashContainer ends up as its only child and
        // fills it through the MATCH_PARENT layout params.
        parentContainer.removeAllViews();
        splashContainer.addView(splashView);
        parentContainer.addView(splashContainer);
        listener.onAdShow();
        //  上报 展示
        AdFailureReporter.recordAction(activity, chooseBean, AdEventType.SHOW);
    }

    private boolean isActivityGone() {
        if (activity == null) {
            return true;
        }
        // A finishing activity counts as gone, just like a destroyed one, so no view is attached
        // while the screen is closing.
        return activity.isDestroyed() || activity.isFinishing();
    }

    private void reportError(String msg, String code) {
        // The bean is checked for null here, so a failure callback does nothing when the
        // constructor stored nothing.
        if (chooseBean != null){
            chooseBean.setExcpMsg(msg);
            chooseBean.setExcpCode(code);
            AdFailureReporter.reportFailure(activity, chooseBean, listener, againListener);
        }
    }
}
