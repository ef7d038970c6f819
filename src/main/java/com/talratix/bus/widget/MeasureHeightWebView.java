/*
 * A WebView that measures to its full page height rather than the height its parent offers,
 * keeping the given width.
 */
package com.talratix.bus.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * WebView高度测量
 */
public class MeasureHeightWebView extends WebView {

    public MeasureHeightWebView(Context context) {
        super(context);
    }

    public MeasureHeightWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MeasureHeightWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // This is the largest size a 30-bit MeasureSpec field can hold. Paired with AT_MOST, it
        // lets the content choose the height.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
