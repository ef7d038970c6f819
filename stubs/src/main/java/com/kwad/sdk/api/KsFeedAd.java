// Stand-in for the Kuaishou (KS) SDK's KsFeedAd: a local "AD" view of the asked size, no network.
package com.kwad.sdk.api;

import com.stub.ads.LocalAd;

import android.content.Context;
import android.view.View;

public class KsFeedAd {
    private final KsScene scene;
    private View view;
    private AdInteractionListener listener;

    public interface AdInteractionListener {
        void onAdClicked();
        void onAdShow();
        void onDislikeClicked();
        void onDownloadTipsDialogShow();
        void onDownloadTipsDialogDismiss();
    }

    KsFeedAd(KsScene scene) {
        this.scene = scene;
    }

    /** One view per ad; with no height asked it is 16:9. */
    public View getFeedView(Context context) {
        if (view == null) view = LocalAd.view(context, scene.width, scene.height > 0 ? scene.height : scene.width * 9 / 16, () -> {
            if (listener != null) listener.onAdShow();
        }, () -> {
            if (listener != null) listener.onAdClicked();
        }, () -> {
            if (listener != null) listener.onDislikeClicked();
        });
        return view;
    }

    /** The local ad has no video. */
    public void setVideoPlayConfig(KsAdVideoPlayConfig config) {
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }
}
