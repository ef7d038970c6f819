// Stand-in for the ByteDance (CSJ) SDK's TTNativeExpressAd: a local "AD" view sized as the slot asks, no network.
package com.bytedance.sdk.openadsdk;

import com.stub.ads.LocalAd;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public class TTNativeExpressAd {
    /** Image mode "vertical image": the view is portrait (9:16) when the slot leaves the height open. */
    private static final int IMAGE_MODE_VERTICAL = 16;
    private View view;
    private final float width, height;
    private ExpressAdInteractionListener interactionListener;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);
        void onAdShow(View view, int type);
        void onRenderFail(View view, String msg, int code);
        void onRenderSuccess(View view, float width, float height);
    }

    public interface ExpressVideoAdListener {
        void onVideoLoad();
        void onVideoError(int errorCode, int extraCode);
        void onVideoAdStartPlay();
        void onVideoAdPaused();
        void onVideoAdContinuePlay();
        void onProgressUpdate(long current, long duration);
        void onVideoAdComplete();
        void onClickRetry();
    }

    TTNativeExpressAd(Context context, AdSlot slot) {
        width = slot.expressWidth > 0 ? slot.expressWidth : 360;
        height = slot.expressHeight > 0 ? slot.expressHeight : width * 16 / 9;
        float density = context.getResources().getDisplayMetrics().density;
        view = LocalAd.view(context, (int) (width * density), (int) (height * density), () -> {
            if (interactionListener != null) interactionListener.onAdShow(view, IMAGE_MODE_VERTICAL);
        }, () -> {
            if (interactionListener != null) interactionListener.onAdClicked(view, IMAGE_MODE_VERTICAL);
        }, () -> {
            // The close picks a reason at once, with position 0 and an empty value, and onShow
            // never fires, while the SDK first shows its dislike dialog.
            if (dislikeCallback != null) dislikeCallback.onSelected(0, "", false);
        });
    }

    public void render() {
        LocalAd.post(() -> {
            // Render never fails here, so onRenderFail is never called, while the SDK calls it
            // when an ad cannot be drawn.
            if (interactionListener != null) interactionListener.onRenderSuccess(view, width, height);
        });
    }

    public View getExpressAdView() {
        return view;
    }

    public int getImageMode() {
        return IMAGE_MODE_VERTICAL;
    }

    /** One ad only: nothing to slide to. */
    public void setSlideIntervalTime(int ms) {
    }

    /** The view is a still image: there is no video to interrupt. */
    public void setCanInterruptVideoPlay(boolean can) {
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        dislikeCallback = callback;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        interactionListener = listener;
    }

    /** The view is a still image: no video events come. */
    public void setVideoAdListener(ExpressVideoAdListener listener) {
    }

    public void destroy() {
        interactionListener = null;
        dislikeCallback = null;
    }
}
