/*
 * Adapts the banner library's loader to ImageDisplayUtils.displayBannerImage.
 */
package com.talratix.bus.utils;

import android.content.Context;
import android.widget.ImageView;

import com.youth.banner.loader.ImageLoader;

/**
 * Banner image loader: loads each banner image (URL, file or resource id) through Glide.
 */
public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // The path is passed through unchanged, whatever its type.
        ImageDisplayUtils.displayBannerImage(context, path, imageView);
    }
}
