// Stand-in for the Tencent GDT SDK's SplashAD: a local "AD" splash with a 5 s countdown and a skip, no network.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.stub.ads.LocalAd;

/**
 * Shows a local view that ticks down from 5000 ms each second and dismisses at zero or on ×;
 * unlike GDT's network fetch, posId and fetchDelayMs are ignored.
 */
public class SplashAD {
    private final Activity activity;
    private final SplashADListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private View view;
    private long remainingMs = 5000;

    public SplashAD(Activity activity, String posId, SplashADListener listener, int fetchDelayMs) {
        this.activity = activity;
        this.listener = listener;
    }

    /** The local ad is valid for an hour. */
    public void fetchAdOnly() {
        LocalAd.post(() -> listener.onADLoaded(System.currentTimeMillis() + 3600_000L));
    }

    public void showAd(ViewGroup container) {
        view = LocalAd.view(activity, 0, 0, () -> {
            listener.onADPresent();
            listener.onADExposure();
            handler.post(tick);
        }, listener::onADClicked, this::dismiss);
        container.removeAllViews();
        container.addView(view, new ViewGroup.LayoutParams(-1, -1));
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (remainingMs <= 0) {
                dismiss();
                return;
            }
            listener.onADTick(remainingMs);
            remainingMs -= 1000;
            handler.postDelayed(this, 1000);
        }
    };

    private void dismiss() {
        handler.removeCallbacks(tick);
        if (view == null) return;
        if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
        view = null;
        listener.onADDismissed();
    }

    /** -1: the ad has no bid price. */
    public int getECPM() {
        return -1;
    }

    public String getECPMLevel() {
        return "";
    }
}
