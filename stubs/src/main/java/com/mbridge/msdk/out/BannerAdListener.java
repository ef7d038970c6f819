// Stand-in for the Mintegral SDK's BannerAdListener, no network.
package com.mbridge.msdk.out;

public interface BannerAdListener {
    void closeFullScreen(MBridgeIds ids);
    void onCloseBanner(MBridgeIds ids);
    void onClick(MBridgeIds ids);
    void onLeaveApp(MBridgeIds ids);
    void showFullScreen(MBridgeIds ids);
    void onLoadFailed(MBridgeIds ids, String msg);
    void onLoadSuccessed(MBridgeIds ids);
    void onLogImpression(MBridgeIds ids);
}
