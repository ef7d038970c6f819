/*
 * Fixed-size logo image for the ad-source row.
 */
package com.bravonor.adsdk.view;

import android.content.Context;
import android.widget.ImageView;

/** Small ad-source logo image shown on an ad. */
public class AdLogo extends ImageView {
    public AdLogo(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
        // 12 dp in pixels; at density 2.0 this is 24 px, giving a 48 by 24 px logo since the width
        // is twice the height.
        int h = (int) (12 * context.getResources().getDisplayMetrics().density);
        setLayoutParams(new android.widget.LinearLayout.LayoutParams(h * 2, h));
    }
}
