// Stand-in for the Baidu Mobads SDK's AdViewListener, no network.
package com.baidu.mobads.sdk.api;

import org.json.JSONObject;

public interface AdViewListener {
    void onAdSwitch();
    void onAdShow(JSONObject info);
    void onAdReady(AdView view);
    void onAdFailed(String reason);
    void onAdClose(JSONObject info);
    void onAdClick(JSONObject info);
}
