/*
 * Brand entry for a selectable popup. WindowName's show name is brand_name, and its select state
 * is the isSelectIgnore flag, so both accessor pairs read and write that one field.
 */
package com.albetia.laokouofhand.model;

import com.albetia.laokouofhand.imp.WindowName;

public class BrandModel extends WindowName {
	private String brand_id="";
	private String brand_name="";
	private String brand_img="";
	/**
	 * Defaults to false, so a new brand starts unselected; setSelectIgnore and setSelectState both
	 * change it.
	 */
	private boolean isSelectIgnore;
	public String getBrand_img() {
		return brand_img;
	}
	public void setBrand_img(String brand_img) {
		this.brand_img = brand_img;
	}
	public boolean isSelectIgnore() {
		return isSelectIgnore;
	}
	public void setSelectIgnore(boolean isSelectIgnore) {
		this.isSelectIgnore = isSelectIgnore;
	}
	public String getBrand_id() {
		return brand_id;
	}
	public void setBrand_id(String brand_id) {
		this.brand_id = brand_id;
	}
	public String getBrand_name() {
		return brand_name;
	}
	public void setBrand_name(String brand_name) {
		this.brand_name = brand_name;
	}
	@Override
	public boolean getSelectState() {
		return isSelectIgnore;
	}
	@Override
	public void setSelectState(boolean state) {
		this.isSelectIgnore = state;
	}
	@Override
	public String getWindowShowName() {
		return brand_name;
	}
}
