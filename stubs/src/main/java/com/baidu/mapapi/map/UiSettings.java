// Stand-in for the Baidu map SDK (not served): whether touch gestures move the map.
package com.baidu.mapapi.map;

public class UiSettings {
    boolean gestures = true;

    /**
     * Only stores the flag, whereas the SDK's setAllGesturesEnabled turns the map's touch gestures
     * on or off.
     */
    public void setAllGesturesEnabled(boolean enabled) {
        gestures = enabled;
    }
}
