/*
 * Bid-price callbacks: show and click pass ad count, zone id, origin id and ad style with the
 * prices, while error passes a message and spare key instead.
 */
package com.bravonor.adsdk.Interface;

public interface ModelBidPriceListener {
     void show(String platform,int adCount,String adZoneId, String codeId,String codeZoneId,String originId,String adStyle,int price,String adPrice);
     void click(String platform,int adCount,String adZoneId, String codeId,String codeZoneId,String originId,String adStyle,int price,String adPrice);
     void error(String platform,String msg,String isStopSpareAD,String codeId,String codeZoneId,int adCount,int price, String adPrice );
}
