// Stand-in for the Baidu Mobads SDK's SplashAd: a local full-size "AD" view (the caller counts down), no network.
package com.baidu.mobads.sdk.api;

import com.stub.ads.LocalAd;

import android.content.Context;
import android.view.ViewGroup;

public class SplashAd {
    private final Context context;
    private final SplashInteractionListener listener;

    public SplashAd(Context context, String adPlaceId, RequestParameters parameters, SplashInteractionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void load() {
        LocalAd.post(() -> {
            listener.onADLoaded();
            listener.onAdCacheSuccess();
        });
    }

    public void show(ViewGroup container) {
        // This never calls onAdDismissed, which the SDK sends when its splash ends.
        container.addView(LocalAd.view(context, 0, 0, listener::onAdPresent, listener::onAdClick, null), new ViewGroup.LayoutParams(-1, -1));
    }
}
