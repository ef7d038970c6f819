/*
 * Loads one banner through the com.qq.e UnifiedBannerView as soon as it is constructed, checks it
 * against the bid floor from the LocalChooseBean, and forwards its lifecycle events to a
 * BannerAdListener. A received ad goes one of three ways. With eCPM -1 it goes straight to the
 * listener. At or above the floor it is reported as a bid win and then handed over. Below the
 * floor it enters the failure path. Failures write their code, message and eCPM into the shared
 * bean and pass it, with both listeners, to AdFailureReporter.
 */
package com.bravonor.adsdk.splash3;

import android.app.Activity;

import com.bravonor.adsdk.Interface.BannerAdListener;
import com.bravonor.adsdk.Interface.BaseAgainAssignAdsListener;
import com.bravonor.adsdk.Utils.AdErrorMessages;
import com.bravonor.adsdk.Utils.AdEventType;
import com.bravonor.adsdk.Utils.EcpmReporter;
import com.bravonor.adsdk.bean.LocalChooseBean;
import com.bravonor.adsdk.report.AdFailureReporter;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

public class BannerAdLoader {
    private Activity activity;
    private LocalChooseBean chooseBean;
    private UnifiedBannerView bannerView;
    private BaseAgainAssignAdsListener assignListener;
    private BannerAdListener bannerListener;
    private int bidFloor;
    private String zoneId;

    /**
     * If any argument is null the constructor returns before storing anything, so no request is
     * made and every field stays null.
     */
    public BannerAdLoader(Activity activity, BannerAdListener bannerAdListener, BaseAgainAssignAdsListener listener, LocalChooseBean chooseBean) {
        if (activity == null || bannerAdListener == null || listener == null || chooseBean == null) {
            return;
        }
        this.activity = activity;
        this.bannerListener = bannerAdListener;
        this.assignListener = listener;
        this.chooseBean = chooseBean;
        this.zoneId = this.chooseBean.getUnionZoneId();
        this.bidFloor = this.chooseBean.getBidFloor();
        loadAd();
    }

    private void loadAd() {
        bannerView = new UnifiedBannerView(activity, zoneId, new UnifiedBannerADListener() {
            @Override
            public void onADReceive() {
                // An eCPM of -1 skips the floor comparison and no bid result is reported. With a
                // floor of 50, an eCPM of 60 reports a win at 60 and hands the view over, while 40
                // goes to the below-floor failure.
                if (bannerView.getECPM() == -1) {
                    bannerListener.AdView(bannerView);
                    bannerListener.onAdReady();
                } else {
                    if (bannerView.getECPM() >= bidFloor) {
                        //竞胜上报
                        EcpmReporter.reportBidResult(bannerView, 0, bannerView.getECPM());
                        bannerListener.AdView(bannerView);
                        bannerListener.onAdReady();
                    } else {
                        reportFailure(0, AdErrorMessages.BELOW_BID_FLOOR, bannerView.getECPM(), bannerView.getECPMLevel());
                    }
                }
            }

            @Override
            public void onADExposure() {
                bannerListener.onAdShow();
                reportEvent(AdEventType.SHOW);
            }

            @Override
            public void onADClosed() {
                bannerListener.onAdClose();
            }

            @Override
            public void onADClicked() {
                bannerListener.onAdClick();
                reportEvent(AdEventType.CLICK);
            }

            @Override
            public void onADLeftApplication() {

            }

            @Override
            public void onNoAD(AdError adError) {
                if (adError == null) {
                    // With no error object there is no eCPM to read, so -1 and "-1" are passed and
                    // reportFailure skips its bid-result report.
                    reportFailure(0, "AdError is null", -1, "-1");
                } else {
                    reportFailure(adError.getErrorCode(), adError.getErrorMsg(), bannerView.getECPM(), bannerView.getECPMLevel());
                }
            }
        });
        bannerView.setRefresh(30);
        bannerView.loadAD();
    }

    private void reportFailure(int excpCode, String excpMsg, int ecpm, String ecpmLevel) {
        // The view is destroyed first, for every failure cause, before any bid result or failure
        // is reported.
        destroy();
        if (ecpm != -1) {
            // A below-floor loss reports result code 1 with the floor as price; any other failure
            // with a known eCPM reports 10001 with -1.
            if (excpMsg.equals(AdErrorMessages.BELOW_BID_FLOOR)) {
                EcpmReporter.reportBidResult(bannerView, 1, bidFloor);
            } else {
                EcpmReporter.reportBidResult(bannerView, 10001, -1);
            }
        }
        reportResult(excpMsg, excpCode + "", ecpm, ecpmLevel);
    }

    public void destroy() {
        if (null != bannerView) {
            bannerView.destroy();
        }
    }

    private void reportResult(String excpMsg, String excpCode, int ecpm, String ecpmLevel) {
        if (null != chooseBean) {
            chooseBean.setExcpMsg(excpMsg);
            chooseBean.setExcpCode(excpCode);
            chooseBean.setEcpm(ecpm);
            chooseBean.setEcpmLevel(ecpmLevel);
            AdFailureReporter.reportFailure(activity, chooseBean, bannerListener, assignListener);
        }
    }

    private void reportEvent(String adEvent) {
        if (null != bannerView) {
            // The bean is shared by every report of this loader, so these values overwrite
            // whatever a failure or an earlier event left there.
            chooseBean.setEcpm(bannerView.getECPM());
            chooseBean.setEcpmLevel(bannerView.getECPMLevel());
        }
        // Exposures and clicks are recorded here after the current eCPM and level are copied onto
        // the bean.
        AdFailureReporter.recordAction(activity, chooseBean, adEvent);
    }
}
