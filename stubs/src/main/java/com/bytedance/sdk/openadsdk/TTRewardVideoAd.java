// Stand-in for the ByteDance (CSJ) SDK's TTRewardVideoAd: shows a local full-screen "AD" view, no network.
package com.bytedance.sdk.openadsdk;

import com.stub.ads.LocalAd;

import android.app.Activity;
import android.os.Bundle;

public class TTRewardVideoAd {
    private RewardAdInteractionListener listener;

    public interface RewardAdInteractionListener {
        void onAdShow();
        void onAdVideoBarClick();
        void onAdClose();
        void onVideoComplete();
        void onVideoError();
        void onRewardVerify(boolean verify, int amount, String name, int code, String msg);
        void onSkippedVideo();
        void onRewardArrived(boolean verify, int type, Bundle extra);
    }

    TTRewardVideoAd() {
    }

    public void setShowDownLoadBar(boolean show) {
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /** The stand-in offers no "play again", so this listener is never called. */
    public void setRewardPlayAgainInteractionListener(RewardAdInteractionListener listener) {
    }

    /** Closing the view ends the "video": complete and reward come before the close. */
    public void showRewardVideoAd(Activity activity) {
        LocalAd.showFull(activity, () -> listener.onAdShow(), () -> listener.onAdVideoBarClick(), () -> {
            listener.onVideoComplete();
            // The reward is always granted, even on an instant close, while the SDK grants it only
            // once enough of the video has been watched.
            listener.onRewardVerify(true, 1, "", 0, "");
            listener.onRewardArrived(true, 0, new Bundle());
            listener.onAdClose();
        });
    }
}
