// Stand-in for the Tencent GDT SDK's NativeExpressADView: a rendered local "AD" image ad, portrait when its height is auto.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

import com.stub.ads.LocalAd;

public class NativeExpressADView extends FrameLayout {
    private final NativeExpressAD.NativeExpressADListener listener;

    /** What the ad shows: pattern 1 is an image. */
    public static class AdData {
        public int getAdPatternType() {
            return 1;
        }
    }

    NativeExpressADView(Context context, ADSize size, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.listener = listener;
        float density = context.getResources().getDisplayMetrics().density;
        int w = size.width > 0 ? (int) (size.width * density) : context.getResources().getDisplayMetrics().widthPixels;
        int h = size.height > 0 ? (int) (size.height * density) : w * 16 / 9;
        addView(LocalAd.view(context, w, h, () -> listener.onADExposure(this), () -> listener.onADClicked(this), () -> {
            removeAllViews();
            listener.onADClosed(this);
        }));
    }

    /**
     * Always reports success in this stub, unlike the GDT SDK, which can call onRenderFail
     * instead.
     */
    public void render() {
        LocalAd.post(() -> listener.onRenderSuccess(this));
    }

    public AdData getBoundData() {
        return new AdData();
    }

    /** -1: the ad has no bid price. */
    public int getECPM() {
        return -1;
    }

    public String getECPMLevel() {
        return "";
    }

    /** The local ad is a still image: no video events come. */
    public void setMediaListener(NativeExpressMediaListener listener) {
    }
}
