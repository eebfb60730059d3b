/*
 * Holds one order's detail fields as strings plus a list of its goods rows. Most getters return
 * the stored text run through Base64Utils.decode with mode 1, so each field is stored in its
 * encoded form and decoded on every read. Four setters (order state, order status, refund state,
 * goods total fees) encode their input before storing it, while the rest store the value exactly
 * as given.
 */
package com.albetia.laokouofhand.model;

import com.albetia.utils.tools.Base64Utils;

import java.util.ArrayList;

public class ShopOrderDetailsModel {
	
	private String order_state;
	
	private String memo;
	
	private String goods_count;
	
	private String order_id;
	
	private String order_total_fees;
	
	private String telphone;
	
	private String order_status;
	
	private String order_no;
	
	private String add_time;
	
	/**
	 * Starts as an empty string rather than null, so getPay_ment_type hands decode a non-null
	 * value even when no setter has run.
	 */
	private String pay_ment_type = "";
	
	private String addressinfo;
	
	private String goods_total_fees ;
	
	private String re_fund_state;
	
	/**
	 * Starts as an empty list, so callers can iterate it without a null check unless
	 * setOrdergoodslist is given null; the getter returns this same list object, so edits through
	 * it change the model.
	 */
	private ArrayList<ShopOrderDetailsGoodsModel> ordergoodslist = new ArrayList<ShopOrderDetailsGoodsModel>();

	public String getPay_ment_type() {
		// Every getter except those for addressinfo and ordergoodslist decodes with mode 1 on each
		// call; nothing is cached.
		return Base64Utils.decode(pay_ment_type, 1);
	}

	public void setPay_ment_type(String pay_ment_type) {
		// Stores the input as is, and getPay_ment_type decodes it, so the value set here must
		// already be in the encoded form decode reads.
		this.pay_ment_type = pay_ment_type;
	}

	public String getMemo() {
		return Base64Utils.decode(memo, 1);
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getOrder_state() {
		return Base64Utils.decode(order_state, 1);
	}

	public void setOrder_state(String order_state) {
		// Unlike most setters, this one encodes with mode 1 before storing, so a plain value set
		// here passes through encode and then decode when read back.
		this.order_state = Base64Utils.encode(order_state,1);
	}

	public String getGoods_count() {
		return Base64Utils.decode(goods_count, 1);
	}

	public void setGoods_count(String goods_count) {
		this.goods_count = goods_count;
	}

	public String getOrder_total_fees() {
		return Base64Utils.decode(order_total_fees, 1);
	}

	public void setOrder_total_fees(String order_total_fees) {
		this.order_total_fees = order_total_fees;
	}

	public String getAdd_time() {
		return Base64Utils.decode(add_time, 1);
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getOrder_no() {
		return Base64Utils.decode(order_no, 1);
	}

	public void setOrder_no(String order_no) {
		this.order_no = order_no;
	}

	public String getOrder_id() {
		return Base64Utils.decode(order_id, 1);
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getTelphone() {
		return Base64Utils.decode(telphone, 1);
	}

	public void setTelphone(String telphone) {
		this.telphone = telphone;
	}

	public String getAddressinfo() {
		// addressinfo is neither encoded nor decoded; it is returned exactly as stored.
		return addressinfo;
	}

	public void setAddressinfo(String addressinfo) {
		this.addressinfo = addressinfo;
	}

	public ArrayList<ShopOrderDetailsGoodsModel> getOrdergoodslist() {
		return ordergoodslist;
	}

	public void setOrdergoodslist(ArrayList<ShopOrderDetailsGoodsModel> ordergoodslist) {
		this.ordergoodslist = ordergoodslist;
	}

	public String getOrder_status() {
		return Base64Utils.decode(order_status, 1);
	}

	public void setOrder_status(String order_status) {
		this.order_status = Base64Utils.encode(order_status,1);
	}

	public String getRe_fund_state() {
		return Base64Utils.decode(re_fund_state, 1);
	}

	public void setRe_fund_state(String re_fund_state) {
		this.re_fund_state = Base64Utils.encode(re_fund_state,1);
	}

	public String getGoods_total_fees() {
		return Base64Utils.decode(goods_total_fees, 1);
	}

	public void setGoods_total_fees(String goods_total_fees) {
		this.goods_total_fees = Base64Utils.encode(goods_total_fees,1);
	}
	
	
	
	
	
	

}
