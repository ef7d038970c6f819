/*
 * Shows the shop orders as tabbed pages. initView builds four page fragments, each with a title
 * and a numeric state filter. It hands them to a pager adapter on the child fragment manager, then
 * links the sliding tab strip to the pager. The four view fields are assigned by
 * OrderFragment_ViewBinding, and initView dereferences two of them, so that binding must have run
 * before initView. Clicks on both the back and the top-right buttons arrive in onClick.
 */
package com.talratix.bus.shop.ui.order;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;

import com.flyco.tablayout.SlidingTabLayout;
import com.talratix.bus.JDFragment;
import com.talratix.bus.R;

import java.util.ArrayList;
import java.util.List;

public class OrderFragment extends JDFragment {

    ImageButton shopOrderBack;
    ImageButton shopOrderTopright;
    SlidingTabLayout shopOrderTablayout;
    ViewPager shopOrderViewpager;

    List<OrderItemPageFragment> orderItemPageFragments;
    FragmentViewPagerAdapter viewPagerAdapter;

    public static OrderFragment newInstance(){
        Bundle args = new Bundle();
        OrderFragment fragment = new OrderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(View view) {

        // Tab titles paired with state codes: -1 for the all tab, then 2, 5 and 0. Each page
        // passes its code unchanged to the order request. OrderItemPageFragment's adapter labels
        // statuses 0, 1 or 2, and 5 the same way.
        orderItemPageFragments = new ArrayList<>();
        orderItemPageFragments.add(OrderItemPageFragment.newInstance("全部",-1));
        orderItemPageFragments.add(OrderItemPageFragment.newInstance("待支付",2));
        orderItemPageFragments.add(OrderItemPageFragment.newInstance("已完成",5));
        orderItemPageFragments.add(OrderItemPageFragment.newInstance("已取消",0));

        // The child fragment manager is used because the pages live inside this fragment. The
        // adapter reads orderItemPageFragments, so the list has to be filled before this point.
        viewPagerAdapter = new FragmentViewPagerAdapter(getChildFragmentManager());
        shopOrderViewpager.setAdapter(viewPagerAdapter);
        // The tab strip takes its titles from the adapter's getPageTitle, so the adapter is set on
        // the pager first.
        shopOrderTablayout.setViewPager(shopOrderViewpager);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_shop_order;
    }

    /**
     * Both bound buttons call this method, but only the back id acts: it finishes the host
     * activity, and a top-right click does nothing.
     */
    public void onClick(View view){
        if(view.getId() == R.id.shop_order_back){
            getActivity().finish();
        }
    }


    /**
     * Positions index straight into orderItemPageFragments, so getItem returns the instances built
     * in initView instead of creating new ones.
     */
    class FragmentViewPagerAdapter extends FragmentPagerAdapter {
        public FragmentViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return orderItemPageFragments.get(position).getTitle();
        }
        @Override
        public Fragment getItem(int position) {
            return orderItemPageFragments.get(position);
        }
        @Override
        public int getCount() {
            return orderItemPageFragments.size();
        }
    }


}
