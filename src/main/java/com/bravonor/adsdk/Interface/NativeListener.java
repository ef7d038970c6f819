/*
 * Native ad event callbacks: show and click carry network, ad count, zone and code ids, style and
 * a uuid; error has the same parameters as AdStateListener's error.
 */
package com.bravonor.adsdk.Interface;

public interface NativeListener {
    void show(String platform, int adCount, String adZoneId, String codeId, String codeZoneId, String adStyle, String nativeUuid);
    void click(String platform, int adCount, String adZoneId, String codeId, String codeZoneId, String adStyle, String nativeUuid);
    void error(String platform, String msg, String isStopSpareAD, String codeId, String codeZoneId, int adCount);
}
