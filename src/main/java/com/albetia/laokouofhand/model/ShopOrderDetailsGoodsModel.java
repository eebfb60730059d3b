/*
 * Ordered-goods row whose setters store values as received and whose getters return each one
 * through Base64Utils.decode(value, 1), so the fields hold encoded text and readers get decoded
 * text. Only the is_comment getter catches decode exceptions and falls back to the raw value; in
 * the others, any exception from decode reaches the caller. Fields default to "", and the class is
 * Serializable.
 */
package com.albetia.laokouofhand.model;

import com.albetia.utils.tools.Base64Utils;

import java.io.Serializable;

public class ShopOrderDetailsGoodsModel implements Serializable {
	private String goods_photo = "";
	private String buy_num = "";
	private String goods_price = "";
	private String goods_name = "";
	private String goods_id = "";
	private String is_comment = "";
	private String specification_name="";
	private String specification_value_name="";
	private String other_specification_name="";
	private String other_specification_value_name="";
	public String getGoods_photo() {
		// Decodes on every call rather than once, so the stored value stays encoded and each read
		// repeats the work.
		return Base64Utils.decode(goods_photo, 1);
	}
	public void setGoods_photo(String goods_photo) {
		this.goods_photo = goods_photo;
	}
	public String getBuy_num() {
		return Base64Utils.decode(buy_num, 1);
	}
	public void setBuy_num(String buy_num) {
		this.buy_num = buy_num;
	}
	public String getGoods_price() {
		return Base64Utils.decode(goods_price, 1);
	}
	public void setGoods_price(String goods_price) {
		this.goods_price = goods_price;
	}
	public String getGoods_name() {
		return Base64Utils.decode(goods_name, 1);
	}
	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}
	public String getGoods_id() {
		return Base64Utils.decode(goods_id, 1);
	}
	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}
	public String getIs_comment() {
		// The empty start value is replaced on both paths: by the decoded text or, if decode
		// throws, by the raw stored value.
		String str="";
		try {
			str=Base64Utils.decode(is_comment, 1);
		} catch (Exception e) {
			// not encoded: use the raw value
			str=is_comment;
		}
		return str;
	}
	public void setIs_comment(String is_comment) {
		this.is_comment = is_comment;
	}
	/**
	 * The specification getters decode the same way, so these values must be set in encoded form
	 * for the getters to return readable text.
	 */
	public String getSpecification_name() {
		return Base64Utils.decode(specification_name,1);
	}
	public void setSpecification_name(String specification_name) {
		this.specification_name = specification_name;
	}
	public String getSpecification_value_name() {
		return Base64Utils.decode(specification_value_name,1);
	}
	public void setSpecification_value_name(String specification_value_name) {
		this.specification_value_name = specification_value_name;
	}
	public String getOther_specification_name() {
		return Base64Utils.decode(other_specification_name,1);
	}
	public void setOther_specification_name(String other_specification_name) {
		this.other_specification_name = other_specification_name;
	}
	public String getOther_specification_value_name() {
		return Base64Utils.decode(other_specification_value_name,1);
	}
	public void setOther_specification_value_name(String other_specification_value_name) {
		this.other_specification_value_name = other_specification_value_name;
	}
	
}
