// Stand-in for the Baidu search SDK (not served): answer type of forward geocoding, which this stand-in never runs.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
    String address;

    public String getAddress() {
        return address;
    }
}
