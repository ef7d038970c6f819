// Stand-in for com.bum.glide.load.engine.DiskCacheStrategy (repackaged Glide 4): names Glide 4.9.0's strategy.
package com.bum.glide.load.engine;

public final class DiskCacheStrategy {
    public static final DiskCacheStrategy RESOURCE = new DiskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE);
    public final com.bumptech.glide.load.engine.DiskCacheStrategy strategy;

    private DiskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy strategy) {
        this.strategy = strategy;
    }
}
