/*
 * Requests draw-format adverts from the KsAdSDK load manager as soon as an instance is
 * constructed, so creating the object is the load. Each returned advert is wrapped in a
 * DrawAdWrapper that carries its own report tag and the native listener, and the whole batch goes
 * to the model listener. SDK errors always reach the native listener, and reach the model listener
 * only in some cases.
 */
package com.bravonor.adsdk.ksloader;

import android.content.Context;

import com.bravonor.adsdk.Interface.DrawModelAd;
import com.bravonor.adsdk.Interface.DrawModelListener;
import com.bravonor.adsdk.Interface.NativeListener;
import com.bravonor.adsdk.ad.DrawAdWrapper;
import com.bravonor.adsdk.bean.DrawSlot;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class DrawAdLoader {

    private DrawModelListener listener;
    private DrawSlot drawSlot;
    private Context context;
    private String zoneId;
    private int adCount;
    private NativeListener nativeListener;
    private String againKey;

    public DrawAdLoader(Context context,
                        String zoneId,
                        DrawSlot drawSlot,
                        DrawModelListener listener,
                        NativeListener nativeListener,
                        int adCount, String againKey) {
        this.context = context;
        this.zoneId = zoneId;
        this.drawSlot = drawSlot;
        this.listener = listener;
        this.nativeListener = nativeListener;
        this.adCount = adCount;
        this.againKey = againKey;
        // The request starts from inside the constructor, so every field it reads must already be
        // assigned above.
        loadDrawAd2();
    }

    private void loadDrawAd2() {
        // zoneId must parse as a long, or NumberFormatException leaves the constructor. The batch
        // size comes from the slot, not from adCount, which is only forwarded in error reports.
        KsScene build = new KsScene.Builder(Long.parseLong(zoneId)).adNum(drawSlot.getAdNum()).build();
        // 请求model模版广告
        KsAdSDK.getLoadManager().loadDrawAd(build, new KsLoadManager.DrawAdListener() {
            @Override
            public void onError(int i, String s) {
                // The model listener hears the error only when againKey is the empty string; a
                // null key skips it. The native listener gets the code, message, key, zone and
                // count in every case.
                if ("".equals(againKey))listener.onError(i + ":" + s);
                nativeListener.error("ks", s, againKey, zoneId, String.valueOf(i), adCount);
            }

            @Override
            public void onDrawAdLoad(List<KsDrawAd> list) {
                if (list == null || list.isEmpty()) {
                    // A null or empty result goes only to the model listener, whatever againKey
                    // holds.
                    listener.onError("未匹配到合适的广告，请稍后再试");
                } else {
                    List<DrawModelAd> adModels = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {

                        DrawAdWrapper adModel = new DrawAdWrapper(context, null, list.get(i), zoneId, 1);
                        // A fresh UUID with its four dashes removed gives each wrapper its own
                        // 32-character hex tag.
                        adModel.setReportTag(UUID.randomUUID().toString().replaceAll("-",""));
                        adModel.setNativeListener(nativeListener);
                        adModels.add(adModel);
                    }
                    listener.onNativeDrawAdLoad(adModels);
                }
            }
        });
    }
}
