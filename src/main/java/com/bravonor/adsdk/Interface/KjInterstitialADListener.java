/*
 * Interstitial callbacks: loaded, shown, clicked, dismissed, or failed with a message.
 */
package com.bravonor.adsdk.Interface;

public interface KjInterstitialADListener {
    void onAdLoadComplete();
    void onAdShow();
    void onAdClick();
    void onAdDismiss();
    void onFailed(String msg);
}
