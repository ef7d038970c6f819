// Stand-in for the ByteDance (CSJ) SDK's CSJSplashAd: the ad library looks for this class by name to tell the SDK is present.
package com.bytedance.sdk.openadsdk;

public interface CSJSplashAd {
}
