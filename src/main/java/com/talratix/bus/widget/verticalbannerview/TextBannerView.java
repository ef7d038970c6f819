/*
 * The adapter makes a single item view once, and it is refilled in place for each item. The
 * position wraps, so switching cycles through the list.
 */
package com.talratix.bus.widget.verticalbannerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * One-line banner showing one adapter item at a time; performSwitch shows the next one.
 */
public class TextBannerView extends FrameLayout {
    private BaseBannerAdapter adapter;
    private View itemView;
    private int position;

    public TextBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseBannerAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(BaseBannerAdapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        itemView = adapter.getView(this);
        addView(itemView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // attach lets the adapter's setData call back into showItem.
        adapter.attach(this);
        showItem(0);
    }

    public void performSwitch() {
        if (adapter != null && adapter.getCount() > 0) {
            // Wraps to the start: with 3 items, position 2 goes to 0.
            showItem((position + 1) % adapter.getCount());
        }
    }

    @SuppressWarnings("unchecked")
    void showItem(int position) {
        this.position = position;
        // The position is stored even when it is out of range, but the view is filled only for an
        // existing item.
        if (position < adapter.getCount()) {
            adapter.setItem(itemView, adapter.getItem(position));
        }
    }
}
