// Stand-in for the Baidu Mobads SDK's InterstitialAd: shows a local full-screen "AD" view, no network.
package com.baidu.mobads.sdk.api;

import com.stub.ads.LocalAd;

import android.content.Context;

public class InterstitialAd {
    private final Context context;
    private InterstitialAdListener listener;

    /** context must be an activity to show the ad. */
    public InterstitialAd(Context context, String adPlaceId) {
        this.context = context;
    }

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        // Always ready, never onAdFailed, while the SDK loads over the network and may fail.
        LocalAd.post(() -> listener.onAdReady());
    }

    public void showAd() {
        LocalAd.showFull(context, () -> listener.onAdPresent(), () -> listener.onAdClick(this), () -> listener.onAdDismissed());
    }

    public void destroy() {
    }
}
