/*
 * Adds nothing to FrameLayout beyond the constructor taking context and attributes, which layout
 * inflation uses.
 */
package com.talratix.bus.widget.verticalbannerview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Vertically scrolling banner; the adapters make item views for it as for TextBannerView.
 */
public class VerticalBannerView extends FrameLayout {

    public VerticalBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
