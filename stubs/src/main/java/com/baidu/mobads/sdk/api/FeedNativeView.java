// Stand-in for the Baidu Mobads SDK's FeedNativeView: renders a feed ad as a local "AD" view, no network.
package com.baidu.mobads.sdk.api;

import com.stub.ads.LocalAd;

import android.content.Context;
import android.widget.FrameLayout;

public class FeedNativeView extends FrameLayout {
    public FeedNativeView(Context context) {
        super(context);
    }

    /** Events come through the response's registerViewForInteraction and handleClick. */
    public void setAdData(XAdNativeResponse response) {
        removeAllViews();
        // The response is ignored here, while the SDK draws the ad's own material.
        addView(LocalAd.view(getContext(), 0, getResources().getDisplayMetrics().widthPixels * 9 / 16, null, null, null));
    }

    /** The local view has one look. */
    public void changeViewLayoutParams(StyleParams params) {
    }
}
