/*
 * Holds the item list for one TextBannerView, which registers itself through attach and then reads
 * items by position.
 */
package com.talratix.bus.widget.verticalbannerview;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Items of a text banner: the subclass makes an item view and fills it with one item.
 */
public abstract class BaseBannerAdapter<T> {
    private List<T> datas;
    private TextBannerView bannerView;

    public BaseBannerAdapter(List<T> datas) {
        // A null list becomes an empty one, so getCount never fails.
        this.datas = datas == null ? new ArrayList<T>() : datas;
    }

    public void setData(List<T> datas) {
        this.datas = datas == null ? new ArrayList<T>() : datas;
        // Once attached, new data restarts the banner at item 0. An empty list leaves the current
        // view as it was.
        if (bannerView != null) {
            bannerView.showItem(0);
        }
    }

    int getCount() {
        return datas.size();
    }

    T getItem(int position) {
        return datas.get(position);
    }

    void attach(TextBannerView bannerView) {
        this.bannerView = bannerView;
    }

    public abstract View getView(VerticalBannerView parent);

    public abstract View getView(TextBannerView parent);

    public abstract void setItem(View view, T data);
}
