/*
 * A loaded draw ad as the host sees it: the view to place, destroy to release it, and a nested
 * listener for click, show and video playback events.
 */
package com.bravonor.adsdk.Interface;

import android.view.View;

public interface DrawModelAd {
    void destroy();
    View getExpressAdView();
    void setDrawAdInteractionListener(DrawAdInteractionListener listener);

    interface DrawAdInteractionListener {
        void onAdClicked();
        void onAdShow();
        void onVideoPlayError();
        void onVideoPlayStart();
        void onVideoPlayPause();
        void onVideoAdContinuePlay();
        void onVideoAdComplete();
    }
}
