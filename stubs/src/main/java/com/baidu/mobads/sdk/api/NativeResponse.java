// Stand-in for the Baidu Mobads SDK's NativeResponse: one feed ad; exposure when its view is shown, click by handleClick.
package com.baidu.mobads.sdk.api;

import com.stub.ads.LocalAd;

import android.view.View;

public class NativeResponse {
    private AdInteractionListener listener;

    public interface AdInteractionListener {
        void onADExposed();
        void onADExposureFailed(int reason);
        void onAdUnionClick();
        void onADStatusChanged();
        void onAdClick();
    }

    public interface AdDownloadWindowListener {
        void adDownloadWindowShow();
        void adDownloadWindowClose();
        void onADPermissionShow();
        void onADPermissionClose();
        void onADPrivacyClick();
    }

    NativeResponse() {
    }

    public void registerViewForInteraction(View view, AdInteractionListener listener) {
        this.listener = listener;
        LocalAd.onShown(view, () -> listener.onADExposed());
    }

    public void handleClick(View view) {
        // Only the callback fires here, while the SDK also opens the ad's landing page or
        // download.
        if (listener != null) listener.onAdClick();
    }

    /** The local ads download no app: no download window opens. */
    public void setAdPrivacyListener(AdDownloadWindowListener listener) {
    }
}
