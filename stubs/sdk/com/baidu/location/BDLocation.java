// Stand-in for the Baidu location SDK (a device): a location result. The stand-in device never has a
// fix, so every result is type 167 (no fix), at 0,0, without city or address.
package com.baidu.location;

public class BDLocation {

	public int getLocType() {
		return 167;
	}

	public double getLatitude() {
		return 0;
	}

	public double getLongitude() {
		return 0;
	}

	public String getCity() {
		return null;
	}

	public String getAddrStr() {
		return null;
	}
}
