// Stand-in for the Baidu map SDK (a map renderer): a change of the map status, a new centre, a
// relative zoom or a zoom level.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {

	private final LatLng target;
	private final float zoomBy;
	/** 缩放到的级别; null 时按 zoomBy 相对缩放 */
	private final Float zoomTo;

	MapStatusUpdate(LatLng target, float zoomBy, Float zoomTo) {
		this.target = target;
		this.zoomBy = zoomBy;
		this.zoomTo = zoomTo;
	}

	MapStatus apply(MapStatus status) {
		// 缩放级别限于 3~21
		float zoom = Math.max(3, Math.min(21, (zoomTo != null ? zoomTo : status.zoom) + zoomBy));
		return new MapStatus(target != null ? target : status.target, zoom);
	}
}
