/*
 * Cart line holding ids, name, price, quantity, photo, cart count and up to two specification
 * name/value pairs, all as strings, and Serializable so it can be written with Java serialization.
 * Only the specification fields and is_chooseIgnore have defaults; the rest are null until set.
 */
package com.albetia.laokouofhand.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class shape, and changing the
 * fields makes older serialized copies fail to load.
 */
public class ShopCarModel implements Serializable {
	/**
	 * The choose flag below defaults to the string "1", so a new line starts with that value
	 * rather than empty or null; it is text, not a boolean.
	 */
	private String shop_cart_id;
	//选择那个选中框
	private String is_chooseIgnore="1";
	
	private String goods_id;
	
	private String goods_name;
	
	private String goods_price;
	
	/**
	 * Quantity is text; nothing here checks that it is numeric or positive.
	 */
	private String buy_num;
	
	private String goods_photo;
	
	private String shop_cart_count;
	
	/**
	 * These two name/value pairs default to "", so reading them never yields null unless a setter
	 * passes null.
	 */
	private String specification_name="";
	private String specification_value_name="";
	private String other_specification_name="";
	private String other_specification_value_name="";
	

	public String getSpecification_name() {
		return specification_name;
	}

	public void setSpecification_name(String specification_name) {
		this.specification_name = specification_name;
	}

	public String getSpecification_value_name() {
		return specification_value_name;
	}

	public void setSpecification_value_name(String specification_value_name) {
		this.specification_value_name = specification_value_name;
	}

	public String getOther_specification_name() {
		return other_specification_name;
	}

	public void setOther_specification_name(String other_specification_name) {
		this.other_specification_name = other_specification_name;
	}

	public String getOther_specification_value_name() {
		return other_specification_value_name;
	}

	public void setOther_specification_value_name(
			String other_specification_value_name) {
		this.other_specification_value_name = other_specification_value_name;
	}

	public String getShop_cart_count() {
		return shop_cart_count;
	}

	public void setShop_cart_count(String shop_cart_count) {
		this.shop_cart_count = shop_cart_count;
	}

	public String getGoods_photo() {
		return goods_photo;
	}

	public void setGoods_photo(String goods_photo) {
		this.goods_photo = goods_photo;
	}

	public String getBuy_num() {
		return buy_num;
	}

	public void setBuy_num(String buy_num) {
		this.buy_num = buy_num;
	}

	public String getGoods_price() {
		return goods_price;
	}

	public void setGoods_price(String goods_price) {
		this.goods_price = goods_price;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getShop_cart_id() {
		return shop_cart_id;
	}

	public void setShop_cart_id(String shop_cart_id) {
		this.shop_cart_id = shop_cart_id;
	}

	public String getIs_chooseIgnore() {
		return is_chooseIgnore;
	}

	/**
	 * Stores any string; nothing limits it to "1" or any fixed set.
	 */
	public void setIs_chooseIgnore(String is_chooseIgnore) {
		this.is_chooseIgnore = is_chooseIgnore;
	}
}
