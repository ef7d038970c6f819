/*
 * Reports the SDK version as a fixed string that is returned unchanged on every call.
 */
package com.bravonor.adsdk.Utils;

public class KJSDKStatus {

    /**
     * 获取SDK版本
     */
    public static String getSDKVersion(){
        String sdkVersion = "1.23.0.5";
        return sdkVersion;
    }
}
