// Stand-in for the Mintegral SDK's BannerSize: a banner's size in dp; with no size given it is the standard 50 dp high.
package com.mbridge.msdk.out;

public class BannerSize {
    private final int height;

    public BannerSize(int type, int width, int height) {
        this.height = height > 0 ? height : 50;
    }

    public int getHeight() {
        return height;
    }
}
