// Stand-in for the JD ad SDK's JadBanner: a local "AD" banner view of the asked size, no network.
package com.jd.ad.sdk.imp.banner;

import android.app.Activity;

import com.jd.ad.sdk.imp.JadListener;
import com.stub.ads.LocalAd;
import com.jd.ad.sdk.work.JadPlacementParams;

public class JadBanner {
    private final Activity activity;
    private final JadPlacementParams params;
    private JadListener listener;

    public JadBanner(Activity activity, JadPlacementParams params, JadListener listener) {
        this.activity = activity;
        this.params = params;
        this.listener = listener;
    }

    public void loadAd() {
        LocalAd.post(() -> {
            if (listener == null) return;
            listener.onAdLoadSuccess();
            listener.onAdRenderSuccess(LocalAd.view(activity, (int) params.width, (int) params.height, () -> listener.onAdExposure(),
                    () -> listener.onAdClicked(), params.closeHide ? null : () -> listener.onAdDismissed()));
        });
    }

    public void destroy() {
        listener = null;
    }
}
