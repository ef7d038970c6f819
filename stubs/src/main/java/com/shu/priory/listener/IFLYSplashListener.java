// Stand-in for the iFlytek (IFLY) ad SDK's IFLYSplashListener, no network.
package com.shu.priory.listener;

import com.shu.priory.config.AdError;

public interface IFLYSplashListener {
    void onAdFailed(AdError error);
    void onAdExposure();
    void onAdTimeOver();
    void onAdClick();
    void onAdLoaded();
    void onAdSkip();
    void onConfirm();
    void onCancel();
    void onDownloading();
}
