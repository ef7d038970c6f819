/*
 * Template ad returned to the app: the rendered view, the handle of the ad that produced it, the
 * choose bean of the request, and state set afterwards such as the switch flag, uuid, confirm
 * flag, zone and, for own-server ads, the parsed NativeElementData. getView is what the app adds
 * to its layout.
 */
package com.bravonor.adsdk.bean;

import android.content.Context;
import android.view.View;

import com.bravonor.adsdk.Interface.NativeModelListener;

/** A native template ad as handed to the app: its rendered view and the request state. */
public class NativeModelData implements ModelAdResponse {
    /**
     * Leaves view, adHandle and chooseBean null; the view must be supplied through setView before
     * getView returns anything.
     */
    public NativeModelData() {
    }

    /**
     * The context is not stored.
     */
    public NativeModelData(Context context, View view, Object adHandle, LocalChooseBean chooseBean) {
        this.view = view;
        this.adHandle = adHandle;
        this.chooseBean = chooseBean;
    }

    private View view;
    private Object adHandle;
    private LocalChooseBean chooseBean;
    private String switchAd;
    private String nativeUuid;
    private int confirmAgain;
    private String adZoneId;
    private NativeElementData nativeResponse;
    private NativeModelListener nativeModelListener;

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public void setSwitchAd(String switchAd) {
        this.switchAd = switchAd;
    }

    public String getNativeUuid() {
        return nativeUuid;
    }

    public void setNativeUuid(String nativeUuid) {
        this.nativeUuid = nativeUuid;
    }

    public void setConfirmAgain(int confirmAgain) {
        this.confirmAgain = confirmAgain;
    }

    public void setAdZoneId(String adZoneId) {
        this.adZoneId = adZoneId;
    }

    public void setNativeResponse(NativeElementData nativeResponse) {
        this.nativeResponse = nativeResponse;
    }

    public void setNativeModelListener(NativeModelListener nativeModelListener) {
        this.nativeModelListener = nativeModelListener;
    }
}
