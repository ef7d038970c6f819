// Stand-in for the JD ad SDK's JadInterstitial: shows a local full-screen "AD" view, no network.
package com.jd.ad.sdk.imp.interstitial;

import android.app.Activity;

import com.jd.ad.sdk.imp.JadListener;
import com.stub.ads.LocalAd;
import com.jd.ad.sdk.work.JadPlacementParams;

public class JadInterstitial {
    private JadListener listener;

    public JadInterstitial(Activity activity, JadPlacementParams params, JadListener listener) {
        this.listener = listener;
    }

    /** The ad is rendered when shown; the view handed on is null. */
    public void loadAd() {
        LocalAd.post(() -> {
            if (listener == null) return;
            listener.onAdLoadSuccess();
            listener.onAdRenderSuccess(null);
        });
    }

    public void showInterstitialAd(Activity activity) {
        if (listener == null) return;
        final JadListener l = listener;
        LocalAd.showFull(activity, l::onAdExposure, l::onAdClicked, l::onAdDismissed);
    }

    public void destroy() {
        listener = null;
    }
}
