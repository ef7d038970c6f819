// Stand-in for com.bum.glide.load.engine.GlideException (repackaged Glide 4): carries Glide 4.9.0's load failure.
package com.bum.glide.load.engine;

public class GlideException extends Exception {
    public GlideException(com.bumptech.glide.load.engine.GlideException cause) {
        super(cause.getMessage(), cause);
    }
}
