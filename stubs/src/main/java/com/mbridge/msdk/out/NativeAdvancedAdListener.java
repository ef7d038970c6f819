// Stand-in for the Mintegral SDK's NativeAdvancedAdListener, no network.
package com.mbridge.msdk.out;

public interface NativeAdvancedAdListener {
    void closeFullScreen(MBridgeIds ids);
    void onClose(MBridgeIds ids);
    void showFullScreen(MBridgeIds ids);
    void onLoadFailed(MBridgeIds ids, String msg);
    void onLoadSuccessed(MBridgeIds ids);
    void onLogImpression(MBridgeIds ids);
    void onClick(MBridgeIds ids);
    void onLeaveApp(MBridgeIds ids);
}
