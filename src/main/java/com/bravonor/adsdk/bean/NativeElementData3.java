/*
 * Pairs the raw ad object with the name of its platform, plus a material type, a union zone id and
 * the interstitial and state listeners set after construction. materialType has a getter but no
 * setter here, so it stays null unless written from outside this class.
 */
package com.bravonor.adsdk.bean;

import android.content.Context;

import com.bravonor.adsdk.Interface.AdStateListener;
import com.bravonor.adsdk.Interface.KjInterstitialADListener;

/** The ad shown by the feed interstitial (FeedInterstitialView). */
public class NativeElementData3 {
    /**
     * The context is not stored.
     */
    public NativeElementData3(Context context, Object ad, String platform) {
        this.ad = ad;
        this.platform = platform;
    }

    private Object ad;
    private String platform;
    private String materialType;
    private KjInterstitialADListener kjInterstitialADListener;
    private AdStateListener adStateListener;
    private String unionAdZoneId;

    public String getMaterialType() {
        return materialType;
    }

    public void setKjInterstitialADListener(KjInterstitialADListener kjInterstitialADListener) {
        this.kjInterstitialADListener = kjInterstitialADListener;
    }

    public void setAdStateListener(AdStateListener adStateListener) {
        this.adStateListener = adStateListener;
    }

    public void setUnionAdZoneId(String unionAdZoneId) {
        this.unionAdZoneId = unionAdZoneId;
    }
}
