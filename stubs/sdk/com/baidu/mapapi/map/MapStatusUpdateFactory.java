// Stand-in for the Baidu map SDK (a map renderer): makes map status changes.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdateFactory {

	public static MapStatusUpdate newLatLng(LatLng latLng) {
		return new MapStatusUpdate(latLng, 0, null);
	}

	public static MapStatusUpdate zoomBy(float amount) {
		return new MapStatusUpdate(null, amount, null);
	}

	public static MapStatusUpdate zoomTo(float zoom) {
		return new MapStatusUpdate(null, 0, zoom);
	}
}
