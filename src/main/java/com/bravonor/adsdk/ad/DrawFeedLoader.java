/*
 * Requests a batch of draw feed express ads from the TT ad SDK when constructed, sized to the full
 * screen, and wraps each returned ad in a type 0 DrawAdWrapper. Each wrapper gets a fresh report
 * tag and the shared NativeListener before the whole list goes to
 * DrawModelListener.onNativeDrawAdLoad. Every failure is reported to nativeListener.error with
 * source tt, the request tag, code id and slot type. A failure reaches drawListener only when
 * requestTag is the empty string.
 */
package com.bravonor.adsdk.ad;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bravonor.adsdk.Interface.DrawModelAd;
import com.bravonor.adsdk.Interface.DrawModelListener;
import com.bravonor.adsdk.Interface.NativeListener;
import com.bravonor.adsdk.Utils.DisplayUtils;
import com.bravonor.adsdk.bean.DrawSlot;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class DrawFeedLoader {
    private Activity activity;
    private TTAdNative ttAdNative;
    private DrawModelListener drawListener;
    private AdSlot adSlot;
    private String codeId;
    private String requestTag;
    private int slotType;
    private NativeListener nativeListener;
    private DrawSlot drawSlot;

    /**
     * The ad count is read from drawSlot.getAdNum(), so drawSlot must be non-null. Loading starts
     * before the constructor returns.
     */
    public DrawFeedLoader(Activity activity, String codeId, DrawSlot drawSlot,DrawModelListener drawListener, NativeListener nativeListener,int slotType,String requestTag, int adNum) {
        this.activity = activity;
        this.codeId = codeId;
        this.drawSlot = drawSlot;
        this.drawListener = drawListener;
        this.nativeListener = nativeListener;
        this.slotType = slotType;
        this.requestTag = requestTag;
        loadDrawAds();

    }

    /**
     * Public, so calling it again sends a new request and replaces ttAdNative and adSlot.
     */
    public void loadDrawAds() {
        TTAdManager adManager = TTAdSdk.getAdManager();
        if (adManager != null) {
            ttAdNative = adManager.createAdNative(activity);
        } else {
            if ("".equals(requestTag)) {
                drawListener.onError("TTAdManager IS NULL");
            }
            nativeListener.error("tt","TTAdManager IS NULL",requestTag,codeId,"",slotType);
            return;
        }
        // The accepted size is the full screen, taken as floats from DisplayUtils.
        float expressViewWidth = DisplayUtils.getScreenWidth(activity);
        float expressViewHeight = DisplayUtils.getScreenHeight(activity);
        AdSlot.Builder builder = new AdSlot.Builder();
        builder.setCodeId(codeId);
        adSlot = builder.setSupportDeepLink(true)
                .setAdCount(drawSlot.getAdNum())
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight) //期望模板广告view的大小
                .build();
        ttAdNative.loadExpressDrawFeedAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                if ("".equals(requestTag)) {
                    // drawListener gets code and message joined by a colon, so code 5 with message
                    // busy becomes "5:busy"; nativeListener gets them separately.
                    drawListener.onError(code+":"+message);
                }
                nativeListener.error("tt",message,requestTag,codeId,code+"",slotType);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty result counts as an error, with the code string "0".
                if (ads == null || ads.isEmpty()) {
                    if ("".equals(requestTag)) {
                        drawListener.onError("未匹配到合适的广告，请稍后再试");
                    }
                    nativeListener.error("tt","未匹配到合适的广告，请稍后再试",requestTag,codeId,"0",slotType);
                    return;
                }
                List<DrawModelAd> adList = new ArrayList<>();
                for (int i = 0; i < ads.size(); i++) {
                    TTNativeExpressAd nativeAd = ads.get(i);
                    DrawAdWrapper drawAdWrapper = new DrawAdWrapper(activity,nativeAd,null,codeId,0);
                    // Removing the dashes turns the 36-character UUID into 32 hex digits. Each
                    // wrapper gets its own tag, so reports for each ad can be told apart.
                    String myTag = UUID.randomUUID().toString().replaceAll("-", "");
                    drawAdWrapper.setReportTag(myTag);
                    drawAdWrapper.setNativeListener(nativeListener);
                    adList.add(drawAdWrapper);
                }
                // The list is handed over in one call, in the order the SDK returned the ads.
                drawListener.onNativeDrawAdLoad(adList);
            }
        });
    }

}
