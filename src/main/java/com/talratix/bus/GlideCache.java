/*
 * Configures Glide app-wide with a 100 MiB in-memory LRU cache for loaded resources and a disk
 * cache in the app's internal cache directory, under a named folder capped at 1000 MiB. No extra
 * components are registered, and the annotation lets Glide's generated code find this module.
 */
package com.talratix.bus;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.module.AppGlideModule;

@com.bumptech.glide.annotation.GlideModule
public class GlideCache extends AppGlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // 1000 * 1024 * 1024 = 1,048,576,000 bytes, which still fits in an int.
        int diskSize = 1000 * 1024 * 1024;  //1000M
        builder.setMemoryCache(new LruResourceCache(100 * 1024 * 1024)); // 100M 内存可用空间
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, "image_manager_disk_cache", diskSize));

    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
    }
}
