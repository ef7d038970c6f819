/*
 * Callback contract for ad show, click and error events; each carries a bid price as an int and an
 * ad price as a string.
 */
package com.bravonor.adsdk.Interface;

public interface AdStateBidPriceListener {
     void show(String platform,String codeId,String codeZoneId,int adCount,int price,String adPrice);
     void click(String platform,String codeId,String codeZoneId,int adCount,int price,String adPrice);
     void error(String platform,String msg,String isStopSpareAD,String codeId,String codeZoneId,int adCount,int price,String adPrice);
}
