/*
 * Circular text view used as the countdown label; its caller updates the number through
 * setSeconds.
 */
package com.bravonor.adsdk.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;

/** Round skip button of the splash ads showing the seconds left (driven by AdViewUtils). */
public class roundView extends TextView {
    public roundView(Context context) {
        super(context);
        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.OVAL);
        bg.setColor(0x80000000);
        setBackground(bg);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        // 40 dp on both sides keeps the oval a circle; at density 2.0 it is 80 by 80 px.
        int size = (int) (40 * context.getResources().getDisplayMetrics().density);
        setWidth(size);
        setHeight(size);
    }

    public void setSeconds(int seconds) {
        // For 5 the label reads "5s"; the value is shown as given, with no lower bound.
        setText(seconds + "s");
    }
}
