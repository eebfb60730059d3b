// Stand-in for the Baidu map search service (a map server): the address found for a point.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {

	public String getAddress() {
		// 无结果，无地址
		return null;
	}
}
