/*
 * A single province, city or district with an id and a display name, both starting empty.
 * AddressListAdapter shows the name.
 */
package com.albetia.laokouofhand.model;

/**
 * 省市区
 */
public class RegionModel {
	private String region_id = "";
	private String region_name = "";

	public String getRegion_id() {
		return region_id;
	}

	public String getRegion_name() {
		return region_name;
	}
}
