// Stand-in for the Baidu search SDK (not served): reverse geocoding from the stand-in's place list (nearest place within 3 km), on the main looper.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.PoiStore;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class GeoCoder {
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener l) {
        listener = l;
    }

    public void destroy() {
        listener = null;
    }

    /**
     * Answers from the local place list, not the SDK's server: the nearest place within 3000 m
     * supplies the address, and otherwise the result is RESULT_NOT_FOUND.
     */
    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        final ReverseGeoCodeResult r = new ReverseGeoCodeResult();
        List<PoiInfo> near = option.location == null ? null : PoiStore.near(option.location, 3000);
        if (near == null || near.isEmpty()) {
            r.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            r.location = option.location;
            r.address = near.get(0).address;
            r.poiList = near;
        }
        final OnGetGeoCoderResultListener l = listener;
        PoiStore.post(new Runnable() {
            @Override
            public void run() {
                if (l != null) l.onGetReverseGeoCodeResult(r);
            }
        });
        return true;
    }
}
