/*
 * Own-server native ad as parsed, plus state the loader attaches afterwards through the setters:
 * confirmAgain, nativeUuid, switch_xxl, the listener and the choose bean. BravonorNativeModelView
 * reads title, picture, click URL and ad id from it.
 */
package com.bravonor.adsdk.bean;

import android.content.Context;

import com.bravonor.adsdk.Interface.NativeAdListener2;

/** One native ad of an own-server reply (tag 0), with the request state the loader adds. */
public class NativeElementData {
    private int adId;
    private String title;
    private String picUrl;
    private String clickUrl;
    private int confirmAgain;
    private String nativeUuid;
    private String switch_xxl;
    /**
     * Transient, as is the listener below, so default Java serialization leaves out the attached
     * request state and listener, which are not part of the server reply.
     */
    private transient LocalChooseBean chooseBean;
    private transient NativeAdListener2 nativeAdListener2;

    public int getAdId() {
        return adId;
    }

    public String getTitle() {
        return title;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setConfirmAgain(int confirmAgain) {
        this.confirmAgain = confirmAgain;
    }

    public String getNativeUuid() {
        return nativeUuid;
    }

    public void setNativeUuid(String nativeUuid) {
        this.nativeUuid = nativeUuid;
    }

    public void setSwitch_xxl(String switch_xxl) {
        this.switch_xxl = switch_xxl;
    }

    public void setNativeAdListener2(NativeAdListener2 nativeAdListener2) {
        this.nativeAdListener2 = nativeAdListener2;
    }

    /**
     * The context argument is not stored; only the choose bean is kept.
     */
    public void setLocalChooseBean(Context context, LocalChooseBean chooseBean) {
        this.chooseBean = chooseBean;
    }
}
