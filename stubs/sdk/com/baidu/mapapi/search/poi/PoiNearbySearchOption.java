// Stand-in for the Baidu map search service (a map server): a search for places near a point.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;

public class PoiNearbySearchOption {

	LatLng location;
	int pageCapacity;
	int pageNum;
	String keyword;

	public PoiNearbySearchOption location(LatLng location) {
		this.location = location;
		return this;
	}

	public PoiNearbySearchOption pageCapacity(int pageCapacity) {
		this.pageCapacity = pageCapacity;
		return this;
	}

	public PoiNearbySearchOption pageNum(int pageNum) {
		this.pageNum = pageNum;
		return this;
	}

	public PoiNearbySearchOption keyword(String keyword) {
		this.keyword = keyword;
		return this;
	}
}
