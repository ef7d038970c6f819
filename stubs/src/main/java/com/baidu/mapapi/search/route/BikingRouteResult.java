// Stand-in for the Baidu search SDK (not served): answer type of a route search this stand-in never runs.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class BikingRouteResult extends SearchResult {
}
