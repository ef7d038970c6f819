/*
 * Wraps a com.qq.e UnifiedInterstitialAD. The constructor builds the ad and immediately loads
 * either the half-screen or the full-screen variant, chosen by the material type in the
 * LocalChooseBean. When rendering succeeds, the bid floor is checked, the video listener is
 * attached and onAdLoadComplete is signalled; the caller then calls show() or showFullScreen().
 * Failures update the shared bean and go to AdFailureReporter with both listeners. The
 * reportPending flag keeps load and render failures to at most one report per loader. Exposures
 * and clicks are recorded with the ad's current eCPM.
 */
package com.bravonor.adsdk.splash3;

import android.app.Activity;
import android.util.Log;

import com.bravonor.adsdk.Interface.BaseAgainAssignAdsListener;
import com.bravonor.adsdk.Interface.KjInterstitialFullScreenVideoADListener;
import com.bravonor.adsdk.Utils.AdErrorMessages;
import com.bravonor.adsdk.Utils.AdEventType;
import com.bravonor.adsdk.Utils.EcpmReporter;
import com.bravonor.adsdk.bean.LocalChooseBean;
import com.bravonor.adsdk.report.AdFailureReporter;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.util.AdError;

public class InterstitialAdLoader {
    private Activity activity;
    private LocalChooseBean chooseBean;
    private KjInterstitialFullScreenVideoADListener listener;
    private BaseAgainAssignAdsListener assignListener;
    private UnifiedInterstitialAD interstitialAd;
    private String zoneId;
    private int bidFloor = 0;
    private String materialType;
    private long loadStartTime;//广告开始请求时间
    /**
     * Starts true and is cleared by the first failure report from onRenderFail or reportFailure.
     * Nothing sets it back, so later failures from those two paths are not passed to
     * AdFailureReporter.
     */
    private boolean reportPending = true;//数据上报开关

    public InterstitialAdLoader(Activity activity, KjInterstitialFullScreenVideoADListener listener, BaseAgainAssignAdsListener assignAdsListener, LocalChooseBean bean) {
        // A null argument makes the constructor return early, so no ad object is created and
        // nothing is loaded.
        if (activity == null || listener == null || assignAdsListener == null || bean == null) {
            return;
        }
        this.activity = activity;
        this.listener = listener;
        this.assignListener = assignAdsListener;
        this.chooseBean = bean;
        this.zoneId = this.chooseBean.getUnionZoneId();
        this.bidFloor = this.chooseBean.getBidFloor();
        this.materialType = this.chooseBean.getInterstitialMaterialType();
        initAd();
    }

    /**
     * @msg: 展示插屏
     */
    public void showFullScreen() {
        // Only a valid ad whose eCPM is -1 or at least the floor is shown; a valid ad below the
        // floor is neither shown nor reported here.
        if (null != interstitialAd && interstitialAd.isValid()) {
            if (interstitialAd.getECPM() == -1) {
                interstitialAd.showFullScreenAD(activity);
            } else if (interstitialAd.getECPM() >= bidFloor) {
                interstitialAd.showFullScreenAD(activity);
            }
        } else {
            // This branch calls reportResult directly, bypassing reportPending, so a report goes
            // out on every attempt to show an ad that is missing or no longer valid.
            int ecpm = interstitialAd != null ? interstitialAd.getECPM() : -1;
            String ecpmLevel = interstitialAd == null ? "" : interstitialAd.getECPMLevel();
            reportResult("该条广告已经失效，请重新请求", "", ecpm, ecpmLevel);
        }
    }


    /**
     * 广告初始化
     */
    private void initAd() {
        // Taken so that onADExposure can log the milliseconds from the start of the request to
        // exposure.
        loadStartTime = System.currentTimeMillis();
        interstitialAd = new UnifiedInterstitialAD((Activity) activity, zoneId, new UnifiedInterstitialADListener() {

            @Override
            public void onRenderSuccess() {
                // With a floor of 20, an eCPM of 25 reports a win at 25 and completes loading, 15
                // becomes a below-floor failure, and -1 completes without any bid report.
                if (interstitialAd.getECPM() == -1) {
                    if (null != listener) {
                        // The media listener is attached before onAdLoadComplete, so video
                        // callbacks are in place by the time the caller shows the ad.
                        bindVideoListener();
                        listener.onAdLoadComplete();
                    }
                } else {
                    if (interstitialAd.getECPM() >= bidFloor) {
                        //竞胜上报
                        EcpmReporter.reportBidResult(interstitialAd, 0, interstitialAd.getECPM());
                        if (null != listener) {
                            bindVideoListener();
                            listener.onAdLoadComplete();
                        }
                    } else {
                        reportFailure(0, AdErrorMessages.BELOW_BID_FLOOR, interstitialAd.getECPM(), interstitialAd.getECPMLevel());
                    }
                }

            }

            @Override
            public void onRenderFail() {
                if (reportPending) {
                    reportPending = false;
                    // Render failures report an empty message and code, and eCPM 0 when there is
                    // no ad object.
                    reportResult("", "", interstitialAd != null ? interstitialAd.getECPM() : 0, interstitialAd == null ? "" : interstitialAd.getECPMLevel());
                }
            }

            @Override
            public void onADReceive() {
            }

            @Override
            public void onVideoCached() {

            }

            @Override
            public void onNoAD(AdError adError) {
                if (adError == null) {
                    reportFailure(0, "AdError is null", -1, "-1");
                } else {
                    // The eCPM is read from the ad object even on a no-ad error, so reportFailure
                    // may still send a bid result if one is known.
                    reportFailure(adError.getErrorCode(), adError.getErrorMsg(), interstitialAd.getECPM(), interstitialAd.getECPMLevel());
                }

            }

            @Override
            public void onADOpened() {
            }

            @Override
            public void onADExposure() {
                Log.i("interface_time", "interstitial_getAD_TX：" + (System.currentTimeMillis() - loadStartTime));
                if (null != listener) {
                    listener.onAdShow();
                }
                reportEvent(AdEventType.SHOW);
            }

            @Override
            public void onADClicked() {
                if (null != listener) {
                    listener.onAdClick();
                }
                reportEvent(AdEventType.CLICK);
            }

            @Override
            public void onADLeftApplication() {
            }

            @Override
            public void onADClosed() {
                if (null != listener) {
                    listener.onAdDismiss();
                }
            }
        });
        VideoOption option = new VideoOption.Builder().setAutoPlayPolicy(0).build();
        interstitialAd.setVideoOption(option);
        // Any materialType other than "halfScreen", including null, loads the full-screen variant.
        if ("halfScreen".equals(materialType)) {
            loadAd();
        } else {
            loadFullScreenAd();
        }
    }

    /**
     * 绑定视频监听
     */
    private void bindVideoListener() {
        if (null != interstitialAd && null != listener) {
            interstitialAd.setMediaListener(new UnifiedInterstitialMediaListener() {
                @Override
                public void onVideoInit() {

                }

                @Override
                public void onVideoLoading() {

                }

                @Override
                public void onVideoReady(long l) {

                }

                @Override
                public void onVideoStart() {

                }

                @Override
                public void onVideoPause() {

                }

                @Override
                public void onVideoComplete() {
                    // Of the video callbacks, only completion and error are forwarded.
                    listener.onVideoComplete();
                }

                @Override
                public void onVideoError(AdError adError) {
                    // A video error goes only to the app listener; the bean is not updated and
                    // AdFailureReporter is not called.
                    listener.onFailed(adError.getErrorMsg());
                }

                @Override
                public void onVideoPageOpen() {

                }

                @Override
                public void onVideoPageClose() {

                }
            });
        }
    }

    /**
     * 加载半屏插屏
     */
    public void loadAd() {
        if (null != interstitialAd) {
            interstitialAd.loadAD();
        }
    }

    /**
     * 加载全屏插屏
     */
    public void loadFullScreenAd() {
        if (null != interstitialAd) {
            interstitialAd.loadFullScreenAD();
        }
    }


    /**
     * @msg: 展示插屏
     */
    public void show() {
        if (null != interstitialAd && interstitialAd.isValid()) {
            if (interstitialAd.getECPM() == -1) {
                interstitialAd.show();
            } else if (interstitialAd.getECPM() >= bidFloor) {
                interstitialAd.show();
            }
        } else {
            int ecpm = interstitialAd != null ? interstitialAd.getECPM() : -1;
            String ecpmLevel = interstitialAd == null ? "" : interstitialAd.getECPMLevel();
            reportResult("该条广告已经失效，请重新请求", "", ecpm, ecpmLevel);
        }
    }

    /**
     * 释放广告
     */
    public void destroy() {
        if (null != interstitialAd) {
            interstitialAd.destroy();
        }
    }

    private void reportFailure(int excpCode, String excpMsg, int ecpm, String ecpmLevel) {
        // The bid result is sent even after reportPending has been cleared; only the
        // AdFailureReporter call is limited to once. Code 1 with the floor marks a below-floor
        // loss, and 10001 with -1 marks any other failure.
        if (ecpm != -1) {
            if (excpMsg.equals(AdErrorMessages.BELOW_BID_FLOOR)) {
                EcpmReporter.reportBidResult(interstitialAd, 1, bidFloor);
            } else {
                EcpmReporter.reportBidResult(interstitialAd, 10001, -1);
            }
        }
        if (reportPending) {
            reportPending = false;
            reportResult(excpMsg, excpCode + "", ecpm, ecpmLevel);
        }
    }

    private void reportResult(String excpMsg, String excpCode, int ecpm, String ecpmLevel) {
        // The failure fields overwrite those on the shared bean, which AdFailureReporter then
        // reads together with both listeners.
        chooseBean.setExcpMsg(excpMsg);
        chooseBean.setExcpCode(excpCode);
        chooseBean.setEcpm(ecpm);
        chooseBean.setEcpmLevel(ecpmLevel);
        AdFailureReporter.reportFailure(activity, chooseBean, listener, assignListener);
    }

    /**
     * 上报广告曝光点击事件
     *
     * @param adEvent
     */
    private void reportEvent(String adEvent) {
        if (null != interstitialAd) {
            // Copying the eCPM and level first makes the recorded show or click carry the ad's
            // price.
            chooseBean.setEcpm(interstitialAd.getECPM());
            chooseBean.setEcpmLevel(interstitialAd.getECPMLevel());
        }
        AdFailureReporter.recordAction(activity, chooseBean, adEvent);
    }

}
