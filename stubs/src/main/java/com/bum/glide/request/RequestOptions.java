// Stand-in for com.bum.glide.request.RequestOptions (repackaged Glide 4): hands on to Glide 4.9.0's RequestOptions.
package com.bum.glide.request;

import com.bum.glide.load.engine.DiskCacheStrategy;

public class RequestOptions {
    public final com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions();

    public RequestOptions fitCenter() {
        options.fitCenter();
        return this;
    }

    public RequestOptions centerCrop() {
        options.centerCrop();
        return this;
    }

    public RequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        options.diskCacheStrategy(strategy.strategy);
        return this;
    }
}
