/*
 * Callback contract only. Each event carries the network, its code ids and an ad count, and error
 * adds a message and a stop flag passed as a string.
 */
package com.bravonor.adsdk.Interface;

/**
 * Ad event callbacks of the feed interstitial; AdStateBidPriceListener without the price.
 */
public interface AdStateListener {
    void show(String platform, String codeId, String codeZoneId, int adCount);
    void click(String platform, String codeId, String codeZoneId, int adCount);
    void error(String platform, String msg, String isStopSpareAD, String codeId, String codeZoneId, int adCount);
}
