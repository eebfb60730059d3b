/*
 * Coupon entry with name, state, amount, id and validity period, all as strings.
 */
package com.albetia.laokouofhand.model;

public class MyCouponListModel {
	/**
	 * Unlike most models here, these fields have no "" default, so each getter returns null until
	 * its setter runs.
	 */
	private String coupon_name;
	/**
	 * State is stored as given; this class attaches no meaning to its values.
	 */
	private String state;
	private String coupon_amount;
	private String coupon_id;
	private String validity_period;
	public String getValidity_period() {
		return validity_period;
	}
	public void setValidity_period(String validity_period) {
		this.validity_period = validity_period;
	}
	public String getCoupon_name() {
		return coupon_name;
	}
	public void setCoupon_name(String coupon_name) {
		this.coupon_name = coupon_name;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getCoupon_amount() {
		return coupon_amount;
	}
	public void setCoupon_amount(String coupon_amount) {
		this.coupon_amount = coupon_amount;
	}
	public String getCoupon_id() {
		return coupon_id;
	}
	public void setCoupon_id(String coupon_id) {
		this.coupon_id = coupon_id;
	}
	
}
