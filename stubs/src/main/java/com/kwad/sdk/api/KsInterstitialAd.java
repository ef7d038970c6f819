// Stand-in for the Kuaishou (KS) SDK's KsInterstitialAd: shows a local full-screen "AD" view, no network.
package com.kwad.sdk.api;

import com.stub.ads.LocalAd;

import android.app.Activity;

public class KsInterstitialAd {
    private AdInteractionListener listener;

    public interface AdInteractionListener {
        void onAdClicked();
        void onAdShow();
        void onAdClosed();
        void onPageDismiss();
        void onVideoPlayEnd();
        void onVideoPlayError(int code, int extra);
        void onVideoPlayStart();
        void onSkippedAd();
    }

    KsInterstitialAd() {
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * The config is ignored here; the SDK applies its sound and landscape options to playback.
     */
    public void showInterstitialAd(Activity activity, KsVideoPlayConfig config) {
        LocalAd.showFull(activity, () -> listener.onAdShow(), () -> listener.onAdClicked(), () -> {
            listener.onAdClosed();
            listener.onPageDismiss();
        });
    }
}
