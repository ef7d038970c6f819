// Stand-in for the iFlytek (IFLY) ad SDK's IFLYNativeListener, no network.
package com.shu.priory.listener;

import com.shu.priory.config.AdError;
import com.shu.priory.conn.NativeDataRef;

public interface IFLYNativeListener {
    void onAdLoaded(NativeDataRef ad);
    void onAdFailed(AdError error);
    void onConfirm();
    void onCancel();
    void onDownloading();
}
