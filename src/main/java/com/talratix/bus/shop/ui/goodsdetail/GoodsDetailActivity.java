/*
 * Shows one product's details for purchase and turns a chosen quantity into an order. The goods
 * code is read from the launching intent in onCreate, and every onResume fetches the detail
 * through ServiceApi, stores it in goodsDetailEntity and redraws the screen in refreshGoodsInfo.
 * The minus and plus buttons change the shared count and recompute the total. The buy button
 * checks login, refreshes the token in createOrder and only then calls requestCreateOrder. The new
 * order's id is passed to PayChannelsActivity and this screen closes.
 */
package com.talratix.bus.shop.ui.goodsdetail;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.flyco.roundview.RoundTextView;
import com.jaeger.library.StatusBarUtil;
import com.talratix.bus.JDActivity;
import com.talratix.bus.R;
import com.talratix.bus.shop.entity.GoodsDetailEntity;
import com.talratix.bus.shop.entity.GoodsItem;
import com.talratix.bus.shop.entity.StoreEntity;
import com.talratix.bus.shop.http.BaseResponse;
import com.talratix.bus.shop.http.NetworkException;
import com.talratix.bus.shop.http.ServiceApi;
import com.talratix.bus.shop.http.TokenUtils;
import com.talratix.bus.shop.ui.home.StoreLinearAdapter;
import com.talratix.bus.shop.ui.pay.PayChannelsActivity;
import com.talratix.bus.utils.ImageDisplayUtils;
import com.talratix.bus.utils.JumpUtils;
import com.talratix.bus.widget.MeasureHeightRecyclerView;
import com.zzhoujay.richtext.RichText;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class GoodsDetailActivity extends JDActivity {


    @BindView(R.id.buygoods_stock)
    TextView buygoodsStock;
    @BindView(R.id.buygoods_back)
    ImageButton buygoodsBack;
    @BindView(R.id.buygoods_righttopbtn)
    ImageButton buygoodsRighttopbtn;
    @BindView(R.id.buygoods_topbar)
    LinearLayout buygoodsTopbar;
    @BindView(R.id.goodsdetail_buy)
    RoundTextView goodsdetailBuy;
    @BindView(R.id.buygoods_icon)
    ImageView buygoodsIcon;
    @BindView(R.id.buygoods_title)
    TextView buygoodsTitle;
    @BindView(R.id.buygoods_discription)
    TextView buygoodsDiscription;
    @BindView(R.id.buygoods_down)
    RoundTextView buygoodsDown;
    @BindView(R.id.buygoods_up)
    RoundTextView buygoodsUp;
    @BindView(R.id.buygoods_count)
    TextView buygoodsCount;
    @BindView(R.id.buygoods_total_price)
    TextView buygoodsTotalPrice;
    @BindView(R.id.buygoods_recycler)
    MeasureHeightRecyclerView buygoodsRecycler;
    @BindView(R.id.buygoods_richtext)
    TextView richTextView;



    String htmlUrl = "file:///android_asset/goods_content.html";

    /**
     * Null until the first detail response arrives; onClick relies on this to ignore every button
     * except back while loading.
     */
    GoodsDetailEntity goodsDetailEntity;

    StoreLinearAdapter storeLinearAdapter;

    /**
     * Quantity to order, kept between 1 and 999 by the minus and plus handlers; as a field it
     * survives the reload in onResume, so refreshGoodsInfo redisplays the chosen quantity rather
     * than resetting it to 1.
     */
    int count = 1;

    String storeid;
    String goodscode;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buygoods);
        ButterKnife.bind(this);
        StatusBarUtil.setTransparentForImageViewInFragment(this, null);
        StatusBarUtil.setLightMode(this);

        // getStringExtra returns null when the caller omitted an extra; goodscode is the key sent
        // to the detail request.
        storeid = getIntent().getStringExtra("storeid");
        goodscode = getIntent().getStringExtra("goodscode");

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refreshes stock and price each time the screen
        // comes back to the foreground, such as when returning from another screen.
        getGoodsDetailInfo();
    }


    /**
     * Requires goodsDetailEntity to hold a store and at least one entry in getItem(), since the
     * first item's selling price is read without a check.
     */
    private void refreshGoodsInfo() {
        buygoodsTitle.setText(goodsDetailEntity.getName());
        // Remaining stock is total minus sold, so 100 stocked and 30 sold shows 70.
        buygoodsStock.setText("数量（库存：" + (goodsDetailEntity.getStockTotal() - goodsDetailEntity.getStockSales()) + ")");
        ImageDisplayUtils.displayRectImage(GoodsDetailActivity.this, goodsDetailEntity.getCover(), buygoodsIcon);
        buygoodsDiscription.setText("¥" + goodsDetailEntity.getItem().get(0).getPriceSelling() + "元");
        buygoodsCount.setText(String.valueOf(count));
        // The product is computed before string concatenation because * binds tighter than +, so a
        // price of 12 and a count of 3 shows ¥36元.
        buygoodsTotalPrice.setText("¥" + goodsDetailEntity.getItem().get(0).getPriceSelling() * count + "元");

        // The adapter takes a list, so the single store is wrapped in a one-element list.
        List<StoreEntity> storeEntityList = new ArrayList<>();
        storeEntityList.add(goodsDetailEntity.getStore());

        storeLinearAdapter = new StoreLinearAdapter(storeEntityList);

        // A new layout manager and adapter are set on every refresh, replacing those from any
        // earlier load.
        buygoodsRecycler.setLayoutManager(new LinearLayoutManager(this));
        buygoodsRecycler.setAdapter(storeLinearAdapter);

        // Renders the server's HTML description into the text view.
        RichText.fromHtml(goodsDetailEntity.getContent()).into(richTextView);



    }

    /**
     * Shared handler for the four clickable views whose listeners the binding class installs.
     */
    @OnClick({R.id.buygoods_back, R.id.goodsdetail_buy,R.id.buygoods_down, R.id.buygoods_up})
    public void onClick(View view) {
        // Every branch except back dereferences goodsDetailEntity, so clicks before the first load
        // are dropped.
        if (goodsDetailEntity == null && view.getId() != R.id.buygoods_back) {
            return;
        }
        switch (view.getId()) {
            case R.id.buygoods_back:

                // Back asks for confirmation; only the positive button finishes the activity.
                new AlertDialog.Builder(GoodsDetailActivity.this)
                        .setTitle("放弃订单")
                        .setMessage("确定要放弃下单么？")
                        .setPositiveButton("放弃", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                GoodsDetailActivity.this.finish();
                            }
                        })
                        .setNegativeButton("再想想", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        })
                        .create().show();

                break;



            case R.id.goodsdetail_buy:

                // Logged-in users go through token refresh. Others get a non-cancelable prompt
                // that offers login or cancel, and neither choice creates an order.
                if(TokenUtils.isLogin()){
                    createOrder();
                }else{
                    new AlertDialog.Builder(GoodsDetailActivity.this)
                            .setCancelable(false)
                            .setTitle("请先登录")
                            .setMessage("您还没有登录哦，请先登录再来下单领取优惠吧！")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();

                                  // The login success callback is empty, so nothing here resumes
                                  // the purchase; the user has to press buy again.
                                  JumpUtils.jumpToLogin(GoodsDetailActivity.this, new JumpUtils.OnSecLoginCallBack() {
                                      @Override
                                      public void onLoginSuccess() {

                                      }
                                  });


                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            })
                            .create().show();

                }




                break;



            case R.id.buygoods_down:
                // Lower bound: the count never drops below 1.
                if(count==1){
                    ToastUtils.showLong("数量不能少于1件");
                }else{
                    count--;
                    buygoodsCount.setText(String.valueOf(count));
                    // Total is recomputed from the first goods item's selling price, so a count of
                    // 2 at a price of 15 shows ¥30元.
                    buygoodsTotalPrice.setText("¥" + goodsDetailEntity.getGoodsItems().get(0).getSelling() * count + "元");
                }

                break;



            case R.id.buygoods_up:
                // Upper bound of 999 items per order.
                if(count==999){
                    ToastUtils.showLong("数量不能超过999件");
                }else{
                    count++;
                    buygoodsCount.setText(String.valueOf(count));
                    buygoodsTotalPrice.setText("¥" + goodsDetailEntity.getGoodsItems().get(0).getSelling() * count + "元");
                }

                break;


        }
    }






    private void getGoodsDetailInfo() {

        // Each call subscribes anew, so onResume starts a fresh request every time the screen is
        // shown.
        ServiceApi.with(GoodsDetailActivity.this)
                .goodsDetail(goodscode)
                .subscribe(new Observer<BaseResponse<GoodsDetailEntity>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The progress dialog opens on subscription and is closed in onNext or
                        // onError.
                        showProgressHUD("加载中...");
                    }

                    @Override
                    public void onNext(BaseResponse<GoodsDetailEntity> response) {
                        dismissProgressHUD();

                        goodsDetailEntity = response.data;
                        // Copies the merchant and its id onto the store before refreshing, so the
                        // store row built in refreshGoodsInfo carries them.
                        goodsDetailEntity.getStore().setMerchantEntity(goodsDetailEntity.getMerchant());
                        goodsDetailEntity.getStore().setMerchantId(goodsDetailEntity.getMerchantId());
                        refreshGoodsInfo();

                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressHUD();
                        // A NetworkException carries a message to show as is; any other error is
                        // printed and replaced by a generic network message.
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




    /**
     * Refreshes the user token before ordering so that the order request is sent with a current
     * login.
     */
    private void createOrder() {

        TokenUtils.refreshUserToken(GoodsDetailActivity.this, true, new TokenUtils.OnTokenRefreshCallback() {
            @Override
            public void onTokenRefreshed(boolean isSuccess) {


                if (isSuccess) {
                    requestCreateOrder();
                } else {
                    // A failed refresh means the session expired; this dialog cannot be cancelled
                    // and its single button leads to login.
                    new AlertDialog.Builder(GoodsDetailActivity.this)
                            .setCancelable(false)
                            .setTitle("登录信息已过期")
                            .setMessage("您的登录信息已过期，请重新登录")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();


                                    JumpUtils.jumpToLogin(GoodsDetailActivity.this, new JumpUtils.OnSecLoginCallBack() {
                                        @Override
                                        public void onLoginSuccess() {

                                        }
                                    });


                                }
                            })
                            .create().show();
                }

            }
        });


    }






    /**
     * Orders the first goods item by its SKU with the current count; requires a loaded
     * goodsDetailEntity with at least one goods item.
     */
    private void requestCreateOrder() {

        ServiceApi.with(this)
                .createOrder(goodsDetailEntity.getCode(),goodsDetailEntity.getGoodsItems().get(0).getSku(),count)
                .subscribe(new Observer<BaseResponse<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        showProgressHUD("提交订单...");
                    }

                    @Override
                    public void onNext(BaseResponse<String> response) {
                        dismissProgressHUD();

                        // The response data is the new order's id.
                        String orderId = response.data;

                        Intent intent = new Intent(GoodsDetailActivity.this, PayChannelsActivity.class);
                        intent.putExtra("orderid", orderId);
                        ActivityUtils.startActivity(intent);
                        // Finishing removes this screen, so backing out of payment does not return
                        // to the already submitted order form.
                        GoodsDetailActivity.this.finish();



                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgressHUD();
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


}
