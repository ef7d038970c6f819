/*
 * Native ad callbacks: a list of NativeAdResponse2 or its subtypes on success, an error message,
 * and exposure and click events.
 */
package com.bravonor.adsdk.Interface;

import com.bravonor.adsdk.bean.NativeAdResponse2;

import java.util.List;

public interface NativeAdListener2 extends BaseAppListener {
    void reqSuccess(List<? extends NativeAdResponse2> list);
    void reqError(String msg);
    void onADExposed();
    void onADClicked();
}
