// Stand-in for the Baidu Mobads SDK's RewardVideoAd: shows a local full-screen "AD" view, no network.
package com.baidu.mobads.sdk.api;

import com.stub.ads.LocalAd;

import android.content.Context;

public class RewardVideoAd {
    private final Context context;
    private final RewardVideoAdListener listener;

    public interface RewardVideoAdListener {
        void onAdClose(float playScale);
        void onAdFailed(String reason);
        void onAdSkip(float playScale);
        void onAdLoaded();
        void onAdShow();
        void onAdClick();
        void onVideoDownloadFailed();
        void playCompletion();
        void onVideoDownloadSuccess();
        void onRewardVerify(boolean verify);
    }

    /** context must be an activity to show the ad. */
    public RewardVideoAd(Context context, String adPlaceId, RewardVideoAdListener listener, boolean useSurfaceView) {
        this.context = context;
        this.listener = listener;
    }

    public void load() {
        LocalAd.post(() -> {
            listener.onAdLoaded();
            listener.onVideoDownloadSuccess();
        });
    }

    /** Closing the view ends the "video": completion and reward come before the close. */
    public void show() {
        LocalAd.showFull(context, listener::onAdShow, listener::onAdClick, () -> {
            listener.playCompletion();
            // The reward is always verified with a play scale of 1, even on an instant close,
            // while the SDK reports how much was actually watched.
            listener.onRewardVerify(true);
            listener.onAdClose(1f);
        });
    }
}
