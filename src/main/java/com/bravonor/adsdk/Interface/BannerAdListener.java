/*
 * Banner callbacks to the host: the created view, the lifecycle events, and failure with a
 * message.
 */
package com.bravonor.adsdk.Interface;

import android.view.View;

public interface BannerAdListener extends BaseAppListener {
    void AdView(View view);
    void onAdReady();
    void onAdShow();
    void onAdClick();
    void onAdClose();
    void onFailed(String msg);
}
