/*
 * Connects NoticeListActivity's views to its code. The constructors find the recycler view, the
 * refresh layout and the back button under a root view and send back-button clicks to the
 * activity's onClick, and unbind releases them. The lookups throw if a required view is missing or
 * of the wrong type, and unbind throws on a second call.
 */
package com.talratix.bus;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class NoticeListActivity_ViewBinding implements Unbinder {
    private NoticeListActivity target;

    private View view7f09020f;

    public NoticeListActivity_ViewBinding(NoticeListActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public NoticeListActivity_ViewBinding(final NoticeListActivity target, View source) {
        this.target = target;

        View view;
        target.noticelistRecycler = Utils.findRequiredViewAsType(source, R.id.noticelist_recycler, "field 'noticelistRecycler'", RecyclerView.class);
        target.noticeRefresh = Utils.findRequiredViewAsType(source, R.id.notice_refresh, "field 'noticeRefresh'", SmartRefreshLayout.class);
        view = Utils.findRequiredView(source, R.id.noticelist_back_btn, "method 'onClick'");
        view7f09020f = view;
        // The debouncing listener drops a repeat click that arrives before the main thread has
        // re-enabled it, so a fast double tap runs onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });
    }

    @Override
    public void unbind() {
        NoticeListActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.noticelistRecycler = null;
        target.noticeRefresh = null;

        view7f09020f.setOnClickListener(null);
        view7f09020f = null;
    }
}
