/*
 * Loads loadCount native unified ads for posId from the SDK and wraps each one in a
 * NativeVideoPatchData with a fresh 32-character hex uuid. All of them are delivered in one
 * reqSuccess call to the NativeAdVideoPatchListener. Each ad gets an event listener that reports
 * clicks, exposures and errors to the NativeListener under the "tx" source, then notifies the
 * patch listener for clicks and exposures. When no ad is returned, the NativeListener always
 * receives the error with fallbackMsg, while the patch listener receives it only when fallbackMsg
 * is the empty string.
 */
package com.bravonor.adsdk.splash3;

import android.content.Context;

import com.bravonor.adsdk.Interface.NativeAdVideoPatchListener;
import com.bravonor.adsdk.Interface.NativeListener;
import com.bravonor.adsdk.Interface.NativeVideoPatchAdResponse;
import com.bravonor.adsdk.bean.NativeVideoPatchData;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class NativeVideoPatchLoader {

    private Context context;
    private String posId; // 广告位ID
    private int loadCount;
    private NativeUnifiedAD unifiedAD;
    /**
     * Both durations are copied to the SDK in loadAd, which runs inside the constructor.
     */
    private int minVideoDuration = 0;
    private int maxVideoDuration = 0;
    /**
     * Sent with every click and exposure report to the NativeListener.
     */
    private String adType = "videoPatch";
    /**
     * An empty string makes onNoAD also report the error to the patch listener. Any value is
     * passed to the NativeListener with the error.
     */
    private String fallbackMsg;
    private int unionType;
//-------------------------------回调接口-----------------------------

    private NativeAdVideoPatchListener patchListener;
    private NativeListener nativeListener;

    /**
     * There are no null checks: arguments are stored as given and the load starts at once.
     */
    public NativeVideoPatchLoader(Context context, NativeAdVideoPatchListener patchListener, NativeListener nativeListener, String posId, int loadCount, String fallbackMsg, int unionType) {
        this.context = context;
        this.patchListener = patchListener;
        this.nativeListener = nativeListener;
        this.posId = posId;
        this.loadCount = loadCount;
        this.unionType = unionType;
        this.fallbackMsg = fallbackMsg;

        loadAd();
    }

    private void loadAd() {

        unifiedAD = new NativeUnifiedAD(context, posId, new NativeADUnifiedListener() {
            @Override
            public void onADLoaded(List<NativeUnifiedADData> ads) {

                List<NativeVideoPatchAdResponse> responses = new ArrayList<>();
                // An empty list yields an empty responses list, and reqSuccess is still called
                // with it.
                for (int i = 0; i < ads.size(); i++) {
                    NativeUnifiedADData ad = ads.get(i);
                    NativeVideoPatchData patchData = new NativeVideoPatchData(context, ad, "tx");
                    String uuid = UUID.randomUUID().toString();
                    // Example: the 36-character random UUID loses its four hyphens, leaving 32 hex
                    // characters.
                    uuid = uuid.replaceAll("-", "");
                    patchData.setNative_uuid(uuid);
                    // The listener captures patchData, so each ad's events carry that ad's own
                    // uuid.
                    ad.setNativeAdEventListener(new NativeADEventListener() {
                        @Override
                        public void onADClicked() {
                            nativeListener.click("tx", 0, "", "", posId, adType, patchData.getNative_uuid());
                            patchListener.onADClicked();
                        }

                        @Override
                        public void onADError(AdError adError) {
                            // Per-ad errors go only to the NativeListener, with an empty fallback
                            // message; the patch listener is not told.
                            nativeListener.error("tx", adError.getErrorMsg(), "", posId, adError.getErrorCode() + "", unionType);
                        }

                        @Override
                        public void onADExposed() {
                            nativeListener.show("tx", 0, "", "", posId, adType, patchData.getNative_uuid());
                            patchListener.onADExposed();
                        }

                        @Override
                        public void onADStatusChanged() {

                        }
                    });
                    responses.add(patchData);
                }

                // All wrapped ads are delivered together, after every event listener has been
                // attached.
                patchListener.reqSuccess(responses);
            }

            @Override
            public void onNoAD(AdError adError) {

                if ("".equals(fallbackMsg)) {
                    // The message is formatted as the error code, a colon, then the SDK's message
                    // text.
                    patchListener.reqError(adError.getErrorCode() + ":" + adError.getErrorMsg());
                }
                nativeListener.error("tx", adError.getErrorMsg(), fallbackMsg, posId, adError.getErrorCode() + "", unionType);

            }

        });
        unifiedAD.setMinVideoDuration(minVideoDuration);
        unifiedAD.setMaxVideoDuration(maxVideoDuration);
        unifiedAD.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.Default);
        // loadCount is the number of ads requested in this single load.
        unifiedAD.loadData(loadCount);
    }

    public void setMinVideoDuration2(int minVideoDuration2) {
        this.minVideoDuration = minVideoDuration2;
    }

    public void setMaxVideoDuration(int maxVideoDuration) {
        this.maxVideoDuration = maxVideoDuration;
    }

}
