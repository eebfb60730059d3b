// Stand-in for the Baidu map SDK (a map renderer): converts between map points and view pixels, a
// plain linear projection around the map centre (256 px for 360 degrees at zoom 0).
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {

	private final MapStatus status;
	private final int width;
	private final int height;

	Projection(MapStatus status, int width, int height) {
		this.status = status;
		this.width = width;
		this.height = height;
	}

	/** 每度的像素数 */
	private double scale() {
		return 256 * Math.pow(2, status.zoom) / 360;
	}

	public Point toScreenLocation(LatLng latLng) {
		return new Point((int) Math.round(width / 2.0 + (latLng.longitude - status.target.longitude) * scale()),
				(int) Math.round(height / 2.0 - (latLng.latitude - status.target.latitude) * scale()));
	}

	public LatLng fromScreenLocation(Point point) {
		return new LatLng(status.target.latitude - (point.y - height / 2.0) / scale(),
				status.target.longitude + (point.x - width / 2.0) / scale());
	}
}
