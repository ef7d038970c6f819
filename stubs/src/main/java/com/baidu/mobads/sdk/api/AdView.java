// Stand-in for the Baidu Mobads SDK's AdView: a banner that loads a local "AD" view once made, no network.
package com.baidu.mobads.sdk.api;

import com.stub.ads.LocalAd;

import android.content.Context;
import android.widget.FrameLayout;

import org.json.JSONObject;

public class AdView extends FrameLayout {
    private AdViewListener listener;

    public AdView(Context context, String adPlaceId) {
        super(context);
        // Unlike the SDK's served banners, this view never fails or switches ads, and it appears
        // only if a listener is set before this posted task runs.
        LocalAd.post(() -> {
            if (listener == null) return;
            addView(LocalAd.view(context, 0, 0, () -> listener.onAdShow(new JSONObject()), () -> listener.onAdClick(new JSONObject()), () -> {
                removeAllViews();
                listener.onAdClose(new JSONObject());
            }), new LayoutParams(-1, -1));
            listener.onAdReady(this);
        });
    }

    public void setListener(AdViewListener listener) {
        this.listener = listener;
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }
}
