// Stand-in for the ByteDance (CSJ) SDK's TTSplashAd: a local full-size "AD" view with a 5 s countdown, no network.
package com.bytedance.sdk.openadsdk;

import com.stub.ads.LocalAd;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

public class TTSplashAd implements CSJSplashAd {
    private View view;
    private AdInteractionListener listener;
    private boolean sdkCountdown = true;

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);
        void onAdShow(View view, int type);
        void onAdSkip();
        void onAdTimeOver();
    }

    TTSplashAd(Context context) {
        view = LocalAd.view(context, 0, 0, this::shown, () -> {
            if (listener != null) listener.onAdClicked(view, 0);
        }, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
    }

    private void shown() {
        if (listener == null) return;
        listener.onAdShow(view, 0);
        // onAdSkip is never called here, while in the SDK it fires when the user taps skip.
        if (sdkCountdown) new Handler(Looper.getMainLooper()).postDelayed(() -> listener.onAdTimeOver(), 5000);
    }

    /** The app counts down itself: no onAdTimeOver then. */
    public void setNotAllowSdkCountdown() {
        sdkCountdown = false;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public View getSplashView() {
        return view;
    }
}
