// Stand-in for the Baidu map SDK (not served): an image laid on the ground at a point, sized in metres.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class GroundOverlay extends Overlay {
    LatLng position;
    BitmapDescriptor image;
    int width;

    public void setImage(BitmapDescriptor image) {
        this.image = image;
    }
}
