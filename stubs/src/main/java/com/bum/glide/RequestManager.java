// Stand-in for com.bum.glide.RequestManager (repackaged Glide 4): hands on to Glide 4.9.0's RequestManager.
package com.bum.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.resource.gif.GifDrawable;

public class RequestManager {
    private final com.bumptech.glide.RequestManager manager;

    RequestManager(com.bumptech.glide.RequestManager manager) {
        this.manager = manager;
    }

    public RequestBuilder<GifDrawable> asGif() {
        return new RequestBuilder<>(manager.asGif());
    }

    public RequestBuilder<Bitmap> asBitmap() {
        return new RequestBuilder<>(manager.asBitmap());
    }

    public RequestBuilder<Drawable> load(String url) {
        return new RequestBuilder<>(manager.load(url));
    }
}
