/*
 * Loads a JY normal ad view for use as a splash. The constructor builds a full-size RelativeLayout
 * container and creates the JyAdView with a listener that maps JY callbacks onto the
 * KjSplashAdListener. The SDK's exposure callback is treated as the load signal, and showAd then
 * runs either at once, when GlobalConstants.IS_LOADSHOW_SPLIT is false, or when the caller invokes
 * it. showAd puts the ad and an optional close view in the container, starts the AdViewUtils skip
 * countdown and swaps the container into the parent. Click and close stop that countdown, and
 * failures clear the parent and go to AdFailureReporter.
 */
package com.bravonor.adsdk.jy;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import cn.imeiadx.jsdk.jy.mob.JyAd;
import cn.imeiadx.jsdk.jy.mob.JyAdListener2;
import cn.imeiadx.jsdk.jy.mob.JyAdView;

import com.bravonor.adsdk.Interface.BaseAgainAssignAdsListener;
import com.bravonor.adsdk.Interface.KjSplashAdListener;
import com.bravonor.adsdk.Utils.AdEventType;
import com.bravonor.adsdk.Utils.AdViewUtils;
import com.bravonor.adsdk.bean.LocalChooseBean;
import com.bravonor.adsdk.global.GlobalConstants;
import com.bravonor.adsdk.report.AdFailureReporter;
import com.bravonor.adsdk.view.roundView;

public class JySplashView {

    private String zoneId; // 联盟广告位ID

    private Activity activity;
    private ViewGroup parentView;
    private roundView closeView;
    private KjSplashAdListener splashListener;
    private BaseAgainAssignAdsListener againListener;
    private RelativeLayout adContainer;
    private JyAdView jyAdView;

    private LocalChooseBean chooseBean;

    /**
     * There are no null checks here. chooseBean must not be null, because its zone ID is read at
     * once, and the other references are used later without checks apart from closeView.
     */
    public JySplashView(Activity activity, ViewGroup parentView, roundView closeView, KjSplashAdListener splashListener, BaseAgainAssignAdsListener againListener, LocalChooseBean chooseBean) {
        this.activity = activity;
        this.parentView = parentView;
        this.closeView = closeView;
        this.splashListener = splashListener;
        this.againListener = againListener;
        this.chooseBean = chooseBean;
        this.zoneId = chooseBean.getUnionZoneId();
        initAdView();
    }

    private void initAdView() {
        adContainer = new RelativeLayout(activity);
        adContainer.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));
        JyAdListener2 adListener2 = new JyAdListener2() {
            @Override
            public void onNoAD(final String msg) {
                // View changes belong on the UI thread, so clearing the parent and reporting the
                // failure are posted to it.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (parentView != null)
                        {
                            parentView.removeAllViews();
                        }
                        //  上报错误
                        if (chooseBean != null){
                            // Only the message is set here, with no error code, before the bean
                            // goes to the reporter.
                            chooseBean.setExcpMsg(msg);
                            AdFailureReporter.reportFailure(activity,chooseBean,splashListener,againListener);
                        }
                    }
                });
            }

            @Override
            public void onADExposure() {
                // onADLoaded fires from the exposure callback, because onADReceive below does
                // nothing.
                splashListener.onADLoaded();
                //  加载与展示不分离时直接展示
                if  (!GlobalConstants.IS_LOADSHOW_SPLIT){
                    showAd();
                }
            }

            @Override
            public void onADReceive() {

            }

            @Override
            public void onADClicked() {
                // A click ends the splash, so the listener gets onAdClick and then onAdDismiss,
                // and the skip countdown is stopped so it cannot act afterwards.
                splashListener.onAdClick();
                splashListener.onAdDismiss();
                AdViewUtils.stopSkipCountdown();
                //  上报  点击数据
                AdFailureReporter.recordAction(activity, chooseBean, AdEventType.CLICK);
            }

            @Override
            public void onClosed() {
                // The countdown is stopped before onAdDismiss is delivered, the same as on a
                // click.
                AdViewUtils.stopSkipCountdown();
                splashListener.onAdDismiss();
            }
        };
        jyAdView = JyAd.initNormalAdView(activity, zoneId, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT, adListener2,false);
        jyAdView.setOpen(false);
    }

    public void showAd() {
        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // The ad takes the parent's current width and height and is aligned to the bottom,
        // replacing the WRAP_CONTENT values set above.
        layoutParams.width = parentView.getWidth();
        layoutParams.height = parentView.getHeight();
        layoutParams.gravity = Gravity.BOTTOM;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adContainer.addView(jyAdView, layoutParams);
                parentView.removeAllViews();
                if (closeView!=null){
                    // Any earlier parent of closeView is emptied so it can be added on top of the
                    // ad. A 5-second skip countdown is then started on it with the splash
                    // listener.
                    if (closeView.getParent() != null) {
                        ViewGroup   oldParent = (ViewGroup) closeView.getParent();
                        oldParent.removeAllViews();
                    }
                    adContainer.addView(closeView);
                    AdViewUtils.startSkipCountdown(5,splashListener,activity,closeView);
                }
                // The container is detached from any earlier parent before it is added to
                // parentView, because a view with a parent cannot be added again.
                if (adContainer.getParent()!=null){
                    ViewGroup oldParent = (ViewGroup) adContainer.getParent();
                    oldParent.removeAllViews();
                }
                parentView.addView(adContainer);
            }
        });
        // 上报 展示数据
        AdFailureReporter.recordAction(activity, chooseBean, AdEventType.SHOW);
        // 上报  曝光数据
        AdFailureReporter.recordAction(activity, chooseBean, AdEventType.EXPOSURE);
        // The show and exposure events are recorded and these callbacks fire on the calling thread
        // right after posting. When called off the UI thread, they can run before the container is
        // attached.
        splashListener.onAdShow();
        splashListener.onADExposure();
    }
}
