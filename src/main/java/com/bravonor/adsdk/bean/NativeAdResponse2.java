package com.bravonor.adsdk.bean;

/** A native (self-rendered) ad handed to the app. */
public interface NativeAdResponse2 {
}
