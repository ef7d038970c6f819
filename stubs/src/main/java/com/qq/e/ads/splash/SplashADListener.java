// Stand-in for the Tencent GDT SDK's SplashADListener, no network.
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

public interface SplashADListener {
    void onADDismissed();
    void onNoAD(AdError error);
    void onADPresent();
    void onADClicked();
    void onADExposure();
    void onADTick(long remainingMs);
    void onADLoaded(long expireTimestamp);
}
