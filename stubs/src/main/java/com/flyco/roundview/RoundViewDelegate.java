// Stand-in for flyco RoundView (not served on Maven Central): paints its view's background as a rounded rectangle
// (solid colour, pressed colour, stroke) from the rv_* attributes and the setters.
package com.flyco.roundview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;

public class RoundViewDelegate {
    private final View view;
    private final float density;
    private int backgroundColor;
    private int backgroundPressColor;
    private int cornerRadius;
    private int strokeWidth;
    private int strokeColor;
    private boolean isRadiusHalfHeight;

    public RoundViewDelegate(View view, Context context, AttributeSet attrs) {
        this.view = view;
        density = context.getResources().getDisplayMetrics().density;
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RoundView);
        backgroundColor = ta.getColor(R.styleable.RoundView_rv_backgroundColor, Color.TRANSPARENT);
        backgroundPressColor = ta.getColor(R.styleable.RoundView_rv_backgroundPressColor, Integer.MAX_VALUE);
        cornerRadius = ta.getDimensionPixelSize(R.styleable.RoundView_rv_cornerRadius, 0);
        strokeWidth = ta.getDimensionPixelSize(R.styleable.RoundView_rv_strokeWidth, 0);
        strokeColor = ta.getColor(R.styleable.RoundView_rv_strokeColor, Color.TRANSPARENT);
        isRadiusHalfHeight = ta.getBoolean(R.styleable.RoundView_rv_isRadiusHalfHeight, false);
        ta.recycle();
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
        setBgSelector();
    }

    public void setBackgroundPressColor(int color) {
        backgroundPressColor = color;
        setBgSelector();
    }

    /** in dp */
    public void setCornerRadius(int radius) {
        cornerRadius = (int) (radius * density + 0.5f);
        setBgSelector();
    }

    /** in dp */
    public void setStrokeWidth(int width) {
        strokeWidth = (int) (width * density + 0.5f);
        setBgSelector();
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
        setBgSelector();
    }

    public void setIsRadiusHalfHeight(boolean halfHeight) {
        isRadiusHalfHeight = halfHeight;
        setBgSelector();
    }

    private GradientDrawable shape(int color) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(color);
        d.setCornerRadius(isRadiusHalfHeight ? view.getHeight() / 2f : cornerRadius);
        d.setStroke(strokeWidth, strokeColor);
        return d;
    }

    /** builds the background; the views call it again on layout, when the height is known */
    public void setBgSelector() {
        // The pressed look is a plain colour swap here; the library's delegate instead wraps the
        // shape in a RippleDrawable from API 21 when rv_isRippleEnable is on, which it is by
        // default.
        StateListDrawable bg = new StateListDrawable();
        if (backgroundPressColor != Integer.MAX_VALUE) bg.addState(new int[]{android.R.attr.state_pressed}, shape(backgroundPressColor));
        bg.addState(new int[]{}, shape(backgroundColor));
        view.setBackground(bg);
    }
}
