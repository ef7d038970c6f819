/*
 * Builds a screen of four coupon-list pages under a sliding tab strip. initView creates one
 * CardItemPageFragment per state and hands the list to an inner pager adapter that serves the
 * pages by position. It then links the tab strip to the pager, so the tab titles come from each
 * page's getTitle. The back button closes the host activity.
 */
package com.talratix.bus.shop.ui.card;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.OnClick;

import com.flyco.tablayout.SlidingTabLayout;
import com.talratix.bus.JDFragment;
import com.talratix.bus.R;

import java.util.ArrayList;
import java.util.List;

public class CardFragment extends JDFragment {
    @BindView(R.id.shop_card_back)
    ImageButton shopCardBack;
    @BindView(R.id.shop_card_topright)
    ImageButton shopCardTopright;
    @BindView(R.id.shop_card_tablayout)
    SlidingTabLayout shopCardTablayout;
    @BindView(R.id.shop_card_viewpager)
    ViewPager shopCardViewpager;
    List<CardItemPageFragment> cardItemPageFragments;
    FragmentViewPagerAdapter viewPagerAdapter;
  
    public static CardFragment newInstance() {
        Bundle args = new Bundle();
        CardFragment fragment = new CardFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_shop_card;
    }

    @Override
    protected void initView(View v) {

        // The order of this list fixes both the tab order and the pager position, and each page's
        // state value (0, 1, 2, -1) is passed to it as is.
        cardItemPageFragments = new ArrayList<>();
        cardItemPageFragments.add(CardItemPageFragment.newInstance("待使用", 0));
        cardItemPageFragments.add(CardItemPageFragment.newInstance("已使用", 1));
        cardItemPageFragments.add(CardItemPageFragment.newInstance("已失效", 2));
        cardItemPageFragments.add(CardItemPageFragment.newInstance("全部", -1));

        // The child fragment manager makes the pages belong to this fragment rather than to the
        // activity.
        viewPagerAdapter = new FragmentViewPagerAdapter(getChildFragmentManager());
        shopCardViewpager.setAdapter(viewPagerAdapter);
        // This must follow setAdapter, because the tab strip reads its count and titles from the
        // pager's adapter.
        shopCardTablayout.setViewPager(shopCardViewpager);
        // With four pages the limit is 3, so every page stays alive while swiping and keeps its
        // loaded list.
        shopCardViewpager.setOffscreenPageLimit(cardItemPageFragments.size() - 1);
    }

    @OnClick({R.id.shop_card_back, R.id.shop_card_topright})
    public void onClick(View view) {
        if (view.getId() == R.id.shop_card_back) {
            getActivity().finish();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Serves the prebuilt pages from cardItemPageFragments, so that list must be filled before the
     * adapter is attached.
     */
    class FragmentViewPagerAdapter extends FragmentPagerAdapter {

        public FragmentViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return cardItemPageFragments.get(position).getTitle();
        }

        @Override
        public Fragment getItem(int position) {
            return cardItemPageFragments.get(position);
        }

        @Override
        public int getCount() {
            return cardItemPageFragments.size();
        }
    }
}
