// Stand-in for the Baidu search SDK (not served): answers a city keyword search from the stand-in's place list, on the main looper.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.PoiStore;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener l) {
        listener = l;
    }

    public void destroy() {
        listener = null;
    }

    /**
     * Filters the local place list instead of querying the SDK's server, then cuts the requested
     * page from that list.
     */
    public boolean searchInCity(PoiCitySearchOption option) {
        List<PoiInfo> all = PoiStore.search(option.city, option.keyword);
        int from = option.pageNum * option.pageCapacity;
        final PoiResult r = new PoiResult();
        if (from >= all.size()) {
            r.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            r.pois = new ArrayList<>(all.subList(from, Math.min(all.size(), from + option.pageCapacity)));
        }
        final OnGetPoiSearchResultListener l = listener;
        PoiStore.post(new Runnable() {
            @Override
            public void run() {
                if (l != null) l.onGetPoiResult(r);
            }
        });
        return true;
    }
}
