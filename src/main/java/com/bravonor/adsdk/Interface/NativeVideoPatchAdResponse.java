/*
 * Marker type with no members for the items NativeAdVideoPatchListener receives.
 */
package com.bravonor.adsdk.Interface;

public interface NativeVideoPatchAdResponse {
}
