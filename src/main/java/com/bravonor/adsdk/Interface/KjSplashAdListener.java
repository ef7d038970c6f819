/*
 * Splash callbacks from load to dismiss; AdViewUtils' countdown and skip click end in onAdDismiss,
 * and onAdReWard receives an int type.
 */
package com.bravonor.adsdk.Interface;

public interface KjSplashAdListener extends BaseAppListener {
    void onADLoaded();
    void onAdShow();
    void onADExposure();
    void onAdClick();
    void onAdDismiss();
    void onFailed(String msg);
    void onAdReWard(int type);
}
