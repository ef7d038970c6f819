// Stand-in for the Baidu search SDK (not served): the bus routes found (an ArrayList; null on error).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class TransitRouteResult extends SearchResult {
    ArrayList<TransitRouteLine> lines;

    public List<TransitRouteLine> getRouteLines() {
        return lines;
    }
}
