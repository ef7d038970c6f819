// Stand-in for the ByteDance (CSJ) SDK's TTAdManager, no network.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }

    public String getSDKVersion() {
        // Fixed here, while the SDK reports its own version.
        return "1.0";
    }
}
