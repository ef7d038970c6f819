/*
 * Binds OrderFragment's views from an inflated layout. The constructor looks up each required id,
 * stores the cast view in the fragment's field, and gives the back and top-right buttons a
 * debouncing listener that forwards to OrderFragment.onClick. unbind reverses this by nulling the
 * fields and detaching the listeners. It may run only once, because a second call finds target
 * null and throws.
 */
package com.talratix.bus.shop.ui.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.talratix.bus.R;

public class OrderFragment_ViewBinding implements Unbinder {
  private OrderFragment target;

  /**
   * These views are kept here so that unbind can still reach them to remove click listeners after
   * the fragment's own fields are nulled.
   */
  private View shopOrderBackView;
  private View shopOrderTopRightView;

  @UiThread
  public OrderFragment_ViewBinding(final OrderFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout, with the description string in
    // its message. castView then checks that the view is an ImageButton.
    view = Utils.findRequiredView(source, R.id.shop_order_back, "field 'shopOrderBack' and method 'onClick'");
    target.shopOrderBack = Utils.castView(view, R.id.shop_order_back, "field 'shopOrderBack'", ImageButton.class);
    shopOrderBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.shop_order_topright, "field 'shopOrderTopright' and method 'onClick'");
    target.shopOrderTopright = Utils.castView(view, R.id.shop_order_topright, "field 'shopOrderTopright'", ImageButton.class);
    shopOrderTopRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.shopOrderTablayout = Utils.findRequiredViewAsType(source, R.id.shop_order_tablayout, "field 'shopOrderTablayout'", SlidingTabLayout.class);
    target.shopOrderViewpager = Utils.findRequiredViewAsType(source, R.id.shop_order_viewpager, "field 'shopOrderViewpager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderFragment target = this.target;
    // The target is cleared on the first unbind, so a repeated call fails loudly instead of
    // running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.shopOrderBack = null;
    target.shopOrderTopright = null;
    target.shopOrderTablayout = null;
    target.shopOrderViewpager = null;

    // Detaching the listeners stops the views from holding the anonymous listeners, which
    // reference the fragment.
    shopOrderBackView.setOnClickListener(null);
    shopOrderBackView = null;
    shopOrderTopRightView.setOnClickListener(null);
    shopOrderTopRightView = null;
  }
}
