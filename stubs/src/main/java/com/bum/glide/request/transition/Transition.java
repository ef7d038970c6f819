// Stand-in for com.bum.glide.request.transition.Transition (repackaged Glide 4): a Glide 4.9.0 transition.
package com.bum.glide.request.transition;

public interface Transition<R> extends com.bumptech.glide.request.transition.Transition<R> {
}
