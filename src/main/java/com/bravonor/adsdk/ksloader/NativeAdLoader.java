/*
 * Requests a batch of native adverts from the KsAdSDK load manager when constructed, with the
 * batch size taken from the bean. Each returned advert is wrapped in a NativeElementData2 that
 * holds the activity, the SDK advert and the bean, and gets the caller's listener and its own id.
 * The whole list then goes to reqSuccess. SDK errors and empty results are written onto the bean
 * and passed to AdFailureReporter.
 */
package com.bravonor.adsdk.ksloader;

import android.app.Activity;

import com.bravonor.adsdk.Interface.BaseAgainAssignAdsListener;
import com.bravonor.adsdk.Interface.NativeAdListener2;
import com.bravonor.adsdk.bean.LocalChooseBean;
import com.bravonor.adsdk.bean.NativeAdResponse2;
import com.bravonor.adsdk.bean.NativeElementData2;
import com.bravonor.adsdk.report.AdFailureReporter;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.KsScene;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class NativeAdLoader {
    private Activity activity;
    private NativeAdListener2 listener;
    private BaseAgainAssignAdsListener againListener;
    private String zoneId;
    /**
     * The count stays 0 when the constructor skips setup because an argument is null.
     */
    private int adCount = 0;
    private LocalChooseBean chooseBean;

    public NativeAdLoader(Activity activity1, NativeAdListener2 nativeListener, BaseAgainAssignAdsListener baseAgainAssignAdsListener, LocalChooseBean chooseBean1) {
        if (
                activity1 != null
                        && nativeListener != null
                        && baseAgainAssignAdsListener != null
                        && chooseBean1 != null

        ) {
            this.activity = activity1;
            this.listener = nativeListener;
            this.againListener = baseAgainAssignAdsListener;
            this.chooseBean = chooseBean1;
            zoneId = chooseBean.getUnionZoneId();
            // This count is passed to the scene builder as adNum and sets how many adverts are
            // requested.
            adCount = chooseBean.getAdNum();

            loadAd();
        }
    }

    private void loadAd() {
        KsScene scene = new KsScene.Builder(Long.parseLong(zoneId))
                .adNum(adCount).build();
        KsAdSDK.getLoadManager().loadNativeAd(scene, new KsLoadManager.NativeAdListener() {
            @Override
            public void onError(int i, String s) {
                reportError(s,i+"");
            }

            @Override
            public void onNativeAdLoad(List<KsNativeAd> list) {
                if (list != null && list.isEmpty() == false) {
                    List<NativeAdResponse2> adResponses = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        KsNativeAd ksNativeAd = list.get(i);
                        // A UUID with its dashes removed gives each element its own 32-character
                        // hex id.
                        String uuid = UUID.randomUUID().toString().replaceAll("-", "");
                        NativeElementData2 adResponse = new NativeElementData2(activity, ksNativeAd, chooseBean);
                        // Every element shares the caller's listener, so events from any one of
                        // them reach the same place.
                        adResponse.setNativeAdListener2(listener);
                        adResponse.setNative_uuid(uuid);
                        adResponses.add(adResponse);
                    }
                    listener.reqSuccess(adResponses);
                } else {
                    // An empty result is reported with an empty code string, while SDK errors
                    // carry their own code.
                    reportError("无广告返回","");

                }
            }
        });

    }
    private void reportError(String error,String errorCode){
        // Without a bean there is nothing to report through, so the failure is dropped.
        if (chooseBean != null) {
            chooseBean.setExcpMsg(error);
            chooseBean.setExcpCode(errorCode);
            AdFailureReporter.reportFailure(activity,chooseBean,listener,againListener);
        }
    }

}
