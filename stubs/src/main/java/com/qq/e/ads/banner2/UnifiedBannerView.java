// Stand-in for the Tencent GDT SDK's UnifiedBannerView: a banner that shows a local "AD" view once loaded, no network.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.widget.FrameLayout;

import com.stub.ads.LocalAd;

public class UnifiedBannerView extends FrameLayout {
    private UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.listener = listener;
    }

    /** One ad only: nothing to refresh to. */
    public void setRefresh(int seconds) {
    }

    public void loadAD() {
        LocalAd.post(() -> {
            if (listener == null) return;
            removeAllViews();
            addView(LocalAd.view(getContext(), 0, 0, listener::onADExposure, listener::onADClicked, () -> {
                removeAllViews();
                listener.onADClosed();
            }), new LayoutParams(-1, -1));
            listener.onADReceive();
        });
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }

    /** -1: the ad has no bid price. */
    public int getECPM() {
        return -1;
    }

    public String getECPMLevel() {
        return "";
    }
}
