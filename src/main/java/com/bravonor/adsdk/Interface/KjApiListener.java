/*
 * Callbacks of the own-server api ad: parsed AdKjApiData on success, error with code and message,
 * timeout, and show and click of an untyped item.
 */
package com.bravonor.adsdk.Interface;

import android.view.ViewGroup;

import com.bravonor.adsdk.bean.AdKjApiData;

public interface KjApiListener {
    void onAdLoadSucessApi(AdKjApiData data);
    void onAdErrorApi(String code, String msg);
    void onAdTimeoutApi(String msg);
    void onAdShowApi(ViewGroup container, Object item);
    void onAdClickApi(Object item);
}
