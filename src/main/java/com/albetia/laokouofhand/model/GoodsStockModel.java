/*
 * One stock-and-price row holding its own id, two specification value ids, a stock count and a
 * price, all as strings defaulting to empty.
 */
package com.albetia.laokouofhand.model;

public class GoodsStockModel {
	private String goods_stock_price_id="";
	private String specification_value_id="";
	/**
	 * Left as "" unless set, so readers should treat an empty value as unset.
	 */
	private String other_specification_value_id="";
	/**
	 * Stock and price are text; converting them to numbers is left to callers, and the empty
	 * default will not parse.
	 */
	private String goods_stock="";
	private String goods_price="";
	public String getGoods_stock_price_id() {
		return goods_stock_price_id;
	}
	public void setGoods_stock_price_id(String goods_stock_price_id) {
		this.goods_stock_price_id = goods_stock_price_id;
	}
	public String getSpecification_value_id() {
		return specification_value_id;
	}
	public void setSpecification_value_id(String specification_value_id) {
		this.specification_value_id = specification_value_id;
	}
	public String getOther_specification_value_id() {
		return other_specification_value_id;
	}
	public void setOther_specification_value_id(String other_specification_value_id) {
		this.other_specification_value_id = other_specification_value_id;
	}
	public String getGoods_stock() {
		return goods_stock;
	}
	public void setGoods_stock(String goods_stock) {
		this.goods_stock = goods_stock;
	}
	public String getGoods_price() {
		return goods_price;
	}
	public void setGoods_price(String goods_price) {
		this.goods_price = goods_price;
	}
	
	
}
