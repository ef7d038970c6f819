/*
 * Holds the network's video-patch ad object with its platform name and a uuid assigned after
 * construction; getNative_uuid returns null until setNative_uuid is called.
 */
package com.bravonor.adsdk.bean;

import android.content.Context;

import com.bravonor.adsdk.Interface.NativeVideoPatchAdResponse;

/** A GDT video-patch ad as handed to the app. */
public class NativeVideoPatchData implements NativeVideoPatchAdResponse {
    public NativeVideoPatchData(Context context, Object ad, String platform) {
        this.ad = ad;
        this.platform = platform;
    }

    private Object ad;
    private String platform;
    private String native_uuid;

    public String getNative_uuid() {
        return native_uuid;
    }

    public void setNative_uuid(String native_uuid) {
        this.native_uuid = native_uuid;
    }
}
