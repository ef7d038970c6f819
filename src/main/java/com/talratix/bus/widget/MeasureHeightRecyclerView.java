/*
 * A RecyclerView that measures to its full content height instead of the height its parent offers,
 * so every row is laid out.
 */
package com.talratix.bus.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView高度测量
 */
public class MeasureHeightRecyclerView extends RecyclerView {
    public MeasureHeightRecyclerView(Context context) {
        super(context);
    }

    public MeasureHeightRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MeasureHeightRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // A MeasureSpec keeps its size in 30 bits, so shifting right by two gives the largest size
        // that fits. AT_MOST with it lets the content decide the height.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
