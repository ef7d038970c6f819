/*
 * Finds the recycler and refresh layout of OrderItemPageFragment by id and type, failing if either
 * is missing. unbind nulls both fields and can run only once, since a second call throws.
 */
package com.talratix.bus.shop.ui.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talratix.bus.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class OrderItemPageFragment_ViewBinding implements Unbinder {
  private OrderItemPageFragment target;

  @UiThread
  public OrderItemPageFragment_ViewBinding(OrderItemPageFragment target, View source) {
    this.target = target;

    target.pageRecycler = Utils.findRequiredViewAsType(source, R.id.page_recycler, "field 'pageRecycler'", RecyclerView.class);
    target.pageRefresh = Utils.findRequiredViewAsType(source, R.id.page_refresh, "field 'pageRefresh'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderItemPageFragment target = this.target;
    // The target is nulled on the first unbind, so a repeat call throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pageRecycler = null;
    target.pageRefresh = null;
  }
}
