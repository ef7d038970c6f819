// Stand-in for the Mintegral SDK's MBSplashHandler: a local "AD" splash with its own countdown and skip, no network.
package com.mbridge.msdk.out;

import com.stub.ads.LocalAd;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

public class MBSplashHandler {
    private final MBridgeIds ids = new MBridgeIds();
    private final boolean canSkip;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MBSplashLoadListener loadListener;
    private MBSplashShowListener showListener;
    private View view;
    private long remainingMs;
    private boolean ticking;

    /**
     * placementId and unitId are ignored here; the real SDK requests its ad by them.
     */
    public MBSplashHandler(String placementId, String unitId, boolean canSkip, int countdownSeconds) {
        this.canSkip = canSkip;
        remainingMs = countdownSeconds * 1000L;
    }

    /** A local ad loads at once. */
    public void setLoadTimeOut(int seconds) {
    }

    public void setSplashLoadListener(MBSplashLoadListener listener) {
        loadListener = listener;
    }

    public void setSplashShowListener(MBSplashShowListener listener) {
        showListener = listener;
    }

    public void preLoad() {
        // Always reports success with reqType 1 and never calls onLoadFailed, unlike the real SDK,
        // which requests the ad over the network and can fail.
        LocalAd.post(() -> loadListener.onLoadSuccessed(ids, 1));
    }

    public void show(ViewGroup container) {
        view = LocalAd.view(container.getContext(), 0, 0, () -> {
            showListener.onShowSuccessed(ids);
            onResume();
        }, () -> showListener.onAdClicked(ids), canSkip ? () -> dismiss(1) : null);
        container.removeAllViews();
        container.addView(view, new ViewGroup.LayoutParams(-1, -1));
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (remainingMs <= 0) {
                dismiss(2);
                return;
            }
            showListener.onAdTick(ids, remainingMs);
            remainingMs -= 1000;
            handler.postDelayed(this, 1000);
        }
    };

    /** type 1: skipped, 2: countdown over. */
    private void dismiss(int type) {
        onPause();
        if (view == null) return;
        if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
        view = null;
        showListener.onDismiss(ids, type);
    }

    public void onPause() {
        ticking = false;
        handler.removeCallbacks(tick);
    }

    public void onResume() {
        if (view != null && !ticking) {
            ticking = true;
            handler.post(tick);
        }
    }

    public void onDestroy() {
        onPause();
        view = null;
    }

    public String getRequestId() {
        return "";
    }
}
