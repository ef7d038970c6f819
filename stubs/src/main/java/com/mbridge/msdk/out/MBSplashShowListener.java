// Stand-in for the Mintegral SDK's MBSplashShowListener, no network.
package com.mbridge.msdk.out;

public interface MBSplashShowListener {
    void onShowFailed(MBridgeIds ids, String msg);
    void onShowSuccessed(MBridgeIds ids);
    void onAdClicked(MBridgeIds ids);
    void onDismiss(MBridgeIds ids, int type);
    void onAdTick(MBridgeIds ids, long remainingMs);
    void onZoomOutPlayFinish(MBridgeIds ids);
    void onZoomOutPlayStart(MBridgeIds ids);
}
