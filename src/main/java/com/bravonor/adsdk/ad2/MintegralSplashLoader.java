/*
 * Preloads an MBridge SDK splash ad into a host container and reports its life cycle to the host's
 * KjSplashAdListener. The handler preloads with the bean's timeout. On success the host is told
 * the ad loaded. Unless GlobalConstants.IS_LOADSHOW_SPLIT is set, show() runs at once; otherwise
 * the host must call show() itself. The adClicked flag links click and dismiss so the host hears
 * of dismissal once per show. pause, resume and onDestroy forward the host's life-cycle calls.
 * Load and show failures store the error on the bean and report it with both listeners.
 */
package com.bravonor.adsdk.ad2;

import android.app.Activity;
import android.view.ViewGroup;

import com.bravonor.adsdk.Interface.BaseAgainAssignAdsListener;
import com.bravonor.adsdk.Interface.KjSplashAdListener;
import com.bravonor.adsdk.Utils.AdEventType;
import com.bravonor.adsdk.Utils.AdViewUtils;
import com.bravonor.adsdk.bean.LocalChooseBean;
import com.bravonor.adsdk.global.GlobalConstants;
import com.bravonor.adsdk.report.AdFailureReporter;
import com.mbridge.msdk.out.MBSplashHandler;
import com.mbridge.msdk.out.MBSplashLoadListener;
import com.mbridge.msdk.out.MBSplashShowListener;
import com.mbridge.msdk.out.MBridgeIds;

public class MintegralSplashLoader {

    private Activity activity;
    private ViewGroup container;
    private KjSplashAdListener splashListener;
    private BaseAgainAssignAdsListener againAssignListener;
    private LocalChooseBean chooseBean;
    private String unionZoneId;
    private int overTime;
    private String[] zoneIds;
    private MBSplashHandler splashHandler;
    private boolean adClicked;

    public MintegralSplashLoader(Activity activity,
                                 ViewGroup container,
                                 KjSplashAdListener splashListener,
                                 BaseAgainAssignAdsListener againAssignListener,
                                 LocalChooseBean chooseBean) {
        // A null argument ends the constructor before anything is stored, so no handler exists and
        // every later method does nothing or returns early.
        if (activity == null || container == null || splashListener == null
                || againAssignListener == null || chooseBean == null) {
            return;
        }
        this.activity = activity;
        this.container = container;
        this.splashListener = splashListener;
        this.againAssignListener = againAssignListener;
        this.chooseBean = chooseBean;
        unionZoneId = chooseBean.getUnionZoneId();
        // This is read before loadSplash because it becomes the handler's load timeout there.
        overTime = chooseBean.getSplashOverTime();
        loadSplash();
    }

    private void loadSplash() {
        zoneIds = unionZoneId.split(";");
        // Fewer than two parts, as for "a" or "a;", stops setup silently with no callback.
        if (zoneIds.length < 2) {
            return;
        }
        chooseBean.setUnionZoneId(zoneIds[0]);
        splashHandler = new MBSplashHandler(zoneIds[0], zoneIds[1], true, 5);
        splashHandler.setLoadTimeOut(overTime);
        splashHandler.setSplashLoadListener(new MBSplashLoadListener() {
            @Override
            public void onLoadSuccessed(MBridgeIds mBridgeIds, int result) {
                // A load result that arrives after the activity is finishing or destroyed is
                // dropped, so nothing is shown into a dead window.
                if (isActivityInvalid()) {
                    return;
                }
                splashListener.onADLoaded();
                if (!GlobalConstants.IS_LOADSHOW_SPLIT) {
                    show();
                }
            }

            @Override
            public void onLoadFailed(MBridgeIds mBridgeIds, String errorMsg, int result) {
                // Load failures are posted to the UI thread before being reported, while show
                // failures below are reported on whatever thread the SDK uses.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        notifyLoadFailed(errorMsg, splashHandler != null ? splashHandler.getRequestId() : "");
                    }
                });
            }

            @Override
            public void isSupportZoomOut(MBridgeIds mBridgeIds, boolean supportZoomOut) {
            }
        });
        splashHandler.setSplashShowListener(new MBSplashShowListener() {
            @Override
            public void onShowFailed(MBridgeIds mBridgeIds, String errorMsg) {
                notifyLoadFailed(errorMsg, splashHandler != null ? splashHandler.getRequestId() : "");
            }

            @Override
            public void onShowSuccessed(MBridgeIds mBridgeIds) {
                // A successful show fires both the show and the exposure callbacks, then records
                // SPLASH_SHOW before IMPRESSION.
                splashListener.onAdShow();
                splashListener.onADExposure();
                AdFailureReporter.recordAction(activity, chooseBean, AdEventType.SPLASH_SHOW);
                AdFailureReporter.recordAction(activity, chooseBean, AdEventType.IMPRESSION);
            }

            @Override
            public void onAdClicked(MBridgeIds mBridgeIds) {
                // Setting the flag makes the later onDismiss skip its own onAdDismiss, so after a
                // click the host sees onAdClick and then a single onAdDismiss.
                adClicked = true;
                splashListener.onAdClick();
                splashListener.onAdDismiss();
                AdFailureReporter.recordAction(activity, chooseBean, AdEventType.CLICK);
            }

            @Override
            public void onDismiss(MBridgeIds mBridgeIds, int result) {
                // Only a dismissal without an earlier click is forwarded.
                if (!adClicked) {
                    splashListener.onAdDismiss();
                }
            }

            @Override
            public void onAdTick(MBridgeIds mBridgeIds, long remainingTime) {
            }

            @Override
            public void onZoomOutPlayFinish(MBridgeIds mBridgeIds) {
            }

            @Override
            public void onZoomOutPlayStart(MBridgeIds mBridgeIds) {
            }
        });
        splashHandler.preLoad();
    }

    /**
     * Each life-cycle method forwards to the handler and is a no-op when setup stopped before
     * creating it.
     */
    public void onDestroy() {
        if (splashHandler != null) {
            splashHandler.onDestroy();
        }
    }

    public void pause() {
        if (splashHandler != null) {
            splashHandler.onPause();
        }
    }

    public void resume() {
        if (splashHandler != null) {
            splashHandler.onResume();
        }
    }

    /**
     * Checks the activity, then the container, then shows; adClicked is reset after each show so a
     * click on an earlier splash does not suppress the next dismissal.
     */
    public void show() {
        if (isActivityInvalid()) {
            return;
        }
        if (container == null) {
            // Reported with a fixed message and an empty exception code.
            notifyLoadFailed("开屏广告容器viewGroup为空", "");
            return;
        }
        if (splashHandler != null) {
            splashHandler.show(container);
        }
        adClicked = false;
    }

    /**
     * Calls AdViewUtils.handleInvalidActivity as a side effect whenever it returns true.
     */
    private boolean isActivityInvalid() {
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            AdViewUtils.handleInvalidActivity();
            return true;
        }
        return false;
    }

    /**
     * Nothing is reported when the bean is null.
     */
    private void notifyLoadFailed(String errorMsg, String errorCode) {
        if (chooseBean != null) {
            chooseBean.setExcpMsg(errorMsg);
            chooseBean.setExcpCode(errorCode);
            AdFailureReporter.reportFailure(activity, chooseBean, splashListener, againAssignListener);
        }
    }
}
