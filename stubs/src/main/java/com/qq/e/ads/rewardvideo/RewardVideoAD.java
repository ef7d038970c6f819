// Stand-in for the Tencent GDT SDK's RewardVideoAD: shows a local full-screen "AD" view, no network.
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;

import com.stub.ads.LocalAd;

import java.util.HashMap;

public class RewardVideoAD {
    private final Context context;
    private final RewardVideoADListener listener;
    private boolean shown;

    /** context must be an activity to show the ad. */
    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener, boolean volumeOn) {
        this.context = context;
        this.listener = listener;
    }

    public void loadAD() {
        shown = false;
        LocalAd.post(() -> {
            listener.onADLoad();
            listener.onVideoCached();
        });
    }

    /** Closing the view ends the "video": complete and reward come before the close. */
    public void showAD() {
        shown = true;
        LocalAd.showFull((Activity) context, () -> {
            listener.onADShow();
            listener.onADExpose();
        }, listener::onADClick, () -> {
            listener.onVideoComplete();
            listener.onReward(new HashMap<>());
            listener.onADClose();
        });
    }

    public boolean hasShown() {
        return shown;
    }

    /** The local ad does not expire. */
    public boolean isValid() {
        return true;
    }

    /** -1: the ad has no bid price. */
    public int getECPM() {
        return -1;
    }

    public String getECPMLevel() {
        return "";
    }
}
