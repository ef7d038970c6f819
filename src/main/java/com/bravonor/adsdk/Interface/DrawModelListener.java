/*
 * Result of a draw ad request: a list of loaded ads or an error message.
 */
package com.bravonor.adsdk.Interface;

import java.util.List;

public interface DrawModelListener {
    void onError(String msg);
    void onNativeDrawAdLoad(List<DrawModelAd> ads);
}
