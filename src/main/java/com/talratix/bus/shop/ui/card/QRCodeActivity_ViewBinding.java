/*
 * Looks up each annotated view of QRCodeActivity by id, stores it in the matching field, and sends
 * clicks on the back and top-right buttons to the activity's onClick; unbind undoes all of it.
 */
package com.talratix.bus.shop.ui.card;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talratix.bus.R;

public class QRCodeActivity_ViewBinding implements Unbinder {
    private QRCodeActivity target;

    private View qrcodeBackView;
    private View qrcodeRighttopbtnView;

    @UiThread
    public QRCodeActivity_ViewBinding(QRCodeActivity target) {
        // With no source view given, the lookups search the whole window, starting from its decor
        // view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public QRCodeActivity_ViewBinding(final QRCodeActivity target, View source) {
        this.target = target;

        View view;
        // The required lookups throw IllegalStateException when the id is missing or the view has
        // another type, and the message names the field from the description string.
        target.titleView = Utils.findRequiredViewAsType(source, R.id.qrcode_title, "field 'titleView'", TextView.class);
        view = Utils.findRequiredView(source, R.id.qrcode_back, "field 'qrcodeBack' and method 'onClick'");
        target.qrcodeBack = Utils.castView(view, R.id.qrcode_back, "field 'qrcodeBack'", ImageButton.class);
        // The button views are kept so that unbind can detach their listeners after the fields are
        // cleared.
        qrcodeBackView = view;
        // The debouncing listener ignores further clicks until the main thread runs its re-enable
        // post, so a quick double tap calls onClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.qrcode_righttopbtn, "field 'qrcodeRighttopbtn' and method 'onClick'");
        target.qrcodeRighttopbtn = Utils.castView(view, R.id.qrcode_righttopbtn, "field 'qrcodeRighttopbtn'", ImageButton.class);
        qrcodeRighttopbtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.qrcodeTopbar = Utils.findRequiredViewAsType(source, R.id.qrcode_topbar, "field 'qrcodeTopbar'", LinearLayout.class);
        target.qrcodeViewpager = Utils.findRequiredViewAsType(source, R.id.qrcode_viewpager, "field 'qrcodeViewpager'", ViewPager.class);
        target.payGoodsicon = Utils.findRequiredViewAsType(source, R.id.pay_goodsicon, "field 'payGoodsicon'", ImageView.class);
        target.payGoodstitle = Utils.findRequiredViewAsType(source, R.id.pay_goodstitle, "field 'payGoodstitle'", TextView.class);
        target.payGoodsprice = Utils.findRequiredViewAsType(source, R.id.pay_goodsprice, "field 'payGoodsprice'", TextView.class);
        target.payGoodsTotalPrice = Utils.findRequiredViewAsType(source, R.id.pay_goods_totalprice, "field 'payGoodsTotalPrice'", TextView.class);
        target.payOrderid = Utils.findRequiredViewAsType(source, R.id.pay_orderid, "field 'payOrderid'", TextView.class);
    }

    @Override
    public void unbind() {
        QRCodeActivity target = this.target;
        // A second unbind finds target already null and throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so that the guard above trips on any later call.
        this.target = null;

        target.titleView = null;
        target.qrcodeBack = null;
        target.qrcodeRighttopbtn = null;
        target.qrcodeTopbar = null;
        target.qrcodeViewpager = null;
        target.payGoodsicon = null;
        target.payGoodstitle = null;
        target.payGoodsprice = null;
        target.payGoodsTotalPrice = null;
        target.payOrderid = null;

        // Removing the listeners drops the anonymous classes that hold the activity, so the views
        // no longer keep it reachable.
        qrcodeBackView.setOnClickListener(null);
        qrcodeBackView = null;
        qrcodeRighttopbtnView.setOnClickListener(null);
        qrcodeRighttopbtnView = null;
    }
}
