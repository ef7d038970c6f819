/*
 * Connects CardFragment's annotated fields to the views in its inflated layout and routes clicks
 * on both image buttons to its onClick. The constructor fills the target's fields and keeps the
 * two clickable views. unbind nulls those fields and detaches the listeners, and it may run only
 * once per binding.
 */
package com.talratix.bus.shop.ui.card;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.talratix.bus.R;

public class CardFragment_ViewBinding implements Unbinder {
    private CardFragment target;

    private View shopCardBackView;
    private View shopCardTopRightView;

    @UiThread
    public CardFragment_ViewBinding(final CardFragment target, View source) {
        this.target = target;

        View view;
        // Throws if the layout lacks this ID, and the description names the field and the method
        // in the error.
        view = Utils.findRequiredView(source, R.id.shop_card_back, "field 'shopCardBack' and method 'onClick'");
        target.shopCardBack = Utils.castView(view, R.id.shop_card_back, "field 'shopCardBack'", ImageButton.class);
        shopCardBackView = view;
        // The debouncing wrapper ignores further clicks until its reset is posted back on the main
        // thread. It passes the clicked view on, so onClick can tell the two buttons apart by ID.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.shop_card_topright, "field 'shopCardTopright' and method 'onClick'");
        target.shopCardTopright = Utils.castView(view, R.id.shop_card_topright, "field 'shopCardTopright'", ImageButton.class);
        shopCardTopRightView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        target.shopCardTablayout = Utils.findRequiredViewAsType(source, R.id.shop_card_tablayout, "field 'shopCardTablayout'", SlidingTabLayout.class);
        target.shopCardViewpager = Utils.findRequiredViewAsType(source, R.id.shop_card_viewpager, "field 'shopCardViewpager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        CardFragment target = this.target;
        // A second call throws because target is already null, so each binding must be unbound
        // exactly once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.shopCardBack = null;
        target.shopCardTopright = null;
        target.shopCardTablayout = null;
        target.shopCardViewpager = null;

        // The listeners are cleared so these views no longer hold the anonymous classes that
        // reference the fragment.
        shopCardBackView.setOnClickListener(null);
        shopCardBackView = null;
        shopCardTopRightView.setOnClickListener(null);
        shopCardTopRightView = null;
    }
}
