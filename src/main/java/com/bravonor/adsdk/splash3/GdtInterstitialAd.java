/*
 * Requests one native ad through NativeUnifiedAD at construction and, if it passes the bid floor,
 * wraps it in a FeedInterstitialView that show() later displays. Callbacks go to two listeners.
 * The KjInterstitialADListener gets show, click and failure. The AdStateBidPriceListener gets
 * show, click and error events tagged with posId and the ad's eCPM. The loaded NativeUnifiedADData
 * is kept in a field, so onNoAD, the event callbacks and destroy all refer to the same ad.
 */
package com.bravonor.adsdk.splash3;

import android.content.Context;

import com.bravonor.adsdk.Interface.AdStateBidPriceListener;
import com.bravonor.adsdk.Interface.KjInterstitialADListener;
import com.bravonor.adsdk.Utils.AdErrorMessages;
import com.bravonor.adsdk.Utils.EcpmReporter;
import com.bravonor.adsdk.bean.NativeElementData3;
import com.bravonor.adsdk.view.FeedInterstitialView;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import java.util.List;

public class GdtInterstitialAd {
    private KjInterstitialADListener listener;
    private AdStateBidPriceListener stateListener;
    private Context context;
    private NativeUnifiedAD nativeAd;
    private FeedInterstitialView adView;
    private NativeUnifiedADData adData;
    private String posId;
    private int adTypeCode;
    private String spareType;
    private int bidFloor;

    public GdtInterstitialAd(Context activity, KjInterstitialADListener listener, AdStateBidPriceListener stateListener, String posId, String spareType, int adTypeCode, int bidFloor) {
        this.context = activity;
        this.listener = listener;
        this.stateListener = stateListener;
        this.posId = posId;
        this.spareType = spareType;
        this.adTypeCode = adTypeCode;
        this.bidFloor = bidFloor;
        loadAd();
    }

    private void loadAd() {
        nativeAd = new NativeUnifiedAD(context, posId, new NativeADUnifiedListener() {
            @Override
            public void onADLoaded(List<NativeUnifiedADData> list) {
                // An empty or missing list reaches the app listener only when spareType is the
                // empty string; the state listener always gets the error, with eCPM -1 and level
                // "-1".
                if (list == null || list.size() == 0) {
                    if ("".equals(spareType)) {
                        listener.onFailed("广告数据为空");
                    }
                    stateListener.error("", "广告数据为空", spareType, posId, 0 + "", adTypeCode, -1, "-1");
                    return;
                }
                // Only the first ad is used even if more come back; loadData(1) asks for one.
                adData = list.get(0);
                NativeElementData3 nativeAdData = new NativeElementData3(context, adData, "");
                // With a floor of 0, an eCPM of -1 passes this check but fails the next one, since
                // -1 is below 0, so the ad is used without any bid report. An eCPM of 30 reports a
                // win at 30.
                if (adData.getECPM() != -1 && adData.getECPM() < bidFloor) {
                    reportFailure(adData, 0, AdErrorMessages.BELOW_BID_FLOOR);
                    return;
                }
                //竞胜上报
                if (adData.getECPM() >= bidFloor) {
                    EcpmReporter.reportBidResult(adData, 0, adData.getECPM());
                }
                adData.setNativeAdEventListener(new NativeADEventListener() {
                    @Override
                    public void onADExposed() {
                        // Show and click events are tagged "inScreen" and carry the ad's eCPM as
                        // read at the moment of the event.
                        stateListener.show("", posId, "inScreen", 0, adData.getECPM(), adData.getECPMLevel());
                        listener.onAdShow();
                    }

                    @Override
                    public void onADClicked() {
                        stateListener.click("", posId, "inScreen", 0, adData.getECPM(), adData.getECPMLevel());
                        listener.onAdClick();
                    }

                    @Override
                    public void onADError(AdError adError) {
                        // Errors after loading always pass an empty spareType, unlike the
                        // load-time failures, which pass the stored one.
                        stateListener.error("", adError.getErrorMsg(), "", posId, adError.getErrorCode() + "", adTypeCode, adData.getECPM(), adData.getECPMLevel());
                    }

                    @Override
                    public void onADStatusChanged() {

                    }
                });
                // The view is created only after the event listener is attached; until this line
                // has run, show() does nothing.
                adView = new FeedInterstitialView(context, nativeAdData, adData, posId, "", spareType, adTypeCode, stateListener, listener);
            }

            @Override
            public void onNoAD(AdError adError) {
                if (adError == null) {
                    // adData holds whatever the last successful load stored, which is null on a
                    // first request; reportFailure then reports eCPM -1 and level "-1".
                    reportFailure(adData, 0, "AdError is null");
                } else {
                    reportFailure(adData, adError.getErrorCode(), adError.getErrorMsg());
                }
            }
        });
        nativeAd.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.Default);
        nativeAd.loadData(1);
    }

    public void show() {
        if (adView != null) {
            adView.show();
        }
    }

    private void reportFailure(NativeUnifiedADData adData, int excpCode, String excpMsg) {
        if (null != adData && adData.getECPM() != -1) {
            if (excpMsg.equals(AdErrorMessages.BELOW_BID_FLOOR)) {
                EcpmReporter.reportBidResult(adData, 1, bidFloor);
            } else {
                EcpmReporter.reportBidResult(adData, 10001, -1);
            }
        }
        if ("".equals(spareType)) {
            // The app listener's message joins code and text with a colon; code 0 gives "0:"
            // followed by the message.
            listener.onFailed(excpCode + ":" + excpMsg);
        }
        stateListener.error("", excpMsg, spareType, posId, excpCode + "", adTypeCode, null == adData ? -1 : adData.getECPM(), null == adData ? "-1" : adData.getECPMLevel());
    }

    public void destroy() {
        if (null != adData) {
            // Only the ad data is released; the FeedInterstitialView is left as it is.
            adData.destroy();
        }
    }
}
