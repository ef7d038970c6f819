/*
 * Single callback signalling a loaded ad, given sub-platform, code id and mct.
 */
package com.bravonor.adsdk.Interface;

public interface KpState {
    void onAdLoaded(String subPlatform , String codeId, String mct);
}
