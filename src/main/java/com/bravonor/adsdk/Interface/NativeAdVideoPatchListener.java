/*
 * Video patch ad callbacks: a list of responses on success, an error message, and click and
 * exposure events.
 */
package com.bravonor.adsdk.Interface;

import java.util.List;

public interface NativeAdVideoPatchListener {
    void reqSuccess(List<NativeVideoPatchAdResponse> list);
    void reqError(String msg);
    void onADClicked();
    void onADExposed();
}
