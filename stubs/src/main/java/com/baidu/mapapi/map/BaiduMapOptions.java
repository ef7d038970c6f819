// Stand-in for the Baidu map SDK (not served): options a MapView is built with.
package com.baidu.mapapi.map;

public class BaiduMapOptions {
    /**
     * Both options are kept, but MapView never reads them.
     */
    boolean overlooking = true, zoomControls = true;

    public BaiduMapOptions overlookingGesturesEnabled(boolean enabled) {
        overlooking = enabled;
        return this;
    }

    public BaiduMapOptions zoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
        return this;
    }
}
