/*
 * Shifts the whole drawing right so that the left drawable and the text sit centred as one block;
 * without a left drawable it draws normally.
 */
package com.talratix.bus.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that centres its left drawable together with the text.
 */
public class DrawableCenterTextView extends TextView {

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable left = getCompoundDrawables()[0];
        if (left != null) {
            // The content width is the text width plus the drawable's intrinsic width plus the
            // drawable padding, all measured on one line.
            float contentWidth = getPaint().measureText(getText().toString()) + left.getIntrinsicWidth() + getCompoundDrawablePadding();
            // For example, a 200-pixel view with no padding and 120 pixels of content is shifted
            // 40 pixels right.
            canvas.translate((getWidth() - getPaddingLeft() - getPaddingRight() - contentWidth) / 2, 0);
        }
        super.onDraw(canvas);
    }
}
