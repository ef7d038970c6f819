/*
 * Wraps whatever ad object a network returned, typed as Object so one class serves every network,
 * together with the choose bean of the request and a uuid set after construction. Per-network
 * callbacks, such as the KJ API listener, the MB handler and the PengTai interaction callback, are
 * attached through setters and stay null for ads of other networks.
 */
package com.bravonor.adsdk.bean;

import android.content.Context;

import com.bravonor.adsdk.Interface.KjApiNativeListener;
import com.bravonor.adsdk.Interface.NativeAdListener2;
import com.bravonor.adsdk.nativead.NativeInteractionCallback;

/** A native ad of any network as handed to the app: the network's ad object and the request state. */
public class NativeElementData2 implements NativeAdResponse2 {
    /**
     * The context is not stored; ad and chooseBean are kept as given, with no null check.
     */
    public NativeElementData2(Context context, Object ad, LocalChooseBean chooseBean) {
        this.ad = ad;
        this.chooseBean = chooseBean;
    }

    /**
     * Network ad object; callers must cast it back to the type of the network that produced it.
     */
    private Object ad;
    private LocalChooseBean chooseBean;
    private String native_uuid;
    private NativeAdListener2 nativeAdListener2;
    private Object nativeMBHandler;
    private KjApiNativeListener onKjApiNativeListener;
    private NativeInteractionCallback pengTaiNativeResponse;

    public String getNative_uuid() {
        return native_uuid;
    }

    public void setNative_uuid(String native_uuid) {
        this.native_uuid = native_uuid;
    }

    public void setNativeAdListener2(NativeAdListener2 nativeAdListener2) {
        this.nativeAdListener2 = nativeAdListener2;
    }

    public void setNativeMBHandler(Object nativeMBHandler) {
        this.nativeMBHandler = nativeMBHandler;
    }

    public void setOnKjApiNativeListener(KjApiNativeListener onKjApiNativeListener) {
        this.onKjApiNativeListener = onKjApiNativeListener;
    }

    public void setPengTaiNativeResponse(NativeInteractionCallback pengTaiNativeResponse) {
        this.pengTaiNativeResponse = pengTaiNativeResponse;
    }
}
