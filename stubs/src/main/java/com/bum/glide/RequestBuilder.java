// Stand-in for com.bum.glide.RequestBuilder (repackaged Glide 4): hands on to Glide 4.9.0's RequestBuilder.
package com.bum.glide;

import android.widget.ImageView;

import com.bum.glide.load.DataSource;
import com.bum.glide.load.engine.GlideException;
import com.bum.glide.request.RequestListener;
import com.bum.glide.request.RequestOptions;
import com.bum.glide.request.target.Target;

public class RequestBuilder<T> {
    private com.bumptech.glide.RequestBuilder<T> builder;

    RequestBuilder(com.bumptech.glide.RequestBuilder<T> builder) {
        this.builder = builder;
    }

    public RequestBuilder<T> load(String url) {
        builder = builder.load(url);
        return this;
    }

    public RequestBuilder<T> load(Integer resId) {
        builder = builder.load(resId);
        return this;
    }

    public RequestBuilder<T> apply(RequestOptions options) {
        builder = builder.apply(options.options);
        return this;
    }

    /** The target handed to the listener is null for into(ImageView), whose target is Glide's own. */
    @SuppressWarnings("unchecked")
    public RequestBuilder<T> listener(final RequestListener<T> listener) {
        builder = builder.listener(new com.bumptech.glide.request.RequestListener<T>() {
            @Override
            public boolean onLoadFailed(com.bumptech.glide.load.engine.GlideException e, Object model,
                                        com.bumptech.glide.request.target.Target<T> target, boolean isFirstResource) {
                return listener.onLoadFailed(e == null ? null : new GlideException(e), model,
                        target instanceof Target ? (Target<T>) target : null, isFirstResource);
            }

            @Override
            public boolean onResourceReady(T resource, Object model, com.bumptech.glide.request.target.Target<T> target,
                                           com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                return listener.onResourceReady(resource, model, target instanceof Target ? (Target<T>) target : null,
                        DataSource.valueOf(dataSource.name()), isFirstResource);
            }
        });
        return this;
    }

    public void into(ImageView view) {
        builder.into(view);
    }

    public <Y extends Target<T>> Y into(Y target) {
        return builder.into(target);
    }
}
