// Stand-in for the iFlytek (IFLY) ad SDK's IFLYAdListener (banner), no network.
package com.shu.priory.listener;

import com.shu.priory.config.AdError;

public interface IFLYAdListener {
    void onAdReceive();
    void onAdFailed(AdError error);
    void onAdExposure();
    void onAdClose();
    void onAdClick();
    void onConfirm();
    void onCancel();
    void onDownloading();
}
