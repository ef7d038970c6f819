// Stand-in for the Baidu Mobads SDK's AdSettings, no network.
package com.baidu.mobads.sdk.api;

public class AdSettings {
    /** The version the ad library asks for at least (9.16). */
    public static String getSDKVersion() {
        // Always this fixed string here, whereas the real SDK reports the version that is actually
        // built in.
        return "9.16";
    }
}
