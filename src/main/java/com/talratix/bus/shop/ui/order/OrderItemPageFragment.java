/*
 * Shows one page of shop orders filtered by a state code, with pull-to-refresh and load-more
 * paging. A refresh, a load-more, the tab becoming visible, or a login event all lead to
 * getOrderListData. That method first renews the token if it has expired, then has requestOrders
 * fetch the next page of 20 items. The shared fields page and loading track how far the list has
 * loaded and block overlapping requests. OrderAdapter draws each order and opens
 * PayChannelsActivity for it on tap.
 */
package com.talratix.bus.shop.ui.order;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talratix.bus.JDActivity;
import com.talratix.bus.JDFragment;
import com.talratix.bus.R;
import com.talratix.bus.entity.LoginEvent;
import com.talratix.bus.shop.entity.UserOrderEntity;
import com.talratix.bus.shop.http.BaseResponse;
import com.talratix.bus.shop.http.NetworkException;
import com.talratix.bus.shop.http.ServiceApi;
import com.talratix.bus.shop.http.TokenUtils;
import com.talratix.bus.shop.ui.pay.PayChannelsActivity;
import com.talratix.bus.utils.ImageDisplayUtils;
import com.talratix.bus.utils.JumpUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderItemPageFragment extends JDFragment {

    /**
     * Overwritten with each response's list. It is still null when initView hands it to
     * OrderAdapter.
     */
    List<UserOrderEntity> userOrderEntities;
    OrderAdapter orderAdapter;
    /**
     * Filter code read from the arguments and sent unchanged with every request; the all tab uses
     * -1.
     */
    int state;

    public static OrderItemPageFragment newInstance(String title, int state){
        Bundle args = new Bundle();
        args.putString("title",title);
        args.putInt("state",state);
        OrderItemPageFragment fragment = new OrderItemPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // getArguments is non-null when the fragment was built through newInstance.
        state = bundle.getInt("state");
    }

    public String getTitle(){
        return getArguments().getString("title");
    }

    /**
     * Becomes true in onSubscribe and false again in onNext or onError, and getOrderListData
     * returns early while it is true.
     */
    boolean loading;
    /**
     * Counts the pages already loaded, and 0 means the next result replaces the list. For example,
     * after one successful refresh page is 1, so load-more asks the server for page 2.
     */
    int page = 0;
    final int PAGESIZE = 20;

    RecyclerView pageRecycler;
    SmartRefreshLayout pageRefresh;

    @Override
    protected void initView(View view) {
        EventBus.getDefault().register(this);

        // Load-more stays off until the list fills the screen.
        pageRefresh.setEnableLoadMoreWhenContentNotFull(false);
        pageRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                getOrderListData(false);
            }
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getOrderListData(true);
            }
        });
        orderAdapter = new OrderAdapter(userOrderEntities);

        pageRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        pageRecycler.setAdapter(orderAdapter);

        // Loads right away only if this tab is already visible; otherwise setUserVisibleHint
        // starts the load later.
        if(getUserVisibleHint()){
            pageRefresh.autoRefresh();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // This can be called before initView has bound pageRefresh, hence the null check. Each
        // time the tab becomes visible, it refreshes again.
        if(isVisibleToUser && pageRefresh != null){
            pageRefresh.autoRefresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent loginEvent){
        // Only a login, not a logout, reloads the page, and only when this tab is the visible one.
        if(!loginEvent.isLogout()){
            if(getUserVisibleHint()){
                pageRefresh.autoRefresh();
            }
        }
    }

    public void getOrderListData(boolean isRefresh){
        if (loading) return;

        // A refresh rewinds page to 0 so that onNext replaces the list. A load-more keeps page, so
        // the result is appended.
        if(isRefresh){
            page = 0;
        }

        // When the refresh token has expired, it is renewed before the request. If renewal fails,
        // the pending indicator is stopped and a dialog sends the user to login.
        if(TokenUtils.isRefTokenExpired()){
            TokenUtils.refreshUserToken((JDActivity) getActivity(), true, new TokenUtils.OnTokenRefreshCallback() {
                @Override
                public void onTokenRefreshed(boolean tokenRefreshed) {
                    if(tokenRefreshed){
                        requestOrders();
                    }else{
                        // page 0 means a refresh is in progress, otherwise a load-more, so the
                        // matching indicator is finished.
                        if(page == 0)
                            pageRefresh.finishRefresh(false);
                        else
                            pageRefresh.finishLoadMore(false);
                        new AlertDialog.Builder(getActivity())
                                .setCancelable(false)
                                .setTitle("登录信息已过期")
                                .setMessage("您的登录信息已过期，请重新登录")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // The login success callback here is empty.
                                        JumpUtils.jumpToLogin((JDActivity) getActivity(), new JumpUtils.OnSecLoginCallBack() {
                                            @Override
                                            public void onLoginSuccess() {

                                            }
                                        });
                                    }
                                }).create().show();
                    }
                }
            });
        }else{
            requestOrders();
        }
    }

    private void requestOrders(){
        // The server page number is page + 1. For example, page 0 requests page 1 with 20 items
        // for this tab's state code.
        ServiceApi.with(this).getOrdersByUid(page + 1, PAGESIZE, state)
                .subscribe(new Observer<BaseResponse<List<UserOrderEntity>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        loading = true;
                    }

                    @Override
                    public void onNext(BaseResponse<List<UserOrderEntity>> response) {
                        userOrderEntities = response.data;

                        // page 0 means the adapter data is replaced and the refresh indicator is
                        // finished; any other page is appended and finishes load-more.
                        if(page == 0){
                            orderAdapter.setNewData(userOrderEntities);
                            pageRefresh.finishRefresh(true);
                        }else{
                            orderAdapter.addData(userOrderEntities);
                            pageRefresh.finishLoadMore(true);
                        }

                        // A page shorter than PAGESIZE marks the end of the list. For example, 7
                        // items returned disables further load-more.
                        if(response.data.size() < PAGESIZE)
                            pageRefresh.setNoMoreData(true);

                        // page only advances on success, so a failed load-more retries the same
                        // page next time.
                        page++;
                        loading = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showLong("网络异常，请稍后再试");

                        // Same indicator choice as on success; on failure, page and the list are
                        // left unchanged.
                        if(page == 0)
                            pageRefresh.finishRefresh(false);
                        else
                            pageRefresh.finishLoadMore(false);

                        loading = false;

                        if(e instanceof NetworkException){
                            ToastUtils.showLong(((NetworkException) e).getErrorMessage());
                        }else{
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
        // Pairs with the register call in initView, so onLoginEvent cannot touch pageRefresh after
        // the view is gone.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.page_refresh_recycler;
    }

    /**
     * Fills one item_shop_order row per order from its goods item and status.
     */
    class OrderAdapter extends BaseQuickAdapter<UserOrderEntity, BaseViewHolder> {
        public OrderAdapter(List<UserOrderEntity> data) {
            super(R.layout.item_shop_order, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, UserOrderEntity item) {
            ImageDisplayUtils.displayRectImage(mContext, item.getItem().getGoodsCover(), (ImageView) helper.getView(R.id.item_order_icon));
            helper.setText(R.id.item_order_title, item.getItem().getGoodsName());
            helper.setText(R.id.item_order_count, "x" + item.getItem().getGoodsQuantity());
            helper.setText(R.id.item_order_price, "¥" + item.getItem().getTotalSelling());
            helper.setText(R.id.item_order_time, "下单时间：" + item.getItem().getCreateAt());

            // With more than one unit the text gains a count prefix; for example, 3 units reads
            // 共3件商品，合计：amount元. The colour, size and bold calls apply to the amount appended just
            // before them.
            if(item.getItem().getGoodsQuantity() > 1){
                SpanUtils.with((TextView) helper.getView(R.id.item_order_total))
                        .append("共")
                        .append(String.valueOf(item.getItem().getGoodsQuantity()))
                        .append("件商品，合计：")
                        .append(String.valueOf(item.getItem().getTotalSelling()))
                        .setForegroundColor(getResources().getColor(R.color.dark_textcolor))
                        .setFontSize(15,true)
                        .setBold()
                        .append("元")
                        .create();
            }else {
                SpanUtils.with((TextView) helper.getView(R.id.item_order_total))
                        .append("合计：")
                        .append(String.valueOf(item.getItem().getTotalSelling()))
                        .setForegroundColor(getResources().getColor(R.color.dark_textcolor))
                        .setFontSize(15,true)
                        .setBold()
                        .append("元")
                        .create();
            }

            // Status 0 shows cancelled and 5 shows completed, both with a view-order button.
            // Statuses 1 and 2 both show pending payment with a pay button. Any other code gets an
            // empty state label, and the button text is not set here.
            String stateStr = "";
            switch (item.getStatus()){
                case 0:
                    stateStr = "已取消";
                    helper.setText(R.id.item_order_dealbtn, "查看订单");
                    break;
                case 1:
                case 2:
                    stateStr = "待支付";
                    helper.setText(R.id.item_order_dealbtn, "去支付");
                    break;
                case 5:
                    stateStr = "已完成";
                    helper.setText(R.id.item_order_dealbtn, "查看订单");
                    break;
            }
            helper.setText(R.id.item_order_state, stateStr);

            // Tapping a row opens PayChannelsActivity with the order number under the orderid
            // extra, whatever the order's status.
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, PayChannelsActivity.class);
                    intent.putExtra("orderid", item.getOrderNo());
                    ActivityUtils.startActivity(intent);
                }
            });
        }
    }

}
