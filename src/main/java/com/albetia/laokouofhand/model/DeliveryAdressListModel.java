/*
 * A shipping address as shown in a list: address_id, consignee, phone, region names, street and
 * default flag. Unlike AddressModel it carries no region ids. It is Serializable, so a whole entry
 * can go into an Intent or Bundle.
 */
package com.albetia.laokouofhand.model;

import java.io.Serializable;

/**
 * 收货地址, is_default 为 "0" 时不是默认地址
 */
public class DeliveryAdressListModel implements Serializable {
	private String address_id = "";
	private String consignee = "";
	private String tel_phone = "";
	private String province_name = "";
	private String city_name = "";
	private String district_name = "";
	private String address = "";
	private String is_default = "";

	public String getAddress_id() {
		return address_id;
	}

	public String getConsignee() {
		return consignee;
	}

	public String getTel_phone() {
		return tel_phone;
	}

	public String getProvince_name() {
		return province_name;
	}

	public String getCity_name() {
		return city_name;
	}

	public String getDistrict_name() {
		return district_name;
	}

	public String getAddress() {
		return address;
	}

	public String getIs_default() {
		return is_default;
	}
}
