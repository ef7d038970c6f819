/*
 * Lets a native ad item report its click and its exposure back to the loader that created it.
 */
package com.bravonor.adsdk.nativead;

public interface NativeInteractionCallback {
    void onClick();

    void onExposure();
}
