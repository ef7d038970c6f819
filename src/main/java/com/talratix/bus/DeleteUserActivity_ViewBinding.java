/*
 * Binds DeleteUserActivity's annotated view fields from the layout and routes clicks on the back
 * and confirm views to target.onClick. The constructor looks up each required view by id and casts
 * it, and ButterKnife's Utils fails with an exception naming the field if a view is missing or has
 * the wrong type. The two clickable views are kept so that unbind can detach their listeners and
 * clear every field it set.
 */
package com.talratix.bus;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.roundview.RoundTextView;

public class DeleteUserActivity_ViewBinding implements Unbinder {
  private DeleteUserActivity target;

  private View deleteuserTopleftButtonView;
  private View deleteConfirmView;

  @UiThread
  public DeleteUserActivity_ViewBinding(DeleteUserActivity target) {
    // Uses the activity window's decor view as the root for all lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeleteUserActivity_ViewBinding(final DeleteUserActivity target, View source) {
    this.target = target;

    View view;
    target.deleteuserTitle = Utils.findRequiredViewAsType(source, R.id.deleteuser_title, "field 'deleteuserTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.deleteuser_topleft_button, "field 'deleteuserTopleftButton' and method 'onClick'");
    target.deleteuserTopleftButton = Utils.castView(view, R.id.deleteuser_topleft_button, "field 'deleteuserTopleftButton'", ImageView.class);
    deleteuserTopleftButtonView = view;
    // The debouncing listener ignores clicks that arrive before an earlier click has been handled,
    // so one tap cannot open the confirm dialog twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.deleteuserContent = Utils.findRequiredViewAsType(source, R.id.deleteuser_content, "field 'deleteuserContent'", TextView.class);
    view = Utils.findRequiredView(source, R.id.delete_confirm, "field 'deleteConfirm' and method 'onClick'");
    target.deleteConfirm = Utils.castView(view, R.id.delete_confirm, "field 'deleteConfirm'", RoundTextView.class);
    deleteConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DeleteUserActivity target = this.target;
    // A second unbind throws, because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.deleteuserTitle = null;
    target.deleteuserTopleftButton = null;
    target.deleteuserContent = null;
    target.deleteConfirm = null;

    // Removing the listeners drops the references from these views back to the activity.
    deleteuserTopleftButtonView.setOnClickListener(null);
    deleteuserTopleftButtonView = null;
    deleteConfirmView.setOnClickListener(null);
    deleteConfirmView = null;
  }
}
