// Stand-in for the iFlytek (IFLY) ad SDK's IFLYBannerAd: a banner that shows a local "AD" view, no network.
package com.shu.priory;

import com.stub.ads.LocalAd;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import com.shu.priory.listener.IFLYAdListener;

public class IFLYBannerAd extends FrameLayout {
    private IFLYAdListener listener;

    private IFLYBannerAd(Context context) {
        super(context);
    }

    public static IFLYBannerAd createBannerAd(Activity activity, String adUnitId) {
        return new IFLYBannerAd(activity);
    }

    /** Request options (oaid, timeouts, ...); the local ad needs none. */
    public void setParameter(String key, Object value) {
    }

    public void loadAd(IFLYAdListener listener) {
        this.listener = listener;
        LocalAd.post(listener::onAdReceive);
    }

    public void showAd() {
        removeAllViews();
        addView(LocalAd.view(getContext(), 0, 0, listener::onAdExposure, listener::onAdClick, () -> {
            removeAllViews();
            listener.onAdClose();
        }), new LayoutParams(-1, -1));
    }

    public void destroy() {
        removeAllViews();
    }
}
