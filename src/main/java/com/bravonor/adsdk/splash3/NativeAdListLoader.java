/*
 * Requests adNum native ads through NativeUnifiedAD at construction. Each returned ad that meets
 * the bid floor becomes a NativeElementData2 with its own random id, and the kept ads are
 * delivered together through reqSuccess. Ads below the floor are reported one by one and left out.
 * The adList field is cleared and refilled on every onADLoaded, and each ad gets its own
 * NativeADEventListener for exposure, click and error. All failures and events write into the one
 * shared LocalChooseBean before AdFailureReporter reads it, so each report overwrites the previous
 * values.
 */
package com.bravonor.adsdk.splash3;

import android.content.Context;

import com.bravonor.adsdk.Interface.BaseAgainAssignAdsListener;
import com.bravonor.adsdk.Interface.NativeAdListener2;
import com.bravonor.adsdk.Utils.AdErrorMessages;
import com.bravonor.adsdk.Utils.AdEventType;
import com.bravonor.adsdk.Utils.EcpmReporter;
import com.bravonor.adsdk.bean.LocalChooseBean;
import com.bravonor.adsdk.bean.NativeAdResponse2;
import com.bravonor.adsdk.bean.NativeElementData2;
import com.bravonor.adsdk.report.AdFailureReporter;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class NativeAdListLoader {
    private Context context;
    private LocalChooseBean chooseBean;
    private NativeAdListener2 listener;
    private BaseAgainAssignAdsListener assignListener;
    private NativeUnifiedAD nativeAd;
    private List<NativeAdResponse2> adList = new ArrayList<>();
    private String zoneId;
    private int adNum = 0;
    private String spareType;
    private int bidFloor;

    public NativeAdListLoader(Context context, NativeAdListener2 listener, BaseAgainAssignAdsListener assignListener, LocalChooseBean chooseBean) {
        // Any null argument returns before loading, so no request is made.
        if (context == null || listener == null || assignListener == null || chooseBean == null) {
            return;
        }
        this.context = context;
        this.listener = listener;
        this.assignListener = assignListener;
        this.chooseBean = chooseBean;
        this.zoneId = this.chooseBean.getUnionZoneId();
        this.adNum = this.chooseBean.getAdNum();
        this.spareType = this.chooseBean.getSpareType();
        this.bidFloor = this.chooseBean.getBidFloor();
        loadAd();
    }

    private void loadAd() {
        nativeAd = new NativeUnifiedAD(context, zoneId, new NativeADUnifiedListener() {
            @Override
            public void onADLoaded(List<NativeUnifiedADData> adList) {
                // A null list ends the callback with neither a success nor a failure report.
                if (adList == null) {
                    return;
                }
                // The field is named through NativeAdListLoader.this because the parameter adList
                // shadows it.
                NativeAdListLoader.this.adList.clear();
                for (int i = 0; i < adList.size(); i++) {
                    final NativeUnifiedADData ad = adList.get(i);
                    //数据解析后包装成为一个结构化的输出
                    final NativeElementData2 elementData = new NativeElementData2(context, ad, chooseBean);
                    // A UUID with its dashes removed gives a 32-character hex id. It is later
                    // copied into the bean so that shows and clicks can be matched to this ad.
                    String nativeUuid = UUID.randomUUID().toString().replaceAll("-", "");
                    elementData.setNative_uuid(nativeUuid);

                    //竞价结果上报
                    if (ad.getECPM() != -1 && ad.getECPM() < bidFloor) {
                        // Passes false to the bean's setReturnExcpMsgToApp, unlike the
                        // whole-request failures below, which pass true.
                        reportFailure(false, ad, 0, AdErrorMessages.BELOW_BID_FLOOR);
                        continue;
                    }
                    if (ad.getECPM() >= bidFloor) {
                        EcpmReporter.reportBidResult(ad, 0, ad.getECPM());
                    }
                    ad.setNativeAdEventListener(new NativeADEventListener() {
                        @Override
                        public void onADExposed() {
                            listener.onADExposed();
                            reportEvent(elementData, ad, AdEventType.SHOW);
                        }

                        @Override
                        public void onADClicked() {
                            listener.onADClicked();
                            reportEvent(elementData, ad, AdEventType.CLICK);
                        }

                        @Override
                        public void onADError(AdError adError) {
                            // An error on one ad is reported against that ad but leaves the list
                            // already delivered unchanged.
                            reportFailure(false, ad, adError.getErrorCode(), adError.getErrorMsg());
                        }

                        @Override
                        public void onADStatusChanged() {
                        }
                    });
                    NativeAdListLoader.this.adList.add(elementData);
                }
                // The failure for an all-filtered result fires only when spareType is not the
                // empty string; otherwise reqSuccess is called, even with an empty list.
                if (NativeAdListLoader.this.adList.size() <= 0 && !"".equals(spareType)) {
                    String excpMsg = "" + AdErrorMessages.BELOW_BID_FLOOR;
                    // No ad is passed, so no further bid result is sent, and the report carries
                    // eCPM 0 and an empty level.
                    reportFailure(true, null, 0, excpMsg);
                } else {
                    listener.reqSuccess(NativeAdListLoader.this.adList);
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                if (adError == null) {
                    reportFailure(true, null, 0, "AdError is null");
                } else {
                    reportFailure(true, null, adError.getErrorCode(), adError.getErrorMsg());
                }
            }
        });
        nativeAd.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.Default);
        nativeAd.loadData(adNum);
    }

    private void reportFailure(boolean setForRemote, NativeUnifiedADData adData, int excpCode, String excpMsg) {
        // A bid result needs an ad with a known eCPM: code 1 with the floor for a below-floor
        // loss, and 10001 with -1 otherwise.
        if (null != adData && adData.getECPM() != -1) {
            if (excpMsg.equals(AdErrorMessages.BELOW_BID_FLOOR)) {
                EcpmReporter.reportBidResult(adData, 1, bidFloor);
            } else {
                EcpmReporter.reportBidResult(adData, 10001, -1);
            }
        }
        // The flag is set on the shared bean before reportResult copies the other failure fields
        // onto it.
        chooseBean.setReturnExcpMsgToApp(setForRemote);
        reportResult(excpMsg, excpCode + "", adData == null ? 0 : adData.getECPM(), adData == null ? "" : adData.getECPMLevel());
    }

    private void reportResult(String excpMsg, String excpCode, int ecpm, String ecpmLevel) {
        if (null != chooseBean) {
            chooseBean.setExcpMsg(excpMsg);
            chooseBean.setExcpCode(excpCode);
            chooseBean.setEcpm(ecpm);
            chooseBean.setEcpmLevel(ecpmLevel);
            AdFailureReporter.reportFailure(context, chooseBean, listener, assignListener);
        }
    }

    private void reportEvent(NativeElementData2 elementData, NativeUnifiedADData adData, String adEvent) {
        if (null != adData) {
            chooseBean.setEcpm(adData.getECPM());
            chooseBean.setEcpmLevel(adData.getECPMLevel());
        }
        if (null != elementData) {
            // The id set when the ad was wrapped lets the recorded event be matched to one element
            // of the delivered list.
            chooseBean.setNativeUuid(elementData.getNative_uuid());
        }
        AdFailureReporter.recordAction(context, chooseBean, adEvent);
    }
}
