/*
 * A full shipping address read for editing. Each region level carries both an id and a display
 * name, along with the street address, consignee, phone and default flag. Every field starts as an
 * empty string and has only a getter, so a value that was never filled reads as empty, not null.
 */
package com.albetia.laokouofhand.model;

/**
 * 收货地址详情(编辑地址), is_default 为 "1" 时是默认地址
 */
public class AddressModel {
	private String province_id = "";
	private String province_name = "";
	private String city_id = "";
	private String city_name = "";
	private String district_id = "";
	private String district_name = "";
	private String address = "";
	private String consignee = "";
	private String tel_phone = "";
	private String is_default = "";

	public String getProvince_id() {
		return province_id;
	}

	public String getProvince_name() {
		return province_name;
	}

	public String getCity_id() {
		return city_id;
	}

	public String getCity_name() {
		return city_name;
	}

	public String getDistrict_id() {
		return district_id;
	}

	public String getDistrict_name() {
		return district_name;
	}

	public String getAddress() {
		return address;
	}

	public String getConsignee() {
		return consignee;
	}

	public String getTel_phone() {
		return tel_phone;
	}

	public String getIs_default() {
		return is_default;
	}
}
