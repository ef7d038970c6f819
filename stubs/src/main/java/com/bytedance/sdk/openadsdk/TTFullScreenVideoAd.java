// Stand-in for the ByteDance (CSJ) SDK's TTFullScreenVideoAd: shows a local full-screen "AD" view, no network.
package com.bytedance.sdk.openadsdk;

import com.stub.ads.LocalAd;

import android.app.Activity;

public class TTFullScreenVideoAd {
    private FullScreenVideoAdInteractionListener listener;

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();
        void onAdVideoBarClick();
        void onAdClose();
        void onVideoComplete();
        void onSkippedVideo();
    }

    TTFullScreenVideoAd() {
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity) {
        LocalAd.showFull(activity, () -> listener.onAdShow(), () -> listener.onAdVideoBarClick(), () -> {
            // Always reported complete, even when closed at once, while the SDK calls
            // onSkippedVideo for a skip.
            listener.onVideoComplete();
            listener.onAdClose();
        });
    }
}
