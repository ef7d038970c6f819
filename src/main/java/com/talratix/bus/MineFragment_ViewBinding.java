/*
 * Connects MineFragment to its layout. The constructor looks up each view by id, casts it into the
 * fragment's field and, for clickable views, installs a debouncing listener that forwards to the
 * fragment's single onClick. The views that received listeners are also kept here, so unbind can
 * detach those listeners and null every field. unbind may run only once per binding.
 */
package com.talratix.bus;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.roundview.RoundRelativeLayout;
import com.makeramen.roundedimageview.RoundedImageView;
import com.talratix.bus.widget.MeasureHeightRecyclerView;
import com.youth.banner.Banner;

public class MineFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, which relies on the null to detect a second call.
   */
  private MineFragment target;
  /**
   * This field and the seven view fields below it are kept only so unbind can remove their click
   * listeners; the fragment's own fields are nulled separately.
   */
  private View mineAvatorView;
  private View mineUsernameView;
  private View mineUsertelView;
  private View mineDingdanView;
  private View mineKaquanView;
  private View mineBannerCloseView;
  private View mineToolbarSettingView;
  private View mineNewsMoreView;

  @UiThread
  public MineFragment_ViewBinding(final MineFragment target, View source) {
    this.target = target;

    View view;
    // A required lookup throws, naming the field, when the layout lacks the id or the view has
    // another type, so a layout change fails here at bind time.
    target.mineAppbarLayout = Utils.findRequiredViewAsType(source, R.id.mine_appbar_layout, "field 'mineAppbarLayout'", AppBarLayout.class);
    // The description names both the field and the handler, so that the error message says what
    // needed the view.
    view = Utils.findRequiredView(source, R.id.mine_avator, "field 'mineAvator' and method 'onClick'");
    target.mineAvator = Utils.castView(view, R.id.mine_avator, "field 'mineAvator'", RoundedImageView.class);
    mineAvatorView = view;
    // The debouncing listener drops taps that follow too closely and passes the tapped view on, so
    // onClick must tell the views apart by their id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mine_username, "field 'mineUsername' and method 'onClick'");
    target.mineUsername = Utils.castView(view, R.id.mine_username, "field 'mineUsername'", TextView.class);
    mineUsernameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mine_usertel, "field 'mineUsertel' and method 'onClick'");
    target.mineUsertel = Utils.castView(view, R.id.mine_usertel, "field 'mineUsertel'", TextView.class);
    mineUsertelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views that have no handler are only found and cast.
    target.mineLaba = Utils.findRequiredViewAsType(source, R.id.mine_laba, "field 'mineLaba'", ImageView.class);
    target.mineLingyouhuiIcon = Utils.findRequiredViewAsType(source, R.id.mine_lingyouhui_icon, "field 'mineLingyouhuiIcon'", ImageView.class);
    target.mineLingyouhui = Utils.findRequiredViewAsType(source, R.id.mine_lingyouhui, "field 'mineLingyouhui'", TextView.class);
    target.mineLingyohuiClose = Utils.findRequiredViewAsType(source, R.id.mine_lingyohui_close, "field 'mineLingyohuiClose'", ImageButton.class);
    target.mineScrollView = Utils.findRequiredViewAsType(source, R.id.mine_scroll_view, "field 'mineScrollView'", NestedScrollView.class);
    target.mineServiceRecycler = Utils.findRequiredViewAsType(source, R.id.mine_service_recycler, "field 'mineServiceRecycler'", MeasureHeightRecyclerView.class);
    target.mineNewsRecycler = Utils.findRequiredViewAsType(source, R.id.mine_news_recycler, "field 'mineNewsRecycler'", MeasureHeightRecyclerView.class);
    // The order and dingtalk-style rows follow the same pattern: find, cast, remember, then
    // forward clicks.
    view = Utils.findRequiredView(source, R.id.mine_dingdan, "field 'mineDingdan' and method 'onClick'");
    target.mineDingdan = Utils.castView(view, R.id.mine_dingdan, "field 'mineDingdan'", RelativeLayout.class);
    mineDingdanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mine_kaquan, "field 'mineKaquan' and method 'onClick'");
    target.mineKaquan = Utils.castView(view, R.id.mine_kaquan, "field 'mineKaquan'", RelativeLayout.class);
    mineKaquanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The first banner and its close button are bound separately; only the close button gets a
    // click listener.
    target.mineAdvbanner = Utils.findRequiredViewAsType(source, R.id.mine_advbanner, "field 'mineAdvbanner'", Banner.class);
    view = Utils.findRequiredView(source, R.id.mine_banner_close, "field 'mineBannerClose' and method 'onClick'");
    target.mineBannerClose = Utils.castView(view, R.id.mine_banner_close, "field 'mineBannerClose'", ImageButton.class);
    mineBannerCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mineBannerLayout = Utils.findRequiredViewAsType(source, R.id.mine_banner_layout, "field 'mineBannerLayout'", RelativeLayout.class);
    target.mineToolbar = Utils.findRequiredViewAsType(source, R.id.mine_toolbar, "field 'mineToolbar'", RelativeLayout.class);
    target.mineToolbarTitle = Utils.findRequiredViewAsType(source, R.id.mine_toolbar_title, "field 'mineToolbarTitle'", TextView.class);
    // The toolbar setting icon also forwards its clicks to the same onClick.
    view = Utils.findRequiredView(source, R.id.mine_toolbar_setting, "field 'mineToolbarSetting' and method 'onClick'");
    target.mineToolbarSetting = Utils.castView(view, R.id.mine_toolbar_setting, "field 'mineToolbarSetting'", ImageView.class);
    mineToolbarSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mineAdvbanner2 = Utils.findRequiredViewAsType(source, R.id.mine_advbanner2, "field 'mineAdvbanner2'", Banner.class);
    target.mineBanner2Close = Utils.findRequiredViewAsType(source, R.id.mine_banner2_close, "field 'mineBanner2Close'", ImageButton.class);
    // This listener is set through the fragment's field, and no separate view reference is kept
    // for it.
    target.mineBanner2Close.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mineNoticeLayout = Utils.findRequiredViewAsType(source, R.id.mine_notice_layout, "field 'mineNoticeLayout'", RoundRelativeLayout.class);
    target.mineBanner2Layout = Utils.findRequiredViewAsType(source, R.id.mine_banner2_layout, "field 'mineBanner2Layout'", RelativeLayout.class);
    // The last clickable view; after it every field MineFragment reads is filled in.
    view = Utils.findRequiredView(source, R.id.mine_news_more, "field 'mineNewsMore' and method 'onClick'");
    target.mineNewsMore = Utils.castView(view, R.id.mine_news_more, "field 'mineNewsMore'", TextView.class);
    mineNewsMoreView = view;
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
    // Copied to a local so the fragment's fields can still be cleared after the binding's own
    // reference is dropped.
    MineFragment target = this.target;
    // A second unbind fails here instead of later on a null view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every bound field so the fragment holds no views after its view hierarchy is gone.
    target.mineAppbarLayout = null;
    target.mineAvator = null;
    target.mineUsername = null;
    target.mineUsertel = null;
    target.mineLaba = null;
    target.mineLingyouhuiIcon = null;
    target.mineLingyouhui = null;
    target.mineLingyohuiClose = null;
    target.mineScrollView = null;
    target.mineServiceRecycler = null;
    target.mineNewsRecycler = null;
    target.mineDingdan = null;
    target.mineKaquan = null;
    target.mineAdvbanner = null;
    target.mineBannerClose = null;
    target.mineBannerLayout = null;
    target.mineToolbar = null;
    target.mineToolbarTitle = null;
    target.mineToolbarSetting = null;
    target.mineAdvbanner2 = null;
    target.mineBanner2Close = null;
    target.mineNoticeLayout = null;
    target.mineBanner2Layout = null;
    target.mineNewsMore = null;

    // The listeners reach the fragment through target, so each one is removed before its view
    // reference is dropped.
    mineAvatorView.setOnClickListener(null);
    mineAvatorView = null;
    mineUsernameView.setOnClickListener(null);
    mineUsernameView = null;
    mineUsertelView.setOnClickListener(null);
    mineUsertelView = null;
    mineDingdanView.setOnClickListener(null);
    mineDingdanView = null;
    mineKaquanView.setOnClickListener(null);
    mineKaquanView = null;
    mineBannerCloseView.setOnClickListener(null);
    mineBannerCloseView = null;
    mineToolbarSettingView.setOnClickListener(null);
    mineToolbarSettingView = null;
    mineNewsMoreView.setOnClickListener(null);
    mineNewsMoreView = null;
  }
}
