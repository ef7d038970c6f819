/*
 * Draws a centred count in white with 6dp padding and measures itself square, so a round
 * background set by the caller appears as a circle.
 */
package com.talratix.bus.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Square, centred count badge (its round background is set by the caller), drawn as a map marker.
 */
public class CircleTextView extends TextView {

    public CircleTextView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        // 6dp is converted with the screen density and truncated to whole pixels.
        int padding = (int) (6 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Both sides take the larger measured size: a 40 by 24 pixel text becomes 40 by 40.
        int size = Math.max(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(size, size);
    }
}
