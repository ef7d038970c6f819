/*
 * Shows a swipeable pager of coupon QR codes passed in through the intent, with a title counter
 * that tracks the visible page, and below it the details of the order that the first coupon
 * belongs to. onCreate reads the coupon list, installs the pager adapter and starts the order
 * request. Each page the adapter builds fires its own request for that coupon's usage notice and
 * fills that page's views when the reply comes back. Order failures open a dialog whose retry
 * button reissues the same request and whose cancel button closes the screen.
 */
package com.talratix.bus.shop.ui.card;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaeger.library.StatusBarUtil;
import com.talratix.bus.JDActivity;
import com.talratix.bus.R;
import com.talratix.bus.shop.entity.CouponEntity;
import com.talratix.bus.shop.entity.NotifyEntity;
import com.talratix.bus.shop.entity.UserOrderEntity;
import com.talratix.bus.shop.http.BaseResponse;
import com.talratix.bus.shop.http.NetworkException;
import com.talratix.bus.shop.http.ServiceApi;
import com.talratix.bus.utils.ImageDisplayUtils;
import com.talratix.bus.widget.SquareImageView;
import com.zzhoujay.richtext.RichText;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * 二维码
 */
public class QRCodeActivity extends JDActivity {


    /**
     * These fields are filled by ButterKnife.bind in onCreate and must not be read before it runs.
     */
    @BindView(R.id.qrcode_title)
    TextView titleView;
    @BindView(R.id.qrcode_back)
    ImageButton qrcodeBack;
    @BindView(R.id.qrcode_righttopbtn)
    ImageButton qrcodeRighttopbtn;
    @BindView(R.id.qrcode_topbar)
    LinearLayout qrcodeTopbar;
    @BindView(R.id.qrcode_viewpager)
    ViewPager qrcodeViewpager;


    @BindView(R.id.pay_goodsicon)
    ImageView payGoodsicon;
    @BindView(R.id.pay_goodstitle)
    TextView payGoodstitle;
    @BindView(R.id.pay_goodsprice)
    TextView payGoodsprice;
    @BindView(R.id.pay_goods_totalprice)
    TextView payGoodsTotalPrice;
    @BindView(R.id.pay_orderid)
    TextView payOrderid;


    /**
     * Coupons in page order, read once from the "coupons" extra; the adapter, the title counter
     * and the order request all index into it, so it must be non-null and hold at least one entry.
     */
    ArrayList<CouponEntity> qrCodeEntities;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode);
        // Binding has to follow setContentView, because it looks the views up in the inflated
        // layout.
        ButterKnife.bind(this);
        StatusBarUtil.setTransparentForImageViewInFragment(this, null);
        // A missing extra leaves this null, and the size() call on the title line would then throw
        // a NullPointerException.
        qrCodeEntities = (ArrayList<CouponEntity>) getIntent().getSerializableExtra("coupons");

        qrcodeViewpager.setAdapter(new QRCodeViewPagerAdapter());
        // Right after setAdapter the current item is 0, so with three coupons the counter reads
        // 1/3; onPageSelected keeps it in step after that.
        titleView.setText("我的卡券（" + (qrcodeViewpager.getCurrentItem() + 1) + "/" + qrCodeEntities.size() + "）");

        qrcodeViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                //find the item that just shown.
                titleView.setText("我的卡券（" + (position + 1) + "/" + qrCodeEntities.size() + "）");
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Order details come from the first coupon's order number only, and an empty list makes
        // get(0) throw IndexOutOfBoundsException.
        requestOrderDetail();
    }


    /**
     * The generated binding routes both the back button and the top-right button here; only the
     * back id has a case, so a top-right tap does nothing.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.qrcode_back:
                finish();
                break;
        }
    }


    /**
     * 获取卡券使用通知
     */
    private void requestCouponNotify(View content, int couponId) {
        // Runs once for each page the adapter builds, so every page fetches its own notice and
        // shows its own progress HUD; content is that page's root view, so each reply lands on the
        // right page even when requests overlap.
        ServiceApi.with(this)
                .getCouponsUserNotify(1, couponId, "", "")
                .subscribe(new Observer<BaseResponse<List<NotifyEntity>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        showProgressHUD("加载中...");
                    }

                    @Override
                    public void onNext(BaseResponse<List<NotifyEntity>> response) {
                        dismissProgressHUD();
                        // Status 1 counts as success here; any other status hides the notice
                        // views, the same as an empty list does.
                        if (response.status == 1) {
                            if (response.data != null && response.data.size() > 0) {
                                content.findViewById(R.id.qrcode_notify).setVisibility(View.VISIBLE);
                                content.findViewById(R.id.qrcode_notify_text).setVisibility(View.VISIBLE);
                                // Only the first notice is shown, rendered from HTML into the
                                // qrcode_notify text view.
                                NotifyEntity notifyEntity = response.data.get(0);
                                RichText.fromHtml(notifyEntity.getContent())
                                        .into((TextView) content.findViewById(R.id.qrcode_notify));
                            } else {
                                content.findViewById(R.id.qrcode_notify).setVisibility(View.GONE);
                                content.findViewById(R.id.qrcode_notify_text_layout).setVisibility(View.GONE);
                            }
                        } else {
                            content.findViewById(R.id.qrcode_notify).setVisibility(View.GONE);
                            content.findViewById(R.id.qrcode_notify_text_layout).setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the notice views keep whatever visibility the item layout
                        // inflated them with.
                        e.printStackTrace();
                        dismissProgressHUD();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * Fills the order summary at the bottom of the screen; it runs once on creation and again from
     * the retry button of the failure dialog.
     */
    private void requestOrderDetail() {
        ServiceApi.with(this).orderDetail(qrCodeEntities.get(0).getOrderNo())
                .subscribe(new Observer<BaseResponse<UserOrderEntity>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        showProgressHUD("加载中...");
                    }

                    @Override
                    public void onNext(BaseResponse<UserOrderEntity> response) {
                        dismissProgressHUD();
                        // A failed status reaches onError through JsonConvert; a response
                        // without data goes to the retry dialog too.
                        if (response.data == null) {
                            showOrderInfoFailDialog("网络错误，请稍后重试");
                            return;
                        }
                        UserOrderEntity orderEntity = response.data;
                        payGoodstitle.setText(orderEntity.getItem().getGoodsName());
                        payGoodsTotalPrice.setText("¥" + orderEntity.getItem().getTotalSelling() + "元");
                        // Unit price and quantity are separate fields, so price 12.5 and quantity
                        // 2 give "¥12.5元 x 2"; the total line above shows the server's total and
                        // does not multiply these.
                        payGoodsprice.setText("¥" + orderEntity.getItem().getPriceSelling() + "元 x " + orderEntity.getItem().getGoodsQuantity());
                        payOrderid.setText("订单编号：" + orderEntity.getOrderNo());
                        ImageDisplayUtils.displayRectImage(QRCodeActivity.this,
                                orderEntity.getItem().getGoodsCover(),
                                payGoodsicon);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        dismissProgressHUD();
                        // A NetworkException carries a server message that is shown as is; any
                        // other error gets the generic retry text.
                        if (e instanceof NetworkException) {
                            NetworkException exception = (NetworkException) e;
                            showOrderInfoFailDialog(exception.getErrorMessage());
                        } else {
                            showOrderInfoFailDialog("网络错误，请稍后重试");
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * Retry dismisses the dialog and calls requestOrderDetail again, which can bring this dialog
     * back on another failure; cancel closes the activity.
     */
    private void showOrderInfoFailDialog(String content) {
        new AlertDialog.Builder(this)
                .setTitle("订单信息查询失败")
                .setMessage(content)
                .setPositiveButton("重试", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        //重新查询
                        requestOrderDetail();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                })
                .create().show();

    }

    /**
     * Builds one page per coupon and returns the inflated view itself as the page key, which is
     * why isViewFromObject can compare by identity and destroyItem can cast the key back to a
     * View.
     */
    class QRCodeViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return qrCodeEntities.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without a parent, so the adapter has to add the view to the container
            // itself before returning it.
            View contentView = getLayoutInflater().inflate(R.layout.item_qrcode, null);
            //设置tag
            contentView.setTag(qrCodeEntities.get(position).getQrcode());
            TextView title = contentView.findViewById(R.id.qrcode_title);
            title.setText(qrCodeEntities.get(position).getCouponName());

            TextView checked = contentView.findViewById(R.id.qrcode_checked);
            // Used takes precedence over expired: a coupon with both flags set to 1 is labelled as
            // used.
            if (qrCodeEntities.get(position).getChecked() == 1) {
                checked.setVisibility(View.VISIBLE);
                checked.setTextColor(getResources().getColor(R.color.red));
                checked.setText("已使用");
            } else if (qrCodeEntities.get(position).getExpired() == 1) {
                checked.setVisibility(View.VISIBLE);
                checked.setTextColor(getResources().getColor(R.color.red));
                checked.setText("已过期");
            } else {
                checked.setVisibility(View.GONE);
            }

            SquareImageView qrcodeIcon = contentView.findViewById(R.id.qrcode_image);
            // The QR value goes straight to the image loader as the source for the square image;
            // it is the same value stored as the tag above.
            ImageDisplayUtils.displayRectImage(QRCodeActivity.this, qrCodeEntities.get(position).getQrcode(), qrcodeIcon);

            TextView descView = contentView.findViewById(R.id.qrcode_desc);
            String startTime = qrCodeEntities.get(position).getCouponStartTime();
            String endTime = qrCodeEntities.get(position).getCouponEndTime();
            descView.setText(startTime + " 至 " + endTime);

            //加载卡使用规则
            requestCouponNotify(contentView, qrCodeEntities.get(position).getCouponId());
            // Because destroyItem removes pages that leave the pager's range, swiping back to one
            // builds it again and repeats its notice request.
            container.addView(contentView);
            return contentView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
