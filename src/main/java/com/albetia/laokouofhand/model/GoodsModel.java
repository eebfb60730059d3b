/*
 * A product list entry with id, name, image path, and market and member prices. The prices are
 * kept as strings, so comparing or summing them needs parsing first.
 */
package com.albetia.laokouofhand.model;

/**
 * 商品列表项, 价格为字符串
 */
public class GoodsModel {
	private String goods_id = "";
	private String goods_name = "";
	private String goods_image = "";
	private String market_price = "";
	private String member_price = "";

	public String getGoods_id() {
		return goods_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public String getGoods_image() {
		return goods_image;
	}

	public String getMarket_price() {
		return market_price;
	}

	public String getMember_price() {
		return member_price;
	}
}
