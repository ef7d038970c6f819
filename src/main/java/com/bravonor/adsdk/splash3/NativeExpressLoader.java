/*
 * Requests adNum native express ads of width by height from the SDK, renders each one, and
 * collects those that render and meet bidFloor into adResponses as NativeModelData. adLoadedCount
 * starts as the number of ads returned and drops by one for each render failure or below-floor ad.
 * reqSuccess fires once the collected count equals it. Load errors, empty results and per-ad
 * failures are written into chooseBean and passed to AdFailureReporter, with returnExcpMsgToApp
 * true only for whole-request failures. Exposure and click callbacks forward the view to the
 * NativeModelListener and record the event with that view's price and a uuid built from its
 * toString.
 */
package com.bravonor.adsdk.splash3;

import android.content.Context;
import android.util.Log;

import com.bravonor.adsdk.Interface.BaseAgainAssignAdsListener;
import com.bravonor.adsdk.Interface.NativeModelListener;
import com.bravonor.adsdk.Utils.AdErrorMessages;
import com.bravonor.adsdk.Utils.AdEventType;
import com.bravonor.adsdk.Utils.EcpmReporter;
import com.bravonor.adsdk.bean.LocalChooseBean;
import com.bravonor.adsdk.bean.ModelAdResponse;
import com.bravonor.adsdk.bean.NativeModelData;
import com.bravonor.adsdk.report.AdFailureReporter;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class NativeExpressLoader {

    private Context context;
    private NativeExpressAD expressAD;
    private NativeModelListener modelListener;
    private BaseAgainAssignAdsListener againAssignListener;
    private LocalChooseBean chooseBean;

    /**
     * adLoadedCount is the number of ads still counted toward delivery; adNum is how many ads to
     * request.
     */
    private Integer adLoadedCount, adNum;
    private int width, height,bidFloor;

    private String unionZoneId;

    private long startTime;

    /**
     * Rendered ads that passed the floor; this same list object is handed to reqSuccess.
     */
    private List<ModelAdResponse> adResponses = new ArrayList<>();

    public NativeExpressLoader(Context context, NativeModelListener modelListener, BaseAgainAssignAdsListener againAssignListener,
                               LocalChooseBean chooseBean) {

        // With any null argument, nothing is stored and no request is made.
        if (context == null || modelListener == null || againAssignListener == null || chooseBean == null) {
            return;
        }

        this.context = context;
        this.modelListener = modelListener;
        this.againAssignListener = againAssignListener;
        this.chooseBean = chooseBean;

        // Both start at 0, then adNum is overwritten from the bean below.
        adLoadedCount = adNum = 0;

        this.unionZoneId = this.chooseBean.getUnionZoneId();
        this.width = this.chooseBean.getWidth();
        this.height = this.chooseBean.getHeight();
        this.adNum = this.chooseBean.getAdNum();
        this.bidFloor = this.chooseBean.getBidFloor();
        loadAd();
    }

    private void loadAd() {
        startTime = System.currentTimeMillis();
        // Clears results from an earlier load so that they cannot count toward this one.
        adResponses.clear();
        ADSize adSize = new ADSize(width, height);
        expressAD = new NativeExpressAD(context, adSize, unionZoneId, new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onADLoaded(List<NativeExpressADView> adList) {
                // A null or empty list is a whole-request failure, recorded with code "", price 0,
                // and the message returned to the app.
                if (adList == null || adList.isEmpty()) {
                    reportFailure("ad is null!", "", 0, "", true);
                    return;
                }

                // Example: three ads returned sets the count to 3; render results then arrive per
                // view.
                adLoadedCount = adList.size();

                for (int i = 0; i < adList.size(); i++) {
                    // Each render ends in onRenderSuccess or onRenderFail, and those callbacks
                    // decide delivery.
                    adList.get(i).render();
                }
            }

            @Override
            public void onRenderFail(NativeExpressADView adView) {
                // Example: 3 loaded and 2 already collected. This failure lowers the count to 2,
                // so the two collected ads are delivered. With none collected, the listener gets
                // reqError instead.
                --adLoadedCount;
                if(adLoadedCount == adResponses.size()){
                    if(adResponses.size() == 0){
                        modelListener.reqError("广告样式渲染失败");
                    }else{
                        modelListener.reqSuccess(adResponses);
                    }
                }
                // Each render failure is also recorded with returnExcpMsgToApp false, after the
                // listener has been notified.
                reportFailure("广告样式渲染失败:" + adView.toString(), "", adView.getECPM(), adView.getECPMLevel(), false);
            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {

                // Only these views get mediaListener.
                if (nativeExpressADView.getBoundData().getAdPatternType() == 2) { // 视频广告
                    nativeExpressADView.setMediaListener(mediaListener);
                }
                // ECPM -1 bypasses this branch and the ad is accepted. Example: ECPM 40 with
                // bidFloor 60 sends a loss at price 60 and removes the ad from the count.
                if (nativeExpressADView.getECPM() != -1 && nativeExpressADView.getECPM() < bidFloor) {
                    EcpmReporter.reportBiddingResult(nativeExpressADView, 1, bidFloor);
                    --adLoadedCount;
                    if(adLoadedCount == adResponses.size()){
                        if(adResponses.size() == 0){
                            // When nothing was collected, the last drop becomes a whole-request
                            // below-floor failure returned to the app.
                            reportFailure(AdErrorMessages.BELOW_BID_FLOOR, "", 0, "", true);
                        }else{
                            modelListener.reqSuccess(adResponses);
                        }
                    }
                    // Each dropped ad also gets its own failure record, with the view's string
                    // appended to the message.
                    reportFailure(AdErrorMessages.BELOW_BID_FLOOR + nativeExpressADView.toString(), "",
                            nativeExpressADView.getECPM(), nativeExpressADView.getECPMLevel(), false);
                } else {
                    // For ECPM -1 this compares -1 with the floor, so no win is sent unless
                    // bidFloor is -1 or lower. The ad is still collected either way.
                    if (nativeExpressADView.getECPM() >= bidFloor) {
                        EcpmReporter.reportBiddingResult(nativeExpressADView, 0, nativeExpressADView.getECPM());
                    }
                    NativeModelData modelData = new NativeModelData(context, nativeExpressADView, null, chooseBean);
                    adResponses.add(modelData);
                    Log.i("interface_time", "Native_Model_AD_TX_get：" + (System.currentTimeMillis() - startTime));
                    // Delivery happens on the last needed success. Example: 3 loaded and none
                    // dropped, so the third success calls reqSuccess.
                    if(adResponses.size() == adLoadedCount){
                        modelListener.reqSuccess(adResponses);
                    }
                }
            }

            @Override
            public void onNoAD(AdError adError) {

                if (adError == null) {
                    reportFailure("AdError is null", "", 0, "", true);
                } else {

                    // No ad exists here, so ECPM 0 and an empty level are recorded; the int code
                    // becomes a string.
                    reportFailure(adError.getErrorMsg(), adError.getErrorCode() + "", 0, "", true);
                }
            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {
                Log.i("interface_time", "Native_Model_AD_TX_show：" + (System.currentTimeMillis() - startTime));
                // The uuid is the view's toString with the class name removed, then with every
                // character in the class below stripped. onADClicked repeats the same steps, so
                // both events carry the same id for the same view.
                String uuid = nativeExpressADView.toString().replace("com.qq.e.ads.nativ.NativeExpressADView", "");
                uuid = uuid.replaceAll("[`~!@#$%^&*()+=|{}':;',\\\\[\\\\].<>/?~！@#￥%……& amp;*（）——+|{}【】‘；：”“’。，、？|-]",
                        "");

                modelListener.onAdShow(nativeExpressADView);

                // Set before reportEvent so that the recorded exposure carries this view's id.
                chooseBean.setNativeUuid(uuid);

                reportEvent(AdEventType.EXPOSURE, nativeExpressADView.getECPM(), nativeExpressADView.getECPMLevel());
            }

            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {
                String uuid = nativeExpressADView.toString().replace("com.qq.e.ads.nativ.NativeExpressADView", "");
                uuid = uuid.replaceAll("[`~!@#$%^&*()+=|{}':;',\\\\[\\\\].<>/?~！@#￥%……& amp;*（）——+|{}【】‘；：”“’。，、？|-]",
                        "");

                modelListener.onAdClick(nativeExpressADView);

                chooseBean.setNativeUuid(uuid);
                reportEvent(AdEventType.CLICK, nativeExpressADView.getECPM(), nativeExpressADView.getECPMLevel());
            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {

                modelListener.onAdClose(nativeExpressADView);
            }

            @Override
            public void onADLeftApplication(NativeExpressADView adView) {
            }
        });
        // Playback and download settings are applied after the ad object is built and before
        // loadAD(adNum) starts the request.
        expressAD.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(1)
                .setAutoPlayMuted(true).build());
        expressAD.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.Default);

        expressAD.loadAD(adNum);
    }

    /**
     * Attached only to video-pattern views in onRenderSuccess. Every callback is empty, so video
     * events are not forwarded.
     */
    private NativeExpressMediaListener mediaListener = new NativeExpressMediaListener() {
        @Override
        public void onVideoInit(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onVideoLoading(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onVideoReady(NativeExpressADView nativeExpressADView, long l) {

        }

        @Override
        public void onVideoStart(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onVideoPause(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onVideoComplete(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onVideoError(NativeExpressADView nativeExpressADView, AdError adError) {

        }

        @Override
        public void onVideoPageOpen(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onVideoPageClose(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onVideoCached(NativeExpressADView nativeExpressADView) {

        }
    };

    /**
     * returnExcpMsgToApp is stored on the bean along with message, code and price before the bean
     * goes to AdFailureReporter. Callers pass true for whole-request failures and false for
     * single-ad ones.
     */
    private void reportFailure(String msg, String excpCode, int ecpm, String ecpmLevel, boolean returnExcpMsgToApp) {
        if (chooseBean != null) {
            chooseBean.setExcpMsg(msg);
            chooseBean.setExcpCode(excpCode);
            chooseBean.setEcpm(ecpm);
            chooseBean.setEcpmLevel(ecpmLevel);
            chooseBean.setReturnExcpMsgToApp(returnExcpMsgToApp);

            AdFailureReporter.reportFailure(context, chooseBean, modelListener, againAssignListener);
        }
    }

    /**
     * Price fields come from the view passed in, not from expressAD.
     */
    private void reportEvent(String actionName, int ecpm, String ecpmLevel) {
        if (chooseBean != null) {
            chooseBean.setEcpm(ecpm);
            chooseBean.setEcpmLevel(ecpmLevel);
        }
        AdFailureReporter.recordAction(context, chooseBean, actionName);
    }
}
