/*
 * Connects NoticeDetailActivity's views to its code. The constructors look up the web view and the
 * back button under a root view and route back-button clicks to the activity's onClick, and unbind
 * drops those references. unbind must be called at most once, since a second call throws.
 */
package com.talratix.bus;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tencent.smtt.sdk.WebView;

public class NoticeDetailActivity_ViewBinding implements Unbinder {
    private NoticeDetailActivity target;

    private View view7f09020f;

    /**
     * Uses the activity window's decor view as the root, so every lookup searches the whole
     * activity layout.
     */
    public NoticeDetailActivity_ViewBinding(NoticeDetailActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public NoticeDetailActivity_ViewBinding(final NoticeDetailActivity target, View source) {
        this.target = target;

        View view;
        target.webView = Utils.findRequiredViewAsType(source, R.id.notice_detail_webview, "field 'webView'", WebView.class);
        view = Utils.findRequiredView(source, R.id.noticelist_back_btn, "method 'onClick'");
        view7f09020f = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });
    }

    @Override
    public void unbind() {
        NoticeDetailActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.webView = null;

        view7f09020f.setOnClickListener(null);
        view7f09020f = null;
    }
}
