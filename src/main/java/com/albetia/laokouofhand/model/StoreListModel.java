package com.albetia.laokouofhand.model;

import java.io.Serializable;

/**
 * 门店, latitude/longitude 为百度坐标(bd09ll)
 */
public class StoreListModel implements Serializable {
	private String shop_name = "";
	private String distance = "";
	private String address = "";
	private String telphone = "";
	private String latitude = "";
	private String longitude = "";

	public String getShop_name() {
		return shop_name;
	}

	public String getDistance() {
		return distance;
	}

	public String getAddress() {
		return address;
	}

	public String getTelphone() {
		return telphone;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}
}
