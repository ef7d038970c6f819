// Stand-in for com.bum.glide.request.target.SimpleTarget (repackaged Glide 4): a Glide 4.9.0 SimpleTarget.
package com.bum.glide.request.target;

import com.bum.glide.request.transition.Transition;

public abstract class SimpleTarget<Z> extends com.bumptech.glide.request.target.SimpleTarget<Z> implements Target<Z> {
    public abstract void onResourceReady(Z resource, Transition<? super Z> transition);

    @Override
    public void onResourceReady(Z resource, com.bumptech.glide.request.transition.Transition<? super Z> transition) {
        onResourceReady(resource, transition == null ? null : transition::transition);
    }
}
