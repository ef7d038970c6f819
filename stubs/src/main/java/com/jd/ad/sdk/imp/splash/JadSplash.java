// Stand-in for the JD ad SDK's JadSplash: a local "AD" splash with its own countdown and skip, no network.
package com.jd.ad.sdk.imp.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.jd.ad.sdk.imp.JadListener;
import com.stub.ads.LocalAd;
import com.jd.ad.sdk.work.JadPlacementParams;

public class JadSplash {
    private final Activity activity;
    private final JadPlacementParams params;
    private final JadListener listener;
    private View view;

    public JadSplash(Activity activity, JadPlacementParams params, JadListener listener) {
        this.activity = activity;
        this.params = params;
        this.listener = listener;
    }

    /** Shown, the view counts down the skip time and then closes, as its "×" does. */
    public void loadAd() {
        LocalAd.post(() -> {
            listener.onAdLoadSuccess();
            view = LocalAd.view(activity, 0, 0, () -> {
                listener.onAdExposure();
                new Handler(Looper.getMainLooper()).postDelayed(this::dismiss, params.skipTime * 1000L);
            }, listener::onAdClicked, this::dismiss);
            view.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
            listener.onAdRenderSuccess(view);
        });
    }

    private void dismiss() {
        if (view == null || view.getParent() == null) return;
        ((ViewGroup) view.getParent()).removeView(view);
        view = null;
        listener.onAdDismissed();
    }
}
