// Stand-in for the Baidu map search service (a map server): the places a POI search found.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiResult extends SearchResult {

	public List<PoiInfo> getAllPoi() {
		// 无结果，无地点
		return null;
	}
}
