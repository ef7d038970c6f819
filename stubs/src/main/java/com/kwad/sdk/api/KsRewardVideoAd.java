// Stand-in for the Kuaishou (KS) SDK's KsRewardVideoAd: shows a local full-screen "AD" view, no network.
package com.kwad.sdk.api;

import com.stub.ads.LocalAd;

import android.app.Activity;

public class KsRewardVideoAd {
    private RewardAdInteractionListener listener;

    public interface RewardAdInteractionListener {
        void onAdClicked();
        void onPageDismiss();
        void onVideoPlayError(int code, int extra);
        void onVideoPlayEnd();
        void onVideoPlayStart();
        void onVideoSkipToEnd(long playDuration);
        void onRewardVerify();
        void onRewardStepVerify(int taskType, int currentTaskStatus);
        void onExtraRewardVerify(int rewardType);
    }

    KsRewardVideoAd() {
    }

    /** The local ad is ready at once. */
    public boolean isAdEnable() {
        return true;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /** The stand-in offers no "play again", so this listener is never called. */
    public void setRewardPlayAgainInteractionListener(RewardAdInteractionListener listener) {
    }

    /** Closing the view ends the "video": end and reward come before the dismiss. */
    public void showRewardVideoAd(Activity activity, KsVideoPlayConfig config) {
        // The config does nothing in this stub; the SDK uses its sound and landscape options.
        LocalAd.showFull(activity, () -> listener.onVideoPlayStart(), () -> listener.onAdClicked(), () -> {
            listener.onVideoPlayEnd();
            listener.onRewardVerify();
            listener.onPageDismiss();
        });
    }
}
