// Stand-in for the Mintegral SDK's MBNewInterstitialHandler: shows a local full-screen "AD" view, no network.
package com.mbridge.msdk.newinterstitial.out;

import android.content.Context;

import com.stub.ads.LocalAd;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

public class MBNewInterstitialHandler {
    private final Context context;
    private final MBridgeIds ids = new MBridgeIds();
    private NewInterstitialListener listener;

    public MBNewInterstitialHandler(Context context, String placementId, String unitId) {
        // placementId and unitId are ignored in this stub, while the Mintegral SDK uses them to
        // pick the ad unit it loads.
        this.context = context;
    }

    public void setInterstitialVideoListener(NewInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        LocalAd.post(() -> {
            listener.onLoadCampaignSuccess(ids);
            listener.onResourceLoadSuccess(ids);
        });
    }

    /** context must be an activity, as the handler was made with one. */
    public void show() {
        LocalAd.showFull(context, () -> listener.onAdShow(ids), () -> listener.onAdClicked(ids), () -> {
            listener.onVideoComplete(ids);
            listener.onAdClose(ids, new RewardInfo());
        });
    }

    /** The local ad caches nothing. */
    public void clearVideoCache() {
    }

    public String getRequestId() {
        return "";
    }
}
