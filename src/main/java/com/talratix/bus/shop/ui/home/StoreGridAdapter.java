/*
 * Binds each StoreEntity into an item_goods_grid card. Each card shows the shop title, level
 * label, description, region and category, a fixed five-star rating, the distance from the user's
 * current location and the merchant logo. BaseQuickAdapter calls convert for each row it binds,
 * and the values come from the entity plus the application's current position.
 */
package com.talratix.bus.shop.ui.home;

import android.text.TextUtils;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talratix.bus.BusApplication;
import com.talratix.bus.R;
import com.talratix.bus.shop.entity.StoreEntity;
import com.talratix.bus.utils.GlideRoundedCornersTransform;
import com.talratix.bus.utils.ImageDisplayUtils;

import java.util.List;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public class StoreGridAdapter extends BaseQuickAdapter<StoreEntity, BaseViewHolder> {
    public StoreGridAdapter(List<StoreEntity> data) {
        super(R.layout.item_goods_grid, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, StoreEntity item) {
        helper.setText(R.id.item_goods_tag,item.getStoreLevel().getLevelName());
        // setGone shows the label only when the store has a non-empty tag, while the label's text
        // is the level name set on the line above.
        helper.setGone(R.id.item_goods_tag,!TextUtils.isEmpty(item.getTag()));
        if(TextUtils.isEmpty(item.getTag())){
            helper.setText(R.id.item_goods_title,item.getShopname());
        }else{
            // The title is padded with two spaces plus one block string per tag character, so a
            // three-character tag gives two spaces and three blocks before the shop name.
            String blanks = "  ";
            for(int i = 0;i<item.getTag().length();i++){
                blanks += mContext.getResources().getString(R.string.block);
            }
            helper.setText(R.id.item_goods_title,blanks + item.getShopname());
        }
        helper.setText(R.id.item_goods_discription,item.getMerchantEntity().getMerchantDesc());
        helper.setText(R.id.item_goods_area,item.getRegionEntity().getName() + "  " + item.getCateEntity().getName());
        MaterialRatingBar ratingBar = helper.getView(R.id.item_goods_ratingbar);
        ratingBar.setRating(5.0f);
        helper.setText(R.id.item_goods_ratingbar_value,"5.0分");
        LatLng merchant = new LatLng(item.getGpsLat(), item.getGpsLng());
        // DistanceUtil returns metres. After rounding, 742.6 shows as "743m", 3456 shows as
        // "3.5km", and anything from 10000 up shows nothing.
        long distance = Math.round(DistanceUtil.getDistance(BusApplication.getInstance().getCurrentLatLng(), merchant));
        if (distance < 1000) {
            helper.setText(R.id.item_goods_distance,distance + "m");
        } else if(distance < 10000){
            helper.setText(R.id.item_goods_distance, String.format("%.1f",(float) distance/1000) + "km");
        } else {
            helper.setText(R.id.item_goods_distance,"");
        }
        // Only the top corners of the logo are rounded, with 8 passed as the radius.
        ImageDisplayUtils.displayImageRoundCorner(mContext,item.getMerchantEntity().getMerchantLogo(), (ImageView) helper.getView(R.id.item_goods_image), GlideRoundedCornersTransform.CornerType.TOP,8);
    }
}
