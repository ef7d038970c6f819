/*
 * Loads a single native ad for a zone id and, on success, wraps it in a NativeElementData3 and
 * builds a FeedInterstitialView that show() later displays. Failures always go to AdStateListener,
 * and go to the interstitial listener only when spareType is the empty string. For video material,
 * the load is reported as complete one second after the view is built.
 */
package com.bravonor.adsdk.ksloader;

import android.app.Activity;
import android.os.Handler;

import com.bravonor.adsdk.Interface.AdStateListener;
import com.bravonor.adsdk.Interface.KjInterstitialADListener;
import com.bravonor.adsdk.bean.NativeElementData3;
import com.bravonor.adsdk.view.FeedInterstitialView;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.KsScene;

import java.util.List;

public class KsNativeLoader {
    private  String unionZoneId;
    private Activity activity;
    private KjInterstitialADListener interstitialListener;
    private AdStateListener stateListener;
    private FeedInterstitialView adView;
    private int position;
    private String spareType;
    /**
     * No arguments are checked; a null zone id or listener fails inside loadAd or its callbacks,
     * and the load starts here.
     */
    public KsNativeLoader(Activity activity, KjInterstitialADListener interstitialListener,
                          AdStateListener stateListener, String unionZoneId, String spareType, int index){
        this.activity = activity;
        this.interstitialListener = interstitialListener;
        this.stateListener = stateListener;
        this.unionZoneId = unionZoneId;
        this.position = index;
        this.spareType = spareType;
        loadAd();
    }

    /**
     * Does nothing until a load has succeeded and set adView.
     */
    public void show(){
        if(adView!=null){
            adView.show();
        }
    }

    private void loadAd(){
        KsScene scene=new KsScene.Builder(Long.parseLong(unionZoneId) )
                .adNum(1).build();
        KsLoadManager manager=KsAdSDK.getLoadManager();
        manager.loadNativeAd(scene, new KsLoadManager.NativeAdListener() {
            @Override
            public void onError(int code, String msg) {
                // An empty spareType is the only case where the caller's onFailed is called; the
                // state listener is told in every case, with the code as text.
                if("".equals(spareType)) interstitialListener.onFailed(code+":"+msg);
                stateListener.error("ks",msg,spareType,unionZoneId,code+"",position);
            }

            @Override
            public void onNativeAdLoad(List<KsNativeAd> ads) {
                if (ads == null|| ads.isEmpty()) {
                    if("".equals(spareType)) interstitialListener.onFailed("无广告返回");
                    // The code "0" is reported for an empty result, since the SDK supplied none.
                    stateListener.error("ks","无广告返回",spareType,unionZoneId,"0",position);
                    return;
                }
                // Only the first ad is used, matching adNum(1) in the scene.
                KsNativeAd ksFeedAd=ads.get(0);
                NativeElementData3 elementData3=new NativeElementData3(activity,ksFeedAd,"ks");
                elementData3.setKjInterstitialADListener(interstitialListener);
                elementData3.setAdStateListener(stateListener);
                elementData3.setUnionAdZoneId(unionZoneId);
                adView=new FeedInterstitialView(activity,elementData3,unionZoneId,"ks",spareType,position,stateListener,interstitialListener);
                // Only video material gets the ready flag and onAdLoadComplete from here; other
                // material types get no completion call from this method.
                if("video".equals(elementData3.getMaterialType())){
                    // The no-argument Handler binds to the Looper of the thread running this
                    // callback, and the Runnable fires 1000 ms later on that thread.
                    Handler handler=new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            adView.setVideoReady(true);
                            interstitialListener.onAdLoadComplete();
                        }
                    },1000);
                }
            }
        });
    }
}
