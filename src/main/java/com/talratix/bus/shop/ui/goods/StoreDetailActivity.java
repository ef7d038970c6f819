/*
 * Shows one store twice: first from the StoreEntity in the intent extra "store", then again from
 * the server's store detail, which also brings the goods list. showStore is the only renderer and
 * may run more than once, because it clears the goods rows before adding them. Fields missing from
 * the second entity, such as the merchant description, logo or distance, keep what the first call
 * wrote.
 */
package com.talratix.bus.shop.ui.goods;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.talratix.bus.BusApplication;
import com.talratix.bus.JDActivity;
import com.talratix.bus.R;
import com.talratix.bus.shop.entity.GoodsDetailEntity;
import com.talratix.bus.shop.entity.StoreEntity;
import com.talratix.bus.shop.http.BaseResponse;
import com.talratix.bus.shop.http.ServiceApi;
import com.talratix.bus.shop.ui.goodsdetail.GoodsDetailActivity;
import com.talratix.bus.utils.ImageDisplayUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * One store (extra "store"): logo, name, merchant description, area and category, tags and the
 * distance from the current position; refreshed from the shop server's store detail, which adds
 * the store's goods (a row opens the goods detail).
 */
public class StoreDetailActivity extends JDActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_detail);
        findViewById(R.id.store_detail_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The extra is read once and used both to paint the screen at once and to get the id for
        // the detail request.
        StoreEntity store = (StoreEntity) getIntent().getSerializableExtra("store");
        showStore(store);
        // Errors are ignored, so after a failed request the screen keeps showing the store from
        // the intent.
        ServiceApi.with(this).storeDetail(store.getId()).subscribe(new Observer<BaseResponse<StoreEntity>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(BaseResponse<StoreEntity> response) {
                // A response without data leaves the first rendering in place.
                if (response.data != null) {
                    showStore(response.data);
                }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    private void showStore(final StoreEntity store) {
        ((TextView) findViewById(R.id.store_detail_name)).setText(store.getShopname());
        ((TextView) findViewById(R.id.store_detail_area)).setText((store.getRegionEntity() == null ? "" : store.getRegionEntity().getName()) + "  "
                + (store.getCateEntity() == null ? "" : store.getCateEntity().getName()));
        ((TextView) findViewById(R.id.store_detail_tags)).setText(TextUtils.isEmpty(store.getTag()) ? "" : store.getTag().replace(",", "  "));
        if (store.getMerchantEntity() != null) {
            ((TextView) findViewById(R.id.store_detail_desc)).setText(store.getMerchantEntity().getMerchantDesc());
            ImageDisplayUtils.displayRectImage(this, store.getMerchantEntity().getMerchantLogo(), (ImageView) findViewById(R.id.store_detail_logo));
        }
        // The distance is written only when the app knows the current position; otherwise the view
        // keeps whatever text it had.
        LatLng current = BusApplication.getInstance().getCurrentLatLng();
        if (current != null) {
            // The distance is rounded to whole metres: 850 shows "850m", 1234 shows "1.2km", and
            // 10000 or more shows an empty text.
            long distance = Math.round(DistanceUtil.getDistance(current, new LatLng(store.getGpsLat(), store.getGpsLng())));
            ((TextView) findViewById(R.id.store_detail_distance)).setText(distance < 1000 ? distance + "m"
                    : distance < 10000 ? String.format("%.1f", distance / 1000f) + "km" : "");
        }
        LinearLayout goodsList = findViewById(R.id.store_detail_goods);
        // This clearing is what keeps the second showStore call from doubling the rows.
        goodsList.removeAllViews();
        if (store.getGoods() == null) return;
        for (final GoodsDetailEntity goods : store.getGoods()) {
            TextView row = new TextView(this);
            row.setPadding(0, 24, 0, 24);
            row.setTextSize(16);
            // The price shown is the selling price of the goods' first item.
            row.setText(goods.getName() + "  ¥" + goods.getItem().get(0).getPriceSelling());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The store id is passed as a string, together with the goods code.
                    startActivity(new Intent(StoreDetailActivity.this, GoodsDetailActivity.class)
                            .putExtra("storeid", String.valueOf(store.getId())).putExtra("goodscode", goods.getCode()));
                }
            });
            goodsList.addView(row);
        }
    }
}
