/*
 * Requests a batch of feed ads from the KsAdSDK load manager, using the zone id, count and size
 * held in a LocalChooseBean. Each returned ad's view is wrapped in a NativeModelData with a fresh
 * id, and the whole list goes to NativeModelListener in one reqSuccess call. Loading starts from
 * the constructor, so each instance makes one request. Click and show callbacks of each ad are
 * forwarded to the listener and recorded through AdFailureReporter. Load errors and empty results
 * go to AdFailureReporter.reportFailure together with both listeners.
 */
package com.bravonor.adsdk.ksloader;

import android.content.Context;
import android.view.View;

import com.bravonor.adsdk.Interface.BaseAgainAssignAdsListener;
import com.bravonor.adsdk.Interface.NativeModelListener;
import com.bravonor.adsdk.Utils.AdEventType;
import com.bravonor.adsdk.Utils.DisplayUtils;
import com.bravonor.adsdk.bean.LocalChooseBean;
import com.bravonor.adsdk.bean.NativeModelData;
import com.bravonor.adsdk.report.AdFailureReporter;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsAdVideoPlayConfig;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class KsFeedLoader {

    /**
     * Filled once per successful load and handed whole to reqSuccess.
     */
    private ArrayList<NativeModelData> nativeModels=new ArrayList<>();
    private int adNum;
    private Context context;
    private NativeModelListener listener;
    private BaseAgainAssignAdsListener againAssignListener;

    private LocalChooseBean chooseBean;
    private String unionZoneId;

    private int width;
    private int height;


    public KsFeedLoader(Context context, NativeModelListener listener,
                        BaseAgainAssignAdsListener againAssignListener, LocalChooseBean chooseBean){
        // If any argument is null the constructor returns before storing anything, so no request
        // is made and no callback ever fires for this instance.
        if (context==null||listener==null||againAssignListener==null||chooseBean==null){
            return;
        }
        this.context = context;
        this.listener = listener;
        this.againAssignListener = againAssignListener;
        this.chooseBean = chooseBean;
        this.unionZoneId = this.chooseBean.getUnionZoneId();
        this.adNum = this.chooseBean.getAdNum();
        this.width = this.chooseBean.getWidth();
        this.height = this.chooseBean.getHeight();

        loadFeedAd();
    }

    private void loadFeedAd(){

        KsScene scene;
        // A zero height builds the scene with width only; otherwise both sizes are sent, each
        // converted from dp to pixels first. For example, width 300 and height 0 gives a scene
        // with adNum and a pixel width but no height.
        if (height==0){
            // Long.parseLong throws NumberFormatException when the zone id is null or not a
            // decimal number, and that propagates out of the constructor.
            scene=new KsScene.Builder(Long.parseLong(unionZoneId))
                    .adNum(adNum).width(DisplayUtils.dpToPx(context,width)).build();
        }else {
            scene=new KsScene.Builder(Long.parseLong(unionZoneId))
                    .adNum(adNum).width(DisplayUtils.dpToPx(context,width)).height(DisplayUtils.dpToPx(context,height)).build();
        }

        KsAdSDK.getLoadManager().loadConfigFeedAd(scene, new KsLoadManager.FeedAdListener() {
            @Override
            public void onError(int i, String s) {
                // The numeric error code is turned into text so it fits the bean's code field.
                reportError(s,""+i);
            }
            @Override
            public void onFeedAdLoad(List<KsFeedAd> ksFeedAds) {
                if(ksFeedAds==null|| ksFeedAds.isEmpty()){
                    reportError("ad is null!","");
                }else{
                    for (int a=0;a<ksFeedAds.size();a++){
                        NativeModelData nativeModelData=new NativeModelData();
                        View view=ksFeedAds.get(a).getFeedView(context);
                        KsFeedAd ksFeedAd=ksFeedAds.get(a);
                        nativeModelData.setView(view);
                        nativeModelData.setSwitchAd("ks");
                        // Removing the four dashes from a 36-character UUID leaves a 32-character
                        // hex id, which later tags this ad's click and exposure records.
                        String uuid= UUID.randomUUID().toString().replaceAll("-","");
                        nativeModelData.setNativeUuid(uuid);
                        bindFeedAd(ksFeedAd,nativeModelData);
                        nativeModels.add(nativeModelData);
                    }
                    // Called once, after every ad in the batch has been wrapped and bound.
                    listener.reqSuccess(nativeModels);
                }

            }
        });
    }


    private void bindFeedAd(KsFeedAd ksFeedAd,final NativeModelData data){
        // Turns off video sound for this ad before its callbacks are attached.
        ksFeedAd.setVideoPlayConfig(new KsAdVideoPlayConfig.Builder().videoSoundEnable(false).build());
        final View adView= ksFeedAd.getFeedView(context);
        ksFeedAd.setAdInteractionListener(new KsFeedAd.AdInteractionListener() {
            @Override
            public void onAdClicked() {
                listener.onAdClick(adView);
                // chooseBean is shared by every ad in the batch, so this ad's own id is written
                // into it right before each record is made.
                chooseBean.setNativeUuid(data.getNativeUuid());
                AdFailureReporter.recordAction(context,chooseBean, AdEventType.CLICK);
            }

            @Override
            public void onAdShow() {
                listener.onAdShow(adView);
                chooseBean.setNativeUuid(data.getNativeUuid());
                AdFailureReporter.recordAction(context,chooseBean, AdEventType.EXPOSURE);
            }

            @Override
            public void onDislikeClicked() {
                // Dislike only reports a close to the listener; nothing is recorded.
                listener.onAdClose(adView);
            }

            @Override
            public void onDownloadTipsDialogShow() {

            }

            @Override
            public void onDownloadTipsDialogDismiss() {

            }
        });
    }

    private void reportError(String msg,String code){
        // Stores the message and code on the bean, then passes the bean and both listeners to
        // reportFailure so the failure is handled outside this loader.
        if (chooseBean!=null){
            chooseBean.setExcpMsg(msg);
            chooseBean.setExcpCode(code);
        }
        AdFailureReporter.reportFailure(context,chooseBean,listener,againAssignListener);
    }



}
