/*
 * Connects VerifyCodeActivity's view fields to the views in its layout and sends clicks on the
 * back button, message view and next button to its onClick. The constructor must run before the
 * activity reads any of those fields. unbind reverses this by nulling the fields and removing the
 * three click listeners, and it can be called only once.
 */
package com.talratix.bus;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talratix.bus.widget.PasteEditText;

public class VerifyCodeActivity_ViewBinding implements Unbinder {
  private VerifyCodeActivity target;

  /**
   * The three clickable views are kept here so unbind can remove their listeners after the
   * activity's fields are cleared.
   */
  private View verifycodeBackView;

  private View verifycodeMsgView;

  private View verifycodeNextView;

  /**
   * Uses the window's decor view as the root, so ids are looked up across the whole activity
   * window.
   */
  public VerifyCodeActivity_ViewBinding(VerifyCodeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public VerifyCodeActivity_ViewBinding(final VerifyCodeActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is not in the layout; the text names the field and method
    // in that error.
    view = Utils.findRequiredView(source, R.id.verifycode_back, "field 'verifycodeBack' and method 'onClick'");
    target.verifycodeBack = Utils.castView(view, R.id.verifycode_back, "field 'verifycodeBack'", ImageView.class);
    verifycodeBackView = view;
    // DebouncingOnClickListener drops a click that follows another too quickly, so a fast double
    // tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.verifycodeTel = Utils.findRequiredViewAsType(source, R.id.verifycode_tel, "field 'verifycodeTel'", TextView.class);
    target.verifycodeNum0 = Utils.findRequiredViewAsType(source, R.id.verifycode_num0, "field 'verifycodeNum0'", PasteEditText.class);
    target.verifycodeNum1 = Utils.findRequiredViewAsType(source, R.id.verifycode_num1, "field 'verifycodeNum1'", PasteEditText.class);
    target.verifycodeNum2 = Utils.findRequiredViewAsType(source, R.id.verifycode_num2, "field 'verifycodeNum2'", PasteEditText.class);
    target.verifycodeNum3 = Utils.findRequiredViewAsType(source, R.id.verifycode_num3, "field 'verifycodeNum3'", PasteEditText.class);
    view = Utils.findRequiredView(source, R.id.verifycode_msg, "field 'verifycodeMsg' and method 'onClick'");
    target.verifycodeMsg = Utils.castView(view, R.id.verifycode_msg, "field 'verifycodeMsg'", TextView.class);
    verifycodeMsgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.verifycode_next, "field 'verifycodeNext' and method 'onClick'");
    target.verifycodeNext = Utils.castView(view, R.id.verifycode_next, "field 'verifycodeNext'", RelativeLayout.class);
    verifycodeNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    VerifyCodeActivity target = this.target;
    // A second call fails here because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.verifycodeBack = null;
    target.verifycodeTel = null;
    target.verifycodeNum0 = null;
    target.verifycodeNum1 = null;
    target.verifycodeNum2 = null;
    target.verifycodeNum3 = null;
    target.verifycodeMsg = null;
    target.verifycodeNext = null;

    verifycodeBackView.setOnClickListener(null);
    verifycodeBackView = null;
    verifycodeMsgView.setOnClickListener(null);
    verifycodeMsgView = null;
    verifycodeNextView.setOnClickListener(null);
    verifycodeNextView = null;
  }
}
