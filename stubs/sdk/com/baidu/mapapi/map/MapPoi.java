// Stand-in for the Baidu map SDK (a map renderer): a place of the base map; the stand-in draws none.
package com.baidu.mapapi.map;

public class MapPoi {
}
