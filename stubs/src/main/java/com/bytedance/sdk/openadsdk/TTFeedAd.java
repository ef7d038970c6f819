// Stand-in for the ByteDance (CSJ) SDK's TTFeedAd: a self-rendered feed ad with no material of its own, no network.
package com.bytedance.sdk.openadsdk;

public class TTFeedAd {
    TTFeedAd() {
    }

    public void destroy() {
    }
}
