// Stand-in for the iFlytek (IFLY) ad SDK's IFLYSplashAd: a local "AD" splash with its own countdown ("count_down" ms) and skip, no network.
package com.shu.priory;

import com.stub.ads.LocalAd;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.shu.priory.listener.IFLYSplashListener;

/**
 * Shows a local view, giving time-over after count_down ms or skip on ×; unlike the iFlytek SDK,
 * which requests by adUnitId over the network, adUnitId is ignored.
 */
public class IFLYSplashAd {
    private final Activity activity;
    private final IFLYSplashListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int countDownMs = 5000;
    private View view;

    public IFLYSplashAd(Activity activity, String adUnitId, IFLYSplashListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /** Only "count_down" (ms) matters to the local ad. */
    public void setParameter(String key, Object value) {
        if ("count_down".equals(key) && value instanceof Integer && (Integer) value > 0) countDownMs = (Integer) value;
    }

    public void loadAd() {
        LocalAd.post(listener::onAdLoaded);
    }

    public void showAd(ViewGroup container) {
        view = LocalAd.view(activity, 0, 0, () -> {
            listener.onAdExposure();
            handler.postDelayed(() -> close(false), countDownMs);
        }, listener::onAdClick, () -> close(true));
        container.removeAllViews();
        container.addView(view, new ViewGroup.LayoutParams(-1, -1));
    }

    private void close(boolean skipped) {
        if (view == null) return;
        handler.removeCallbacksAndMessages(null);
        if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
        view = null;
        if (skipped) listener.onAdSkip();
        else listener.onAdTimeOver();
    }
}
