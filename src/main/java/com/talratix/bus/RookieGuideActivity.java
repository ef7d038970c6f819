/*
 * Builds a swipeable guide in code, with no layout file: a ViewPager whose adapter makes one
 * centred TextView for each entry of PAGES. Only a tap on the final page closes the screen; taps
 * on other pages do nothing, so the user must swipe to the end.
 */
package com.talratix.bus;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * New-user guide: one page per main feature; a tap on the last page closes it.
 */
public class RookieGuideActivity extends JDActivity {
    /**
     * Each entry is a heading, a blank line and a description. The page count follows the array
     * length, and the last entry carries the prompt to tap.
     */
    private static final String[] PAGES = {
            "周边\n\n打开即可查看附近的站点和经过的线路，收藏常坐的线路",
            "线路\n\n查看全部公交线路，点击线路查看实时公交位置",
            "换乘\n\n输入起点和终点，规划公交换乘方案",
            "站点\n\n在地图上查看全部站点和经过站点的线路\n\n点击开始使用"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewPager pager = new ViewPager(this);
        setContentView(pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return PAGES.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            // Returns the view itself as the page key, so isViewFromObject can compare by identity
            // and destroyItem can remove the key directly.
            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                TextView page = new TextView(RookieGuideActivity.this);
                page.setGravity(Gravity.CENTER);
                page.setTextSize(18);
                // Padding is in pixels, 60 on the left and right.
                page.setPadding(60, 0, 60, 0);
                page.setText(PAGES[position]);
                page.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is captured for each page, so with four entries only index 3
                        // finishes the screen.
                        if (position == PAGES.length - 1) {
                            finish();
                        }
                    }
                });
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }
}
