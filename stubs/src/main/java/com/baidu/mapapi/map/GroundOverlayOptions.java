// Stand-in for the Baidu map SDK (not served): options of a ground overlay.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class GroundOverlayOptions extends OverlayOptions {
    private LatLng position;
    private BitmapDescriptor image;
    private int zIndex, width;

    public GroundOverlayOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public GroundOverlayOptions zIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public GroundOverlayOptions image(BitmapDescriptor image) {
        this.image = image;
        return this;
    }

    /**
     * The width is only stored. Ground overlays are never drawn here, so it has no visible effect.
     */
    public GroundOverlayOptions dimensions(int width) {
        this.width = width;
        return this;
    }

    @Override
    Overlay create() {
        GroundOverlay g = new GroundOverlay();
        g.position = position;
        g.image = image;
        g.zIndex = zIndex;
        g.width = width;
        return g;
    }
}
