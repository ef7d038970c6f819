/*
 * Show, click and error callbacks carrying bid price and ad price, with the same signatures as
 * AdStateBidPriceListener.
 */
package com.bravonor.adsdk.Interface;

public interface RewardStateBidPriceListener {
     void show(String platform,String codeId,String codeZoneId,int adCount,int price,String adPrice);
     void click(String platform,String codeId,String codeZoneId,int adCount,int price,String adPrice);
     void error(String platform,String msg,String isStopSpareAD,String codeId,String codeZoneId,int adCount,int price,String adPrice);
}
