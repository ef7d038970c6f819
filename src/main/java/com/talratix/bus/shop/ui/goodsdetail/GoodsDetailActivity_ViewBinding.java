/*
 * Connects GoodsDetailActivity's annotated fields and click handler to the views in its layout,
 * and detaches them again. The constructor looks up each view by id, failing with a message naming
 * the field if the view is missing or of the wrong type. It also installs listeners on the four
 * clickable views. unbind clears those fields and listeners and may run only once.
 */
package com.talratix.bus.shop.ui.goodsdetail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.roundview.RoundTextView;
import com.talratix.bus.R;
import com.talratix.bus.widget.MeasureHeightRecyclerView;

public class GoodsDetailActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; unbind sets it to null, which is how a second unbind call is detected.
   */
  private GoodsDetailActivity target;

  /**
   * Each clickable view is kept in a field so unbind can remove its listener later.
   */
  private View view2131296434;

  private View view2131296635;

  private View view2131296437;

  private View view2131296446;

  @UiThread
  public GoodsDetailActivity_ViewBinding(GoodsDetailActivity target) {
    // Uses the window's decor view as the search root, so ids are found anywhere in the activity's
    // content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GoodsDetailActivity_ViewBinding(final GoodsDetailActivity target, View source) {
    this.target = target;

    View view;
    target.buygoodsStock = Utils.findRequiredViewAsType(source, R.id.buygoods_stock, "field 'buygoodsStock'", TextView.class);
    // Clickable views are fetched first as plain View so the listener can be attached, then cast
    // to the field's declared type.
    view = Utils.findRequiredView(source, R.id.buygoods_back, "field 'buygoodsBack' and method 'onClick'");
    target.buygoodsBack = Utils.castView(view, R.id.buygoods_back, "field 'buygoodsBack'", ImageButton.class);
    view2131296434 = view;
    // The debouncing listener suppresses rapid repeat clicks before forwarding to the activity's
    // shared onClick, which tells the buttons apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.buygoodsRighttopbtn = Utils.findRequiredViewAsType(source, R.id.buygoods_righttopbtn, "field 'buygoodsRighttopbtn'", ImageButton.class);
    target.buygoodsTopbar = Utils.findRequiredViewAsType(source, R.id.buygoods_topbar, "field 'buygoodsTopbar'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.goodsdetail_buy, "field 'goodsdetailBuy' and method 'onClick'");
    target.goodsdetailBuy = Utils.castView(view, R.id.goodsdetail_buy, "field 'goodsdetailBuy'", RoundTextView.class);
    view2131296635 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.buygoodsIcon = Utils.findRequiredViewAsType(source, R.id.buygoods_icon, "field 'buygoodsIcon'", ImageView.class);
    target.buygoodsTitle = Utils.findRequiredViewAsType(source, R.id.buygoods_title, "field 'buygoodsTitle'", TextView.class);
    target.buygoodsDiscription = Utils.findRequiredViewAsType(source, R.id.buygoods_discription, "field 'buygoodsDiscription'", TextView.class);
    view = Utils.findRequiredView(source, R.id.buygoods_down, "field 'buygoodsDown' and method 'onClick'");
    target.buygoodsDown = Utils.castView(view, R.id.buygoods_down, "field 'buygoodsDown'", RoundTextView.class);
    view2131296437 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.buygoods_up, "field 'buygoodsUp' and method 'onClick'");
    target.buygoodsUp = Utils.castView(view, R.id.buygoods_up, "field 'buygoodsUp'", RoundTextView.class);
    view2131296446 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.buygoodsCount = Utils.findRequiredViewAsType(source, R.id.buygoods_count, "field 'buygoodsCount'", TextView.class);
    target.buygoodsTotalPrice = Utils.findRequiredViewAsType(source, R.id.buygoods_total_price, "field 'buygoodsTotalPrice'", TextView.class);
    target.buygoodsRecycler = Utils.findRequiredViewAsType(source, R.id.buygoods_recycler, "field 'buygoodsRecycler'", MeasureHeightRecyclerView.class);
    target.richTextView = Utils.findRequiredViewAsType(source, R.id.buygoods_richtext, "field 'richTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GoodsDetailActivity target = this.target;
    // A second call to unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the views so the activity no longer holds them after unbinding.
    target.buygoodsStock = null;
    target.buygoodsBack = null;
    target.buygoodsRighttopbtn = null;
    target.buygoodsTopbar = null;
    target.goodsdetailBuy = null;
    target.buygoodsIcon = null;
    target.buygoodsTitle = null;
    target.buygoodsDiscription = null;
    target.buygoodsDown = null;
    target.buygoodsUp = null;
    target.buygoodsCount = null;
    target.buygoodsTotalPrice = null;
    target.buygoodsRecycler = null;
    target.richTextView = null;

    // Listeners are removed because each one holds a reference to the target activity.
    view2131296434.setOnClickListener(null);
    view2131296434 = null;
    view2131296635.setOnClickListener(null);
    view2131296635 = null;
    view2131296437.setOnClickListener(null);
    view2131296437 = null;
    view2131296446.setOnClickListener(null);
    view2131296446 = null;
  }
}
