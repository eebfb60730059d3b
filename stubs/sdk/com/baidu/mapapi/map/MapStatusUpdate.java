// Stand-in for the Baidu map SDK (a map renderer): a change of the map status, a new centre or a
// relative zoom.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {

	private final LatLng target;
	private final float zoomBy;

	MapStatusUpdate(LatLng target, float zoomBy) {
		this.target = target;
		this.zoomBy = zoomBy;
	}

	MapStatus apply(MapStatus status) {
		// 缩放级别限于 3~21
		float zoom = Math.max(3, Math.min(21, status.zoom + zoomBy));
		return new MapStatus(target != null ? target : status.target, zoom);
	}
}
