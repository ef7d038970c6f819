/*
 * Binds LoginNewActivity's views and clicks: the constructor looks up each required view, casts it
 * into the activity's field and routes the three clickable ones to target.onClick. unbind then
 * clears those fields and listeners, and it may run only once.
 */
package com.talratix.bus;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class LoginNewActivity_ViewBinding implements Unbinder {
  private LoginNewActivity target;

  /**
   * Clickable views are kept so that unbind can remove their listeners.
   */
  private View view7f09049b;

  private View view7f09049c;

  private View view7f09048c;

  public LoginNewActivity_ViewBinding(LoginNewActivity target) {
    // Without an explicit root, views are looked up from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public LoginNewActivity_ViewBinding(final LoginNewActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView and castView fail with the given description when the view is absent or of
    // another type.
    view = Utils.findRequiredView(source, R.id.loginnew_back, "field 'loginnewBack' and method 'onClick'");
    target.loginnewBack = Utils.castView(view, R.id.loginnew_back, "field 'loginnewBack'", ImageView.class);
    view7f09049b = view;
    // DebouncingOnClickListener filters rapid repeat clicks before calling onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // The phone field is bound without a click listener, so it is not kept for unbinding.
    target.loginnewTel = Utils.findRequiredViewAsType(source, R.id.loginnew_tel, "field 'loginnewTel'", EditText.class);
    view = Utils.findRequiredView(source, R.id.loginnew_next, "field 'loginnewNext' and method 'onClick'");
    target.loginnewNext = Utils.castView(view, R.id.loginnew_next, "field 'loginnewNext'", RelativeLayout.class);
    view7f09049c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.loginAgreementCheckbox = Utils.findRequiredViewAsType(source, R.id.login_agreement_checkbox, "field 'loginAgreementCheckbox'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.login_agreement_text, "field 'loginAgreementText' and method 'onClick'");
    target.loginAgreementText = Utils.castView(view, R.id.login_agreement_text, "field 'loginAgreementText'", TextView.class);
    view7f09048c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    LoginNewActivity target = this.target;
    // A second unbind throws, since target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loginnewBack = null;
    target.loginnewTel = null;
    target.loginnewNext = null;
    target.loginAgreementCheckbox = null;
    target.loginAgreementText = null;

    // Listeners are removed so the views no longer point back to the activity.
    view7f09049b.setOnClickListener(null);
    view7f09049b = null;
    view7f09049c.setOnClickListener(null);
    view7f09049c = null;
    view7f09048c.setOnClickListener(null);
    view7f09048c = null;
  }
}
