/*
 * Pays one order. Every onResume reloads the order detail, which renders it and, until channels
 * are known, loads the goods detail to get the bank channels. The pay button acts on the last
 * loaded order: it reloads when there is none, opens the coupons for status 5 and opens the bank
 * sheet for status 1 or 2. A chosen bank gets its payment data from the server, which goes to
 * UnifyPayPlugin; the plugin's result listener shows a toast and reloads the order. The fields
 * order and channels are shared by these callbacks and are set only from server responses.
 */
package com.talratix.bus.shop.ui.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chinaums.pppay.unify.UnifyPayListener;
import com.chinaums.pppay.unify.UnifyPayPlugin;
import com.chinaums.pppay.unify.UnifyPayRequest;
import com.google.gson.JsonObject;
import com.talratix.bus.JDActivity;
import com.talratix.bus.R;
import com.talratix.bus.shop.entity.BankEntity;
import com.talratix.bus.shop.entity.GoodsDetailEntity;
import com.talratix.bus.shop.entity.UserOrderEntity;
import com.talratix.bus.shop.http.BaseResponse;
import com.talratix.bus.shop.http.NetworkException;
import com.talratix.bus.shop.http.ServiceApi;
import com.talratix.bus.shop.ui.card.QRCodeActivity;
import com.talratix.bus.utils.ImageDisplayUtils;

import java.util.List;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Payment of one order (extra "orderid"): shows the order and, from its goods' detail, the
 * UnionPay banks; the chosen bank's payment data (/order/payment_init) goes to the chinaums pay
 * plugin (channel 03, 云闪付), whose result code is shown as the pay callbacks show it. The order
 * state shown is always the server's, reloaded after each attempt. A paid order opens its coupons.
 */
public class PayChannelsActivity extends JDActivity {
    /**
     * Read from the intent and sent with every orderDetail request.
     */
    String orderId;
    /**
     * Null until the first orderDetail response; each reload replaces it.
     */
    UserOrderEntity order;
    /**
     * Null until a goods detail with payment data arrives; while it stays null, every order reload
     * asks again.
     */
    List<String> channels;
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
                // A tap before any order has loaded, for example after a failed load, retries the
                // load instead of acting.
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
        // Reloading on every resume keeps the shown state the server's, including after returning
        // from the pay plugin or the coupons screen.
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
                // The channels are fetched only while unknown; an order without an item never
                // loads them, so chooseBank then reports that no payment method is available.
                if (channels == null && order.getItem() != null) loadChannels(order.getItem().getGoodsCode());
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

    private void loadChannels(String goodsCode) {
        ServiceApi.with(this).goodsDetail(goodsCode).subscribe(new Observer<BaseResponse<GoodsDetailEntity>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(BaseResponse<GoodsDetailEntity> response) {
                // Goods without payment data leave channels null.
                channels = response.data.getPayment() == null ? null : response.data.getPayment().getChannels();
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
        // Status 5 is shown as completed, 0 as cancelled, and every other value as awaiting
        // payment.
        String state = order.getStatus() == 5 ? "已完成" : order.getStatus() == 0 ? "已取消" : "待支付";
        ((TextView) findViewById(R.id.pay_state)).setText(state);
        // A cancelled order hides the button; a completed one relabels it to open the coupons.
        payButton.setVisibility(order.getStatus() == 0 ? View.GONE : View.VISIBLE);
        payButton.setText(order.getStatus() == 5 ? "查看卡券" : "云闪付支付");
    }

    private void chooseBank() {
        if (channels == null || channels.isEmpty()) {
            Toast.makeText(this, "暂无可用的支付方式", Toast.LENGTH_SHORT).show();
            return;
        }
        final String title = order.getItem() == null ? "" : order.getItem().getGoodsName();
        // The one-element array lets the click listener, built before newInstance returns, reach
        // the sheet it belongs to.
        final BanksBottomSheetDialog[] sheet = new BanksBottomSheetDialog[1];
        sheet[0] = BanksBottomSheetDialog.newInstance(title, "￥" + order.getAmountReal(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first checked bank is used; the sheet closes before the payment request
                // starts.
                for (BankEntity bank : sheet[0].banks) {
                    if (bank.isChecked()) {
                        sheet[0].dismiss();
                        initPay(bank.getName());
                        return;
                    }
                }
                Toast.makeText(PayChannelsActivity.this, "请选择支付银行", Toast.LENGTH_SHORT).show();
            }
        });
        // Each channel string becomes a BankEntity named by it, with null as the second value.
        for (String channel : channels) {
            sheet[0].banks.add(new BankEntity(channel, null));
        }
        // The first bank is preselected, so confirming without a choice pays with channels[0]; the
        // guard above ensures the list is not empty.
        sheet[0].banks.get(0).setChecked(true);
        sheet[0].show(getSupportFragmentManager(), "banks");
    }

    private void initPay(String bank) {
        // The server is asked for the payment data with the order number, the fixed "unionpay"
        // type and the bank name.
        ServiceApi.with(this).initPayChannel(order.getOrderNo(), "unionpay", bank).subscribe(new Observer<BaseResponse<JsonObject>>() {
            @Override
            public void onSubscribe(Disposable d) {
                showProgressHUD("加载中...");
            }

            @Override
            public void onNext(BaseResponse<JsonObject> response) {
                dismissProgressHUD();
                UnifyPayRequest request = new UnifyPayRequest();
                request.payChannel = UnifyPayRequest.CHANNEL_UMSPAY;
                // The server's JSON object is passed to the plugin as text, unchanged.
                request.payData = response.data.toString();
                // The listener is set before sendPayRequest so that this attempt's result reaches
                // this activity.
                UnifyPayPlugin.getInstance(PayChannelsActivity.this).setListener(new UnifyPayListener() {
                    @Override
                    public void onResult(String resultCode, String resultInfo) {
                        // "0000" shows success, "1000" shows cancelled, and any other code shows
                        // failure with the code appended.
                        String text = "0000".equals(resultCode) ? "支付成功" : "1000".equals(resultCode) ? "支付取消" : "支付失败:" + resultCode;
                        Toast.makeText(PayChannelsActivity.this, text, Toast.LENGTH_SHORT).show();
                        // The order is reloaded whatever the result, so the button and state
                        // follow the server, not the plugin's code.
                        loadOrder();
                    }
                });
                UnifyPayPlugin.getInstance(PayChannelsActivity.this).sendPayRequest(request);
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
        // A NetworkException shows its own message; any other error shows a generic network error
        // text.
        String message = e instanceof NetworkException ? ((NetworkException) e).getErrorMessage() : "网络异常，请稍后再试";
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
