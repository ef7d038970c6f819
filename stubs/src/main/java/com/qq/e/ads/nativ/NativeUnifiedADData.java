// Stand-in for the Tencent GDT SDK's NativeUnifiedADData: one self-rendered image ad (a local picture), no network.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.stub.ads.LocalAd;

import java.util.List;

public class NativeUnifiedADData {
    private NativeADEventListener listener;

    NativeUnifiedADData() {
    }

    /** 1: an image with text. */
    public int getAdPatternType() {
        return 1;
    }

    public String getImgUrl() {
        return LocalAd.IMAGE_URL;
    }

    /** -1: the ad has no bid price. */
    public int getECPM() {
        return -1;
    }

    public String getECPMLevel() {
        return "";
    }

    public void setNativeAdEventListener(NativeADEventListener listener) {
        this.listener = listener;
    }

    /** Exposure when the container is shown, a click on any of clickViews. */
    public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams logoParams, List<View> clickViews) {
        LocalAd.onShown(container, () -> {
            if (listener != null) listener.onADExposed();
        });
        for (View v : clickViews) {
            v.setOnClickListener(x -> {
                if (listener != null) listener.onADClicked();
            });
        }
    }

    /** Puts the local "AD" view in mediaView; it "starts" when shown. */
    public void bindMediaView(MediaView mediaView, VideoOption option, final NativeADMediaListener mediaListener) {
        mediaView.removeAllViews();
        mediaView.addView(LocalAd.view(mediaView.getContext(), 0, 0, mediaListener::onVideoStart, mediaListener::onVideoClicked, null),
                new FrameLayout.LayoutParams(-1, -1));
        mediaListener.onVideoInit();
        mediaListener.onVideoReady();
    }

    public void destroy() {
        listener = null;
    }
}
