// Stand-in for the Baidu location SDK (a device): the options of a LocationClient.
package com.baidu.location;

public class LocationClientOption {

	boolean openGps;
	String coorType;
	/** 定位间隔(ms)，0 只定位一次 */
	int scanSpan;
	String addrType;
	boolean locationNotify;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}

	public void setLocationNotify(boolean locationNotify) {
		this.locationNotify = locationNotify;
	}
}
