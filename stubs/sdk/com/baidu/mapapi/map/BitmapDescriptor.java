// Stand-in for the Baidu map SDK (a map renderer): a marker icon, here its drawable resource.
package com.baidu.mapapi.map;

public class BitmapDescriptor {

	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
