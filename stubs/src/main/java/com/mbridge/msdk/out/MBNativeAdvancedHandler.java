// Stand-in for the Mintegral SDK's MBNativeAdvancedHandler: a template native ad made of a local "AD" view, no network.
package com.mbridge.msdk.out;

import com.stub.ads.LocalAd;

import android.app.Activity;
import android.view.ViewGroup;

public class MBNativeAdvancedHandler {
    private final Activity activity;
    private final MBridgeIds ids = new MBridgeIds();
    private int width, height;
    private boolean closeButton;
    private NativeAdvancedAdListener listener;
    private ViewGroup view;

    public MBNativeAdvancedHandler(Activity activity, String placementId, String unitId) {
        this.activity = activity;
    }

    /** In px. */
    public void setNativeViewSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** The local ad has no sound. */
    public void setPlayMuteState(int state) {
    }

    public void setCloseButtonState(MBMultiStateEnum state) {
        closeButton = state == MBMultiStateEnum.positive;
    }

    /** The local ad has no video to loop. */
    public void autoLoopPlay(int state) {
    }

    public void setAdListener(NativeAdvancedAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        LocalAd.post(() -> {
            view = LocalAd.view(activity, width, height, () -> listener.onLogImpression(ids), () -> listener.onClick(ids),
                    closeButton ? () -> listener.onClose(ids) : null);
            listener.onLoadSuccessed(ids);
        });
    }

    public ViewGroup getAdViewGroup() {
        return view;
    }

    public String getRequestId() {
        return "";
    }
}
