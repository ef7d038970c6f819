/*
 * Requests Baidu feed ads and returns each one as a ready-made FeedNativeView wrapped in
 * NativeModelData. loadFeed starts the request from the constructor. On success, each response
 * gets its own view, click handler, style and random id, and registerInteraction then ties the
 * response to that view so exposure and click are forwarded to the model listener and recorded.
 * All items share one choose bean, so its native id is overwritten with the item's id just before
 * each record. Failures go through reportFailure, while a video download failure goes to reqError
 * instead.
 */
package com.bravonor.adsdk.provider;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.FeedNativeView;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.baidu.mobads.sdk.api.StyleParams;
import com.baidu.mobads.sdk.api.XAdNativeResponse;
import com.bravonor.adsdk.Interface.BaseAgainAssignAdsListener;
import com.bravonor.adsdk.Interface.NativeModelListener;
import com.bravonor.adsdk.Utils.AdEventType;
import com.bravonor.adsdk.bean.LocalChooseBean;
import com.bravonor.adsdk.bean.NativeModelData;
import com.bravonor.adsdk.report.AdFailureReporter;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BaiduNativeModelAd {

    private Context context;
    private NativeModelListener modelListener;
    private BaseAgainAssignAdsListener againAssignListener;
    private LocalChooseBean chooseBean;
    private String unionZoneId;

    private BaiduNativeManager nativeManager;
    /**
     * This raw list is never cleared, so a second onNativeLoad would pass items from both loads to
     * reqSuccess.
     */
    private ArrayList nativeDataList = new ArrayList();

    public BaiduNativeModelAd(Context context, NativeModelListener listener, BaseAgainAssignAdsListener againAssignListener, LocalChooseBean chooseBean) {
        // Any null argument stops construction, so no request is made.
        if (context == null || listener == null || againAssignListener == null || chooseBean == null) {
            return;
        }
        this.context = context;
        this.modelListener = listener;
        this.againAssignListener = againAssignListener;
        this.chooseBean = chooseBean;
        this.unionZoneId = chooseBean.getUnionZoneId();

        loadFeed();
    }

    private void loadFeed() {
        nativeManager = new BaiduNativeManager(context, unionZoneId, true);
        nativeManager.setCacheVideoOnlyWifi(false);
        // The request sets downloadAppConfirmPolicy to 2, and the manager above is built without
        // the bid argument that the other feed loaders pass.
        RequestParameters parameters = new RequestParameters.Builder().downloadAppConfirmPolicy(2).build();
        nativeManager.loadFeedAd(parameters, feedListener);
    }

    private BaiduNativeManager.FeedAdListener feedListener = new BaiduNativeManager.FeedAdListener() {
        @Override
        public void onNativeFail(int i, String s) {
            reportFailure(s, i + "");
        }

        @Override
        public void onNativeLoad(List<NativeResponse> list) {
            // One view is built per response, so N responses give N items in list order.
            for (int i = 0; i < list.size(); i++) {
                final FeedNativeView feedNativeView = new FeedNativeView(context);
                if (feedNativeView.getParent() != null) {
                    ((ViewGroup) feedNativeView.getParent()).removeView(feedNativeView);
                }
                final NativeResponse response = list.get(i);
                // The cast requires each response to be an XAdNativeResponse; any other type
                // throws ClassCastException.
                feedNativeView.setAdData((XAdNativeResponse) response);
                feedNativeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A click on the wrapper view is handed to the response the view was built
                        // from.
                        response.handleClick(feedNativeView);
                    }
                });
                StyleParams mStyleParams = new StyleParams.Builder().setShowDialogFrame(true).build();
                // useDislike is a public field set after build(), so it has to be assigned before
                // the params are applied on the next line.
                mStyleParams.useDislike = false;
                feedNativeView.changeViewLayoutParams(mStyleParams);
                final NativeModelData data = new NativeModelData(context, feedNativeView, null, chooseBean);
                // The id is a random UUID with its dashes removed, giving 32 hex characters.
                data.setNativeUuid(UUID.randomUUID().toString().replaceAll("-", ""));

                // Registration happens before the item is returned, so exposure and click
                // callbacks are already wired when the caller receives it.
                registerInteraction(response, data);
                nativeDataList.add(data);
            }
            modelListener.reqSuccess(nativeDataList);
        }

        @Override
        public void onNoAd(int i, String s) {
            reportFailure(s, i + "");
        }

        @Override
        public void onLpClosed() {

        }

        @Override
        public void onVideoDownloadSuccess() {

        }

        @Override
        public void onVideoDownloadFailed() {
            // A video download failure is reported as a load error rather than going through
            // AdFailureReporter.
            modelListener.reqError("视频加载失败");
        }
    };

    private void registerInteraction(final NativeResponse response, final NativeModelData modelData) {
        // registerViewForInteraction方法，用于注册视图及视图内部的交互元素。
        response.registerViewForInteraction(modelData.getView(), new NativeResponse.AdInteractionListener() {
            @Override
            public void onADExposed() {
                modelListener.onAdShow(modelData.getView());
                // The shared choose bean is stamped with this item's id before recording, so the
                // report names the item that was shown.
                chooseBean.setNativeUuid(modelData.getNativeUuid());
                AdFailureReporter.recordAction(context, chooseBean, AdEventType.exposure);
            }

            @Override
            public void onADExposureFailed(int i) {
            }

            @Override
            public void onAdUnionClick() {

            }

            @Override
            public void onADStatusChanged() {

            }

            @Override
            public void onAdClick() {
                modelListener.onAdClick(modelData.getView());
                chooseBean.setNativeUuid(modelData.getNativeUuid());
                AdFailureReporter.recordAction(context, chooseBean, AdEventType.click);
            }
        });

        response.setAdPrivacyListener(new NativeResponse.AdDownloadWindowListener() {
            @Override
            public void adDownloadWindowShow() {

            }

            @Override
            public void adDownloadWindowClose() {

            }

            @Override
            public void onADPermissionShow() {

            }

            @Override
            public void onADPermissionClose() {

            }

            @Override
            public void onADPrivacyClick() {

            }
        });

    }
    private void reportFailure(String msg, String code) {
        // The bean is updated only when present, but reportFailure is called in either case.
        if (chooseBean != null) {
            chooseBean.setExcpMsg(msg);
            chooseBean.setExcpCode(code);
        }

        AdFailureReporter.reportFailure(context, chooseBean, modelListener, againAssignListener);
    }
}
