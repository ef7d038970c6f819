/*
 * Full-screen video interstitial callbacks: the interstitial events plus video completion, on top
 * of BaseAppListener.
 */
package com.bravonor.adsdk.Interface;

public interface KjInterstitialFullScreenVideoADListener extends BaseAppListener {
    void onAdLoadComplete();
    void onAdShow();
    void onAdClick();
    void onAdDismiss();
    void onVideoComplete();
    void onFailed(String msg);
}
