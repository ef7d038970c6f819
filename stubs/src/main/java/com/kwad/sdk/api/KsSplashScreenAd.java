// Stand-in for the Kuaishou (KS) SDK's KsSplashScreenAd: a local full-size "AD" view, no network.
package com.kwad.sdk.api;

import com.stub.ads.LocalAd;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class KsSplashScreenAd {
    public interface SplashScreenAdInteractionListener {
        void onAdClicked();
        void onAdShowError(int code, String msg);
        void onAdShowEnd();
        void onAdShowStart();
        void onSkippedAd();
        void onDownloadTipsDialogShow();
        void onDownloadTipsDialogDismiss();
        void onDownloadTipsDialogCancel();
    }

    KsSplashScreenAd() {
    }

    /**
     * onAdShowEnd and onSkippedAd never fire here; the SDK ends each splash with one of them.
     */
    public View getView(Context context, final SplashScreenAdInteractionListener listener) {
        View v = LocalAd.view(context, 0, 0, listener::onAdShowStart, listener::onAdClicked, null);
        v.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        return v;
    }
}
