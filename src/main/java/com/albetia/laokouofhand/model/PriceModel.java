/*
 * Price-range entry for a selectable popup. WindowName's show name is price_name, and its select
 * state is isSelectIgnore, so both accessor pairs share that one field.
 */
package com.albetia.laokouofhand.model;

import com.albetia.laokouofhand.imp.WindowName;

public class PriceModel extends WindowName {
	private String price_id="";
	private String price_name="";
	/**
	 * The range bounds are strings, neither parsed nor checked against each other, so a minimum
	 * above the maximum is stored as given.
	 */
	private String min_price="";
	private String max_price="";
	/**
	 * Starts false, so a new price range is unselected.
	 */
	private boolean isSelectIgnore=false;
	public String getPrice_name() {
		return price_name;
	}
	public void setPrice_name(String price_name) {
		this.price_name = price_name;
	}
	public boolean isSelectIgnore() {
		return isSelectIgnore;
	}
	public void setSelectIgnore(boolean isSelectIgnore) {
		this.isSelectIgnore = isSelectIgnore;
	}
	public String getPrice_id() {
		return price_id;
	}
	public void setPrice_id(String price_id) {
		this.price_id = price_id;
	}
	public String getMin_price() {
		return min_price;
	}
	public void setMin_price(String min_price) {
		this.min_price = min_price;
	}
	public String getMax_price() {
		return max_price;
	}
	public void setMax_price(String max_price) {
		this.max_price = max_price;
	}
	@Override
	public boolean getSelectState() {
		return isSelectIgnore;
	}
	@Override
	public void setSelectState(boolean state) {
		this.isSelectIgnore=state;
	}
	@Override
	public String getWindowShowName() {
		return price_name;
	}
}
