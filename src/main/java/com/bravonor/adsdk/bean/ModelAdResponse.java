package com.bravonor.adsdk.bean;

/** A native template ad handed to the app. */
public interface ModelAdResponse {
}
