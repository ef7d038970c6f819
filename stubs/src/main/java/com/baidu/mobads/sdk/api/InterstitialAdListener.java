// Stand-in for the Baidu Mobads SDK's InterstitialAdListener, no network.
package com.baidu.mobads.sdk.api;

public interface InterstitialAdListener {
    void onAdReady();
    void onAdFailed(String reason);
    void onAdPresent();
    void onAdClick(InterstitialAd ad);
    void onAdDismissed();
}
