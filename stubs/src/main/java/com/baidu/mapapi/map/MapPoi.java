// Stand-in for the Baidu map SDK (not served): a labelled place of the base map (the plain map has none).
package com.baidu.mapapi.map;

public final class MapPoi {
}
