package com.talratix.bus.shop.ui.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.talratix.bus.JDActivity;
import com.talratix.bus.UnionPaymentH5Activity;
import com.talratix.bus.R;
import com.talratix.bus.shop.entity.UserOrderEntity;
import com.talratix.bus.shop.http.BaseResponse;
import com.talratix.bus.shop.http.NetworkException;
import com.talratix.bus.shop.http.ServiceApi;
import com.talratix.bus.shop.ui.card.QRCodeActivity;
import com.talratix.bus.utils.ImageDisplayUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Payment of one order (extra "orderid"): shows the order, lets the user pick UnionPay and opens
 * the payment page ("url" of the /order/payment_init data) in the UnionPay H5 screen; the order
 * state shown is always the server's, reloaded on return. A paid order opens its coupons.
 */
public class PayChannelsActivity extends JDActivity {
    String orderId;
    UserOrderEntity order;
    TextView payButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_channels);
        orderId = getIntent().getStringExtra("orderid");
        ((TextView) findViewById(R.id.pay_orderid)).setText("订单号：" + orderId);
        findViewById(R.id.pay_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        payButton = findViewById(R.id.pay_btn);
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (order == null) {
                    loadOrder();
                } else if (order.getStatus() == 5) {
                    startActivity(new Intent(PayChannelsActivity.this, QRCodeActivity.class).putExtra("coupons", order.getCoupons()));
                } else if (order.getStatus() == 1 || order.getStatus() == 2) {
                    chooseBank();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadOrder();
    }

    private void loadOrder() {
        ServiceApi.with(this).orderDetail(orderId).subscribe(new Observer<BaseResponse<UserOrderEntity>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(BaseResponse<UserOrderEntity> response) {
                order = response.data;
                showOrder();
            }

            @Override
            public void onError(Throwable e) {
                showError(e);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    private void showOrder() {
        if (order.getItem() != null) {
            ((TextView) findViewById(R.id.pay_goodstitle)).setText(order.getItem().getGoodsName());
            ((TextView) findViewById(R.id.pay_goodsprice)).setText("￥" + order.getItem().getPriceSelling() + " x" + order.getItem().getGoodsQuantity());
            ImageDisplayUtils.displayRectImage(this, order.getItem().getGoodsCover(), (ImageView) findViewById(R.id.pay_goodsicon));
        }
        ((TextView) findViewById(R.id.pay_goods_totalprice)).setText("￥" + order.getAmountReal());
        String state = order.getStatus() == 5 ? "已完成" : order.getStatus() == 0 ? "已取消" : "待支付";
        ((TextView) findViewById(R.id.pay_state)).setText(state);
        payButton.setVisibility(order.getStatus() == 0 ? View.GONE : View.VISIBLE);
        payButton.setText(order.getStatus() == 5 ? "查看卡券" : "云闪付支付");
    }

    private void chooseBank() {
        final String title = order.getItem() == null ? "" : order.getItem().getGoodsName();
        final BanksBottomSheetDialog[] sheet = new BanksBottomSheetDialog[1];
        sheet[0] = BanksBottomSheetDialog.newInstance(title, order.getAmountReal(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sheet[0].dismiss();
                initPay();
            }
        });
        sheet[0].show(getSupportFragmentManager(), "banks");
    }

    private void initPay() {
        ServiceApi.with(this).initPayChannel(order.getOrderNo(), "unionpay", "unionpay").subscribe(new Observer<BaseResponse<JsonObject>>() {
            @Override
            public void onSubscribe(Disposable d) {
                showProgressHUD("加载中...");
            }

            @Override
            public void onNext(BaseResponse<JsonObject> response) {
                dismissProgressHUD();
                JsonObject data = response.data;
                if (data != null && data.has("url")) {
                    startActivity(new Intent(PayChannelsActivity.this, UnionPaymentH5Activity.class)
                            .putExtra("url", data.get("url").getAsString()).putExtra("title", "云闪付支付"));
                } else {
                    Toast.makeText(PayChannelsActivity.this, "支付未完成", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable e) {
                dismissProgressHUD();
                showError(e);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    private void showError(Throwable e) {
        String message = e instanceof NetworkException ? ((NetworkException) e).getErrorMessage() : "网络异常，请稍后再试";
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
