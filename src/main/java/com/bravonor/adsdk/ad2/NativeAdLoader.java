/*
 * Requests a batch of MBridge SDK native ads and hands them to the host as NativeAdResponse2
 * elements. The bean's ';'-separated zone id gives the ids for the SDK's default property map.
 * That map is then overridden with video size, ad count and video support before a handler is
 * built and loaded. Each returned Campaign is wrapped in a NativeElementData2 that shares the one
 * handler and the host listener. Impression and click callbacks stamp an id into the bean before
 * recording the action through AdFailureReporter.
 */
package com.bravonor.adsdk.ad2;

import android.app.Activity;

import com.bravonor.adsdk.Interface.BaseAgainAssignAdsListener;
import com.bravonor.adsdk.Interface.NativeAdListener2;
import com.bravonor.adsdk.Utils.AdEventType;
import com.bravonor.adsdk.bean.LocalChooseBean;
import com.bravonor.adsdk.bean.NativeAdResponse2;
import com.bravonor.adsdk.bean.NativeElementData2;
import com.bravonor.adsdk.report.AdFailureReporter;
import com.mbridge.msdk.out.Campaign;
import com.mbridge.msdk.out.Frame;
import com.mbridge.msdk.out.MBNativeHandler;
import com.mbridge.msdk.out.NativeListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class NativeAdLoader {

    private Activity activity;
    private NativeAdListener2 adListener;
    private BaseAgainAssignAdsListener againAssignListener;
    private LocalChooseBean chooseBean;
    private String unionZoneId;
    private String[] zoneIds;
    private MBNativeHandler nativeHandler;

    public NativeAdLoader(Activity activity,
                          NativeAdListener2 adListener,
                          BaseAgainAssignAdsListener againAssignListener,
                          LocalChooseBean chooseBean) {
        // A null argument ends the constructor before anything is stored or loaded.
        if (activity == null || adListener == null || againAssignListener == null || chooseBean == null) {
            return;
        }
        this.activity = activity;
        this.adListener = adListener;
        this.againAssignListener = againAssignListener;
        this.chooseBean = chooseBean;
        unionZoneId = chooseBean.getUnionZoneId();
        loadNative();
    }

    private void loadNative() {
        zoneIds = unionZoneId.split(";");
        // Fewer than two parts, as for "a" or "a;", stops setup silently with no callback.
        if (zoneIds.length < 2) {
            return;
        }
        chooseBean.setUnionZoneId(zoneIds[0]);
        Map<String, Object> properties = MBNativeHandler.getNativeProperties(zoneIds[0], zoneIds[1]);
        properties.put("native_video_width", 720);
        properties.put("native_video_height", 480);
        properties.put("ad_num", 5);
        properties.put("videoSupport", Boolean.FALSE);
        // Releasing any earlier handler before replacing it keeps at most one handler live per
        // loader.
        if (nativeHandler != null) {
            nativeHandler.release();
        }
        nativeHandler = new MBNativeHandler(properties, activity);
        nativeHandler.setAdListener(new NativeListener.NativeAdListener() {
            @Override
            public void onAdLoaded(List<Campaign> list, int i) {
                // A null or empty list counts as a failure with a fixed message, so reqSuccess
                // never receives an empty list.
                if (list == null || list.isEmpty()) {
                    notifyLoadFailed("无广告返回", "");
                    return;
                }
                List<NativeAdResponse2> elements = new ArrayList<>();
                for (int index = 0; index < list.size(); index++) {
                    Campaign campaign = list.get(index);
                    NativeElementData2 element = new NativeElementData2(activity, campaign, chooseBean);
                    element.setNativeAdListener2(adListener);
                    // Each element gets its own random id: a 36-character UUID string without its
                    // four hyphens leaves 32 hex characters.
                    element.setNative_uuid(UUID.randomUUID().toString().replaceAll("-", ""));
                    // All elements of one batch share the same handler instance.
                    element.setNativeMBHandler(nativeHandler);
                    elements.add(element);
                }
                adListener.reqSuccess(elements);
            }

            @Override
            public void onAdLoadError(String s) {
                // Both failure paths pass an empty code, so this loader never records a request id
                // as the exception code.
                notifyLoadFailed(s, "");
            }

            @Override
            public void onAdFramesLoaded(List<Frame> list) {
            }

            @Override
            public void onLoggingImpression(int i) {
                adListener.onADExposed();
                // The SDK's integer is stored as text, so an impression reported with 3 leaves "3"
                // in the bean before it is recorded.
                chooseBean.setNativeUuid(i + "");
                AdFailureReporter.recordAction(activity, chooseBean, AdEventType.IMPRESSION);
            }

            @Override
            public void onAdClick(Campaign campaign) {
                adListener.onADClicked();
                // Clicks store the campaign's id instead, so the bean's native id holds whichever
                // event came last.
                chooseBean.setNativeUuid(campaign.getId());
                AdFailureReporter.recordAction(activity, chooseBean, AdEventType.CLICK);
            }
        });
        nativeHandler.load();
    }

    private void notifyLoadFailed(String errorMsg, String errorCode) {
        if (chooseBean != null) {
            chooseBean.setExcpMsg(errorMsg);
            chooseBean.setExcpCode(errorCode);
            AdFailureReporter.reportFailure(activity, chooseBean, adListener, againAssignListener);
        }
    }
}
