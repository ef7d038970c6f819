/*
 * Shows one pageable list of the user's coupons, filtered by a state value, inside a
 * pull-to-refresh layout. A refresh or load-more gesture calls getCardListData, which refreshes
 * the login token first when needed and then calls requestCards. Depending on page, the response
 * either replaces or extends the adapter's list. All of these callbacks share the page counter and
 * the loading flag. Loads start when the page becomes visible or a login event arrives, and each
 * row shows the coupon details, a validity text and a status badge.
 */
package com.talratix.bus.shop.ui.card;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.flyco.roundview.RoundTextView;
import com.talratix.bus.JDActivity;
import com.talratix.bus.JDFragment;
import com.talratix.bus.R;
import com.talratix.bus.entity.LoginEvent;
import com.talratix.bus.shop.entity.CouponEntity;
import com.talratix.bus.shop.http.BaseResponse;
import com.talratix.bus.shop.http.NetworkException;
import com.talratix.bus.shop.http.ServiceApi;
import com.talratix.bus.shop.http.TokenUtils;
import com.talratix.bus.utils.ImageDisplayUtils;
import com.talratix.bus.utils.JumpUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CardItemPageFragment extends JDFragment {

    @BindView(R.id.page_recycler)
    RecyclerView pageRecycler;
    @BindView(R.id.page_refresh)
    SmartRefreshLayout pageRefresh;
    CouponAdapter couponAdapter;
    /**
     * Counts the pages already loaded, and 0 means the next response replaces the list.
     */
    int page = 0;
    final int PAGESIZE = 20;
    List<CouponEntity> couponEntities;
    /**
     * True from subscribe until onNext or onError, so getCardListData ignores calls that overlap a
     * running request.
     */
    boolean loading;

    /**
     * Read from the arguments in onCreate and sent as the filter of every request.
     */
    int state;

    public static CardItemPageFragment newInstance(String title, int state) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putInt("state", state);
        CardItemPageFragment fragment = new CardItemPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the arguments set by newInstance, because without them getArguments returns
        // null.
        state = getArguments().getInt("state");
    }

    /**
     * The parent pager adapter uses this for the tab label, so it can be called before this page's
     * view exists.
     */
    public String getTitle() {
        return getArguments().getString("title");
    }

    @Override
    protected void initView(View v) {
        // Registered here and unregistered in onDestroyView, so each view lifetime has exactly one
        // registration.
        EventBus.getDefault().register(this);
        pageRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                getCardListData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting page before loading makes onNext replace the list instead of appending
                // to it.
                page = 0;
                getCardListData();
            }
        });
        couponAdapter = new CouponAdapter(couponEntities);
        pageRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        pageRecycler.setAdapter(couponAdapter);
        //判断是否视图可见
        if (getUserVisibleHint()) {
            // The pager may deliver the visible hint before the view exists, and
            // setUserVisibleHint skips the refresh in that case; this catches it once the view is
            // built.
            pageRefresh.autoRefresh();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only visible pages refresh. pageRefresh is null until the view is bound, so hints for
        // pages not yet created do nothing here and initView covers them.
        if (isVisibleToUser) {
            //用户可见时刷新
            if (pageRefresh != null) {
                pageRefresh.autoRefresh();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent event) {
        // Only a login reloads, not a logout, and only on the page the user is looking at.
        if (!event.isLogout()) {
            if (getUserVisibleHint()) {
                pageRefresh.autoRefresh();
            }
        }
    }

    private void getCardListData() {

        // Drops a load while a request is in flight.
        if (loading) {
            return;
        }

        // With an expired refresh token, the request waits for a token refresh. If that fails, the
        // spinner matching page is stopped as failed and a dialog that cannot be cancelled sends
        // the user to login.
        if (TokenUtils.isRefTokenExpired()) {
            TokenUtils.refreshUserToken((JDActivity) getActivity(), true, new TokenUtils.OnTokenRefreshCallback() {
                @Override
                public void onTokenRefreshed(boolean success) {
                    if (success) {
                        requestCards();
                    } else {
                        if (page == 0) {
                            pageRefresh.finishRefresh(false);
                        } else {
                            pageRefresh.finishLoadMore(false);
                        }
                        new AlertDialog.Builder(getActivity())
                                .setCancelable(false)
                                .setTitle("登录信息已过期")
                                .setMessage("您的登录信息已过期，请重新登录")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        JumpUtils.jumpToLogin((JDActivity) getActivity(), new JumpUtils.OnSecLoginCallBack() {
                                            @Override
                                            public void onLoginSuccess() {
                                            }
                                        });
                                    }
                                })
                                .create()
                                .show();
                    }
                }
            });
        } else {
            requestCards();
        }


    }

    private void requestCards() {
        // page is zero-based here but the request is one-based. On a refresh page is 0, so page 1
        // is fetched, the list is replaced and page becomes 1; the next load-more then fetches
        // page 2 and appends it.
        ServiceApi.with(this).getCouponsByUid(page + 1, PAGESIZE, state)
                .subscribe(new Observer<BaseResponse<List<CouponEntity>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        loading = true;
                    }

                    @Override
                    public void onNext(BaseResponse<List<CouponEntity>> response) {
                        // couponEntities keeps only the latest page, while the adapter holds the
                        // full list.
                        couponEntities = response.data;
                        if (page == 0) {
                            couponAdapter.setNewData(couponEntities);
                            pageRefresh.finishRefresh(true);
                        } else {
                            couponAdapter.addData(couponEntities);
                            pageRefresh.finishLoadMore(true);
                        }
                        // A short page, for example 7 of 20, marks the end, so load-more stops
                        // offering further pages.
                        if (response.data.size() < PAGESIZE) {
                            pageRefresh.setNoMoreData(true);
                        }
                        // Advanced only on success, so a failed load-more retries the same page.
                        page++;
                        loading = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showLong("网络异常，请稍后再试");
                        // Which spinner to stop depends on page, as in onNext.
                        if (page == 0) {
                            pageRefresh.finishRefresh(false);
                        } else {
                            pageRefresh.finishLoadMore(false);
                        }
                        loading = false;
                        if (e instanceof NetworkException) {
                            ToastUtils.showLong(((NetworkException) e).getErrorMessage());
                        } else {
                            e.printStackTrace();
                            ToastUtils.showLong("网络异常，请稍后再试");
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.page_refresh_recycler;
    }

    /**
     * Renders one coupon per row from item_coupon. Rows are recycled, so every branch below sets
     * the button, the row's clickability and the state image instead of relying on defaults.
     */
    class CouponAdapter extends BaseQuickAdapter<CouponEntity, BaseViewHolder> {

        public CouponAdapter(List<CouponEntity> list) {
            super(R.layout.item_coupon, list);
        }

        @Override
        protected void convert(final BaseViewHolder holder, final CouponEntity item) {

            ImageDisplayUtils.displayRectImage(mContext, item.getCouponLogo(), (ImageView) holder.getView(R.id.item_coupon_icon));
            holder.setText(R.id.item_coupon_title, item.getCouponName());
            holder.setText(R.id.item_coupon_orderno, "订单号：" + item.getOrderNo());

            String time = "";

            // The four checks cover every combination of empty start and end times, so time is
            // always replaced. For example, start "S" with no end gives "S" followed by the
            // open-ended suffix.
            if (!TextUtils.isEmpty(item.getCouponStartTime()) && !TextUtils.isEmpty(item.getCouponEndTime())) {
                time = item.getCouponStartTime() + "至" + item.getCouponEndTime();
            } else if (!TextUtils.isEmpty(item.getCouponStartTime()) && TextUtils.isEmpty(item.getCouponEndTime())) {
                time = item.getCouponStartTime() + "起有效";
            } else if (TextUtils.isEmpty(item.getCouponStartTime()) && !TextUtils.isEmpty(item.getCouponEndTime())) {
                time = "截止至" + item.getCouponEndTime();
            } else if (TextUtils.isEmpty(item.getCouponStartTime()) && TextUtils.isEmpty(item.getCouponEndTime())) {
                time = "长期有效";
            }

            holder.setText(R.id.item_coupon_time, "有效期：" + time);

            // Opens QRCodeActivity with a one-element ArrayList under "coupons". The list is built
            // as an ArrayList, so the cast for putExtra holds.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<CouponEntity> list = new ArrayList<>();
                    list.add(item);
                    Intent intent = new Intent(getActivity(), QRCodeActivity.class);
                    intent.putExtra("coupons", ((ArrayList<CouponEntity>) list));
                    ActivityUtils.startActivity(intent);
                }
            });

            RoundTextView btn = holder.getView(R.id.item_coupon_showqrcode);
            // Status 1 is split first by checked and then by expired, and any other status is
            // shown as invalid. Only status 1 with checked and expired both not equal to 1 leaves
            // the button visible and the row clickable.
            if (item.getStatus() == 1) {
                //有效
                if (item.getChecked() == 1) {

                    btn.getDelegate().setStrokeColor(getResources().getColor(R.color.gray));
                    btn.setTextColor(getResources().getColor(R.color.gray));
                    btn.setText("已使用");
                    btn.setVisibility(View.INVISIBLE);
                    // Must come after the setOnClickListener call above, which turns clickable
                    // back on; in this order the row ignores taps.
                    holder.itemView.setClickable(false);

                    holder.setImageResource(R.id.state_image, R.drawable.used);
                    holder.setVisible(R.id.state_image, true);
                } else {
                    if (item.getExpired() == 1) {
                        btn.getDelegate().setStrokeColor(getResources().getColor(R.color.gray));
                        btn.setTextColor(getResources().getColor(R.color.gray));
                        btn.setText("已过期");
                        btn.setVisibility(View.INVISIBLE);
                        holder.itemView.setClickable(false);
                        holder.setImageResource(R.id.state_image, R.drawable.expired);
                        holder.setVisible(R.id.state_image, true);
                    } else {
                        btn.getDelegate().setStrokeColor(getResources().getColor(R.color.colorAccent));
                        btn.setTextColor(getResources().getColor(R.color.colorAccent));
                        btn.setText("查看券码");
                        btn.setVisibility(View.VISIBLE);
                        holder.itemView.setClickable(true);
                        holder.setVisible(R.id.state_image, false);
                    }
                }
            } else {
                btn.getDelegate().setStrokeColor(getResources().getColor(R.color.gray));
                btn.setTextColor(getResources().getColor(R.color.gray));
                btn.setText("已失效");
                btn.setVisibility(View.INVISIBLE);
                holder.itemView.setClickable(false);
                holder.setImageResource(R.id.state_image, R.drawable.unvalid);
                holder.setVisible(R.id.state_image, true);
            }
        }
    }
}
