/*
 * Shows images in an ImageView. An Integer argument is treated as a drawable resource ID and set
 * directly; any other value is loaded through Glide. The banner, round and rect methods differ
 * only in their placeholder and error drawable, and all three center-crop. displayImageRoundCorner
 * instead applies GlideRoundedCornersTransform, with the radius converted from dp to pixels.
 */
package com.talratix.bus.utils;

import android.content.Context;
import android.widget.ImageView;

import com.blankj.utilcode.util.ConvertUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.talratix.bus.R;

/**
 * 描述: 图片显示工具类
 */

public class ImageDisplayUtils {

    public static void displayBannerImage(Context context, Object imageUrl, ImageView imageView) {
        // A resource ID is set at once, without Glide, so no placeholder or cropping applies to
        // it.
        if (imageUrl instanceof Integer) {
            imageView.setImageResource((Integer) imageUrl);
        } else {
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.placeholder_banner)
                    .error(R.drawable.placeholder_banner)
                    .centerCrop();
            // Using the application context ties the request to the application's lifecycle rather
            // than to a single activity.
            Glide.with(context.getApplicationContext())
                    .load(imageUrl)
                    .apply(options)
                    .into(imageView);
        }
    }

    public static void displayRoundImage(Context context, Object imageUrl, ImageView imageView) {
        if (imageUrl instanceof Integer) {
            imageView.setImageResource((Integer) imageUrl);
        } else {
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.placeholder_round)
                    .error(R.drawable.placeholder_round)
                    .centerCrop();
            Glide.with(context.getApplicationContext())
                    .load(imageUrl)
                    .apply(options)
                    .into(imageView);
        }
    }

    public static void displayRectImage(Context context, Object imageUrl, ImageView imageView) {
        if (imageUrl instanceof Integer) {
            imageView.setImageResource((Integer) imageUrl);
        } else {
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.placeholder_rect)
                    .error(R.drawable.placeholder_rect)
                    .centerCrop();
            Glide.with(context.getApplicationContext())
                    .load(imageUrl)
                    .apply(options)
                    .into(imageView);
        }
    }

    public static void displayImageRoundCorner(Context context, Object obj,
                                               ImageView imageView,
                                               GlideRoundedCornersTransform.CornerType cornerType,
                                               float radius) {
        if (obj instanceof Integer) {
            imageView.setImageResource((Integer) obj);
        } else {
            // No placeholder is set here, and the rounding is an optional transform, so Glide
            // applies it only to resource types it can transform.
            RequestOptions options = new RequestOptions()
                    .optionalTransform(new GlideRoundedCornersTransform(ConvertUtils.dp2px(radius), cornerType));
            Glide.with(context.getApplicationContext())
                    .load(obj)
                    .apply(options)
                    .into(imageView);
        }
    }


}
