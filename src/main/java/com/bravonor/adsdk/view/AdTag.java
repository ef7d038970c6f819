/*
 * Horizontal row that holds the ad logos.
 */
package com.bravonor.adsdk.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/** Row of ad logos in the bottom-right corner of a splash ad. */
public class AdTag extends LinearLayout {
    public AdTag(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        // FrameLayout parameters place the row at the bottom end corner when added to a
        // FrameLayout; END follows layout direction, so in right-to-left layouts it lands
        // bottom-left.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END);
        setLayoutParams(lp);
    }
}
