// Stand-in for the Mintegral SDK's MBNativeHandler: loads local self-rendered ads ("ad_num" of them), no network.
package com.mbridge.msdk.out;

import com.stub.ads.LocalAd;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MBNativeHandler {
    private final Map<String, Object> properties;
    private NativeListener.NativeAdListener listener;

    public MBNativeHandler(Map<String, Object> properties, Context context) {
        this.properties = properties;
    }

    /**
     * Ignores placementId and unitId, which the real SDK puts in the map to select the ad unit.
     */
    public static Map<String, Object> getNativeProperties(String placementId, String unitId) {
        Map<String, Object> map = new HashMap<>();
        map.put("ad_num", 1);
        return map;
    }

    public void setAdListener(NativeListener.NativeAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        LocalAd.post(() -> {
            if (listener == null) return;
            List<Campaign> campaigns = new ArrayList<>();
            Object n = properties.get("ad_num");
            for (int i = 0; i < (n instanceof Integer ? (Integer) n : 1); i++) campaigns.add(new Campaign());
            listener.onAdLoaded(campaigns, 0);
        });
    }

    public void release() {
        listener = null;
    }
}
