/*
 * Binds each StoreEntity into an item_goods_linear row. The row holds the title, region and
 * category, a fixed five-star rating, the distance, a rectangular logo and a horizontal strip of
 * tags, and a tap opens StoreDetailActivity with the store. The tags come from the entity's
 * comma-separated tag string and are shown through a TagAdapter.
 */
package com.talratix.bus.shop.ui.home;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.blankj.utilcode.util.ActivityUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talratix.bus.BusApplication;
import com.talratix.bus.R;
import com.talratix.bus.shop.entity.StoreEntity;
import com.talratix.bus.shop.ui.goods.StoreDetailActivity;
import com.talratix.bus.utils.ImageDisplayUtils;

import java.util.ArrayList;
import java.util.List;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public class StoreLinearAdapter extends BaseQuickAdapter<StoreEntity, BaseViewHolder> {
    public StoreLinearAdapter(List<StoreEntity> data) {
        super(R.layout.item_goods_linear, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final StoreEntity item) {
        helper.setText(R.id.item_goods_title, item.getShopname());
        // The item_goods_tag view is always hidden here, and tags appear in the strip built below
        // instead.
        helper.setGone(R.id.item_goods_tag, false);
        // A missing region or category becomes an empty string, so a store with only a category
        // named "Food" shows "  Food" rather than failing.
        helper.setText(R.id.item_goods_area, (item.getRegionEntity() == null ? "" : item.getRegionEntity().getName()) + "  "
                + (item.getCateEntity() == null ? "" : item.getCateEntity().getName()));
        MaterialRatingBar ratingBar = helper.getView(R.id.item_goods_ratingbar);
        ratingBar.setRating(5.0f);
        helper.setText(R.id.item_goods_ratingbar_value, "5.0分");
        LatLng merchant = new LatLng(item.getGpsLat(), item.getGpsLng());
        // The distance uses the same formatting as the grid: metres below 1000, kilometres with
        // one decimal below 10000, and blank otherwise.
        long distance = Math.round(DistanceUtil.getDistance(BusApplication.getInstance().getCurrentLatLng(), merchant));
        if (distance < 1000) {
            helper.setText(R.id.item_goods_distance, distance + "m");
        } else if (distance < 10000) {
            helper.setText(R.id.item_goods_distance, String.format("%.1f", (float) distance / 1000) + "km");
        } else {
            helper.setText(R.id.item_goods_distance, "");
        }
        ImageDisplayUtils.displayRectImage(mContext, item.getMerchantEntity().getMerchantLogo(), helper.<ImageView>getView(R.id.item_goods_image));

        List<String> tagList = new ArrayList<>();
        // Splitting "wifi,,park," gives wifi, an empty piece and park. The empty piece is skipped,
        // which leaves two tags, and a null or empty tag string leaves the list empty.
        if (!TextUtils.isEmpty(item.getTag())) {
            String[] arr = item.getTag().split(",");
            for (int i = 0; i < arr.length; i++) {
                if (!TextUtils.isEmpty(arr[i])) {
                    tagList.add(arr[i]);
                }
            }
        }
        // A new TagAdapter and a horizontal LinearLayoutManager are set on every bind, replacing
        // whatever a recycled row held before.
        TagAdapter tagAdapter = new TagAdapter(tagList);
        RecyclerView tagRecycler = helper.getView(R.id.item_goods_tag_recycler);
        tagRecycler.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        tagRecycler.setAdapter(tagAdapter);

        // The listener is reset on each bind so it captures this row's item, which putExtra then
        // passes under the "store" key.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,StoreDetailActivity.class);
                intent.putExtra("store",item);
                ActivityUtils.startActivity(intent);
            }
        });
    }
}
