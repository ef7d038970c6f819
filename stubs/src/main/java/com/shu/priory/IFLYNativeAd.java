// Stand-in for the iFlytek (IFLY) ad SDK's IFLYNativeAd: loads one local self-rendered ad on the main looper, no network.
package com.shu.priory;

import com.stub.ads.LocalAd;

import android.app.Activity;

import com.shu.priory.conn.NativeDataRef;
import com.shu.priory.listener.IFLYNativeListener;

public class IFLYNativeAd {
    private final IFLYNativeListener listener;

    public IFLYNativeAd(Activity activity, String adUnitId, IFLYNativeListener listener) {
        this.listener = listener;
    }

    /** Request options (oaid, timeouts, ...); the local ad needs none. */
    public void setParameter(String key, Object value) {
    }

    public void loadAd() {
        LocalAd.post(() -> listener.onAdLoaded(new NativeDataRef()));
    }
}
