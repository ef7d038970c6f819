/*
 * Native template ad callbacks: a list of ModelAdResponse on success, an error message, and show,
 * click and close events, each with the ad's View.
 */
package com.bravonor.adsdk.Interface;

import android.view.View;

import com.bravonor.adsdk.bean.ModelAdResponse;

import java.util.List;

public interface NativeModelListener extends BaseAppListener {
    void reqSuccess(List<? extends ModelAdResponse> list);
    void reqError(String msg);
    void onAdShow(View view);
    void onAdClick(View view);
    void onAdClose(View view);
}
