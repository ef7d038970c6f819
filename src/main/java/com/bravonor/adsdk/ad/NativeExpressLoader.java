/*
 * Loads a batch of Pangle express (template) ads sized from the choose bean, renders each one, and
 * hands the app the list of ads that rendered. The constructor stops silently if any argument is
 * null; otherwise it copies the zone id, size and count and calls loadAds. For each returned ad it
 * makes a fresh dash-free UUID, binds dislike and interaction listeners and starts render. The
 * render callbacks share renderedAds and pendingCount to decide when the whole batch has settled.
 * Load-level failures are reported with returnToApp true and per-ad render failures with false.
 */
package com.bravonor.adsdk.ad;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bravonor.adsdk.Interface.BaseAgainAssignAdsListener;
import com.bravonor.adsdk.Interface.NativeModelListener;
import com.bravonor.adsdk.Utils.AdEventType;
import com.bravonor.adsdk.bean.LocalChooseBean;
import com.bravonor.adsdk.bean.NativeModelData;
import com.bravonor.adsdk.report.AdFailureReporter;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 模板广告加载器
 */
public class NativeExpressLoader {
    private Context context;
    private NativeModelListener listener;
    private BaseAgainAssignAdsListener againAssignListener;
    private LocalChooseBean chooseBean;

    // 穿山甲相关
    private TTAdNative adNative;
    private String zoneId;
    private int width = 0;
    private int height = 0;
    private int adCount;
    /**
     * Beans of the ads whose render succeeded; reqSuccess is handed this same list.
     */
    private ArrayList renderedAds = new ArrayList<>();
    /**
     * Ads still expected to render successfully: it is set to the batch size on load and lowered
     * by one for each render failure, so the batch is settled when it equals renderedAds.size().
     */
    private Integer pendingCount = 0;

    public NativeExpressLoader(Context context, NativeModelListener listener,
                                 BaseAgainAssignAdsListener againAssignListener, LocalChooseBean chooseBean) {
        if (context == null || listener == null || againAssignListener == null || chooseBean == null) {
            // With any null argument no field is set and no ad is requested.
            return;
        }
        this.context = context;
        this.listener = listener;
        this.againAssignListener = againAssignListener;
        this.chooseBean = chooseBean;
        this.zoneId = chooseBean.getUnionZoneId();
        this.width = this.chooseBean.getWidth();
        this.height = this.chooseBean.getHeight();
        this.adCount = this.chooseBean.getAdNum();

        loadAds();
    }

    /**
     * 加载广告
     */
    private void loadAds() {
        // Each load starts with an empty result list, so entries from an earlier batch are not
        // counted toward this one.
        renderedAds.clear();
        TTAdManager mTTAdManager = TTAdSdk.getAdManager();
        if (mTTAdManager == null) {
            handleError("TTAdManager IS NULL!", "", true);
            return;
        }
        adNative = mTTAdManager.createAdNative(context);
        AdSlot.Builder builder = new AdSlot.Builder();
        builder.setCodeId(zoneId);
        AdSlot adSlot = builder
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(width, height)
                .setAdCount(adCount)
                .build();

        adNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int i, String s) {
                handleError(s, i + "", true);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                if (list == null || list.isEmpty()) {
                    handleError("ad is null!", "", true);
                    return;
                }
                pendingCount = list.size();
                for (int i = 0; i < list.size(); i++) {
                    // Each ad gets its own 32-character hex id, which is the random UUID with its
                    // dashes removed; the bean built on render success carries the same id.
                    String uuid = UUID.randomUUID().toString().replaceAll("-", "");
                    bindDislike(list.get(i));
                    bindInteraction(list.get(i), uuid);
                    // Both listeners are bound before render() is called, so they are already
                    // attached when the render callbacks arrive.
                    list.get(i).render();
                }
            }
        });
    }

    /**
     * 绑定关闭事件
     */
    private void bindDislike(final TTNativeExpressAd ad) {
        // The context is cast to Activity here, so this loader needs an Activity context or the
        // cast fails when the dislike callback is bound.
        ad.setDislikeCallback((Activity) context, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onShow() {

            }

            @Override
            public void onSelected(int position, String value, boolean enforce) {
                // Any dislike choice is treated as a close, and the ad's express view is handed
                // back to the app.
                listener.onAdClose(ad.getExpressAdView());
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * 绑定广告交互事件
     */
    private void bindInteraction(final TTNativeExpressAd ad, final String uuid) {
        if (chooseBean != null) {
            // This runs once per ad in the loop, so the choose bean ends up holding the uuid of
            // the last ad bound.
            chooseBean.setNativeUuid(uuid);
        }
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                listener.onAdClick(view);
                AdFailureReporter.recordAction(context, chooseBean, AdEventType.CLICK);
            }

            @Override
            public void onAdShow(View view, int type) {
                listener.onAdShow(view);
                AdFailureReporter.recordAction(context, chooseBean, AdEventType.SHOW);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                pendingCount--;
                // With three ads rendering success, success, then failure, pendingCount drops to 2
                // and matches the two rendered ads, so reqSuccess fires here. If every ad fails,
                // both values reach 0 and reqError is sent instead.
                if (pendingCount == renderedAds.size()) {
                    if (renderedAds.size() == 0)
                        listener.reqError("");
                    else
                        listener.reqSuccess(renderedAds);
                }
                // Every render failure is also reported with returnToApp false, whether or not the
                // batch was settled just above.
                handleError(msg + "", code + "", false);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                NativeModelData bean = new NativeModelData(context, view, ad, chooseBean);
                bean.setNativeUuid(uuid);
                renderedAds.add(bean);
                // With three ads where the first fails, pendingCount falls to 2, and the second
                // success makes the counts equal and triggers reqSuccess.
                if (renderedAds.size() == pendingCount) {
                    listener.reqSuccess(renderedAds);
                }
            }
        });
    }

    /**
     * 错误处理
     */
    private void handleError(String msg, String excpCode, boolean returnToApp) {
        if (chooseBean != null) {
            chooseBean.setExcpMsg(msg);
            chooseBean.setExcpCode(excpCode);
            chooseBean.setReturnExcpMsgToApp(returnToApp);
        }
        AdFailureReporter.reportFailure(context, chooseBean, listener, againAssignListener);
    }
}
