// Stand-in for the Mintegral SDK's MBRewardVideoHandler: shows a local full-screen "AD" view, no network.
package com.mbridge.msdk.out;

import com.stub.ads.LocalAd;

import android.app.Activity;

public class MBRewardVideoHandler {
    private final Activity activity;
    private final MBridgeIds ids = new MBridgeIds();
    private RewardVideoListener listener;

    public MBRewardVideoHandler(Activity activity, String placementId, String unitId) {
        this.activity = activity;
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    /** The local ad has no sound. */
    public void playVideoMute(int state) {
    }

    public void setRewardPlus(boolean plus) {
    }

    public void load() {
        LocalAd.post(() -> {
            listener.onLoadSuccess(ids);
            listener.onVideoLoadSuccess(ids);
        });
    }

    /** Closing the view ends the "video": complete comes before the close. */
    public void show() {
        LocalAd.showFull(activity, () -> listener.onAdShow(ids), () -> listener.onVideoAdClicked(ids), () -> {
            listener.onVideoComplete(ids);
            listener.onAdClose(ids, new RewardInfo());
        });
    }

    public String getRequestId() {
        return "";
    }
}
