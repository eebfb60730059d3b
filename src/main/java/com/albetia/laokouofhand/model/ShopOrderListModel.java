/*
 * Holds one order's summary fields for a list, as plain strings plus a list of goods rows, each
 * with a getter and setter. No value is encoded or decoded; every getter returns the field exactly
 * as stored.
 */
package com.albetia.laokouofhand.model;

import java.util.ArrayList;

public class ShopOrderListModel {
	
	private String order_state;
	
	private String goods_count;
	
	private String order_id;
	
	private String order_total_fees;
	
	private String telphone;
	
	private String order_status;
	
	private String order_no;
	
	private String add_time;
	
	private String re_fund_state;
	
	/**
	 * The only string field with a default; every other field stays null until its setter runs.
	 */
	private String pay_ment_type = "";
	
	/**
	 * Has no initializer, so getOrdergoodslist returns null until setOrdergoodslist is called, and
	 * callers that iterate it need a null check.
	 */
	private ArrayList<ShopOrderGoodsModel> ordergoodslist;
	

	public String getPay_ment_type() {
		// Returned as stored, with no Base64Utils decoding as is done in ShopOrderDetailsModel.
		return pay_ment_type;
	}

	public void setPay_ment_type(String pay_ment_type) {
		this.pay_ment_type = pay_ment_type;
	}

	public ArrayList<ShopOrderGoodsModel> getOrdergoodslist() {
		return ordergoodslist;
	}

	public void setOrdergoodslist(ArrayList<ShopOrderGoodsModel> ordergoodslist) {
		this.ordergoodslist = ordergoodslist;
	}

	public String getOrder_state() {
		return order_state;
	}

	public void setOrder_state(String order_state) {
		this.order_state = order_state;
	}

	public String getGoods_count() {
		return goods_count;
	}

	public void setGoods_count(String goods_count) {
		this.goods_count = goods_count;
	}

	public String getOrder_total_fees() {
		return order_total_fees;
	}

	public void setOrder_total_fees(String order_total_fees) {
		this.order_total_fees = order_total_fees;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getOrder_no() {
		return order_no;
	}

	public void setOrder_no(String order_no) {
		this.order_no = order_no;
	}

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getOrder_status() {
		return order_status;
	}

	public void setOrder_status(String order_status) {
		this.order_status = order_status;
	}

	public String getTelphone() {
		return telphone;
	}

	public void setTelphone(String telphone) {
		this.telphone = telphone;
	}

	public String getRe_fund_state() {
		return re_fund_state;
	}

	public void setRe_fund_state(String re_fund_state) {
		this.re_fund_state = re_fund_state;
	}
	
	
	
	
	

}
