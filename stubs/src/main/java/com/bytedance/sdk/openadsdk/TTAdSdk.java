// Stand-in for the ByteDance (CSJ) SDK's TTAdSdk: hands out the ad manager, no network.
package com.bytedance.sdk.openadsdk;

public class TTAdSdk {
    private static final TTAdManager MANAGER = new TTAdManager();

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
