// Stand-in for the Baidu Mobads SDK's SplashInteractionListener, no network.
package com.baidu.mobads.sdk.api;

public interface SplashInteractionListener {
    void onAdDismissed();
    void onLpClosed();
    void onADLoaded();
    void onAdCacheSuccess();
    void onAdClick();
    void onAdCacheFailed();
    void onAdPresent();
    void onAdFailed(String reason);
}
