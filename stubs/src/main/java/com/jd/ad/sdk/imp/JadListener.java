// Stand-in for the JD ad SDK's JadListener, no network.
package com.jd.ad.sdk.imp;

import android.view.View;

public interface JadListener {
    void onAdLoadSuccess();
    void onAdLoadFailed(int code, String msg);
    void onAdClicked();
    void onAdDismissed();
    void onAdExposure();
    void onAdRenderFailed(int code, String msg);
    void onAdRenderSuccess(View view);
}
