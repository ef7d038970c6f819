/*
 * Binds and releases ShopMainActivity's tab layout field. The constructor looks the view up in the
 * given source, which by default is the window's decor view, and unbind clears the field.
 */
package com.talratix.bus.shop.ui.main;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.tablayout.CommonTabLayout;
import com.talratix.bus.R;

public class ShopMainActivity_ViewBinding implements Unbinder {
  private ShopMainActivity target;

  public ShopMainActivity_ViewBinding(ShopMainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ShopMainActivity_ViewBinding(ShopMainActivity target, View source) {
    this.target = target;

    target.shopmainTablayout = Utils.findRequiredViewAsType(source, R.id.shopmain_tablayout, "field 'shopmainTablayout'", CommonTabLayout.class);
  }

  @Override
  public void unbind() {
    ShopMainActivity target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.shopmainTablayout = null;
  }
}
