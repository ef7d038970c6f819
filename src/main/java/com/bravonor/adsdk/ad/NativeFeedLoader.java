/*
 * Loads a batch of Pangle feed ads in the constructor and returns them to the app as
 * NativeElementData2 beans. If any argument is null, the constructor returns without loading;
 * otherwise the zone id and ad count come from the choose bean. Each returned ad gets its own
 * dash-free UUID and the app listener, and the whole list is passed to reqSuccess in one call.
 * Load errors and empty results go through handleError, which stores the message and code on the
 * choose bean and hands it to AdFailureReporter.
 */
package com.bravonor.adsdk.ad;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bravonor.adsdk.Interface.BaseAgainAssignAdsListener;
import com.bravonor.adsdk.Interface.NativeAdListener2;
import com.bravonor.adsdk.bean.LocalChooseBean;
import com.bravonor.adsdk.bean.NativeAdResponse2;
import com.bravonor.adsdk.bean.NativeElementData2;
import com.bravonor.adsdk.report.AdFailureReporter;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 信息流广告加载器
 */
public class NativeFeedLoader {
    private Activity activity;
    private NativeAdListener2 listener;
    private BaseAgainAssignAdsListener againAssignListener;
    private LocalChooseBean chooseBean;

    // 穿山甲相关
    private String zoneId;
    private TTAdNative adNative;
    private int adCount = 0;
    private List<NativeAdResponse2> adResponses = new ArrayList<>();

    public NativeFeedLoader(Activity activity, NativeAdListener2 listener,
                              BaseAgainAssignAdsListener againAssignListener, LocalChooseBean chooseBean) {
        if (activity == null || listener == null || againAssignListener == null || chooseBean == null) {
            // No fields are set, so no ad is requested and handleError is never reached.
            return;
        }
        this.activity = activity;
        this.listener = listener;
        this.againAssignListener = againAssignListener;
        this.chooseBean = chooseBean;
        this.zoneId = chooseBean.getUnionZoneId();
        this.adCount = this.chooseBean.getAdNum();

        loadAds();
    }

    /**
     * 加载广告
     */
    private void loadAds() {
        TTAdManager mTTAdManager = TTAdSdk.getAdManager();
        if (mTTAdManager == null) {
            handleError("TTAdManager IS NULL!", "");
            return;
        }
        adNative = mTTAdManager.createAdNative(activity);
        AdSlot.Builder builder = new AdSlot.Builder();
        builder.setCodeId(zoneId);
        // Images are requested at 640 by 320, and the number of ads comes from the bean's ad
        // number.
        AdSlot adSlot = builder.setCodeId(zoneId)
                .setImageAcceptedSize(640, 320)
                .setAdCount(adCount)
                .build();

        adNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int i, String s) {
                handleError(s, i + "");
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> list) {
                // A null or empty list counts as a failure and is reported with an empty code.
                if (list == null || list.size() == 0) {
                    handleError("ad is null!", "");
                    return;
                }

                for(TTFeedAd ad : list) {
                    // A random UUID with its dashes stripped, unique per ad and stored on that
                    // ad's bean.
                    String uuid = UUID.randomUUID().toString().replaceAll("-", "");
                    NativeElementData2 bean = new NativeElementData2(activity, ad, chooseBean);
                    bean.setNativeAdListener2(listener);
                    bean.setNative_uuid(uuid);
                    adResponses.add(bean);
                }
                if (null != adResponses) {
                    // All ads from this callback are delivered to the app together, in the order
                    // the SDK returned them.
                    listener.reqSuccess(adResponses);
                }
            }
        });
    }

    /**
     * 错误处理
     */
    private void handleError(String msg, String excpCode) {
        chooseBean.setExcpMsg(msg);
        chooseBean.setExcpCode(excpCode);
        AdFailureReporter.reportFailure(activity, chooseBean, listener, againAssignListener);
    }
}
