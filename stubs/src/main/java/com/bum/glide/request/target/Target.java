// Stand-in for com.bum.glide.request.target.Target (repackaged Glide 4): a Glide 4.9.0 target.
package com.bum.glide.request.target;

public interface Target<R> extends com.bumptech.glide.request.target.Target<R> {
}
