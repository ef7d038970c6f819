/*
 * Fetches one SDK splash ad for a given container without showing it, then checks its ECPM against
 * bidFloor when it loads. Unless GlobalConstants.IS_LOADSHOW_SPLIT is set it shows the ad right
 * away; otherwise the caller must call showAd(). The constructor reads zone id, timeout and floor
 * from the LocalChooseBean and starts the fetch. SDK callbacks are forwarded to the
 * KjSplashAdListener, present, exposure and click events are recorded through AdFailureReporter,
 * and failures are written into chooseBean before being reported. The clicked flag links
 * onADClicked and onADDismissed so that one click yields one dismissal.
 */
package com.bravonor.adsdk.splash3;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.bravonor.adsdk.Interface.BaseAgainAssignAdsListener;
import com.bravonor.adsdk.Interface.KjSplashAdListener;
import com.bravonor.adsdk.Utils.AdErrorMessages;
import com.bravonor.adsdk.Utils.AdEventType;
import com.bravonor.adsdk.Utils.AdViewUtils;
import com.bravonor.adsdk.Utils.EcpmReporter;
import com.bravonor.adsdk.bean.LocalChooseBean;
import com.bravonor.adsdk.global.GlobalConstants;
import com.bravonor.adsdk.report.AdFailureReporter;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

public class GdtSplashLoaderOne {

    private Activity activity;
    private ViewGroup container;
    private KjSplashAdListener kjListener;
    private BaseAgainAssignAdsListener againAssignListener;
    private LocalChooseBean chooseBean;

    private SplashAD splashAD;

    private String unionZoneId;

    /**
     * loadAd multiplies this by 1000 for the SDK, so 3 becomes 3000 ms.
     */
    private int overTime; // S

    private long startTime;

    private int bidFloor;

    public GdtSplashLoaderOne(Activity activity, ViewGroup container, KjSplashAdListener kjListener,
                           BaseAgainAssignAdsListener againAssignListener, LocalChooseBean chooseBean) {

        // With any null argument, nothing is stored and no fetch starts.
        if (activity == null || container == null || kjListener == null || againAssignListener == null || chooseBean == null) {
            return;
        }

        this.activity = activity;
        this.container = container;
        this.kjListener = kjListener;
        this.againAssignListener = againAssignListener;
        this.chooseBean = chooseBean;

        this.unionZoneId = this.chooseBean.getUnionZoneId();
        this.overTime = this.chooseBean.getSplashOverTime();
        this.bidFloor = this.chooseBean.getBidFloor();
        loadAd();
    }

    /**
     * Set on click, when the listener is told of dismissal at once. onADDismissed then skips a
     * second onAdDismiss.
     */
    private boolean clicked = false;

    private void loadAd() {

        if (container == null) {
            reportError("开屏广告容器viewGroup为空", "", 0, "");
            return;
        }
        // Fetch start time, used for the load-to-present time logged in onADPresent.
        startTime = System.currentTimeMillis();
        splashAD = new SplashAD(activity, unionZoneId, splashListener, overTime * 1000);
        // fetchAdOnly loads without displaying. Display happens in showAd, called either from
        // onADLoaded or by the caller.
        splashAD.fetchAdOnly();
    }

    SplashADListener splashListener = new SplashADListener() {
        @Override
        public void onADDismissed() {

            if (kjListener != null) {
                if (!clicked) {
                    kjListener.onAdDismiss();
                }
            }
        }

        @Override
        public void onNoAD(AdError adError) {
            // Passes the ad's ECPM when the ad object exists, else -1, so reportFailure can decide
            // whether to send a bidding result.
            reportFailure(adError.getErrorCode(), adError.getErrorMsg(),
                    splashAD == null ? -1 : splashAD.getECPM());
        }

        @Override
        public void onADPresent() {
            Log.i("interface_time", "Splash_getAD_TX：" + (System.currentTimeMillis() - startTime));
            kjListener.onAdShow();
            reportEvent(AdEventType.PRESENT);
        }

        @Override
        public void onADClicked() {
            clicked = true;
            kjListener.onAdClick();
            // A click is also reported as a dismissal here, because the later onADDismissed is
            // suppressed by clicked.
            kjListener.onAdDismiss();
            reportEvent(AdEventType.CLICK);
        }

        @Override
        public void onADExposure() {
            kjListener.onADExposure();
            reportEvent(AdEventType.EXPOSURE);
        }

        @Override
        public void onADTick(long l) {

        }

        @Override
        public void onADLoaded(long expireTimestamp) {

            // If the host activity is gone, the loaded ad is dropped without any failure report.
            if (isActivityUnavailable()) {
                return;
            }
            if (splashAD.getECPM() != -1) {
                // Example: ECPM 50 with bidFloor 80 is reported as below floor, and the listener
                // never gets onADLoaded. ECPM -1 skips this check.
                if (splashAD.getECPM() < bidFloor) {
                    reportFailure(0, AdErrorMessages.BELOW_BID_FLOOR, splashAD == null ? -1 : splashAD.getECPM());
                    return;
                }
            }

            // With ECPM -1 this compares -1 with the floor. A win is then sent only if bidFloor is
            // -1 or lower; a priced ad reaching here is always at or above the floor.
            if (splashAD.getECPM() >= bidFloor) {
                EcpmReporter.reportBiddingResult(splashAD, 0, splashAD.getECPM());
            }

            if (kjListener != null) {
                kjListener.onADLoaded();
            }
            // When load and show are split, the caller decides when to call showAd().
            if (!GlobalConstants.IS_LOADSHOW_SPLIT) {
                showAd();
            }
        }

    };

    public void showAd() {

        // Does nothing when the activity is null, finishing or destroyed; the check also notifies
        // AdViewUtils.
        if (isActivityUnavailable()) {
            return;
        }

        if (splashAD != null) {
            if (container != null) {

                if (splashAD != null) {
                    splashAD.showAd(container);
                }

            } else {
                reportError("开屏广告容器viewGroup为空", "",
                        splashAD == null ? -1 : splashAD.getECPM(),
                        splashAD == null ? "-1" : splashAD.getECPMLevel());

            }
        }

    }

    /**
     * Unlike the reward loader there is no once-only flag, so each failure sends its own bidding
     * result and report. The container is emptied before the listeners hear of the failure.
     */
    private void reportFailure(int code, String msg, int ecpm) {

        if (ecpm != -1) {
            if (msg.equals(AdErrorMessages.BELOW_BID_FLOOR)) {
                EcpmReporter.reportBiddingResult(splashAD, 1, bidFloor);
            } else {
                EcpmReporter.reportBiddingResult(splashAD, 10001, -1);
            }
        }

        if(container != null){
            container.removeAllViews();
        }

        reportError(msg, code + "",
                splashAD != null ? splashAD.getECPM() : -1,
                splashAD == null ? "-1" : splashAD.getECPMLevel());
    }

    /**
     * Returns true when the activity is null, destroyed or finishing, and calls
     * AdViewUtils.onHostActivityGone each time it does.
     */
    private boolean isActivityUnavailable(){
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {

            AdViewUtils.onHostActivityGone();

            return true;
        }
        return false;
    }

    /**
     * Does nothing when chooseBean is null, so no listener is told of the failure in that case.
     */
    private void reportError(String msg, String code, int ecpm, String ecpmLevel) {

        if (chooseBean != null) {
            chooseBean.setExcpMsg(msg);
            chooseBean.setExcpCode(code);
            chooseBean.setEcpm(ecpm);
            chooseBean.setEcpmLevel(ecpmLevel);

            AdFailureReporter.reportFailure(activity, chooseBean, kjListener, againAssignListener);
        }
    }

    private void reportEvent(String actionName) {

        if (chooseBean != null) {

            if (splashAD != null) {
                chooseBean.setEcpm(splashAD.getECPM());
                chooseBean.setEcpmLevel(splashAD.getECPMLevel());
            }
        }

        // recordAction is called even when chooseBean is null.
        AdFailureReporter.recordAction(activity, chooseBean, actionName);
    }

}
