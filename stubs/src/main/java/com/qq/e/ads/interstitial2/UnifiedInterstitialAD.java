// Stand-in for the Tencent GDT SDK's UnifiedInterstitialAD: shows a local full-screen "AD" view, no network.
package com.qq.e.ads.interstitial2;

import android.app.Activity;

import com.qq.e.ads.cfg.VideoOption;
import com.stub.ads.LocalAd;

public class UnifiedInterstitialAD {
    private final Activity activity;
    private UnifiedInterstitialADListener listener;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /** The local ad is a still image. */
    public void setVideoOption(VideoOption option) {
    }

    /** The local ad is a still image: no video events come. */
    public void setMediaListener(UnifiedInterstitialMediaListener listener) {
    }

    public void loadAD() {
        LocalAd.post(() -> {
            listener.onADReceive();
            listener.onRenderSuccess();
        });
    }

    public void loadFullScreenAD() {
        loadAD();
    }

    public void show() {
        showFullScreenAD(activity);
    }

    public void showFullScreenAD(Activity activity) {
        LocalAd.showFull(activity, () -> {
            listener.onADOpened();
            listener.onADExposure();
        }, listener::onADClicked, listener::onADClosed);
    }

    /** The local ad does not expire. */
    public boolean isValid() {
        return true;
    }

    /** -1: the ad has no bid price. */
    public int getECPM() {
        return -1;
    }

    public String getECPMLevel() {
        return "";
    }

    public void destroy() {
    }
}
