/*
 * Binds CardItemPageFragment's recycler and refresh layout fields to their views by ID and throws
 * if either view is missing or has the wrong type. unbind nulls both fields and throws if it is
 * called a second time.
 */
package com.talratix.bus.shop.ui.card;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talratix.bus.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class CardItemPageFragment_ViewBinding implements Unbinder {
    private CardItemPageFragment target;

    @UiThread
    public CardItemPageFragment_ViewBinding(CardItemPageFragment target, View source) {
        this.target = target;

        target.pageRecycler = Utils.findRequiredViewAsType(source, R.id.page_recycler, "field 'pageRecycler'", RecyclerView.class);
        target.pageRefresh = Utils.findRequiredViewAsType(source, R.id.page_refresh, "field 'pageRefresh'", SmartRefreshLayout.class);
    }

    @Override
    public void unbind() {
        CardItemPageFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first is what makes a repeated unbind fail at the null check.
        this.target = null;

        target.pageRecycler = null;
        target.pageRefresh = null;
    }
}
