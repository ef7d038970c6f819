// Stand-in for the Baidu map SDK (not served): offline-map state listener (no offline maps here).
package com.baidu.mapapi.map.offline;

public interface MKOfflineMapListener {
    void onGetOfflineMapState(int type, int state);
}
