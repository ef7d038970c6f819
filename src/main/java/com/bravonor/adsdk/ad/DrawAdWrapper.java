/*
 * Wraps one draw-style ad from either of two SDKs behind DrawModelAd, choosing the SDK by adType:
 * 0 uses the TTNativeExpressAd, 1 uses the KsDrawAd, and any other value makes the view lookup
 * return null and listener binding do nothing. Binding a DrawAdInteractionListener forwards the
 * SDK's click, show and video events to it. Clicks and shows are also reported to a NativeListener
 * with the slot id, the fixed label NativeDraw and the report tag. setNativeListener and
 * setReportTag must be called before those events fire, because the callbacks read the fields at
 * that moment.
 */
package com.bravonor.adsdk.ad;

import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bravonor.adsdk.Interface.DrawModelAd;
import com.bravonor.adsdk.Interface.NativeListener;
import com.kwad.sdk.api.KsDrawAd;

public class DrawAdWrapper implements DrawModelAd {
    private Context context;
    private TTNativeExpressAd ttAd;
    private String reportTag;
    private NativeListener nativeListener;
    private int adType;
    private KsDrawAd ksAd;
    private String slotId;

    /**
     * Only the ad that matches adType has to be non-null; DrawFeedLoader passes null for ksAd with
     * type 0. The report tag and the native listener are set later through setters.
     */
    public DrawAdWrapper(Context context, TTNativeExpressAd ttAd, KsDrawAd ksAd,String slotId,int adType) {
        this.context = context;
        this.ttAd = ttAd;
        this.ksAd = ksAd;
        this.slotId = slotId;
        this.adType = adType;
    }

    @Override
    public void destroy() {
        // Only the TT ad is destroyed; for type 1 this call has no effect.
        if(adType==0) {
            if (null != ttAd) {
                ttAd.destroy();
            }
        }
    }

    @Override
    public View getExpressAdView() {
        // Type 0 returns the TT ad's view, and type 1 builds a draw view from the stored context.
        switch (adType) {
            case 0:
                return ttAd.getExpressAdView();
            case 1:
                return ksAd.getDrawView(context);
            default:
                return null;
        }
    }

    @Override
    public void setDrawAdInteractionListener(DrawAdInteractionListener listener) {
        switch (adType) {
            case 0:
                bindTtListener(listener);
                break;
            case 1:
                bindKsListener(listener);
                break;
            default:
                break;
        }
    }

    public void setReportTag(String reportTag) {
        this.reportTag = reportTag;
    }

    public void bindTtListener(DrawAdInteractionListener listener) {
        ttAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int i) {
                listener.onAdClicked();
                // Reports use the source tag tt, while the Ks path reports an empty source.
                nativeListener.click("tt",0,"","",slotId,"NativeDraw",reportTag);
            }

            @Override
            public void onAdShow(View view, int i) {
                listener.onAdShow();
                nativeListener.show("tt",0,"","",slotId,"NativeDraw",reportTag);
            }

            // Render results are not forwarded to the DrawAdInteractionListener.
            @Override
            public void onRenderFail(View view, String s, int i) {

            }

            @Override
            public void onRenderSuccess(View view, float v, float v1) {

            }
        });
        // Maps TT video events onto the listener's video callbacks. Load, progress and retry
        // events are ignored, and the two error codes are dropped.
        ttAd.setVideoAdListener(new TTNativeExpressAd.ExpressVideoAdListener() {
            @Override
            public void onVideoLoad() {

            }

            @Override
            public void onVideoError(int i, int i1) {
                listener.onVideoPlayError();
            }

            @Override
            public void onVideoAdStartPlay() {
                listener.onVideoPlayStart();
            }

            @Override
            public void onVideoAdPaused() {
                listener.onVideoPlayPause();
            }

            @Override
            public void onVideoAdContinuePlay() {
                listener.onVideoAdContinuePlay();
            }

            @Override
            public void onProgressUpdate(long l, long l1) {

            }

            @Override
            public void onVideoAdComplete() {
                listener.onVideoAdComplete();
            }

            @Override
            public void onClickRetry() {

            }
        });
        // Rendering is started here, so on the TT path binding a listener is also what triggers
        // render().
        ttAd.setCanInterruptVideoPlay(false);
        ttAd.render();
    }
    public void setNativeListener(NativeListener nativeListener) {
        this.nativeListener = nativeListener;
    }
   /**
    * Ks events map one to one: resume is reported as onVideoAdContinuePlay and end as
    * onVideoAdComplete. No render step is needed.
    */
   public void bindKsListener(DrawAdInteractionListener listener) {
       ksAd.setAdInteractionListener(new KsDrawAd.AdInteractionListener() {
           @Override
           public void onAdClicked() {
               listener.onAdClicked();
               nativeListener.click("",0,"","",slotId,"NativeDraw",reportTag);
           }

           @Override
           public void onAdShow() {
               listener.onAdShow();
               nativeListener.show("",0,"","",slotId,"NativeDraw",reportTag);
           }

           @Override
           public void onVideoPlayStart() {
               listener.onVideoPlayStart();
           }

           @Override
           public void onVideoPlayPause() {
               listener.onVideoPlayPause();
           }

           @Override
           public void onVideoPlayResume() {
               listener.onVideoAdContinuePlay();
           }

           @Override
           public void onVideoPlayEnd() {
               listener.onVideoAdComplete();
           }

           @Override
           public void onVideoPlayError() {
               listener.onVideoPlayError();
           }
       });
   }

}
