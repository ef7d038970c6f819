/*
 * Connects PrivacyActivity's views to its code. The constructors find the title, the top bar, the
 * web view and two buttons under a root view and store them in the activity's fields. Both buttons
 * forward clicks to the same onClick(View), passing the clicked view so the activity can tell them
 * apart. unbind clears every field and both listeners, and it throws if called a second time.
 */
package com.talratix.bus;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tencent.smtt.sdk.WebView;

public class PrivacyActivity_ViewBinding implements Unbinder {
    private PrivacyActivity target;

    private View view7f0901e8;
    private View view7f0901e7;

    public PrivacyActivity_ViewBinding(PrivacyActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Each button is found once, stored in the activity after a type-checked cast, and also kept
     * in a private field so unbind can remove its listener after the activity field is cleared.
     */
    public PrivacyActivity_ViewBinding(final PrivacyActivity target, View source) {
        this.target = target;

        View view;
        target.privacyTitle = Utils.findRequiredViewAsType(source, R.id.privacy_title, "field 'privacyTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.privacy_topleft_button, "field 'privacyTopleftButton' and method 'onClick'");
        target.privacyTopleftButton = Utils.castView(view, R.id.privacy_topleft_button, "field 'privacyTopleftButton'", ImageView.class);
        view7f0901e8 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.privacy_close_button, "field 'privacyCloseButton' and method 'onClick'");
        target.privacyCloseButton = Utils.castView(view, R.id.privacy_close_button, "field 'privacyCloseButton'", ImageView.class);
        view7f0901e7 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.privacyTopbar = Utils.findRequiredViewAsType(source, R.id.privacy_topbar, "field 'privacyTopbar'", RelativeLayout.class);
        target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    }

    @Override
    public void unbind() {
        // Reads and nulls target before clearing anything, so a repeat call throws rather than
        // touching released views.
        PrivacyActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.privacyTitle = null;
        target.privacyTopleftButton = null;
        target.privacyCloseButton = null;
        target.privacyTopbar = null;
        target.webView = null;

        view7f0901e8.setOnClickListener(null);
        view7f0901e8 = null;
        view7f0901e7.setOnClickListener(null);
        view7f0901e7 = null;
    }
}
