/*
 * Show and click callbacks for a native api ad item passed as Object.
 */
package com.bravonor.adsdk.Interface;

public interface KjApiNativeListener {
    void onClickKjApiListener(Object item);
    void onShowKjApiListener(Object item);
}
